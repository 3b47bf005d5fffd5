package pscs.wfg;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import pscs._FrmPSCS;

/** PLACEHOLDER: the waveform page (A/B/C slots, transition times, run). */
public class PanWFG extends JPanel {
	private static final long serialVersionUID = 1L;
	public JPanel panTopRunCycle = new JPanel();
	public JRadioButton rbutA = new JRadioButton("A"), rbutB = new JRadioButton("B"), rbutC = new JRadioButton("C"),
			rbutD = new JRadioButton("D");
	public JRadioButton rbut16 = new JRadioButton("16V"), rbut27 = new JRadioButton("27V"),
			rbut36 = new JRadioButton("36V");
	public JComboBox<String> cmbRunWfg = new JComboBox<String>();
	public JTextField txtRunCycle = new JTextField("0", 4);
	public JTable tableSetting = new JTable(3, 4);
	public JTable tableTime = new JTable(1, 6);
	public JButton butRunWfg = new JButton();
	private _FrmPSCS frm;

	public PanWFG(_FrmPSCS frm) {
		this.frm = frm;
		ButtonGroup g = new ButtonGroup();
		g.add(rbutA);
		g.add(rbutB);
		g.add(rbutC);
		g.add(rbutD);
		butRunWfg.setText(frm.lang.getString("Lang_Run"));
	}

	public void setRunWFG_Enabled() {
	}
}
