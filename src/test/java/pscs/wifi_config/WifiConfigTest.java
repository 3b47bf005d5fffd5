/*
 * Opens the serial terminal after a socat bridge for the SSP9081 exists, checks that it preselects
 * that tty, sends GMOD and checks that the shown reply matches a direct query.
 */
package pscs.wifi_config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pscs.TestBase;

/** The serial terminal lists the port and shows the device's reply. */
public class WifiConfigTest extends TestBase {
	@Test
	public void sendShowsTheReply() throws Exception {
		load();
		socat("SSP9081");
		FrmWifiConfig w = new FrmWifiConfig();
		assertEquals(tty(), w.cmbCommPort.getSelectedItem());
		w.txtSend.setText("GMOD");
		w.butSend.doClick();
		w.close();
		w.dispose();
		// The reply is read after close and dispose, so it must already be in txtRece by then.
		assertTrue(w.txtRece.getText().contains("Read: " + ask("SSP9081", "GMOD")));
	}
}
