/*
 * Tests the internal timed program saved into an SDP2210, read back and run, and the external
 * program on an HCS3204 that the window steps itself. sent() scans standInLog() from an index
 * taken before an action, so a check sees only later commands; WaveformTest reuses it. etp() fills
 * the external table and setting() decodes the GETS reply.
 */
package pscs.itp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.swing.AbstractButton;

import org.junit.Test;

import pscs.TestBase;
import pscs._FrmPSCS;
import pscs.func;
import pscs.connect.Connect;

/** The internal program kept in the device, the external one stepped by the window. */
public class TimedProgramTest extends TestBase {
	static final String ETP = "HCS3204";

	/** True when the stand-in of the model got the command after the log line from. */
	public static boolean sent(String model, String cmd, int from) throws Exception {
		List<String> l = standInLog();
		for (int i = from; i < l.size(); i++) {
			// A line matches only if it starts with the port, a space, the command and a space, so
			// a longer command that begins with cmd does not count.
			if (l.get(i).startsWith(port(model) + " " + cmd + " ")) {
				return true;
			}
		}
		return false;
	}

	/** The ETP table: the rows given as {V, A, time}, the others empty. */
	static void etp(String[]... rows) throws Exception {
		_FrmPSCS f = frm();
		// All 20 rows are written, so rows left from an earlier test become 0, 0, 0:00:00. Column
		// 0 is skipped; columns 1 to 3 take V, A and time.
		for (int r = 0; r < 20; r++) {
			String[] v = r < rows.length ? rows[r] : new String[] { "0", "0", "0:00:00" };
			for (int col = 0; col < 3; col++) {
				f.tableETP.setValueAt(v[col], r, col + 1);
			}
		}
	}

	static float[] setting() throws Exception {
		String s = ask(ETP, "GETS").replace("OK", "");
		int w = s.length() / 2;
		// The reply without OK splits into two equal halves: 060100OK gives 060 and 100, so 6.0 V
		// and 1.00 A.
		return new float[] { func.getInt(s.substring(0, w)) / 10f, func.getInt(s.substring(w)) / 100f };
	}

	@Test
	public void internalProgramIsSavedReadBackAndRun() throws Exception {
		final Connect c = connect("SDP2210");
		final PanITP p = frm().panITP;
		p.butIClear.doClick();
		p.tableITP.setValueAt("5.5", 0, 1);
		p.tableITP.setValueAt("1.2", 0, 2);
		p.tableITP.setValueAt("0:00:02", 0, 3);
		p.tableITP.setValueAt("3", 1, 1);
		p.tableITP.setValueAt("0.5", 1, 2);
		p.tableITP.setValueAt("0:01:05", 1, 3);
		assertTrue(c.isTableItpValidData);
		p.butISave.doClick();
		waitFor("program saved", 20000, new Cond() {
			public boolean ok() {
				// Save is done once isSaveProgram is false again and Read is enabled.
				return !c.isSaveProgram && p.butIRead.isEnabled();
			}
		});
		p.butIClear.doClick();
		// Clear leaves the string "0" in the cells, so the values below can only come from the
		// read-back.
		assertEquals("0", p.tableITP.getValueAt(0, 1));
		p.butIRead.doClick();
		waitFor("program read back", 10000, new Cond() {
			public boolean ok() {
				return func.getFloat(p.tableITP.getValueAt(0, 1)) == 5.5f;
			}
		});
		assertEquals(1.2f, func.getFloat(p.tableITP.getValueAt(0, 2)), 0.001);
		assertEquals("0:00:02", p.tableITP.getValueAt(0, 3));
		assertEquals("0:01:05", p.tableITP.getValueAt(1, 3));
		assertEquals(0.5f, func.getFloat(p.tableITP.getValueAt(1, 2)), 0.001);
		// The cycle count ends up in the run command: RUNP010003 is the SDP2 address 01 followed
		// by 0003 cycles.
		frm().cpts.txtCycleI.setText("3");
		// The log size is taken before Run, so sent() ignores commands from the save and read.
		final int from = standInLog().size();
		p.butIRun.doClick();
		waitFor("program run", 10000, new Cond() {
			public boolean ok() throws Exception {
				return sent("SDP2210", "RUNP010003", from) && c.isRunningTableITP && "Stop".equals(p.butIRun.getText());
			}
		});
		// A second click on the same button stops the program, which sends STOP01 to address 01.
		p.butIRun.doClick();
		waitFor("program stopped", 10000, new Cond() {
			public boolean ok() throws Exception {
				return sent("SDP2210", "STOP01", from) && !c.isRunningTableITP && "Run".equals(p.butIRun.getText());
			}
		});
	}

