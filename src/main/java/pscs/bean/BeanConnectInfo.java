package pscs.bean;

import pscs.enums.EnmBeanConnectType;
import pscs.enums.EnmSerial;
import pscs.func;
import pscs.powerSupply.PowerSupply;

/** One configured connection: how to reach the device and the model it last reported. */
public class BeanConnectInfo {
	private String name;
	private String description;
	private EnmBeanConnectType beanConnectType;
	private String remoteIp;
	/**
	 * Never null: it starts at 0 and the setter turns null into 0, so equals in setConnectNew
	 * cannot throw on this side.
	 */
	private Integer remotePort = 0;
	private String commPort;
	private int rs485id;
	private String model;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public EnmBeanConnectType getBeanConnectType() {
		return beanConnectType;
	}

	public void setBeanConnectType(EnmBeanConnectType beanConnectType) {
		this.beanConnectType = beanConnectType;
	}

	public String getRemoteIp() {
		return remoteIp;
	}

	public void setRemoteIp(String remoteIp) {
		this.remoteIp = remoteIp;
	}

	public Integer getRemotePort() {
		return remotePort;
	}

	public void setRemotePort(Integer remotePort) {
		this.remotePort = remotePort == null ? 0 : remotePort;
	}

	public String getCommPort() {
		return commPort;
	}

	public void setCommPort(String commPort) {
		this.commPort = commPort;
	}

	public int getRs485id() {
		return rs485id;
	}

	public void setRs485id(int rs485id) {
		this.rs485id = rs485id;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	/** The family of the model, by the mapping that PowerSupply.setModel holds; null when unknown. */
	public EnmSerial getSerial() {
		if (model == null) {
			return null;
		}
		// A throwaway PowerSupply is made on each call, only to map the model.
		PowerSupply ps = new PowerSupply();
		ps.setModel(model);
		return ps.getSerial();
	}

	/** The RS485 address as two digits, sent after the commands of an addressed device. */
	public String getRs485Str() {
		// E.g. id 5 is sent as "05".
		return func.getFormatStr(rs485id, 2);
	}

	/** The line of the connection list file: name|description|type|ip|port|commPort|rs485id|model. */
	public String getLineWrite() {
		// Null fields are written as empty text. A "|" inside a name or description is written as
		// is, so the line then has more than eight fields.
		return str(name) + "|" + str(description) + "|" + str(beanConnectType) + "|" + str(remoteIp) + "|" + remotePort
				+ "|" + str(commPort) + "|" + rs485id + "|" + str(model);
	}

	private static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	/** Takes the edited fields; true when one that the link uses changed. */
	public boolean setConnectNew(BeanConnectInfo ci) {
		// Name and description do not count as a link change. str() makes null and empty compare
		// equal. The model is not taken from ci.
		boolean changed = beanConnectType != ci.beanConnectType || !str(remoteIp).equals(str(ci.remoteIp))
				|| !remotePort.equals(ci.remotePort) || !str(commPort).equals(str(ci.commPort)) || rs485id != ci.rs485id;
		name = ci.name;
		description = ci.description;
		beanConnectType = ci.beanConnectType;
		remoteIp = ci.remoteIp;
		remotePort = ci.remotePort;
		commPort = ci.commPort;
		rs485id = ci.rs485id;
		return changed;
	}
}
