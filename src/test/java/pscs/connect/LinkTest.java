/*
 * Checks identification over serial links and with a peer that never answers. serial() opens a
 * socat bridge for one model and presets the supply through IdentifyTest.arrange. It then loads a
 * serial connection line, waits for a connection with a reading and checks it against the
 * IdentifyTest row. The RS485 tests count lines in standInLog() or capture System.out to see which
 * commands went out and which got replies.
 */
package pscs.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import pscs.SettingTest;
import pscs.TestBase;
import pscs._FrmPSCS;

/** Identification over the serial links (through socat) and with nothing answering. */
public class LinkTest extends TestBase {

	/** A serial connection of the type to the model's stand-in at 6 V, 1 A, waited for until it shows a reading. */
	static Connect serial(String type, String model, int id) throws Exception {
		socat(model);
		IdentifyTest.arrange(model);
		// For HCS3204 over USB with id 0, the line is s|HCS3204|USB||0|<tty>|0|HCS3204: the IP
		// field is empty, the tty sits in the sixth field and the id in the seventh, which the
		// RS485 tests set to the bus address.
		load("s|" + model + "|" + type + "||0|" + tty() + "|" + id + "|" + model);
		final Connect c = frm().getConnCurr();
		waitFor(model + " over " + type, 30000, new Cond() {
			public boolean ok() {
				// The display must be non-null as well as the link OK, so assertReading below
				// never reads a null display.
				return c.isConnectOK() && c.ps.getDisplay() != null;
			}
		});
		// Expected values come from the same CASES row as the Ethernet test, found by model.
		for (String[] cs : IdentifyTest.CASES) {
			if (cs[0].equals(model)) {
				IdentifyTest.assertReading(c, cs);
			}
		}
		return c;
	}

	static int count(String line) throws Exception {
		// Collections.frequency counts exact whole-line matches, so the expected text must include
		// the port and the full reply.
		return Collections.frequency(standInLog(), line);
	}

	@Test
	public void usbFourLetterThenUnpluggedThenScpi() throws Exception {
		final Connect c = serial("USB", "HCS3204", 0);
		// a new link for the next device takes this one's away: three failed polls blank the display
		socat("SDP3303");
		waitFor("display blanked", 20000, new Cond() {
			public boolean ok() {
				return c.ps.getDisplay() == null;
			}
		});
		// The second serial() call shows that the SCPI family is identified on the same tty after
		// the four-letter link was lost.
		serial("USB", "SDP3303", 0);
	}

	@Test
	public void rs485AddressedSdp2KeepsPollingAcrossReopens() throws Exception {
		serial("RS485", "SDP2210", 1);
		// A log line is port, command, arrow and reply; the 01 in GMOD01 is the SDP2 bus address.
		assertTrue(count(port("SDP2210") + " GMOD01 -> SDP2210OK") > 0);
		// This reply encodes the 6 V, 0.3 A, CV reading that arrange() set up.
		final String poll = port("SDP2210") + " GETD01 -> 060003000OK";
		// The baseline n is taken after identification, so any later poll raises the count and
		// shows that polling continues.
		final int n = count(poll);
		waitFor("polls after reopening the port", 20000, new Cond() {
			public boolean ok() throws Exception {
				return count(poll) > n;
			}
		});
	}

