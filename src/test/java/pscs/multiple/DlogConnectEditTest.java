/*
 * Drives the connection dialog on the event thread. A new Ethernet entry enables Save only once it
 * has a name, becomes the second connection and is written to the saved list. Editing an existing
 * connection's port to a supply port makes that same connection identify the new model.
 */
package pscs.multiple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

import pscs.TestBase;
import pscs._FrmPSCS;
import pscs.rw;
import pscs.enums.EnmBeanConnectType;

/** A connection added and edited through the dialog. */
public class DlogConnectEditTest extends TestBase {
	@Test
	public void addAppendsToTheListAndShowsACard() throws Exception {
		final _FrmPSCS f = frm();
		// The test starts from one connection, so the added one must become the second.
		load("Alpha||Ethernet|127.0.0.1|1||0");
		// the dialog is driven on the event thread, as its painting reads the fields being typed in
		final DlogConnectEdit[] d = new DlogConnectEdit[1];
		SwingUtilities.invokeAndWait(() -> {
			d[0] = new DlogConnectEdit(null);
			d[0].cmbConnectType.setSelectedItem(EnmBeanConnectType.Ethernet);
			d[0].txtRemoteIP.setText("127.0.0.1");
			d[0].txtRemotePort.setText("5025");
		});
		assertFalse(d[0].butSave.isEnabled());
		SwingUtilities.invokeAndWait(() -> d[0].txtName.setText("Added"));
		assertTrue(d[0].butSave.isEnabled());
		SwingUtilities.invokeAndWait(() -> d[0].butSave.doClick());
		// The count is checked right after the click, while the file write is polled.
		assertEquals(2, f.panMultiple.getConnCount());
		waitFor("list saved", 5000, new Cond() {
			public boolean ok() {
				// The saved line starts with name, empty model, type, IP and port, the same layout
				// load() takes.
				return rw.readPscs1().size() == 2 && rw.readPscs1().get(1).startsWith("Added||Ethernet|127.0.0.1|5025|");
			}
		});
	}

	@Test
	public void editOfTheLinkReachesTheNewDevice() throws Exception {
		load("Alpha||Ethernet|127.0.0.1|1||0");
		final pscs.connect.Connect c = frm().getConnCurr();
		final int port = port("SSP9081");
		SwingUtilities.invokeAndWait(() -> {
			// A dialog given an existing connection edits it, whereas the one given null above
			// adds a new connection.
			DlogConnectEdit d = new DlogConnectEdit(c);
			d.txtRemotePort.setText("" + port);
			d.butSave.doClick();
		});
		// The same Connect object must reach the new device, which shows the edit changed it in
		// place.
		waitFor("identified on the new port", 30000, () -> c.isConnectOK() && "SSP9081".equals(c.ps.getModel()));
	}
}
