package pscs.connect;

import javax.swing.JTable;

import pscs._FrmPSCS;
import pscs.func;

/**
 * Command set of the new SDP2 supplies on an RS485 bus: the HCS3 commands with the address after
 * each command name (settings V x10, A x100), and a program of 20 steps
 * "VVVCCCMMSS" (GETP, SETP).
 */
public class CmdSetSDP2new extends CmdSetHCS3xxx {

	public CmdSetSDP2new(Connect conn) {
		super(conn);
	}

	@Override
	String adr() {
		// Each command name is followed by the RS485 address of this device.
		return conn.getConnInfo().getRs485Str();
	}

	/** The preset in use, 1..3; 0 when the setting is a direct one. */
	public int getMemoryIndex() {
		return getABCSelected();
	}

	@Override
	public String getProgram() {
		return send("GETP", "");
	}

	/** Sends the rows of panITP.tableITP: V, A and a time "h:mm:ss" of up to 99 minutes. */
	@Override
	public String setProgram() {
		JTable t = _FrmPSCS.getIt().panITP.tableITP;
		String data = "";
		// Always 20 steps, so the table needs at least 20 rows; PanITP.setData builds exactly 20.
		for (int r = 0; r < 20; r++) {
			String[] hms = String.valueOf(t.getValueAt(r, 3)).split(":");
			// A time not in three colon-separated parts counts as 0 s.
			int s = hms.length == 3 ? func.getInt(hms[0]) * 3600 + func.getInt(hms[1]) * 60 + func.getInt(hms[2]) : 0;
			// Capped at 99:59, the most that MMSS holds: 1:40:00 is 6000 s and is sent as "9959".
			s = Math.min(s, 99 * 60 + 59);
			// Each step is VVVCCCMMSS, ten characters at w of 3.
			data += num(func.getFloat(t.getValueAt(r, 1)), conn.ps.getVoltFormatSetting())
					+ num(func.getFloat(t.getValueAt(r, 2)), conn.ps.getCurrFormatSetting()) + func.getFormatStr(s / 60, 2)
					+ func.getFormatStr(s % 60, 2);
		}
		return send("SETP", data);
	}
}
