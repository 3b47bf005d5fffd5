/*
 * A dialog that creates a new connection when conn is null, or edits the given one. initUI fills
 * the fields from conn's info, showing absent values as blank, and shows the dialog; listener then
 * wires the fields and boxes so setCptsEnabled re-runs on each change, enabling only the inputs
 * that fit the chosen type and allowing Save only when the required ones are filled. Save builds a
 * BeanConnectInfo from the fields and either adds a new Connect to the main frame's list or
 * applies it to conn, then hides the dialog and writes the list out with rw.saveCmbConnToTxt.
 * While the dialog is visible the main frame is disabled.
 */
package pscs.multiple;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import pscs._FrmPSCS;
import pscs.bean.BeanConnectInfo;
import pscs.connect.Connect;
import pscs.enums.EnmBeanConnectType;
import pscs.func;
import pscs.publics.ComboBox_String;
import pscs.rw;

public class DlogConnectEdit extends JDialog implements ActionListener, DocumentListener {
	private static final long serialVersionUID = 1L;
	/**
	 * The shared main frame: source of language strings, holder of the connection list and the
	 * cards panel, and the window disabled while this dialog shows.
	 */
	_FrmPSCS pscs = _FrmPSCS.getIt();
	
	/**
	 * The leading null entry means no type chosen; at index 0 the selectedIndex <= 0 check keeps
	 * Save disabled.
	 */
	JComboBox<EnmBeanConnectType> cmbConnectType = new JComboBox<EnmBeanConnectType>(new EnmBeanConnectType[]{null, EnmBeanConnectType.USB, EnmBeanConnectType.Ethernet, EnmBeanConnectType.RS485});
	ComboBox_String cmbCommPort = new ComboBox_String(func.getCommPort());
	JTextField txtName, txtDesc, txtRemoteIP, txtRemotePort, txtRS485;
	JButton butSave = new JButton(pscs.lang.getString("Lang_Save")), butCancel = new JButton(pscs.lang.getString("Lang_Cancel"));
	/**
	 * null means add mode; otherwise this Connect's info is updated in place on Save.
	 */
	Connect conn = null;
	
	/**
	 * @param conn null 新增Connect；非null 修改Connect
	 */
	public DlogConnectEdit(Connect conn) {
		this.conn = conn;
		initUI();
		listener();
	}
	
