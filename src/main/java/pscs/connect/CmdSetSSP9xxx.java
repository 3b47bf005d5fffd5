/*
 * Implements the command set for one power-supply model family by turning most interface calls
 * into short text commands sent through the shared Connect and parsing the reply, which is either
 * a ';'-separated field list or a status containing "OK". Readings are divided by the supply's
 * display or setting scale factors, and set values are multiplied by them, truncated and
 * zero-padded to four digits. Current is mostly handled as the total across parallel machines:
 * readings are multiplied by conn.ps.getMachines() and set values divided by it. Several calls
 * also update shared state on conn.ps and conn, and touch the main frame's waveform panel.
 */
package pscs.connect;

import pscs.PairVC;
import pscs.PairVCS;
import pscs._FrmPSCS;
import pscs.enums.EnmCCCV;
import pscs.func;

public class CmdSetSSP9xxx implements CmdIntf {
	_FrmPSCS pscs = _FrmPSCS.getIt();
	
	Connect conn = null;
	public CmdSetSSP9xxx(Connect conn) {
		this.conn = conn;
	}
	@Override
	public int getABCSelected() {
		// The preset index is the first character of the reply; an empty reply gives 0.
		String rs = conn.send("GABC");
		if (rs.length() > 0) {
			return func.getInt(rs.substring(0, 1));
		}
		return 0;
	}

	@Override
	public String getAll() {
		return conn.send("GALL");
	}

	@Override
	public PairVC getMax() {
		PairVC pvc = new PairVC();
		// Only this model gets limits; for any other model the pair is returned as constructed.
		// Example: with 2 machines the current limit is 10.2 and the max power is 160.
		if (conn.ps.getModel().equals("SSP9081")) {
			pvc.setVolt(36.4f);
			pvc.setCurr(5.1f * conn.ps.getMachines()); 
			conn.ps.setMaxPower(80 * conn.ps.getMachines());
		}
		return pvc;
	}

	@Override
	public String getModel() {
		return conn.getConnInfo().getModel();
	}

	@Override
	public boolean getOutputIsOn() {
		// Output counts as on when the first reply character is "1"; any failure, such as an empty
		// reply, also reports the output as on.
		try {
			String str = conn.send("GOUT");
			return str.substring(0, 1).equals("1");
		} catch (Exception e) {}
		return true;
	}

	@Override
	public Object[][] getPresetMemory() {
		// Row i holds preset i+1 as {false, voltage, current}; a preset whose reply has fewer than
		// two fields, and every preset after an exception, keeps null entries. Unlike getSetting,
		// current here is not multiplied by the machine count.
		Object[][] arrFloat = new Object[3][3];
		try {
			String rs = conn.send("GETS1");
			String[] a = rs.split(";");
			if (a.length > 1) {
				arrFloat[0][0] = false;
				arrFloat[0][1] = func.getFloat(a[0]) / conn.ps.getVoltFormatDisplay();
				arrFloat[0][2] = func.getFloat(a[1]) / conn.ps.getCurrFormatDisplay();
			}
			// 2
			rs = conn.send("GETS2");
			a = rs.split(";");
			if (a.length > 1) {
				arrFloat[1][0] = false;
				arrFloat[1][1] = func.getFloat(a[0]) / conn.ps.getVoltFormatDisplay();
				arrFloat[1][2] = func.getFloat(a[1]) / conn.ps.getCurrFormatDisplay();
			}
			// 3
			rs = conn.send("GETS3");
			a = rs.split(";");
			if (a.length > 1) {
				arrFloat[2][0] = false;
				arrFloat[2][1] = func.getFloat(a[0]) / conn.ps.getVoltFormatDisplay();
				arrFloat[2][2] = func.getFloat(a[1]) / conn.ps.getCurrFormatDisplay();
			}
		} catch (Exception e) {}
		return arrFloat;
	}

