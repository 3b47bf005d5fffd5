package pscs.cmdtest;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import pscs._FrmPSCS;

/** PLACEHOLDER: the command test page. */
public class PanCmdTest extends JPanel {
	private static final long serialVersionUID = 1L;
	public JTextField txtSend = new JTextField(20);
	public JCheckBox chkCR = new JCheckBox("CR");
	public JTextArea txtRece = new JTextArea();
	public JScrollPane scrPan = new JScrollPane(txtRece);

	public PanCmdTest(_FrmPSCS frm) {
	}
}
