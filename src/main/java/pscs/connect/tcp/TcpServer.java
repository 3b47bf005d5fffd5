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
	boolean isRun = false;							//是否Run Socket
	JTextField txtLocalhostPort = new JTextField(10);
	JButton butStart = new JButton("Start"), butStop = new JButton("Stop");
	JTextArea txtResult = new JTextArea(); 			//显示返回的信息
    ServerSocket ss = null;
    Socket socket = null;
	
	public static void main(String[] args) throws IOException {
		new TcpServer();
	}
	
	public TcpServer() {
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
			localhostPort = func.getInt(txtLocalhostPort.getText());
			new Thread(new Runnable() {
				@Override
				public void run() {
					// isRun is checked only before each accept. After Stop, the thread leaves once
					// the current wait for a client has ended.
					while (true) {
						if (!isRun) return; 
						try {
							// A new ServerSocket is bound for every client and closed in finally,
							// so each connection delivers exactly one line.
							ss = new ServerSocket(localhostPort);
							socket = ss.accept();
							BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));   
					        String strIn = in.readLine();
					        // The newest entry is prepended so it shows at the top, as "[HH:mm:ss
					        // address] line". The slash in the address text is replaced by a
					        // space, and strIn may be null.
					        txtResult.setText(new String(new SimpleDateFormat("[HH:mm:ss").format(new Date())) + socket.getInetAddress().toString().replace("/", " ") + "] " + strIn + "\r\n" + txtResult.getText());
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							try {
								socket.close();
								ss.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}).start();
		} else { 									//停止Socket
			isRun = false;
		}
		// Start and Stop are enabled opposite to each other, following isRun.
		butStart.setEnabled(!isRun);
		butStop.setEnabled(isRun);
	}
	
}
