package pscs.calibration;

import javax.swing.JButton;
import javax.swing.JPanel;

import pscs._FrmPSCS;

/** PLACEHOLDER: the password entry of the factory tools. */
public class PanCalibration extends JPanel {
	private static final long serialVersionUID = 1L;
	public JButton butPasswdEnter = new JButton();

	public PanCalibration(_FrmPSCS frm) {
	}
}
