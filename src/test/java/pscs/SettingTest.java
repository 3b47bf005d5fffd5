/*
 * Drives the window's controls against simulated supplies reached through TestBase and checks what
 * the device then reports. It covers setting and output switching, clamping to the limits, a
 * setting refused above the power limit, new limits, and presets saved, read back and recalled.
 * Results are polled with waitFor, because the connection applies the requests after the click
 * returns.
 */
package pscs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.Test;

import pscs.connect.Connect;
import pscs.enums.EnmCCCV;
import pscs.publics.MyFocusListener;

/** Setting and output, limits, presets, from the window's controls. */
public class SettingTest extends TestBase {
	/**
	 * Sets the text, then calls focusLost only on MyFocusListener instances, so the field's commit
	 * logic runs as if the user left it without moving real focus.
	 */
	public static void type(JTextField t, String s) {
		t.setText(s);
		for (FocusListener l : t.getFocusListeners()) {
			if (l instanceof MyFocusListener) {
				l.focusLost(new FocusEvent(t, FocusEvent.FOCUS_LOST));
			}
		}
	}

	/**
	 * True when the display reading is within 0.01 of both the volts and the amps; false while no
	 * reading has arrived.
	 */
	static boolean reads(Connect c, float v, float a) {
		PairVCS d = c.ps.getDisplay();
		return d != null && Math.abs(d.getVolt() - v) < 0.01 && Math.abs(d.getCurr() - a) < 0.01;
	}

	@Test
	public void setVoltageCurrentAndToggleTheOutput() throws Exception {
		final Connect c = connect("HCS3204");
		_FrmPSCS f = frm();
		type(f.cpts.txtSetV, "12.5");
		type(f.cpts.txtSetC, "1.2");
		f.cpts.rbtOn.setSelected(true);
		f.cpts.butSetVCO.doClick();
		// 12.5 V across the 20 ohm load draws 12.5 / 20 = 0.625 A, which is under the 1.2 A
		// setting, so the supply should report CV.
		waitFor("12.5 V over 20 ohm", 10000, () -> reads(c, 12.5f, 0.625f) && c.ps.getDisplay().getCccv() == EnmCCCV.CV);
		// The slider holds the volts times the voltage format factor, rounded to an integer.
		assertEquals(Math.round(12.5f * c.ps.getVoltFormatSetting()), f.cpts.sliSetV.getValue());
		f.butOutput.doClick();
		waitFor("output off", 10000, () -> !c.ps.getOutput() && reads(c, 0, 0));
		f.butOutput.doClick();
		waitFor("output on", 10000, () -> c.ps.getOutput() && reads(c, 12.5f, 0.625f));
	}

	@Test
	public void valueAboveTheLimitIsClampedToIt() throws Exception {
		Connect c = connect("HCS3204");
		_FrmPSCS f = frm();
		type(f.cpts.txtSetC, "9");
		// 9 A is above the current limit, so the field must be rewritten with the limit's current
		// and the slider must sit at its maximum.
		assertEquals(c.ps.getUwl().getCurr(), func.getFloat(f.cpts.txtSetC.getText()), 0.001);
		assertEquals(f.cpts.sliSetC.getMaximum(), f.cpts.sliSetC.getValue());
	}

