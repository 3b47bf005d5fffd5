/*
 * Sends a typed command from the command page and checks that the page shows the same reply the
 * model gives to a direct query.
 */
package pscs.cmdtest;

import org.junit.Test;

import pscs.TestBase;

/** The command test page. */
public class CmdTestPageTest extends TestBase {
	@Test
	public void typedCommandGetsTheDevicesReply() throws Exception {
		connect("SSP9081");
		final PanCmdTest p = frm().panCmdTest;
		final String reply = ask("SSP9081", "GMOD");
		p.txtSend.setText("GMOD");
		p.butSend.doClick();
		waitFor("reply in txtRece", 10000, new Cond() {
			public boolean ok() {
				return p.txtRece.getText().contains("send: GMOD\\r\nread: " + reply + "\n");
			}
		});
	}
}