	private void initUI() {
		setTitle(conn == null ? pscs.lang.getString("Lang_Connect_Add") : pscs.lang.getString("Lang_Connect_Edit"));
		setLayout(new BorderLayout());			//本句的位置很重要，先于add
		JPanel panCenter = new JPanel();
		JPanel panConn = new JPanel(new GridLayout(7, 2));
		if (conn == null) {
			// A new connection starts at index 0 in both boxes, so Save stays off until a type
			// and, for USB or RS485, a port after the first entry are picked.
			cmbConnectType.setSelectedIndex(0);
			cmbCommPort.setSelectedIndex(0);
		} else {
			cmbConnectType.setSelectedItem(conn.getConnInfo().getBeanConnectType());
			cmbCommPort.setSelectedItem(conn.getConnInfo().getCommPort());
		}
		txtName = new JTextField(conn == null ? "" : conn.getConnInfo().getName());
		// A description stored as null or as the literal text "null" is shown as empty; the remote
		// IP is handled the same way.
		txtDesc = new JTextField(conn == null ? "" : (conn.getConnInfo().getDescription() == null || conn.getConnInfo().getDescription().equals("null") ? "" : conn.getConnInfo().getDescription()));
		txtRemoteIP = new JTextField(conn == null ? "" : (conn.getConnInfo().getRemoteIp() == null || conn.getConnInfo().getRemoteIp().equals("null") ? "" : conn.getConnInfo().getRemoteIp()));
		// A stored port of 0 is shown as empty rather than 0; the RS485 id below follows the same
		// rule.
		txtRemotePort = new JTextField(conn == null ? "" : (conn.getConnInfo().getRemotePort() == 0 ? "" : conn.getConnInfo().getRemotePort().toString()));
		txtRS485 = new JTextField(conn == null ? "" : (conn.getConnInfo().getRs485id() == 0 ? "" : conn.getConnInfo().getRs485id() + ""));
		panConn.add(new JLabel(pscs.lang.getString("Lang_Connect_Name") + ": "));
		panConn.add(txtName);
		panConn.add(new JLabel(pscs.lang.getString("Lang_Description") + ": "));
		panConn.add(txtDesc);
		panConn.add(new JLabel(pscs.lang.getString("Lang_Connect_Type") + ": "));
		panConn.add(cmbConnectType);
		panConn.add(new JLabel(pscs.lang.getString("Lang_Connect_Remote_IP") + ": "));
		panConn.add(txtRemoteIP);
		panConn.add(new JLabel(pscs.lang.getString("Lang_Connect_Remote_Port") + ": "));
		panConn.add(txtRemotePort);
		panConn.add(new JLabel(pscs.lang.getString("Lang_Connect_COMM_Port") + ": "));
		panConn.add(cmbCommPort);
		panConn.add(new JLabel(pscs.lang.getString("Lang_Connect_RS485ID") + ": "));
		panConn.add(txtRS485);
		JPanel panBut = new JPanel();
		panBut.add(butSave);
		panBut.add(butCancel);
		panCenter.add(panConn);
		add(panCenter);
		add(panBut, BorderLayout.SOUTH);
		setBounds(100, 100, 400, 300);
		setLocationRelativeTo(getOwner());
		setAlwaysOnTop(true);
		// This is the overridden setVisible, so showing the dialog already disables the main
		// frame; setCptsEnabled then sets the first enabled state.
		setVisible(true);
		setCptsEnabled();
	}

	private void listener() {
		// txtDesc gets no listener because the description never affects which inputs are enabled
		// or whether Save is allowed.
		txtName.getDocument().addDocumentListener(this);
		txtRemoteIP.getDocument().addDocumentListener(this);
		txtRemotePort.getDocument().addDocumentListener(this);
		txtRS485.getDocument().addDocumentListener(this);
		cmbConnectType.addActionListener(this);
		cmbCommPort.addActionListener(this);
		butSave.addActionListener(this);
		butCancel.addActionListener(this);
		addWindowFocusListener(new WindowFocusListener() {		//本类setVisible(false)，在释放对象前，不能使之获得Focus
			@Override
			public void windowLostFocus(WindowEvent e) {
				if (isVisible()) {
					// Pulls focus back while shown, keeping the dialog in front of the disabled
					// main frame.
					requestFocus();
				}
			}
			@Override
			public void windowGainedFocus(WindowEvent e) {
				
			}
		});
	}
	
