/*
 * A small Swing window that sends one line of text over TCP and logs the reply, and can also run a
 * one-line echo server. Each send opens a new socket to the host and port typed in the fields,
 * writes the text, waits briefly for one line back, then logs the sent text and the reply or error
 * and closes the socket. The Enter key and the Send button both call sendImpl, which runs on the
 * Swing event thread. When isServer is true, the constructor also starts a Runner thread that
 * echoes one line per connection on localhostPort.
 */
package pscs.connect.tcp;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import pscs.func;

public class SdpTcpDemo {
	/**
	 * Fixed at construction; when true the title reads Server and the echo thread is started.
	 */
	boolean isServer = false;
	/**
	 * localhostPort is only the echo thread's listen port; remotePort only seeds the port field,
	 * and each send reads the field instead.
	 */
	int localhostPort, remotePort;					//本机Port、远程Port
	String remoteIP = "192.168.1.19";
	JTextField txtRemoteIP, txtRemotePort, txtSend = new JTextField("GALL!");
	JTextArea txtArea;
	
	public static void main(String[] args) {
		new SdpTcpDemo();
	}
	
	SdpTcpDemo() {
		if (isServer) {
			localhostPort = 5000;
			remotePort = 8000;
		} else {
			localhostPort = 5000;
			remotePort = 8000;
		}
		// initUI fills the port field from remotePort, so the ports must be assigned before this
		// call.
		initUI();
		
		// The echo thread starts after initUI because Runner writes to txtArea, which initUI
		// creates.
		if (isServer) {
			new Thread(new Runner()).start();
		}
	}

	void initUI() {
		JFrame frm = new JFrame(isServer ? "TCP/IP-Server" : "TCP/IP-Client");
		JButton butSend = new JButton("Send");
		JPanel panNorth = new JPanel(), panRemote = new JPanel(), panSend = new JPanel();
		txtRemoteIP = new JTextField(remoteIP);
		txtRemotePort = new JTextField(remotePort + "");
		txtArea = new JTextArea();
		
		frm.setSize(600, 400);
		frm.setLocationRelativeTo(null);
		txtRemoteIP.setPreferredSize(new Dimension(100, 22));
		txtRemotePort.setPreferredSize(new Dimension(50, 22));
		panRemote.setBorder(BorderFactory.createTitledBorder("Remote"));
		panSend.setBorder(BorderFactory.createTitledBorder("Send"));
		txtSend.setPreferredSize(new Dimension(200, 22));
		txtArea.setEditable(false);
		
		panRemote.add(new JLabel("IP:"));
		panRemote.add(txtRemoteIP);
		panRemote.add(new JLabel("  Port:"));
		panRemote.add(txtRemotePort);
		
		panSend.add(panRemote);
		panSend.add(txtSend);
		panSend.add(butSend);
		
		// A Swing component has one parent, so adding panRemote here moves it out of panSend and
		// it ends up directly in panNorth.
		panNorth.add(panRemote);
		panNorth.add(panSend);
		
		frm.add(panNorth, BorderLayout.NORTH);
		// With no constraint the scroll pane goes to the center of the frame's BorderLayout and
		// takes the remaining space.
		frm.add(new JScrollPane(txtArea));
		frm.setVisible(true);
		frm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		txtSend.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {}
			@Override
			public void keyReleased(KeyEvent e) {
				// Acting on the release of Enter sends once per key press.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					sendImpl();
				}
			}
			@Override
			public void keyPressed(KeyEvent e) {}
		});
		
		butSend.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				sendImpl();
			}
		});
	}
	
	private void sendImpl() {
		Socket socket = null;
		PrintWriter out = null;
		BufferedReader bufReader = null;
		try {
			// The text is logged before connecting, so a failed connection still shows the
			// attempted text, followed by the error line.
			txtArea.setText(txtArea.getText() + "[send:] " + txtSend.getText() + "\r\n");
			// Host and port are read from the fields on every send, so edits apply to the next
			// send without a restart.
			socket = new Socket(txtRemoteIP.getText(), func.getInt(txtRemotePort.getText()));
			// A reply that takes longer than 500 ms ends readLine with an IOException, so the error
			// is shown instead of a read line.
			socket.setSoTimeout(500);	//等待读取的毫秒数
			// An interrupt during the 100 ms pause is ignored and the send goes on.
			try {Thread.sleep(100);} catch (InterruptedException e) {}
			bufReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));	//socket读取内容的有效方法
			// Auto-flush makes println push the line onto the socket at once, which must happen
			// before the reply is awaited.
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
			out.println(txtSend.getText());
			String strRead = bufReader.readLine();
			// A null line means the peer closed without replying; then no read entry is logged.
			if (strRead != null) {
				txtArea.setText(txtArea.getText() + "[read:] " + strRead + "\r\n");
			}
			txtSend.requestFocus();
		} catch (IOException e) {
			txtArea.setText(txtArea.getText() + "[error:] " + e + "\r\n");
		} finally {
			try {
				// Closing the socket also closes the reader and writer built on its streams.
				if (socket != null) socket.close();
			} catch (IOException e) {}
		}
	}

	/**
	 * Echo loop. For each client it binds a new ServerSocket on localhostPort, reads one line,
	 * sends it back and logs both directions, then closes both sockets before binding again.
	 */
	class Runner implements Runnable {
		public void run() {
			ServerSocket ss = null;
			Socket socket = null;
			while (true) {
				try {
					// An IOException, for example when the port is already bound, is swallowed and
					// the loop binds again immediately.
					ss = new ServerSocket(localhostPort);
					socket = ss.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
					String str = in.readLine();
					if (str != null) {
						txtArea.setText(txtArea.getText() + "[read:] " + str + "\r\n");
						// The writer auto-flushes, so the echo is sent before the finally block
						// closes the socket.
						out.println(str);
						txtArea.setText(txtArea.getText() + "[send:] " + str + "\r\n");
					}
				} catch (IOException e) {
				} finally {
					try {
						if (socket != null) socket.close();
						if (ss != null) ss.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