	/** Two SDP2 supplies on one RS485 bus; the program's command log (its output) shows every reply. */
	@Test
	public void twoSdp2OnOneRs485BusTakeTurns() throws Exception {
		// The list is synchronized because the program's threads print into it while the test
		// copies it.
		final List<String> lines = Collections.synchronizedList(new ArrayList<String>());
		final PrintStream std = System.out;
		// Only the println(String) overload is captured; every captured line is still printed to
		// the real stream, which autoflushes.
		System.setOut(new PrintStream(std, true) {
			public void println(String x) {
				lines.add(x);
				super.println(x);
			}
		});
		try {
			socat("bus");
			// The index from marks where this test's output begins, so earlier lines are ignored.
			final int from = lines.size();
			// Two connections share one tty and differ only in id, 1 and 2.
			load("b1||RS485||0|" + tty() + "|1", "b2||RS485||0|" + tty() + "|2");
			final _FrmPSCS f = frm();
			final Connect a = f.cmbConn.getItemAt(0), b = f.cmbConn.getItemAt(1);
			waitFor("both identified", 60000, new Cond() {
				public boolean ok() {
					// Both running flags must be cleared as well as both links OK before the
					// models are read.
					return a.isConnectOK() && b.isConnectOK() && !a.runCmdGettSettingVolt && !b.runCmdGettSettingVolt;
				}
			});
			assertEquals("SDP2210", a.ps.getModel());
			assertEquals("SDP2405O", b.ps.getModel());
			// Selecting index 1 sends the new setting through the second connection, address 02.
			f.cmbConn.setSelectedIndex(1);
			SettingTest.type(f.cpts.txtSetV, "7");
			f.cpts.butSetVCO.doClick();
			waitFor("7 V on the second and ten polls of each", 60000, new Cond() {
				public boolean ok() throws Exception {
					List<String> l = new ArrayList<String>(lines);
					String log = String.join("\n", l.subList(from, l.size()));
					// split gives n+1 pieces for n matches, unless the match ends the text, so
					// length > 10 means at least ten polls of each address.
					return !b.runCmdSetVCO && log.split("send:GETD01").length > 10 && log.split("send:GETD02").length > 10;
				}
			});
			assertEquals("070100OK", ask("bus", "GETS02"));
			// The first supply still replies 060100OK, so the 7 V setting reached only address 02.
			assertEquals("060100OK", ask("bus", "GETS01"));
			// after identification (the model is known) every command has its reply
			List<String> l = new ArrayList<String>(lines);
			for (String line : l.subList(from, l.size())) {
				// The test fails on any line that logs an empty read for b1 or b2 once the model
				// starts with SDP2.
				assertFalse(line, line.matches(".*connName:b[12]\tmodel:SDP2.*\tread:"));
			}
		} finally {
			System.setOut(std);
		}
	}

	@Test
	public void nothingAnsweringChoosesNoSet() throws Exception {
		// Port 0 takes a free port. Each connection has one command read up to CR, recorded and
		// closed without a reply.
		final ServerSocket ss = new ServerSocket(0);
		final List<String> got = Collections.synchronizedList(new ArrayList<String>());
		new Thread() {
			public void run() {
				try {
					while (true) {
						Socket s = ss.accept();
						InputStream in = s.getInputStream();
						String cmd = "";
						// The loop stops at CR, at end of stream (-1) or at a zero byte, since it
						// runs only while read returns more than 0.
						for (int b; (b = in.read()) > 0 && b != '\r';) {
							cmd += (char) b;
						}
						got.add(cmd);
						s.close();
					}
				} catch (Exception e) {
				}
			}
		}.start();
		load("n|silent|Ethernet|127.0.0.1|" + ss.getLocalPort() + "||1");
		final Connect c = frm().getConnCurr();
		// More than six commands means the program has tried every probe and started a new pass.
		waitFor("a second identification pass", 20000, new Cond() {
			public boolean ok() {
				return got.size() > 6;
			}
		});
		ss.close();
		// The probes go in this order, and the seventh, *IDN? again, begins the second pass.
		assertEquals(Arrays.asList("*IDN?", "GMOD", "GMOD01", "GCHA", "GALL", "GMAX01", "*IDN?"), got.subList(0, 7));
		// With no reply, the connection ends with CmdSetEmpty, stays not connected and has no
		// display.
		assertTrue(c.cmdSet instanceof CmdSetEmpty);
		assertFalse(c.isConnectOK());
		assertNull(c.ps.getDisplay());
	}
}
