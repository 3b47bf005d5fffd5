package pscs.multiple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pscs.TestBase;
import pscs._FrmPSCS;
import pscs.rw;
import pscs.enums.EnmBeanConnectType;

/** Job 2: a connection added and edited through the dialog. */
public class DlogConnectEditTest extends TestBase {
	@Test
	public void addAppendsToTheListAndShowsACard() throws Exception {
		final _FrmPSCS f = frm();
		load("Alpha||Ethernet|127.0.0.1|1||0");
		DlogConnectEdit d = new DlogConnectEdit(null);
		d.cmbConnectType.setSelectedItem(EnmBeanConnectType.Ethernet);
		d.txtRemoteIP.setText("127.0.0.1");
		d.txtRemotePort.setText("5025");
		assertFalse(d.butSave.isEnabled());
		d.txtName.setText("Added");
		assertTrue(d.butSave.isEnabled());
		d.butSave.doClick();
		assertEquals(2, f.panMultiple.getConnCount());
		waitFor("list saved", 5000, new Cond() {
			public boolean ok() {
				return rw.readPscs1().size() == 2 && rw.readPscs1().get(1).startsWith("Added||Ethernet|127.0.0.1|5025|");
			}
		});
	}

	@Test
	public void editOfTheLinkReachesTheNewDevice() throws Exception {
		load("Alpha||Ethernet|127.0.0.1|1||0");
		final pscs.connect.Connect c = frm().getConnCurr();
		DlogConnectEdit d = new DlogConnectEdit(c);
		d.txtRemotePort.setText("" + port("SSP9081"));
		d.butSave.doClick();
		waitFor("identified on the new port", 30000, () -> c.isConnectOK() && "SSP9081".equals(c.ps.getModel()));
	}
}
