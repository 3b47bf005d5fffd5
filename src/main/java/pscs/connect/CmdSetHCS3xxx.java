package pscs.connect;

/** PLACEHOLDER: filled by the command-set work. */
public class CmdSetHCS3xxx extends CmdSetEmpty {
	Connect conn = null;

	public CmdSetHCS3xxx(Connect conn) {
		this.conn = conn;
	}
}
