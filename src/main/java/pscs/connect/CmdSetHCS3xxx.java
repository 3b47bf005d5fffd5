/*
 * Adds the limit and preset commands to the HCS2 set, reusing its send, num and pair. Values go
 * out as integers of the setting factor at the parent's width w. They come back divided by the
 * same factor.
 */
package pscs.connect;

import pscs.PairVC;
import pscs.func;

/**
 * Command set of the HCS3xxx supply: the HCS2 commands plus upper limits (GOVP/GOCP, SOVP/SOCP)
 * and three presets kept in slots 1..3 (GETSn, SETDn, SABCn recalls, GABC tells the slot in use).
 */
public class CmdSetHCS3xxx extends CmdSetHCS2xxx {

	public CmdSetHCS3xxx(Connect conn) {
		super(conn);
	}

	@Override
	public float getCurrentUppeLimit() {
		// The reply's leading digits over the current factor: "520OK" at factor 100 gives 5.2 A.
		return func.getFloat(send("GOCP", "")) / conn.ps.getCurrFormatSetting();
	}

	@Override
	public float getVoltageUppeLimit() {
		return func.getFloat(send("GOVP", "")) / conn.ps.getVoltFormatSetting();
	}

	@Override
	public String setCurrentUppeLimit(float val) {
		return send("SOCP", num(val, conn.ps.getCurrFormatSetting()));
	}

	@Override
	public String setVoltageUppeLimit(float val) {
		return send("SOVP", num(val, conn.ps.getVoltFormatSetting()));
	}

	@Override
	public PairVC getSetting(int abcSelectIndex) {
		// The slot number follows the name and address: slot 2 on HCS3 sends "GETS2".
		return pair(send("GETS", "" + abcSelectIndex));
	}

	@Override
	public int getABCSelected() {
		return func.getInt(send("GABC", ""));
	}

	@Override
	public Object[][] getPresetMemory() {
		// Three rows for slots 1..3, each unselected. pair gives an empty PairVC on a short reply,
		// so a failed read still yields a row.
		Object[][] arr = new Object[3][];
		for (int r = 0; r < arr.length; r++) {
			PairVC vc = getSetting(r + 1);
			arr[r] = new Object[] { false, vc.getVolt(), vc.getCurr() };
		}
		return arr;
	}

	@Override
	public String setMemoryIndex(int index) {
		return send("SABC", "" + index);
	}

	@Override
	public String setPresetMemory(Object[][] arr) {
		String rs = "";
		for (int r = 0; r < arr.length; r++) {
			// Each row goes out as SETD, its 1-based slot, then volts and amps: 12.5 V and 1.25 A
			// at factors 10 and 100 with w 3 send "1125125". The replies are joined, so three good
			// rows return "OKOKOK".
			rs += send("SETD", (r + 1) + num(func.getFloat(arr[r][1]), conn.ps.getVoltFormatSetting())
					+ num(func.getFloat(arr[r][2]), conn.ps.getCurrFormatSetting()));
		}
		return rs;
	}
}