	@Test
	public void settingAboveThePowerLimitIsRefused() throws Exception {
		final Connect c = connect("SSP9081");
		_FrmPSCS f = frm();
		// Captured before typing, because the refused values must leave these in place.
		final PairVC before = new PairVC(c.ps.getSetting().getVolt(), c.ps.getSetting().getCurr());
		type(f.cpts.txtSetV, "20");
		type(f.cpts.txtSetC, "5");
		f.cpts.butSetVCO.doClick();
		final JDialog[] msg = new JDialog[1];
		// Keeps the last showing dialog it finds; the test treats that dialog as the power
		// message.
		waitFor("power message", 10000, () -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					msg[0] = (JDialog) w;
				}
			}
			return msg[0] != null;
		});
		msg[0].dispose();
		// runCmdSetVCO false means the set request has finished, and the field must then show the
		// earlier voltage again.
		waitFor("previous setting shown again", 5000, () -> !c.runCmdSetVCO
				&& func.getFloat(f.cpts.txtSetV.getText()) == before.getVolt());
		assertEquals(before.getCurr(), c.ps.getSetting().getCurr(), 0.001);
	}

	@Test
	public void newLimitsReachTheDeviceAndClampTheSetting() throws Exception {
		final Connect c = connect("SSP8160");
		_FrmPSCS f = frm();
		type(f.cpts.txtSetV, "12");
		f.cpts.butSetVCO.doClick();
		waitFor("setting 12 V", 10000, () -> c.ps.getSetting().getVolt() == 12f);
		f.cpts.txtUVL.setText("10");
		f.cpts.txtUCL.setText("1.5");
		f.butSetUWL.doClick();
		waitFor("limits set", 10000, () -> !c.isSetUWL);
		// A second connection reads the values back from the device, so the check covers what the
		// device stored.
		final Connect again = connect("SSP8160");
		assertEquals(10f, again.ps.getUwl().getVolt(), 0.001);
		assertEquals(1.5f, again.ps.getUwl().getCurr(), 0.001);
		// The 12 V setting is above the new 10 V limit, so it comes back clamped to 10.
		assertEquals(10f, again.ps.getSetting().getVolt(), 0.001);
		assertTrue(f.labStbUwl.getText().contains("UVL:10V"));
		// Restores wider limits so that later tests on this model start from them.
		f.cpts.txtUVL.setText("16");
		f.cpts.txtUCL.setText("10");
		f.butSetUWL.doClick();
		waitFor("limits back", 10000, () -> !again.isSetUWL);
	}

	@Test
	public void presetSavedReadBackAndRecalled() throws Exception {
		final Connect c = connect("HCS3204");
		final _FrmPSCS f = frm();
		// Switches the output on so that the recalled preset shows up on the display.
		if (!c.ps.getOutput()) {
			f.butOutput.doClick();
		}
		// Row 1 is preset 2; column 1 holds the volts and column 2 the amps.
		f.tableIPM_dtm.setValueAt("6.5", 1, 1);
		f.tableIPM_dtm.setValueAt("0.5", 1, 2);
		f.butSaveM.doClick();
		waitFor("presets saved", 10000, () -> !c.isSaveM);
		f.tableIPM_dtm.setValueAt("0", 1, 1);
		f.butReadM.doClick();
		waitFor("presets read back", 10000, () -> func.getFloat(f.tableIPM_dtm.getValueAt(1, 1)) == 6.5f);
		f.tableIPM_dtm.setValueAt(true, 1, 0);
		// 6.5 V over the same 20 ohm load gives 6.5 / 20 = 0.325 A.
		waitFor("preset 2 recalled", 10000, () -> reads(c, 6.5f, 0.325f));
		assertEquals(6.5f, c.ps.getSetting().getVolt(), 0.001);
		// recalled again: the row that equals the setting is the one marked
		f.tableIPM_dtm.setValueAt(true, 1, 0);
		waitFor("recalled again", 10000, () -> !c.isSetMemoryIdx);
		f.setCptsIPM(c);
		assertEquals(true, f.tableIPM_dtm.getValueAt(1, 0));
		assertEquals(false, f.tableIPM_dtm.getValueAt(2, 0));
	}

	@Test
	public void presetTickedAndUntickedBeforeThePassKeepsPolling() throws Exception {
		final Connect c = connect("KPS6100");
		_FrmPSCS f = frm();
		f.tableIPM_dtm.setValueAt(true, 0, 0);
		f.tableIPM_dtm.setValueAt(false, 0, 0);
		// The tick is undone before the connection handles it; the pass must still finish with no
		// preset ticked.
		waitFor("the pass with no preset ticked ends", 10000, () -> !c.isSetMemoryIdx);
	}
}
