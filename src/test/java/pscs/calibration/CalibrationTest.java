/*
 * Exercises the calibration pages through the shared window: the password gate and a password
 * change, the zero-offset dialog sending two commands, and firmware updates over a serial link set
 * up with socat, one that is answered and one that is not. After the class, closeTheSerialLink
 * loads an empty list so later tests do not inherit the USB connection.
 */
package pscs.calibration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Test;

import pscs.TestBase;
import pscs._FrmPSCS;
import pscs.func;
import pscs.rw;
import pscs.connect.Connect;

/** The password, the AUX zero offsets and the firmware update. */
public class CalibrationTest extends TestBase {
	/**
	 * Enters a password and reports whether the entered panel opened; the firmware panel must open
	 * and close with it.
	 */
	static boolean enter(String pw) throws Exception {
		PanCalibration p = frm().panCalibration;
		p.txtPasswd.setText(pw);
		p.butPasswdEnter.doClick();
		assertEquals(p.panEntered.isVisible(), frm().panUpdateFirmware.isVisible());
		return p.panEntered.isVisible();
	}

	@Test
	public void onlyTheRightPasswordOpensAndAChangeIsKept() throws Exception {
		String old = rw.getPasswd();
		assertFalse(enter(old + "x"));
		assertEquals(frm().lang.getString("Lang_Password_Wrong"), frm().panCalibration.labMsg.getText());
		assertTrue(enter(old));
		frm().panCalibration.txtPasswdNew.setText("n3w pw");
		frm().panCalibration.butPasswdChange.doClick();
		boolean kept = false;
		for (String l : Files.readAllLines(new File(System.getProperty("user.home"), ".pscs0").toPath())) {
			// Decodes each settings line; one of them must hold the new password.
			kept |= func.getAddpassStringByAsc16(l).equals("PASSWORD|n3w pw");
		}
		assertTrue(kept);
		assertFalse(enter(old));
		assertTrue(enter("n3w pw"));
		// Puts the old password back so the test can run again.
		rw.setPasswd(old);
	}

	@Test
	public void clear0OkSendsBothOffsets() throws Exception {
		connect("SSP9081");
		final PanCalibration pc = frm().panCalibration;
		// Clicked on another thread, because showing the dialog may block the caller until it
		// closes.
		new Thread() {
			public void run() {
				pc.butClear0.doClick();
			}
		}.start();
		final DialogClear0[] d = new DialogClear0[1];
		waitFor("dialog shown", 10000, new Cond() {
			public boolean ok() {
				for (Window w : Window.getWindows()) {
					if (w instanceof DialogClear0 && w.isShowing()) {
						d[0] = (DialogClear0) w;
					}
				}
				return d[0] != null;
			}
		});
		d[0].txtAux1.setText("0.3");
		d[0].txtAux2.setText("0.5");
		d[0].butOk.doClick();
		assertFalse(d[0].isShowing());
		// The process logs each command with its port, so this prefix ties the lines to this
		// model.
		final String p = port("SSP9081") + " SVFB0";
		waitFor("SVFB0130 and SVFB0250", 5000, new Cond() {
			public boolean ok() {
				// Both offset commands must reach this model within the wait.
				return standInLog().toString().contains(p + "130") && standInLog().toString().contains(p + "250");
			}
		});
	}

	@AfterClass
	public static void closeTheSerialLink() throws Exception {
		load();
	}

	static Connect usb(String model) throws Exception {
		// Empties the list first, so no connection is using the old link while socat replaces it.
		load();
		socat(model);
		load("u|fw|USB||0|" + tty() + "|0");
		final Connect c = frm().getConnCurr();
		waitFor(model + " identified over the link", 30000, new Cond() {
			public boolean ok() {
				return c.isConnectOK() && c.ps.getDisplay() != null;
			}
		});
		return c;
	}

	static File firmware() throws Exception {
		File f = File.createTempFile("pscs", ".bin");
		f.deleteOnExit();
		byte[] b = new byte[300];
		// 300 bytes make two full 128-byte blocks and one of 44, which is what the log check
		// expects.
		java.util.Arrays.fill(b, (byte) 'U');
		Files.write(f.toPath(), b);
		return f;
	}

	@Test
	public void firmwareGoesInAnsweredBlocks() throws Exception {
		final Connect c = usb("SSP9081");
		final PanUpdateFirmware u = frm().panUpdateFirmware;
		u.file = firmware();
		u.butUpdateFirmware.doClick();
		waitFor("update done", 20000, new Cond() {
			public boolean ok() {
				return u.labMsg.getText().equals(_FrmPSCS.getIt().lang.getString("Lang_Update_Done"));
			}
		});
		// Three blocks were sent, so the progress bar ends at 3.
		assertEquals(3, u.bar.getValue());
		// Both device modes must be left once the update is done.
		assertFalse(c.ps.isFactoryMode() || c.ps.isUpdateFirmwareMode());
		assertTrue(u.butFile.isEnabled());
		String log = standInLog().toString(), p = port("SSP9081") + " SUPD";
		// The first command carries 000300, matching the file's length, and then the 128-byte and
		// 44-byte data blocks each get OK.
		assertTrue(log.contains(p + "000300 -> OK") && log.contains(p + "-DATA 128 bytes -> OK") && log.contains(p + "-DATA 44 bytes -> OK"));
	}

	@Test
	public void anUnansweredBlockStopsTheUpdate() throws Exception {
		Connect c = usb("SDP3303");
		PanUpdateFirmware u = frm().panUpdateFirmware;
		// Called directly on a model whose first block gets no reply, so the expected message has
		// 1 in place of % and the bar stays at 0.
		u.update(c, firmware());
		assertEquals(frm().lang.getString("Lang_Update_No_Answer").replace("%", "1"), u.labMsg.getText());
		assertEquals(0, u.bar.getValue());
		assertFalse(c.ps.isFactoryMode() || c.ps.isUpdateFirmwareMode());
	}
}
