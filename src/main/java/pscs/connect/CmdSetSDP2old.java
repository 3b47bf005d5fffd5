package pscs.connect;

/** Command set of the old SDP2 supplies: the commands of the new ones; they differ only on the device. */
public class CmdSetSDP2old extends CmdSetSDP2new {

	/**
	 * Behaves exactly as CmdSetSDP2new.
	 */
	public CmdSetSDP2old(Connect conn) {
		super(conn);
	}
}
