package pscs.connect;

/** PLACEHOLDER: filled by the command-set work. */
public class CmdSetSDP2old extends CmdSetEmpty {
	Connect conn = null;

	public CmdSetSDP2old(Connect conn) {
		this.conn = conn;
	}

	public int getMemoryIndex() {
		return 0;
	}
}