	@Test
	public void externalProgramStepsTheCyclesAndStopsByItself() throws Exception {
		final Connect c = connect(ETP);
		final _FrmPSCS f = frm();
		etp(new String[] { "5", "1", "0:00:01" }, new String[] { "6", "1.5", "0:00:01" });
		// The box is found by its label and clicked only if unselected; the click at the end of
		// the test toggles it again.
		AbstractButton off = button(f.getContentPane(), "Output off at the end");
		if (!off.isSelected()) {
			off.doClick();
		}
		assertTrue(c.isChkOutputOff);
		// Moving the slider to 2 must update both the cycle text and c.cycleE.
		f.cpts.sliCycle.setValue(2);
		assertEquals("2", f.cpts.txtCycleE.getText());
		assertEquals(2, c.cycleE);
		final int from = standInLog().size();
		f.cpts.butERun.doClick();
		assertTrue(c.isRunningTableETP);
		assertEquals("Stop", f.cpts.butERun.getText());
		// The status text shows cycle / total, so "2 / 2" means the last cycle has begun.
		waitFor("second cycle shown", 10000, new Cond() {
			public boolean ok() {
				return f.cpts.labStbDesc.getText().contains("2 / 2");
			}
		});
		// Two cycles of two one-second rows take about 4 s, after which the program must stop by
		// itself.
		waitFor("run ended", 15000, new Cond() {
			public boolean ok() {
				return !c.isRunningTableETP && "Run".equals(f.cpts.butERun.getText());
			}
		});
		float[] s = setting();
		assertEquals(6f, s[0], 0.01);
		// The last row, 6 V and 1.5 A, remains the setting, and GOUT gives 0 because of the check
		// box.
		assertEquals(1.5f, s[1], 0.01);
		assertEquals("0OK", ask(ETP, "GOUT"));
		off.doClick();
	}

	@Test
	public void externalProgramStoppedByTheUserRestoresTheSetting() throws Exception {
		final Connect c = connect(ETP);
		final _FrmPSCS f = frm();
		// The setting before the run is kept to compare with after Stop.
		final float[] old = setting();
		// Rows of 30 s keep the program on its first step while the test stops it.
		etp(new String[] { "2.3", "0.7", "0:00:30" }, new String[] { "2.4", "0.8", "0:00:30" });
		f.cpts.butERun.doClick();
		waitFor("first step set", 10000, new Cond() {
			public boolean ok() throws Exception {
				return setting()[0] == 2.3f;
			}
		});
		f.cpts.butERun.doClick();
		// The running flag is cleared at the click, but the restored setting arrives later, so it
		// is polled.
		assertFalse(c.isRunningTableETP);
		waitFor("setting restored", 10000, new Cond() {
			public boolean ok() throws Exception {
				return setting()[0] == old[0] && setting()[1] == old[1];
			}
		});
		assertEquals("Run", f.cpts.butERun.getText());
	}

	@Test
	public void aRowAboveTheLimitKeepsRunDisabled() throws Exception {
		final Connect c = connect(ETP);
		final _FrmPSCS f = frm();
		etp(new String[] { "1", "1", "0:00:01" }, new String[] { "1", "1", "0:00:00" });
		assertTrue(f.cpts.butERun.isEnabled());
		// Row 1 gets getUwl().getVolt() + 1, which disables Run; the click after it must not start
		// the program.
		f.tableETP.setValueAt(c.ps.getUwl().getVolt() + 1 + "", 1, 1);
		assertFalse(f.cpts.butERun.isEnabled());
		f.cpts.butERun.doClick();
		assertFalse(c.isRunningTableETP);
	}
}
