/*
 * Builds the internal program page: a 20-step table and run, read, save and clear buttons that
 * share one listener. Run, read and save only raise flags on the current connection (isRunITP,
 * isReadProgram, isSaveProgram). Clear resets the table locally. Edits to V, A or time re-run the
 * ITP check and refresh the window's buttons, so the connection's valid flag follows the table.
 */
package pscs.itp;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import pscs._FrmPSCS;
import pscs.func;
import pscs.connect.Connect;

/** The internal timed program page: 20 steps kept in the device, read, saved and run there. */
public class PanITP extends JPanel {
	private static final long serialVersionUID = 1L;
	public JButton butIRun = new JButton(), butIRead = new JButton(), butISave = new JButton(), butIClear = new JButton();
	/**
	 * The No. column, 0, is fixed; only V, A and time take edits.
	 */
	public DefaultTableModel tableITP_dtm = new DefaultTableModel(new String[] { "No.", "V", "A", "Time" }, 0) {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int col) {
			return col > 0;
		}
	};
	public JTable tableITP = new JTable(tableITP_dtm);
	private _FrmPSCS frm;

	public PanITP(_FrmPSCS frm) {
		super(new BorderLayout());
		this.frm = frm;
		butIRun.setText(frm.lang.getString("Lang_Run"));
		butIRead.setText(frm.lang.getString("Lang_Read"));
		butISave.setText(frm.lang.getString("Lang_Save"));
		butIClear.setText(frm.lang.getString("Lang_Clear"));
		// Seeds 20 empty steps before the table listener is added, so the seeding runs no check.
		setData(null);
		tableITP.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

		JPanel panRun = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panRun.add(new JLabel(frm.lang.getString("Lang_Start_Row") + ":"));
		panRun.add(frm.cpts.txtRunStartRow);
		panRun.add(new JLabel(frm.lang.getString("Lang_End_Row") + ":"));
		panRun.add(frm.cpts.txtRunEndRow);
		panRun.add(new JLabel(frm.lang.getString("Lang_Cycle") + ":"));
		panRun.add(frm.cpts.txtCycleI);
		panRun.add(butIRun);
		JPanel panBut = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panBut.add(butIRead);
		panBut.add(butISave);
		panBut.add(butIClear);
		panBut.add(new JLabel(frm.lang.getString("Lang_Description") + ":"));
		panBut.add(frm.cpts.txtDescI);
		JPanel panSouth = new JPanel(new GridLayout(2, 1));
		panSouth.add(panRun);
		panSouth.add(panBut);
		add(new JScrollPane(tableITP));
		add(panSouth, BorderLayout.SOUTH);

		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Connect c = PanITP.this.frm.getConnCurr();
				if (c == null) {
					return;
				}
				if (e.getSource() == butIRun) {
					c.isRunITP = true;
				} else if (e.getSource() == butIRead) {
					c.isReadProgram = true;
				} else if (e.getSource() == butISave) {
					c.isSaveProgram = true;
				} else {
					// Clear refills the table with zero steps without touching the device.
					setData(null);
					// Needed because setData's row inserts never reach the table listener's UPDATE
					// filter.
					refresh();
				}
			}
		};
		for (JButton b : new JButton[] { butIRun, butIRead, butISave, butIClear }) {
			b.addActionListener(al);
		}
		// An edited step re-checks the table against the limits.
		tableITP_dtm.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				// setData's inserts and removals do not pass; only cell edits in columns 1 to 3
				// do.
				if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() >= 0 && e.getColumn() > 0) {
					refresh();
				}
			}
		});
	}

	private void refresh() {
		func.checkValidDataOfTableITP(frm);
		frm.refreshButsEnable();
	}

	/** Shows the steps, rows of {V, C, time}; missing rows are empty steps. */
	public void setData(Object[][] data) {
		// Rows are dropped and rebuilt, so the table always ends with 20 steps whatever data
		// holds.
		tableITP_dtm.setRowCount(0);
		for (int r = 0; r < 20; r++) {
			// A row counts only if present with a non-null V. A 25-row array keeps its first 20,
			// and a 3-row array gets 17 steps of 0 V, 0 A and 0:00:00.
			boolean has = data != null && r < data.length && data[r][0] != null;
			tableITP_dtm.addRow(new Object[] { (r + 1) + "", has ? data[r][0] : "0", has ? data[r][1] : "0",
					has ? data[r][2] : "0:00:00" });
		}
	}
}
