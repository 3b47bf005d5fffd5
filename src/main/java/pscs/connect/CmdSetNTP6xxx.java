package pscs.connect;

/** Command set of the NTP6xxx supply: the HCS2 commands, at its own format factors in four digits. */
public class CmdSetNTP6xxx extends CmdSetHCS2xxx {

	public CmdSetNTP6xxx(Connect conn) {
		super(conn);
		// Four digits per value, so pair needs eight digits before "OK".
		w = 4;
	}
}
