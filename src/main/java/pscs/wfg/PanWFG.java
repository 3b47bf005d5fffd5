/*
 * Builds a panel of slot buttons, range buttons, a slot table, a transition-time table and a run
 * row. Clicks and edits act on nothing directly: each one sets a request flag on the window's
 * current connection. setSlots rebuilds the slot table and run choices for three or ten slots and
 * remembers the count, so the run list is refilled only when that count changes. setConn chooses
 * the count and which parts show from the connection's serial family. setRunWFG_Enabled keeps the
 * run button in step with the connection's running flags.
 */
package pscs.wfg;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import pscs._FrmPSCS;
import pscs.connect.Connect;
import pscs.enums.EnmSerial;

/**
 * The waveform page: the slots (A/B/C, or ten steps on SSP9, KPS and NEP), the six transition
 * times, the selected slot, the SSP8080 range, and the run of the slots.
 */
public class PanWFG extends JPanel {
	private static final long serialVersionUID = 1L;
	public JPanel panTopRunCycle = new JPanel(new FlowLayout(FlowLayout.LEFT));
	public JRadioButton rbutA = new JRadioButton("A"), rbutB = new JRadioButton("B"), rbutC = new JRadioButton("C"),
			rbutD = new JRadioButton("D");
	public JRadioButton rbut16 = new JRadioButton("16V"), rbut27 = new JRadioButton("27V"),
			rbut36 = new JRadioButton("36V");
	public JComboBox<String> cmbRunWfg = new JComboBox<String>();
	public JTextField txtRunCycle = new JTextField("1", 4);
	public DefaultTableModel tableSetting_dtm = new DefaultTableModel() {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int col) {
			// Column 0 holds the row labels, so only the slot columns are editable.
			return col > 0;
		}
	};
	public JTable tableSetting = new JTable(tableSetting_dtm);
	/**
	 * One row of six times, each starting at "0", with one column for each ordered pair of slots.
	 */
	public JTable tableTime = new JTable(new DefaultTableModel(new Object[][] { { "0", "0", "0", "0", "0", "0" } },
			new String[] { "A-B", "A-C", "B-A", "B-C", "C-A", "C-B" }));
	public JButton butRunWfg = new JButton(), butSaveSetting = new JButton(), butSaveTime = new JButton();
	private JPanel panABC = new JPanel(new FlowLayout(FlowLayout.LEFT)), panTime = new JPanel(new BorderLayout());
	private _FrmPSCS frm;
	/** The slot count the table and the run items are built for. */
	private int slots = 0;

	public PanWFG(_FrmPSCS frm) {
		super(new BorderLayout());
		this.frm = frm;
		ButtonGroup g = new ButtonGroup();
		g.add(rbutA);
		g.add(rbutB);
		g.add(rbutC);
		g.add(rbutD);
		ButtonGroup gr = new ButtonGroup();
		gr.add(rbut16);
		gr.add(rbut27);
		gr.add(rbut36);
		rbutD.setVisible(false);
		butRunWfg.setText(frm.lang.getString("Lang_Run"));
		butSaveSetting.setText(frm.lang.getString("Lang_Save"));
		butSaveTime.setText(frm.lang.getString("Lang_Save"));
		// slots is still 0 here, so this first call also fills the run list with its three pair
		// items.
		setSlots(3, null);
		// Commits a half-typed cell when the table loses focus, so a Save click sees the typed
		// value.
		tableSetting.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		tableTime.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

		for (JRadioButton r : new JRadioButton[] { rbutA, rbutB, rbutC, rbutD, rbut16, rbut27, rbut36 }) {
			panABC.add(r);
		}
		JPanel panSetting = new JPanel(new BorderLayout());
		panSetting.add(new JScrollPane(tableSetting));
		panSetting.add(butSaveSetting, BorderLayout.EAST);
		panTime.add(new JLabel(frm.lang.getString("Lang_Transit_Time") + " (S)"), BorderLayout.NORTH);
		panTime.add(new JScrollPane(tableTime));
		panTime.add(butSaveTime, BorderLayout.EAST);
		panTopRunCycle.add(new JLabel(frm.lang.getString("Lang_Cycle") + ":"));
		panTopRunCycle.add(txtRunCycle);
		JPanel panRun = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panRun.add(cmbRunWfg);
		panRun.add(panTopRunCycle);
		panRun.add(butRunWfg);
		JPanel panCenter = new JPanel(new GridLayout(2, 1));
		panCenter.add(panSetting);
		panCenter.add(panTime);
		add(panABC, BorderLayout.NORTH);
		add(panCenter);
		add(panRun, BorderLayout.SOUTH);

		// Each button only sets a flag for the connection to act on later, and with no current
		// connection the click does nothing. Any source not matched above is slot button A, B or
		// C, because D is never given this listener.
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Connect c = PanWFG.this.frm.getConnCurr();
				Object s = e.getSource();
				if (c == null) {
					return;
				} else if (s == butSaveSetting) {
					c.isSaveFuncABC = true;
				} else if (s == butSaveTime) {
					c.isSaveTransitTime = true;
				} else if (s == butRunWfg) {
					c.isRunWFG = true;
				} else if (s == rbut16 || s == rbut27 || s == rbut36) {
					c.isSetRangeChannel = true;
				} else {
					c.isSetABC_Select = true;
				}
			}
		};
		for (AbstractButton b : new AbstractButton[] { butSaveSetting, butSaveTime, butRunWfg, rbutA, rbutB, rbutC,
				rbut16, rbut27, rbut36 }) {
			b.addActionListener(al);
		}
		tableSetting_dtm.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				Connect c = PanWFG.this.frm.getConnCurr();
				// setDataVector in setSlots fires a structure-change event whose first row is -1,
				// so rebuilding the table does not count as an edit, and neither does a change in
				// the label column.
				if (c != null && e.getType() == TableModelEvent.UPDATE && e.getFirstRow() >= 0 && e.getColumn() > 0) {
					c.isChangeFuncABC = true;
				}
			}
		});
	}

	/**
	 * Rebuilds the slot table (rows V, C, time; column 0 labels) from the device's slots, or empty
	 * ones, and the run items: "A-C" style for three slots, "n (1-n)" for ten.
	 */
	private void setSlots(int n, Object[][] d) {
		// Column 0 carries the labels, so n slots need n + 1 columns; row 0 is voltage, row 1
		// current, row 2 time.
		String[] head = new String[n + 1];
		Object[][] data = new Object[3][n + 1];
		head[0] = " ";
		data[0][0] = frm.lang.getString("Lang_Voltage") + "(V)";
		data[1][0] = frm.lang.getString("Lang_Current") + "(A)";
		data[2][0] = frm.lang.getString("Lang_Time") + "(S)";
		for (int col = 1; col <= n; col++) {
			// Three slots get the headers A, B, C; any other count is numbered, so n = 10 gives 1
			// to 10.
			head[col] = n == 3 ? (char) ('A' + col - 1) + "" : col + "";
			for (int r = 0; r < 3; r++) {
				// d is indexed by the same column numbers as the table, so d[r][0] is never read.
				// A device value is used only when its row reaches that column and the value is
				// not null; otherwise the cell gets "0".
				data[r][col] = d != null && col < d[r].length && d[r][col] != null ? d[r][col] : "0";
			}
		}
		tableSetting_dtm.setDataVector(data, head);
		// The run list is refilled only when the count changes, so a rebuild with the same count
		// keeps the user's selection.
		if (n != slots) {
			cmbRunWfg.removeAllItems();
			if (n == 3) {
				for (String s : new String[] { "A-B", "A-C", "B-C" }) {
					cmbRunWfg.addItem(s);
				}
			} else {
				for (int i = 1; i <= n; i++) {
					// For n = 10 this gives "1 (1-1)" up to "10 (1-10)".
					cmbRunWfg.addItem(i + " (1-" + i + ")");
				}
			}
		}
		slots = n;
	}

	/** Shows the page for a connection's family; the slots the device gave are shown again. */
	public void setConn(Connect c) {
		EnmSerial s = c.getConnInfo().getSerial();
		boolean scpi = s == EnmSerial.KPS || s == EnmSerial.NEP;
		// The two scpi families get ten slots and also hide the slot buttons and the time table.
		// One other family gets ten slots but keeps both. Every other family gets three.
		int n = scpi || s == EnmSerial.SSP9 ? 10 : 3;
		// Rebuilds when the device has supplied slots or when the count differs; when neither
		// holds, the table keeps what it shows.
		if (c.ps.getDataWfgSetting() != null || n != slots) {
			setSlots(n, c.ps.getDataWfgSetting());
		}
		// The cycle field appears only for ten slots.
		panTopRunCycle.setVisible(n == 10);
		panABC.setVisible(!scpi);
		panTime.setVisible(!scpi);
		for (JRadioButton r : new JRadioButton[] { rbut16, rbut27, rbut36 }) {
			r.setVisible(s == EnmSerial.SSP8080);
		}
		// Channel 0 selects the first range button, 1 the second, and any other value the third.
		if (s == EnmSerial.SSP8080) {
			(c.ps.getChannel() == 0 ? rbut16 : c.ps.getChannel() == 1 ? rbut27 : rbut36).setSelected(true);
		}
		setRunWFG_Enabled();
	}

	/** Run (or Stop while the slots run) is enabled unless another program runs. */
	public void setRunWFG_Enabled() {
		Connect c = frm.getConnCurr();
		boolean ok = c != null && c.isConnectOK();
		// Enabled when the connection is OK and either the slots are running, so the button can
		// stop them, or neither of the other two tables is running.
		butRunWfg.setEnabled(ok && (c.isRunningTableWFG || !(c.isRunningTableITP || c.isRunningTableETP)));
		butRunWfg.setText(frm.lang.getString(ok && c.isRunningTableWFG ? "Lang_Stop" : "Lang_Run"));
	}
}
