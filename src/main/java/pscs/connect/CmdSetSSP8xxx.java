package pscs.connect;

/** PLACEHOLDER: filled by the command-set work. */
public class CmdSetSSP8xxx extends CmdSetEmpty {
	Connect conn = null;

	public CmdSetSSP8xxx(Connect conn) {
		this.conn = conn;
	}
}
