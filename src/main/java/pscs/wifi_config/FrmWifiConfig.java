/*
 * A standalone serial terminal window built on gnu.io. It lists the machine's serial ports, opens
 * the selected one at 9600 baud with 8 data bits, 1 stop bit and no parity, and sends the typed
 * command. Replies are appended to the text area. sendCOM writes and readCOM collects the answer
 * through the stream fields shared with the port listener. close releases those streams and the
 * port, including on window closing, which then exits the JVM.
 */
package pscs.wifi_config;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import pscs.publics.ComboBox_String;

public class FrmWifiConfig extends JFrame {
	private static final long serialVersionUID=1L;
	private InputStream inputStream;
	private OutputStream outputStream;
	ComboBox_String cmbCommPort=new ComboBox_String();
	JTextArea txtRece=new JTextArea();
	JTextField txtSend=new JTextField();
	JButton butSend=new JButton("Send");
	private SerialPort serialPort;
	Enumeration<?> SerialPortList;
	CommPortIdentifier portId;

	public static void main(String[] args) {
		new FrmWifiConfig();
	}

	public FrmWifiConfig() {
		try {
			// ---------获取计算机COMM口，并添加到ComboBox-------------------------------
			Enumeration<?> SerialPortList=CommPortIdentifier.getPortIdentifiers();
			while (SerialPortList.hasMoreElements()) {
				CommPortIdentifier portId=(CommPortIdentifier)SerialPortList.nextElement();
				if (portId.getPortType()==CommPortIdentifier.PORT_SERIAL) {
					String commPort=portId.getName();
					cmbCommPort.addItem(commPort);
				}
			}
		} catch (UnsatisfiedLinkError error) {
		}
		initUI();
		listener();
		// Preselection runs after listener(), so the combo's action listener is already attached.
		if (cmbCommPort.getItemCount()>0) {
			cmbCommPort.setSelectedIndex(cmbCommPort.getItemCount()-1);
		}
	}

	private void initUI() {
		txtSend.setText("GETD");
		txtRece.setEditable(false);
		JPanel panSend=new JPanel(new BorderLayout());
		panSend.add(txtSend);
		panSend.add(butSend, BorderLayout.EAST);
		add(cmbCommPort, BorderLayout.NORTH);
		add(new JScrollPane(txtRece));
		add(panSend, BorderLayout.SOUTH);
		setBounds(400, 200, 600, 400);
		setVisible(true);
		txtSend.requestFocus();
	}

