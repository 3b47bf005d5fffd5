package pscs.log;

import javax.swing.JPanel;

import pscs._FrmPSCS;
import pscs.publics.LOG;

/** PLACEHOLDER: max and min of V, C and P of a log. */
public class BoxMaxMin extends JPanel {
	private static final long serialVersionUID = 1L;

	public BoxMaxMin(_FrmPSCS frm) {
	}

	public void initVCP_MaxMin(LOG log) {
	}
}
