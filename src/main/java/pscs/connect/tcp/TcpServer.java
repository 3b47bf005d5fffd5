/*
 * A Swing window that listens on a user-chosen port and logs one line from each client, newest
 * first. Start reads the port, sets isRun and starts a worker thread that repeatedly binds a
 * ServerSocket, accepts one client, reads a line, prepends it with the time and client address,
 * then closes both sockets. Stop clears isRun and closes the current sockets from the event
 * thread, which ends the worker's blocked accept. ss and socket are shared between the two
 * threads, and the buttons are toggled so only one of Start and Stop is enabled.
 */
package pscs.connect.tcp;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import pscs.func;

/** TCP/IP测试Server */
public class TcpServer extends JFrame implements ActionListener { 
	private static final long serialVersionUID = 1L;
	int localhostPort = 8000;						//本机Port
	/**
	 * Volatile so the worker thread sees a Stop made on the event thread.
	 */
	volatile boolean isRun = false;					//是否Run Socket
	JTextField txtLocalhostPort = new JTextField(10);
	JButton butStart = new JButton("Start"), butStop = new JButton("Stop");
	JTextArea txtResult = new JTextArea(); 			//显示返回的信息
    /**
     * Volatile because Stop closes it from the event thread while the worker waits in accept on
     * it.
     */
    volatile ServerSocket ss = null;
    Socket socket = null;
	
	public static void main(String[] args) throws IOException {
		new TcpServer();
	}
	
	public TcpServer() {
		// The title shows the default port and is not updated when Start uses another one.
		super.setTitle("TCP/IP-Server (Localhost Port: " + localhostPort + ")");
		JPanel panTop = new JPanel();
		txtLocalhostPort.setText(localhostPort + "");
		txtLocalhostPort.setSelectionStart(txtLocalhostPort.getText().length());
		txtResult.setEditable(false);
		butStop.setEnabled(false);
		panTop.add(new JLabel("Localhost Port:"));
		panTop.add(txtLocalhostPort);
		panTop.add(new JLabel(" "));				//分隔作用
		panTop.add(butStart);
		panTop.add(butStop);
		add(panTop, BorderLayout.NORTH);
		add(new JScrollPane(txtResult));
		setSize(600,400);
		setLocationRelativeTo(null);		
		setVisible(true);		
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		butStart.addActionListener(this);
		butStop.addActionListener(this);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == butStart) {			//启动Socket
			isRun = true;
			// The port is read once per Start; a changed value takes effect only after Stop and
			// Start.
			localhostPort = func.getInt(txtLocalhostPort.getText());
			new Thread(new Runnable() {
				@Override
				public void run() {
					// isRun is checked before each accept. Stop closes the sockets, so the current
					// wait for a client ends and the thread leaves at once.
					while (true) {
						if (!isRun) return; 
						try {
							ss = new ServerSocket(localhostPort);
							// A Stop pressed while the socket was bound may have missed it.
							if (!isRun) continue;
							socket = ss.accept();
							BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));   
					        // If the client closes without sending a line, strIn is null and the
					        // log shows the text null.
					        String strIn = in.readLine();
					        // The entry is "[HH:mm:ss", the client address with its slash turned
					        // into a space, then "] " and the line; e.g. hi at 10:15:30 yields
					        // "[10:15:30 <address>] hi" placed above older entries.
					        txtResult.setText(new SimpleDateFormat("[HH:mm:ss").format(new Date()) + socket.getInetAddress().toString().replace("/", " ") + "] " + strIn + "\r\n" + txtResult.getText());
						} catch (IOException e) {
							// After Stop closes ss, accept throws an IOException that is printed
							// here, and the next pass sees isRun false and returns.
							e.printStackTrace();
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
			}).start();
		} else { 									//停止Socket
			isRun = false;
			try {
				if (ss != null) ss.close();
				if (socket != null) socket.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		// After Start isRun is true, so Start is disabled and Stop enabled; after Stop the
		// reverse.
		butStart.setEnabled(!isRun);
		butStop.setEnabled(isRun);
	}
	
}