	private void listener() {
		cmbCommPort.addActionListener(new ActionListener() { // COM ComboBox
					public void actionPerformed(ActionEvent e) {
						close();// 先把已经打开的关闭了

						SerialPortList=CommPortIdentifier.getPortIdentifiers();
						while (SerialPortList.hasMoreElements()) {
							portId=(CommPortIdentifier)SerialPortList.nextElement();
							// Each identifier that is not the selected serial port is skipped. A
							// port held by another owner is also skipped, and the loop moves on.
							if (portId.getPortType()!=CommPortIdentifier.PORT_SERIAL || !portId.getName().equals(cmbCommPort.getSelectedItem().toString())) {
								continue;
							}
							// ------------打开串口-----------------
							try { // 拥有这个COMM口的唯一实例
								// 2000 is the open timeout in milliseconds, and ReadCommApp is the
								// owner name registered for the port.
								serialPort=(SerialPort)portId.open("ReadCommApp", 2000); // 返回的是一个SerialPort对象，
								serialPort.setRTS(false); // 把RTS这个pin设低
							} catch (PortInUseException e2) { // 判断COMM口是否已经被占用
								continue;
							}
							// Failures while getting streams, enabling notification or setting
							// parameters are ignored, so the port stays open even if one of these
							// steps failed.
							try { // set input/outputStream
								inputStream=serialPort.getInputStream();
								outputStream=serialPort.getOutputStream();
							} catch (IOException e1) {}
							try {
								serialPort.notifyOnOutputEmpty(true);
							} catch (Exception e1) {}
							try {
								serialPort.setSerialPortParams(9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
							} catch (UnsupportedCommOperationException e1) {}
							break;
						}
					}
				});
		butSend.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txtRece.append("Send: "+txtSend.getText()+"\n");
				txtRece.append("Read: "+sendCOM(txtSend.getText())+"\n");
			}
		});
		this.addWindowListener(new WindowListener() {
			public void windowOpened(WindowEvent e) {}

			public void windowIconified(WindowEvent e) {}

			public void windowDeiconified(WindowEvent e) {}

			public void windowDeactivated(WindowEvent e) {}

			public void windowClosing(WindowEvent e) {
				close();
				System.exit(0);
			}

			public void windowClosed(WindowEvent e) {}

			public void windowActivated(WindowEvent e) {}
		});
	}

	/**
	 * 此函数通过串口写cmd,并读取返回，并将其返回值返回
	 * 
	 * @param cmd :欲写的命令
	 * @return: 返回值字符串
	 */
	public String sendCOM(String cmd) {
		String readStr="";
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {}
		byte[] sendBuf=cmd.getBytes();
		// When no output stream exists there is nothing to write, so the reply is empty.
		if (outputStream==null) {
			return "";
		}
		try { // 在写之前先把残留的数据读完
			// At most 1000 pending bytes are discarded. NullPointerException is caught in case the
			// input stream was never obtained.
			if (inputStream.available()!=0)
				inputStream.read(new byte[1000]);
		} catch (IOException | NullPointerException e) {}
		try {
			outputStream.write(sendBuf); // 向串口写入串口命令
		} catch (IOException e) {
			// After a write failure the port is closed, yet readCOM still runs and returns
			// whatever it collects.
			close();
		}
		readStr=readCOM(cmd);
		return readStr;
	}

	/**
	 * 此函数通过串口获取返回的buffer,但timeOut(500ms)后直接返回
	 * 
	 * @return 返回的字符串
	 */
	private String readCOM(String cmd) {
		String strRead="";
		long timeLast=System.currentTimeMillis();// 当前时间，以下为超过timeOut的回
		int timeOut=500; // 读超时为500ms
		System.out.println("111");
		try {
			while ((System.currentTimeMillis()-timeLast<timeOut)) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e1) {}
				if (inputStream.available()!=0) {
					System.out.println("222");
					byte[] readBuffer=new byte[1000]; // 存储从串口读入的数据
					// The 500 ms limit is an idle timeout: it restarts on every received chunk, so
					// a device that keeps sending extends the wait.
					timeLast=System.currentTimeMillis();// 记录本次收到返回的当前时间
					String lineStr="";
					int numBytes=inputStream.read(readBuffer); // 将从串口读入的数据放到readBuffer放，并记录读入数据长度
					for (int i=0; i<numBytes; i++) {
						// Each byte is cast straight to a char without charset decoding, so bytes
						// above 127 become sign-extended characters.
						lineStr+=(char)readBuffer[i];
					}
					strRead+=lineStr;
					if (cmd.indexOf("?")>=0) { // 查询命令以换行作为结束
						// For query commands, a newline ends the read and appears as OK in the
						// returned text.
						strRead=strRead.replace("\n", "OK");
					}
					if (strRead.indexOf("OK")>=0) { // 收到OK后才返回结果
						break;
					}
				}
			}
		} catch (IOException e) {}
		// Carriage returns are stripped only after reading, so a reply split across chunks is
		// still matched on OK.
		strRead=strRead.replace("\r", "");
		System.out.println("999");
		return strRead;
	}

	/**
	 * 此函数用于关闭数据流和串口
	 */
	public void close() {
		// Output, input and port are closed in that order, with 100 ms pauses around the port
		// close. One try covers all of it, so a failure on a stream skips closing the port, and
		// the fields keep their old objects.
		try {
			if (outputStream!=null)
				outputStream.close();
			if (inputStream!=null)
				inputStream.close();
			if (serialPort!=null) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {}
				serialPort.close(); // 断开连接
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {}
			}
		} catch (Exception e) {}
	}

}
