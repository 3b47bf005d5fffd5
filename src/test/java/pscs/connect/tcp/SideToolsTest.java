/*
 * Starts the TCP line server on a free port and sends a line to it from the demo client, expecting
 * it logged with the client address. The test then stops the server, checks that no TcpServer
 * thread remains and that the port refuses connections, restarts it and sends again. In between,
 * the demo is pointed at a supply port to check that it shows the reply.
 */
package pscs.connect.tcp;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JButton;

import org.junit.Test;

import pscs.TestBase;

/** The TCP demo client and the TCP line server. */
public class SideToolsTest extends TestBase {
	static void send(SdpTcpDemo d, int port, String line) {
		d.txtRemoteIP.setText("127.0.0.1");
		d.txtRemotePort.setText(port + "");
		d.txtSend.setText(line);
		// Every button in the panel that holds txtSend is clicked, so the send button is reached
		// without naming it; any other button there would be clicked too.
		for (Component k : d.txtSend.getParent().getComponents()) {
			if (k instanceof JButton) {
				((JButton) k).doClick();
			}
		}
	}

	@Test
	public void serverLogsTheLineTheDemoSends() throws Exception {
		// A socket on port 0 is opened and closed only to learn a free port number.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		final TcpServer s = new TcpServer();
		s.txtLocalhostPort.setText(port + "");
		s.butStart.doClick();
		waitFor("server listening", 5000, new Cond() {
			public boolean ok() {
				return s.ss != null;
			}
		});
		SdpTcpDemo d = new SdpTcpDemo();
		send(d, port, "hello 42");
		waitFor("line logged", 5000, new Cond() {
			public boolean ok() {
				return s.txtResult.getText().contains(" 127.0.0.1] hello 42\r\n");
			}
		});
		send(d, port("SSP9081"), "GMOD");
		assertTrue(d.txtArea.getText().contains("[read:] " + ask("SSP9081", "GMOD")));
		s.butStop.doClick();
		waitFor("server thread ended", 5000, new Cond() {
			public boolean ok() {
				for (StackTraceElement[] st : Thread.getAllStackTraces().values()) {
					for (StackTraceElement e : st) {
						// Server threads are recognised by frames of classes nested in TcpServer,
						// whose names start with its name and $.
						if (e.getClassName().startsWith(TcpServer.class.getName() + "$")) {
							return false;
						}
					}
				}
				return true;
			}
		});
		try {
			// Only ConnectException counts as a closed port; any other failure fails the test.
			new Socket("127.0.0.1", port).close();
			fail("port still open after Stop");
		} catch (ConnectException e) {
		}
		s.butStart.doClick();
		waitFor("server listening again", 5000, new Cond() {
			public boolean ok() {
				return s.ss != null && !s.ss.isClosed();
			}
		});
		send(d, port, "again 7");
		waitFor("line logged after a restart", 5000, new Cond() {
			public boolean ok() {
				return s.txtResult.getText().contains(" 127.0.0.1] again 7\r\n");
			}
		});
		s.butStop.doClick();
		s.dispose();
	}
}