	@Override
	public PairVC getSetting() {
		PairVC vc = new PairVC();
		// The stored preset selection is refreshed first, so GETS reads the preset that is active
		// on the device.
		conn.ps.setABCSelected(getABCSelected());
		String rs = conn.send("GETS" + conn.ps.getABCSelected());
		// The reply is parsed only when "OK" appears after its first character; otherwise the pair
		// is returned as constructed.
		if (rs.indexOf("OK")>0) {
			String[] arr = rs.split(";");
			vc.setVolt(func.getFloat(arr[0])/conn.ps.getVoltFormatDisplay());
			vc.setCurr(func.getFloat(arr[1])/conn.ps.getCurrFormatDisplay()*conn.ps.getMachines());
		}
		return vc;
	}

	@Override
	public PairVC getSetting(int abcSelectIndex) {
		PairVC vc = new PairVC();
		// Parses the same way as getSetting(), but for a preset chosen by the caller and without
		// changing the stored selection.
		String rs = conn.send("GETS" + abcSelectIndex);
		if (rs.indexOf("OK")>0) {
			String[] arr = rs.split(";");
			vc.setVolt(func.getFloat(arr[0])/conn.ps.getVoltFormatDisplay());
			vc.setCurr(func.getFloat(arr[1])/conn.ps.getCurrFormatDisplay()*conn.ps.getMachines());
		}
		return vc;
	}

	@Override
	public PairVCS getVoltageAndCurrentAndStatus() {
		PairVCS vcs = new PairVCS();
		String rs = conn.send("GDAT");
		// A reply without "OK" is requested once more; if it fails again, the field check below
		// decides.
		if (rs.indexOf("OK") < 0) {
			rs = conn.send("GDAT");
		}
		try {
			String[] arr = rs.split(";");
			// At least seven fields are needed because indices up to 6 are read.
			if (arr.length <= 6) {
				return null;
			}
			// While the waveform table runs, voltage and current come from fields 5 and 6 instead
			// of 0 and 1.
			vcs.setVolt(func.getFloat(arr[conn.isRunningTableWFG ? 5 : 0])/conn.ps.getVoltFormatDisplay());
			vcs.setCurr(func.getFloat(arr[conn.isRunningTableWFG ? 6 : 1])/conn.ps.getCurrFormatDisplay()*conn.ps.getMachines());
			EnmCCCV cccv = arr[2].equals("0")?EnmCCCV.CV:EnmCCCV.CC;
			vcs.setCccv(cccv);
			// Field 3 is the device's run state ("1" running); when it disagrees with
			// isRunningTableWFG, the buttons are refreshed, the run button is relabelled and the
			// flag is flipped, so the local state follows the device.
			if (conn.isRunningTableWFG && arr[3].equals("0") || !conn.isRunningTableWFG && arr[3].equals("1")) {
				pscs.refreshButsEnable();
				pscs.panWFG.butRunWfg.setText(arr[3].equals("1") ? pscs.lang.getString("Lang_Stop") : pscs.lang.getString("Lang_Run"));
				conn.isRunningTableWFG = !conn.isRunningTableWFG;
			}
			// The code adds 1 to field 4, so "1" gives 2 machines; the stored count is written
			// only when it changes.
			int m = func.getInt(arr[4]) + 1;
			if (conn.ps.getMachines() != m) {
				conn.ps.setMachines(m);
			}
			return vcs;
		} catch (Exception e) {}
		return null;
	}

	@Override
	public float getCurrentUppeLimit() {
		String rs = conn.send("GOCP");
		if (rs.indexOf("OK") > 0) {
			// Limits use the setting scale factor, not the display factor, and the current limit
			// is scaled up to the total across all machines.
			return func.getFloat(rs) / conn.ps.getCurrFormatSetting() * conn.ps.getMachines();
		}
		return 0f;
	}

	@Override
	public float getVoltageUppeLimit() {
		String rs = conn.send("GOVP");
		if (rs.indexOf("OK") > 0) {
			return func.getFloat(rs) / conn.ps.getVoltFormatSetting();
		}
		return 0f;
	}

	@Override
	public String setCurrentUppeLimit(float val) {
		// Splits the total limit per machine, treating a count of 0 as 1. Example: 10.0 with 2
		// machines and a setting factor of 1000 sends "SOCP5000".
		val = val / (conn.ps.getMachines()==0?1:conn.ps.getMachines());
		return conn.send("SOCP" + String.format("%04d", (int)(val*conn.ps.getCurrFormatSetting())));
	}

