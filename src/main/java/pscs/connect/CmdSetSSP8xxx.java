package pscs.connect;

import pscs.PairVC;
import pscs.enums.EnmSerial;

/**
 * Command set of the SSP8080 and SSP8xxx supplies: the HCS3 commands on the A/B/C/D slots 0..3
 * (VOLT and CURR name the slot in use, D takes the direct setting) and the range (GCHA) on SSP8080.
 */
public class CmdSetSSP8xxx extends CmdSetHCS3xxx {

	public CmdSetSSP8xxx(Connect conn) {
		super(conn);
		w = 4;
	}

	@Override
	String slot() {
		// This is the slot last recorded on ps, so it must be updated before VOLT or CURR.
		return "" + conn.ps.getABCSelected();
	}

	/** SSP8xxx reports the number of its GMOD reply, which the later "8" checks expect. */
	@Override
	public String getModel() {
		return conn.getConnInfo().getSerial() == EnmSerial.SSP8080 ? super.getModel() : send("GMOD", "");
	}

	@Override
	public PairVC getSetting() {
		// Records the slot the device reports before reading, so later VOLT and CURR name that
		// slot.
		conn.ps.setABCSelected(getABCSelected());
		return super.getSetting();
	}

	@Override
	public String setVoltageCurrentOutput(float volt, float curr, boolean output) {
		// Selects slot 3, the direct setting D, so the VOLT and CURR below carry "3".
		send("SABC", "3");
		conn.ps.setABCSelected(3);
		return super.setVoltageCurrentOutput(volt, curr, output);
	}
}
