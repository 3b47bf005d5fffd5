/*
 * Runs one parameterized test for each row of CASES. Each run sends the row's commands to the
 * supply, connects over Ethernet, and checks the model, the family enum, the command set class,
 * the 6 V / 0.3 A / CV reading and the status-bar label. LinkTest also calls arrange() and
 * assertReading(), so both files share the row layout: model, expected model, family, command set
 * suffix, then the commands from index 4 on.
 */
package pscs.connect;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

import pscs.PairVCS;
import pscs.TestBase;
import pscs.enums.EnmCCCV;

/** Every family is identified over Ethernet, gets its command set and shows its reading. */
@RunWith(Parameterized.class)
public class IdentifyTest extends TestBase {
	/** Model, the model the program keeps, family, command set, stand-in commands for 6 V, 1 A, output on. */
	static final String[][] CASES = { { "HCS2202", "HCS2202", "HCS2", "HCS2xxx", "STOP", "VOLT060", "CURR010", "SOUT1" },
			{ "HCS3204", "HCS3204", "HCS3", "HCS3xxx", "STOP", "VOLT060", "CURR100", "SOUT1" },
			{ "KPS6100", "KPS6100", "KPS", "KpsNep", "PROG:STOP;VOLT 6;CURR 1;OUTP ON" },
			{ "NEP8323", "NEP8323", "NEP", "KpsNep", "PROG:STOP;VOLT 6;CURR 1;OUTP ON" },
			{ "NTP6531", "NTP6531", "NTP", "NTP6xxx", "STOP", "VOLT0600", "CURR1000", "SOUT1" },
			{ "SDP2210", "SDP2210", "SDP2new", "SDP2new", "STOP01", "VOLT01060", "CURR01100", "SOUT011" },
			{ "SDP2405O", "SDP2405O", "SDP2old", "SDP2old", "STOP01", "VOLT01060", "CURR01100", "SOUT011" },
			{ "SDP3303", "SDP3303", "SDP3", "SDP3xxx", "PROG:STOP;VOLT 6;CURR 1;OUTP ON" },
			{ "SSP8080", "SSP8080", "SSP8080", "SSP8xxx", "STOP", "SABC3", "VOLT30600", "CURR31000", "SOUT1" },
			{ "SSP8160", "8160", "SSP8XXX", "SSP8xxx", "STOP", "SABC3", "VOLT30600", "CURR30100", "SOUT1" },
			{ "SSP9081", "SSP9081", "SSP9", "SSP9xxx", "STOP", "SVCO0060010001" } };

	/**
	 * The whole CASES row for this run; c[0] is the model, which also names the test.
	 */
	private final String[] c;

	public IdentifyTest(String model, String[] c) {
		this.c = c;
	}

	/**
	 * The name pattern {0} takes the first constructor argument, the model, so each run is
	 * reported under its model.
	 */
	@Parameters(name = "{0}")
	public static Collection<Object[]> cases() {
		List<Object[]> l = new ArrayList<Object[]>();
		for (String[] c : CASES) {
			// The model goes first for the name, and the whole row goes second for the
			// constructor.
			l.add(new Object[] { c[0], c });
		}
		return l;
	}

	/** Puts the model's stand-in at 6 V, 1 A, output on: on its 20 ohm load it reads 6 V, 0.3 A, CV. */
	static void arrange(String model) throws Exception {
		for (String[] c : CASES) {
			// Only the row whose model matches sends anything. Commands start at index 4 because
			// columns 0 to 3 are expectations, so KPS6100 sends one SCPI line and SSP8160 sends
			// five commands.
			for (int i = 4; c[0].equals(model) && i < c.length; i++) {
				ask(model, c[i]);
			}
		}
	}

	static void assertReading(Connect conn, String[] c) {
		assertEquals(c[1], conn.ps.getModel());
		// getSerial() gives an enum whose name must equal the family column, so SDP2405O expects
		// SDP2old.
		assertEquals(c[2], conn.ps.getSerial().name());
		// The class is compared by its simple name, so the HCS3204 row expects a class named
		// CmdSetHCS3xxx.
		assertEquals("CmdSet" + c[3], conn.cmdSet.getClass().getSimpleName());
		PairVCS d = conn.ps.getDisplay();
		assertEquals(6f, d.getVolt(), 0.01f);
		assertEquals(0.3f, d.getCurr(), 0.01f);
		assertEquals(EnmCCCV.CV, d.getCccv());
	}

	@Test
	public void identifiesAndShowsTheReading() throws Exception {
		arrange(c[0]);
		assertReading(connect(c[0]), c);
		// A dash goes after the first three letters and spaces pad both ends, so HCS3204 gives "
		// Model: HCS-3204 ".
		final String label = " Model: " + c[0].substring(0, 3) + "-" + c[0].substring(3) + " ";
		// The label is polled for up to 5000 ms rather than read once.
		waitFor("model label " + label, 5000, new Cond() {
			public boolean ok() throws Exception {
				return label.equals(frm().cpts.labStbModel.getText());
			}
		});
	}
}
