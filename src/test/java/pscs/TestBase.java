/*
 * Supports the UI tests. standIn starts one StandInSupply process that serves every model plus a
 * two-address bus, each on its own free local port, and waits until each port accepts connections.
 * frm starts the program once with empty settings. load and connect write connection lists and
 * wait for identification, socat links a pseudo-terminal to one model, ask queries a model
 * directly, and waitFor polls a condition. The ports, the process log and the socat process are
 * static, so every test class in the JVM shares them.
 */
package pscs;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.swing.AbstractButton;

import pscs.connect.Connect;

/** Starts the stand-in supply and the program once per test JVM, and loads connection lists. */
public abstract class TestBase {
	public static final String[] MODELS = { "HCS2202", "HCS3204", "KPS6100", "NEP8323", "NTP6531", "SDP2210",
			"SDP2405O", "SDP3303", "SSP8080", "SSP8160", "SSP9081" };
	private static final Map<String, Integer> ports = new HashMap<String, Integer>();
	/**
	 * The reader thread appends to this while tests read it; standInLog copies it under the same
	 * lock.
	 */
	private static final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private static Process socat;
	private static boolean started;

	public interface Cond {
		boolean ok() throws Exception;
	}

	public static synchronized void standIn() throws Exception {
		// A filled map means the process already runs, and synchronized stops two callers from
		// starting two of them.
		if (!ports.isEmpty()) {
			return;
		}
		List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"stubs/StandInSupply.java"));
		// free ports below the ephemeral range, which outgoing connections could take meanwhile
		int port = 20000 + new Random().nextInt(10000);
		final List<String> names = new ArrayList<String>(Arrays.asList(MODELS));
		names.add("bus");
		for (String m : names) {
			// Probes upward until a bind succeeds. The loop's increment still runs after that
			// success, so the free port is port - 1: if 21000 is busy and 21001 is free, port ends
			// at 21002 and 21001 is stored, and the next name starts probing at 21002.
			for (boolean free = false; !free; port++) {
				try {
					new ServerSocket(port).close();
					free = true;
				} catch (IOException e) {
				}
			}
			ports.put(m, port - 1);
			// the bus: two SDP2 supplies at RS485 addresses 1 and 2 on one port
			cmd.addAll(m.equals("bus") ? Arrays.asList("SDP2210:" + (port - 1) + ":1", "SDP2405O:" + (port - 1) + ":2")
					: Arrays.asList(m + ":" + (port - 1)));
		}
		// Output and errors share one stream, which the thread below reads line by line into log.
		final Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// Stops the process and any socat link when the JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				p.destroy();
				if (socat != null) {
					socat.destroy();
				}
			}
		});
		new Thread() {
			public void run() {
				try {
					BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
					for (String line; (line = r.readLine()) != null;) {
						log.add(line);
					}
				} catch (Exception e) {
				}
			}
		}.start();
		for (final String m : names) {
			// The message carries the log as it stood when the wait began, so a timeout shows what
			// the process had printed.
			waitFor("stand-in " + m + " listening " + log, 30000, new Cond() {
				public boolean ok() throws Exception {
					try {
						// A port counts as listening when a TCP connect succeeds; the socket is
						// closed at once.
						new Socket("127.0.0.1", ports.get(m)).close();
						return true;
					} catch (Exception e) {
						return false;
					}
				}
			});
		}
	}

	public static int port(String model) throws Exception {
		standIn();
		return ports.get(model);
	}

	public static List<String> standInLog() {
		synchronized (log) {
			// Returns a copy, so callers can search it while the reader thread keeps appending.
			return new ArrayList<String>(log);
		}
	}

	/** One command straight to the stand-in; its reply without the line end. */
	public static String ask(String model, String cmd) throws Exception {
		Socket s = new Socket("127.0.0.1", port(model));
		try {
			s.setSoTimeout(1000);
			OutputStream out = s.getOutputStream();
			// Commands end with a carriage return, and getBytes uses the platform charset.
			out.write((cmd + "\r").getBytes());
			StringBuilder sb = new StringBuilder();
			int c;
			try {
				// Reads until the first CR, LF or end of stream. If no line end arrives, the 1 s
				// timeout ends the read and whatever arrived is returned, possibly an empty
				// string.
				while ((c = s.getInputStream().read()) >= 0 && c != '\r' && c != '\n') {
					sb.append((char) c);
				}
			} catch (java.net.SocketTimeoutException e) {
			}
			return sb.toString();
		} finally {
			s.close();
		}
	}

	public static String tty() {
		return new File("target/ttyPSU").getAbsolutePath();
	}

	/** Links target/ttyPSU to the stand-in of the model, replacing an earlier link. */
	public static synchronized void socat(String model) throws Exception {
		// Waits for the old process to exit before the link path is deleted and reused.
		if (socat != null) {
			socat.destroy();
			socat.waitFor();
		}
		new File(tty()).delete();
		// raw,echo=0 passes the bytes through unchanged, and each call puts a new pty behind the
		// same link path.
		socat = new ProcessBuilder("socat", "pty,link=" + tty() + ",raw,echo=0", "tcp:127.0.0.1:" + port(model))
				.redirectErrorStream(true).start();
		waitFor("socat link", 10000, new Cond() {
			public boolean ok() {
				return new File(tty()).exists();
			}
		});
	}

	public static synchronized _FrmPSCS frm() throws Exception {
		if (!started) {
			started = true;
			File home = new File(System.getProperty("user.home"));
			home.mkdirs();
			// Deletes .pscs0 and writes an empty connection list, so the program starts with no
			// connections.
			new File(home, ".pscs0").delete();
			rw.writePscs1(new ArrayList<String>());
			_FrmPSCS.main(new String[0]);
		}
		// Later calls return the running window without starting it again.
		return _FrmPSCS.getIt();
	}

	/** Writes the connection list and reloads the window's connections; the first is current. */
	public static void load(String... lines) throws Exception {
		_FrmPSCS f = frm();
		rw.writePscs1(new ArrayList<String>(Arrays.asList(lines)));
		// Fills cmbConn from the file that was just written; selecting index 0 then makes the
		// first entry current.
		rw.refreshCmbConnect(f.cmbConn);
		if (f.cmbConn.getItemCount() > 0) {
			f.cmbConn.setSelectedIndex(0);
		}
	}

	public static String eth(String name, String model) throws Exception {
		// Seven fields separated by |, with the model's local port in the fifth.
		return name + "|" + model + "|Ethernet|127.0.0.1|" + port(model) + "||1";
	}

	/** One Ethernet connection to the model's stand-in, waited for until identified. */
	public static Connect connect(String model) throws Exception {
		load(eth("c" + model, model));
		final Connect c = frm().getConnCurr();
		waitFor(model + " identified", 30000, new Cond() {
			public boolean ok() {
				// Identified here means connected, with a display reading present and
				// runCmdGettSettingVolt false.
				return c.isConnectOK() && c.ps.getDisplay() != null && !c.runCmdGettSettingVolt;
			}
		});
		return c;
	}

	/** The button with the text, anywhere in the container. */
	public static AbstractButton button(Container c, String text) {
		for (Component k : c.getComponents()) {
			// Searches depth-first: a matching button wins, otherwise each nested container is
			// searched. Returns null when nothing matches.
			AbstractButton b = k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()) ? (AbstractButton) k
					: k instanceof Container ? button((Container) k, text) : null;
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	public static void waitFor(String what, long ms, Cond c) throws Exception {
		long end = System.currentTimeMillis() + ms;
		// The condition is checked before the deadline, so one that is already true returns at
		// once. Polls every 50 ms, and an exception from the condition ends the wait.
		while (!c.ok()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out: " + what);
			}
			Thread.sleep(50);
		}
	}
}
