package pscs.connect;

/** PLACEHOLDER: filled by the command-set work. */
public class CmdSetSDP2new extends CmdSetEmpty {
	Connect conn = null;

	public CmdSetSDP2new(Connect conn) {
		this.conn = conn;
	}

	public int getMemoryIndex() {
		return 0;
	}
}
