package pscs.itp;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;

import pscs._FrmPSCS;

/** PLACEHOLDER: the internal timed program page. */
public class PanITP extends JPanel {
	private static final long serialVersionUID = 1L;
	public JButton butIRun = new JButton(), butIRead = new JButton(), butISave = new JButton(), butIClear = new JButton();
	public JTable tableITP = new JTable(20, 4);
	private _FrmPSCS frm;

	public PanITP(_FrmPSCS frm) {
		this.frm = frm;
		butIRun.setText(frm.lang.getString("Lang_Run"));
	}
}
