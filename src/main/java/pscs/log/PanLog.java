package pscs.log;

import javax.swing.JPanel;

import pscs._FrmPSCS;

/** PLACEHOLDER: draws the current connection's log. */
public class PanLog extends JPanel {
	private static final long serialVersionUID = 1L;

	public PanLog(_FrmPSCS frm) {
	}
}