	/** 显示Dialog时禁用主窗体，隐藏时恢复 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		pscs.setEnabled(!visible);
		// Focus goes back to the main frame only when it is on screen.
		if (pscs.isVisible()) pscs.requestFocus();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// A change in either box can change which inputs apply and whether Save is allowed.
		if (e.getSource() == cmbConnectType) {
			setCptsEnabled();
		} else if (e.getSource() == cmbCommPort) {
			setCptsEnabled();
		} else if (e.getSource() == butSave) {
			BeanConnectInfo ci = new BeanConnectInfo();
			ci.setName(txtName.getText().trim());
			ci.setDescription(txtDesc.getText().trim());
			ci.setBeanConnectType((EnmBeanConnectType)cmbConnectType.getSelectedItem());
			// The IP is stored as typed, while name and description are trimmed.
			ci.setRemoteIp(txtRemoteIP.getText());
			// Disabled fields are still read, so values left in inputs for another type are saved
			// too.
			ci.setRemotePort(func.getInt(txtRemotePort.getText()));
			ci.setCommPort((String)cmbCommPort.getSelectedItem());
			ci.setRs485id(func.getInt(txtRS485.getText()));
			if (conn == null) {				//新增Connect
				pscs.cmbConn.addItem(new Connect(ci));
				pscs.panMultiple.refreshCptsCards();
				// The new card is the last one, so focus goes to count - 1; with three cards after
				// refresh that is index 2.
				pscs.panMultiple.setIndexFocus(pscs.panMultiple.panCards.getComponentCount() - 1);
			} else {						//修改Connect
				boolean isNewConn = conn.getConnInfo().setConnectNew(ci);
				if (isNewConn) {			//如果修改了Connect对象的关连属性，需要initConnect，修改参数对象
					// When setConnectNew reports a change, the comm port is cleared and the
					// connection is marked not connected, dropping its old link state.
					conn.setCommPort(null);
					conn.setConnectOK(false);
				}
				pscs.panMultiple.refreshCptsLabInfo(conn);
			}
			pscs.setEnabled(true);
			setVisible(false);
			pscs.panMultiple.requestFocus();
			// The list is written out after every Save, in both add and edit modes; Cancel writes
			// nothing.
			rw.saveCmbConnToTxt();
		} else if (e.getSource() == butCancel) {
			pscs.setEnabled(true);
			setVisible(false);
			pscs.panMultiple.requestFocus();
		}
	}

	
	private void setCptsEnabled() {
		// Enabled inputs by type: none, all off; USB, comm port only; Ethernet, IP and port;
		// RS485, comm port and RS485 id.
		if (cmbConnectType.getSelectedItem() == null) {
			txtRemoteIP.setEnabled(false);
			txtRemotePort.setEnabled(false);
			cmbCommPort.setEnabled(false);
			txtRS485.setEnabled(false);
		} else if (cmbConnectType.getSelectedItem() == EnmBeanConnectType.USB) {
			txtRemoteIP.setEnabled(false);
			txtRemotePort.setEnabled(false);
			cmbCommPort.setEnabled(true);
			txtRS485.setEnabled(false);
		} else if (cmbConnectType.getSelectedItem() == EnmBeanConnectType.Ethernet) {
			txtRemoteIP.setEnabled(true);
			txtRemotePort.setEnabled(true);
			cmbCommPort.setEnabled(false);
			txtRS485.setEnabled(false);
		} else if (cmbConnectType.getSelectedItem() == EnmBeanConnectType.RS485) {
			txtRemoteIP.setEnabled(false);
			txtRemotePort.setEnabled(false);
			cmbCommPort.setEnabled(true);
			txtRS485.setEnabled(true);
		}
		// Save needs a trimmed name and a real type, plus per type: USB a comm port past index 0,
		// Ethernet a non-blank IP and a port above 0, RS485 a comm port past index 0 and an id
		// above 0; e.g. RS485 with the comm port at index 0 stays disabled whatever the id.
		if (txtName.getText().trim().length() == 0 || cmbConnectType.getSelectedIndex() <= 0) {
			butSave.setEnabled(false);
		} else if (cmbConnectType.getSelectedItem() == EnmBeanConnectType.USB) {
			butSave.setEnabled(cmbCommPort.getSelectedIndex() > 0);
		} else if (cmbConnectType.getSelectedItem() == EnmBeanConnectType.Ethernet) {
			butSave.setEnabled(txtRemoteIP.getText().trim().length()  > 0 && func.getInt(txtRemotePort.getText()) > 0);
		} else if (cmbConnectType.getSelectedItem() == EnmBeanConnectType.RS485) {
			butSave.setEnabled(cmbCommPort.getSelectedIndex() > 0 && func.getInt(txtRS485.getText()) > 0);
		}
	}
	
	
	@Override
	public void removeUpdate(DocumentEvent e) {
		// Every document change re-runs the check, so Save follows each keystroke in the watched
		// fields.
		setCptsEnabled();
	}
	@Override
	public void insertUpdate(DocumentEvent e) {
		setCptsEnabled();
	}
	@Override
	public void changedUpdate(DocumentEvent e) {
		setCptsEnabled();
	}
	
}