	@Override
	public String setVoltageUppeLimit(float val) {
		// The value is truncated, not rounded; %04d pads to at least four digits, and larger
		// values give more digits.
		return conn.send("SOVP" + String.format("%04d", (int)(val*conn.ps.getVoltFormatSetting())));
	}

	@Override
	public String setMemoryIndex(int index) {
		return null;
	}

	@Override
	public String setKeyBoard(boolean lock) {
		if (lock) {
			return conn.send("SESS");
		} 
		return conn.send("ENDS");
	}

	@Override
	public String setOutput(boolean outputOn) {
		if (outputOn) {
			return conn.send("SOUT1");
		} 
		return conn.send("SOUT0");
	}

	@Override
	public String setPresetMemory(Object[][] arr) {
		String rs = "";
		String val = "";
		// 1
		val = String.format("%04d", (int)(((float)arr[0][1]) * conn.ps.getVoltFormatSetting()));
		val += String.format("%04d", (int)(((float)arr[0][2]) * conn.ps.getCurrFormatSetting()));
		rs += conn.send("SETD1" + val);
		// 2
		val = String.format("%04d", (int)(((float)arr[1][1]) * conn.ps.getVoltFormatSetting()));
		val += String.format("%04d", (int)(((float)arr[1][2]) * conn.ps.getCurrFormatSetting()));
		rs += conn.send("SETD2" + val);
		// 3
		val = String.format("%04d", (int)(((float)arr[2][1]) * conn.ps.getVoltFormatSetting()));
		val += String.format("%04d", (int)(((float)arr[2][2]) * conn.ps.getCurrFormatSetting()));
		rs += conn.send("SETD3" + val);
		return rs;
	}

	@Override
	public String setCurrent(float val) {
		// The total current is split evenly across machines and sent for the stored preset
		// selection.
		val = val / conn.ps.getMachines();
		return conn.send("CURR"+conn.ps.getABCSelected() + String.format("%04d", (int)(val*conn.ps.getCurrFormatSetting())));
	}

	@Override
	public String setVoltage(float val) {
		String cmd = "VOLT"+conn.ps.getABCSelected()+String.format("%04d", (int)(val*conn.ps.getVoltFormatSetting()));
		// The new voltage is mirrored into row 0 of the waveform settings table, at column 1 plus
		// the preset index, before the command is sent.
		pscs.panWFG.tableSetting.setValueAt(""+val, 0, 1+conn.ps.getABCSelected());
		return conn.send(cmd);
	}

	@Override
	public String setVoltageCurrentOutput(float volt, float curr, boolean output) {
		curr = curr / conn.ps.getMachines();
		// Preset 0 is selected only while the run-all row index is at most 1, so later rows skip
		// that command.
		if (conn.runETP.runAllRowIndex <= 1) {
			conn.send("SABC0");
		}
		try {Thread.sleep(20);} catch (InterruptedException e) {}
		int intOutput = output ? 1 : 0;
		// Fixed factors of 100 and 1000 are used here instead of the scale factors. Example: 12.5
		// V and 1.2 A total on 2 machines with output on gives "SVCO0125006001".
		String rs = conn.send("SVCO0"+String.format("%04d", (int)(volt*100))+String.format("%04d", (int)(curr*1000))+intOutput);
		// After one retry following a 50 ms pause, the method returns "OK" or an empty string
		// rather than the device reply.
		if (rs.indexOf("OK")<0) {
			//再一次
			try {Thread.sleep(50);} catch (InterruptedException e) {}
			rs = conn.send("SVCO0"+String.format("%04d", (int)(volt*100))+String.format("%04d", (int)(curr*1000))+intOutput);
		}
		if (rs.indexOf("OK")>=0) {
			// On success the selected preset becomes 3, and the total current is stored.
			conn.ps.setABCSelected(3);
			conn.ps.setSetting(new PairVC(volt, curr * conn.ps.getMachines()));
			return "OK";
		}
		return "";
	}
	@Override
	public String setProgram() {
		return null;
	}
	@Override
	public String getProgram() {
		return null;
	}
}
