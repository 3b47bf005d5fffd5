package pscs.connect;

/** PLACEHOLDER: filled by the command-set work. */
public class CmdSetHCS2xxx extends CmdSetEmpty {
	Connect conn = null;

	public CmdSetHCS2xxx(Connect conn) {
		this.conn = conn;
	}
}
