/*
 * Tests the waveform panel on three families. On an SSP8160, three preset slots are saved, a
 * transition time and a slot are set, and A-C is run. On an SSP9081, steps are saved one by one
 * and run with cycles; on an SSP8080, a range change reloads the maximum. runAndStop clicks Run
 * twice, each time waiting for the command in the device log and then the panel state.
 */
package pscs.wfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pscs.TestBase;
import pscs.connect.Connect;
import pscs.itp.TimedProgramTest;

/** The waveform slots saved, a slot selected and the slots run and stopped. */
public class WaveformTest extends TestBase {
	static void waitSent(final String model, final String cmd, final int from) throws Exception {
		waitFor(model + " got " + cmd, 15000, new Cond() {
			public boolean ok() throws Exception {
				return TimedProgramTest.sent(model, cmd, from);
			}
		});
	}

	static void runAndStop(final Connect c, final PanWFG w, String model, String run, int from) throws Exception {
		w.butRunWfg.doClick();
		waitSent(model, run, from);
		waitFor("running", 10000, new Cond() {
			public boolean ok() {
				return c.isRunningTableWFG && "Stop".equals(w.butRunWfg.getText());
			}
		});
		w.butRunWfg.doClick();
		// Only a bare STOP matches, since sent() requires a space after the command.
		waitSent(model, "STOP", from);
		waitFor("stopped", 10000, new Cond() {
			public boolean ok() {
				return !c.isRunningTableWFG && "Run".equals(w.butRunWfg.getText());
			}
		});
	}

	@Test
	public void threeSlotsSavedSelectedAndRun() throws Exception {
		final Connect c = connect("SSP8160");
		final PanWFG w = frm().panWFG;
		assertEquals(4, w.tableSetting.getColumnCount());
		assertEquals("A-B", w.cmbRunWfg.getItemAt(0));
		assertFalse(w.rbut16.isVisible());
		String[][] v = { { "5", "1", "2" }, { "6", "1.5", "3" }, { "7", "0.5", "4" } };
		// Columns 1 to 3 are slots A to C and rows are V, A and seconds; v is indexed by column,
		// so slot A gets 5 V, 1 A, 2 s.
		for (int col = 1; col <= 3; col++) {
			for (int r = 0; r < 3; r++) {
				w.tableSetting.setValueAt(v[col - 1][r], r, col);
			}
		}
		assertTrue(c.isChangeFuncABC);
		int from = standInLog().size();
		w.butSaveSetting.doClick();
		// Each slot packs into 11 digits (4 volts, 4 amps, 3 seconds): 0500 0100 002 for A, 0600
		// 0150 003 for B, 0700 0050 004 for C.
		waitSent("SSP8160", "SETM050001000020600015000307000050004", from);
		w.tableTime.setValueAt("3", 0, 1);
		w.butSaveTime.doClick();
		// A time of 3 in the first row goes out as SDLT103.
		waitSent("SSP8160", "SDLT103", from);
		w.rbutB.doClick();
		// Choosing slot B sends SABC1, as the slots count from 0.
		waitSent("SSP8160", "SABC1", from);
		w.cmbRunWfg.setSelectedItem("A-C");
		// A-C runs as RUNP02.
		runAndStop(c, w, "SSP8160", "RUNP02", from);
	}

	@Test
	public void tenStepsSavedAndRunWithCycles() throws Exception {
		final Connect c = connect("SSP9081");
		final PanWFG w = frm().panWFG;
		assertEquals(11, w.tableSetting.getColumnCount());
		assertEquals(10, w.cmbRunWfg.getItemCount());
		// Column 2 is step 2: 12.5 V, 2 A and 3 s go out as SWFP02 followed by 1250, 2000 and
		// 0003.
		w.tableSetting.setValueAt("12.5", 0, 2);
		w.tableSetting.setValueAt("2", 1, 2);
		w.tableSetting.setValueAt("3", 2, 2);
		int from = standInLog().size();
		w.butSaveSetting.doClick();
		waitSent("SSP9081", "SWFP02125020000003", from);
		// Index 2 runs steps up to 3, giving RUNP03; the cycle text 4 goes out as SWCN004 and the
		// end point as RPOI03.
		w.cmbRunWfg.setSelectedIndex(2);
		w.txtRunCycle.setText("4");
		runAndStop(c, w, "SSP9081", "RUNP03", from);
		assertTrue(TimedProgramTest.sent("SSP9081", "SWCN004", from));
		assertTrue(TimedProgramTest.sent("SSP9081", "RPOI03", from));
	}

	@Test
	public void rangeChosenOnlyOnSsp8080ReloadsTheMaximum() throws Exception {
		final Connect c = connect("SSP8080");
		final PanWFG w = frm().panWFG;
		// rbut27 is visible on the SSP8080, while rbut16 was hidden on the SSP8160.
		assertTrue(w.rbut27.isVisible());
		int from = standInLog().size();
		w.rbut27.doClick();
		waitSent("SSP8080", "SCHA1", from);
		waitFor("maximum of the 27 V range", 15000, new Cond() {
			public boolean ok() {
				// After SCHA1 the connection reconnects and reads its maximum again, which must
				// become 27 V, with rbut27 still selected.
				return c.isConnectOK() && c.ps.getMax().getVolt() == 27f && w.rbut27.isSelected();
			}
		});
	}
}
