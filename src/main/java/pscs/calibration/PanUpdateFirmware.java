package pscs.calibration;

import javax.swing.JPanel;

import pscs._FrmPSCS;

/** PLACEHOLDER: the firmware update. */
public class PanUpdateFirmware extends JPanel {
	private static final long serialVersionUID = 1L;

	public PanUpdateFirmware(_FrmPSCS frm) {
	}

	public void setButUpdateFirmwareEnabled(boolean enabled) {
	}
}
