package pscs.connect;

/** PLACEHOLDER: filled by the command-set work. */
public class CmdSetSDP3xxx extends CmdSetEmpty {
	Connect conn = null;

	public CmdSetSDP3xxx(Connect conn) {
		this.conn = conn;
	}
}
