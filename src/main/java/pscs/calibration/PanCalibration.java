/*
 * Keeps the factory tools behind a password compared with rw.getPasswd(). A correct entry shows
 * the row with the zero-offset button and the password change, and makes the main window's
 * firmware update panel visible; a wrong one hides both and shows a message. The typed password is
 * cleared after each try.
 */
package pscs.calibration;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import pscs._FrmPSCS;
import pscs.rw;

/**
 * The password entry of the factory tools. The right password shows the AUX zero offsets button,
 * the password change and the firmware update.
 */
public class PanCalibration extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Public so the main window can disable it while a program runs.
	 */
	public JButton butPasswdEnter = new JButton();
	JPasswordField txtPasswd = new JPasswordField(12), txtPasswdNew = new JPasswordField(12);
	JButton butClear0 = new JButton(), butPasswdChange = new JButton();
	JLabel labMsg = new JLabel(" ");
	JPanel panEntered = new JPanel(new FlowLayout(FlowLayout.LEFT));

	public PanCalibration(final _FrmPSCS frm) {
		super(new GridLayout(3, 1));
		butPasswdEnter.setText(frm.lang.getString("Lang_Enter"));
		butClear0.setText(frm.lang.getString("Lang_Clear0"));
		butPasswdChange.setText(frm.lang.getString("Lang_Password_Change"));
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p.add(new JLabel(frm.lang.getString("Lang_Password") + ":"));
		p.add(txtPasswd);
		p.add(butPasswdEnter);
		add(p);
		add(labMsg);
		panEntered.add(butClear0);
		panEntered.add(new JLabel(frm.lang.getString("Lang_Password_New") + ":"));
		panEntered.add(txtPasswdNew);
		panEntered.add(butPasswdChange);
		panEntered.setVisible(false);
		add(panEntered);

		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == butPasswdEnter) {
					boolean ok = new String(txtPasswd.getPassword()).equals(rw.getPasswd());
					txtPasswd.setText("");
					labMsg.setText(ok ? " " : frm.lang.getString("Lang_Password_Wrong"));
					// A wrong entry hides the tools again, so a failed try after a correct one
					// locks them.
					panEntered.setVisible(ok);
					frm.panUpdateFirmware.setVisible(ok);
				} else if (e.getSource() == butPasswdChange) {
					// The new password is stored as typed, with no second entry to confirm it.
					rw.setPasswd(new String(txtPasswdNew.getPassword()));
					txtPasswdNew.setText("");
					labMsg.setText(frm.lang.getString("Lang_Password_Changed"));
				} else {
					// Modal: returns when OK (which sends the offsets) or Cancel closes it.
					new DialogClear0(true, frm.getConnCurr()).setVisible(true);
				}
			}
		};
		butPasswdEnter.addActionListener(al);
		butPasswdChange.addActionListener(al);
		butClear0.addActionListener(al);
	}
}
