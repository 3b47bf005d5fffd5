/*
 * Switches the SSP9081 output on, starts logging at a sampling period different from the current
 * one, and checks that samples come no faster than that period while box tracks max and min. After
 * Stop, a 0 V sample still arrives, but min keeps its old value until logging resumes, when min
 * drops to 0 and max is unchanged.
 */
package pscs.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pscs.PairVCS;
import pscs.TestBase;
import pscs.connect.Connect;
import pscs.publics.Cpts;

/** The log samples at the chosen rate; max and min follow it live, or wait while held. */
public class LogPageTest extends TestBase {
	@Test
	public void samplesAtTheChosenRateAndMaxMinFollow() throws Exception {
		final Connect c = connect("SSP9081");
		final BoxMaxMin box = frm().box;
		Cpts cpts = frm().cpts;
		ask("SSP9081", "SOUT1");
		waitFor("output on", 10000, new Cond() {
			public boolean ok() {
				return c.ps.getDisplay() != null && c.ps.getDisplay().getVolt() > 0;
			}
		});
		cpts.rbtNow.doClick();
		// The new period is 2 if it was 1, otherwise 1, so the change shows in getSampling.
		cpts.sliSampling.setValue(c.getSampling() == 1 ? 2 : 1);
		assertEquals(cpts.sliSampling.getValue(), c.getSampling());
		assertTrue(c.logN.arr.size() < 2);
		final long t = System.currentTimeMillis();
		waitFor("samples with output on", 15000, new Cond() {
			public boolean ok() {
				return c.logN.arr.size() >= 3 && box.min[0] > 0;
			}
		});
		// n samples span n-1 periods: 3 samples at 2 s need at least 4000 ms, less 500 ms of
		// slack.
		assertTrue(System.currentTimeMillis() - t >= (c.logN.arr.size() - 1) * c.getSampling() * 1000L - 500);
		float max = box.max[0];
		cpts.rbtStop.doClick();
		ask("SSP9081", "SOUT0");
		waitFor("a sample with output off", 15000, new Cond() {
			public boolean ok() {
				PairVCS d = c.logN.arr.get(c.logN.arr.size() - 1);
				return d != null && d.getVolt() == 0;
			}
		});
		assertTrue(box.min[0] > 0);
		cpts.rbtNow.doClick();
		// Resuming applies the held 0 V sample to min, while max keeps the value from before Stop.
		assertEquals(0, box.min[0], 0);
		assertEquals(max, box.max[0], 0);
		ask("SSP9081", "SOUT1");
	}
}
