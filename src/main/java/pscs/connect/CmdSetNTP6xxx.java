package pscs.connect;

/** PLACEHOLDER: filled by the command-set work. */
public class CmdSetNTP6xxx extends CmdSetEmpty {
	Connect conn = null;

	public CmdSetNTP6xxx(Connect conn) {
		this.conn = conn;
	}
}
