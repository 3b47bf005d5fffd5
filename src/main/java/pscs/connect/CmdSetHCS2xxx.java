package pscs.connect;

import pscs.PairVC;
import pscs.PairVCS;
import pscs.enums.EnmCCCV;
import pscs.func;

/**
 * Command set of the HCS2xxx supply and the four-letter commands the fixed-width families share:
 * a value is sent as an integer of the family's format factor, zero padded to w digits, and a
 * reply ends in "OK". The HCS2 has no limits, presets, slots or program.
 */
public class CmdSetHCS2xxx implements CmdIntf {
	Connect conn = null;
	/** Digits of a setting value: three at a factor of 10 for volts, four at 100. */
	int w = 3;

	public CmdSetHCS2xxx(Connect conn) {
		this.conn = conn;
	}

	/** The bus address put after the command name, "" off a bus. */
	String adr() {
		return "";
	}

	/** The slot digit before a VOLT or CURR value, "" where the family has no slots. */
	String slot() {
		return "";
	}

	/**
	 * The address goes between the command name and its arguments, as in "VOLT" + adr() + "120".
	 */
	String send(String name, String args) {
		return conn.send(name + adr() + args);
	}

	/**
	 * 12.0 V at a factor of 10 and w of 3 gives "120". A rounded value of more than w digits is
	 * sent longer, because the zero padding never cuts digits.
	 */
	String num(float val, int format) {
		return func.getFormatStr(Math.round(val * format), w);
	}

	/** Volts and amps of w digits each at the reply's start, by the setting factors. */
	PairVC pair(String rs) {
		// The 2w digits must come before "OK". A shorter reply, or one without "OK" (index -1),
		// gives an empty pair rather than null. With w of 3, "120150OK" gives 12.0 V and 1.50 A at
		// factors of 10 and 100.
		if (rs.indexOf("OK") < 2 * w) {
			return new PairVC();
		}
		return new PairVC(func.getFloat(rs.substring(0, w)) / conn.ps.getVoltFormatSetting(),
				func.getFloat(rs.substring(w, 2 * w)) / conn.ps.getCurrFormatSetting());
	}

	@Override
	public String getAll() {
		return send("GALL", "");
	}

	@Override
	public PairVC getMax() {
		return pair(send("GMAX", ""));
	}

	@Override
	public String getModel() {
		// The model comes from the connection info and is not asked of the device.
		return conn.getConnInfo().getModel();
	}

	@Override
	public boolean getOutputIsOn() {
		// As on SSP9, only a reply of "0" means off.
		return !send("GOUT", "").startsWith("0");
	}

	@Override
	public String setCurrent(float val) {
		return send("CURR", slot() + num(val, conn.ps.getCurrFormatSetting()));
	}

	@Override
	public String setKeyBoard(boolean lock) {
		return send(lock ? "SESS" : "ENDS", "");
	}

	@Override
	public String setOutput(boolean outputOn) {
		return send("SOUT", outputOn ? "1" : "0");
	}

	@Override
	public String setVoltage(float val) {
		return send("VOLT", slot() + num(val, conn.ps.getVoltFormatSetting()));
	}

	/** GETD: volts and amps of four digits by the display factors, then 1 for CC. */
	@Override
	public PairVCS getVoltageAndCurrentAndStatus() {
		String rs = send("GETD", "");
		// Four volt digits, four amp digits and a status digit need nine characters before "OK";
		// any shorter reply gives null.
		if (rs.indexOf("OK") < 9) {
			return null;
		}
		PairVCS vcs = new PairVCS();
		vcs.setVolt(func.getFloat(rs.substring(0, 4)) / conn.ps.getVoltFormatDisplay());
		vcs.setCurr(func.getFloat(rs.substring(4, 8)) / conn.ps.getCurrFormatDisplay());
		vcs.setCccv(rs.charAt(8) == '1' ? EnmCCCV.CC : EnmCCCV.CV);
		return vcs;
	}

	@Override
	public String setVoltageCurrentOutput(float volt, float curr, boolean output) {
		// All three commands are always sent. One reply other than exactly "OK" makes the result
		// "".
		return (setVoltage(volt) + setCurrent(curr) + setOutput(output)).equals("OKOKOK") ? "OK" : "";
	}

	@Override
	public float getCurrentUppeLimit() {
		return 0f;
	}

	@Override
	public float getVoltageUppeLimit() {
		return 0f;
	}

	@Override
	public String setCurrentUppeLimit(float val) {
		return null;
	}

	@Override
	public String setVoltageUppeLimit(float val) {
		return null;
	}

	@Override
	public PairVC getSetting() {
		return pair(send("GETS", ""));
	}

	@Override
	public PairVC getSetting(int abcSelectIndex) {
		return null;
	}

	@Override
	public int getABCSelected() {
		return 0;
	}

	@Override
	public String getProgram() {
		return null;
	}

	@Override
	public String setProgram() {
		return null;
	}

	@Override
	public Object[][] getPresetMemory() {
		// There are no presets: the array has no rows but is not null.
		return new Object[0][3];
	}

	@Override
	public String setMemoryIndex(int index) {
		return null;
	}

	@Override
	public String setPresetMemory(Object[][] arr) {
		return null;
	}
}
