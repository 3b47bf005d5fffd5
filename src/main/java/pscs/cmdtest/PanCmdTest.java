/*
 * Builds the command test page: a send field, a CR box and a read-only reply area. The button does
 * no I/O itself. It only raises isCmdTest on the current connection and leaves the sending to that
 * connection, which is why the fields are public. With no connection selected, a press does
 * nothing.
 */
package pscs.cmdtest;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import pscs._FrmPSCS;
import pscs.connect.Connect;

/** The command test page: the current connection's polling thread sends txtSend and appends the reply. */
public class PanCmdTest extends JPanel {
	private static final long serialVersionUID = 1L;
	public JTextField txtSend = new JTextField(20);
	public JCheckBox chkCR = new JCheckBox("CR", true);
	public JTextArea txtRece = new JTextArea();
	public JScrollPane scrPan = new JScrollPane(txtRece);
	JButton butSend = new JButton();

	public PanCmdTest(final _FrmPSCS frm) {
		super(new BorderLayout());
		butSend.setText(frm.lang.getString("Lang_Send"));
		// Read-only, so the area shows only text the program puts there.
		txtRece.setEditable(false);
		JPanel panSend = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panSend.add(txtSend);
		panSend.add(chkCR);
		panSend.add(butSend);
		add(panSend, BorderLayout.NORTH);
		add(scrPan);

		butSend.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Connect c = frm.getConnCurr();
				if (c != null) {
					// A flag alone: nothing is sent on the event thread here.
					c.isCmdTest = true;
				}
			}
		});
	}
}
