/*
 * Builds the external program page around the window's shared tableETP and Cpts controls and seeds
 * 20 steps. The page keeps no run state. The cycle slider, the output-off box and the run button
 * write into the current connection (cycleE, isChkOutputOff, runETP). Table edits re-run the ETP
 * check, so the connection's copy of the steps and its valid flag stay current before a run.
 */
package pscs.etp;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import pscs._FrmPSCS;
import pscs.func;
import pscs.connect.Connect;
import pscs.publics.Cpts;

/** The external timed program page: the window's tableETP, stepped by the polling thread. */
public class PanETP extends JPanel {
	private static final long serialVersionUID = 1L;
	public JCheckBox chkOutputOff = new JCheckBox();

	public PanETP(final _FrmPSCS frm) {
		super(new BorderLayout());
		final Cpts cpts = frm.cpts;
		for (int r = 0; r < 20; r++) {
			// Rows of {No., V, A, time, output}; checkValidDataOfTableETP copies the last Boolean
			// as the step's output flag.
			frm.tableETP_dtm.addRow(new Object[] { (r + 1) + "", "0", "0", "0:00:00", Boolean.TRUE });
		}
		// Commits a half-typed cell when focus leaves, so a run started by the button sees the
		// edit.
		frm.tableETP.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		cpts.butERun.setText(frm.lang.getString("Lang_Run"));
		chkOutputOff.setText(frm.lang.getString("Lang_Output_Off_At_End"));
		JPanel panRun = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panRun.add(new JLabel(frm.lang.getString("Lang_Cycle") + ":"));
		panRun.add(cpts.txtCycleE);
		panRun.add(cpts.sliCycle);
		panRun.add(chkOutputOff);
		panRun.add(cpts.butERun);
		JPanel panDesc = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panDesc.add(new JLabel(frm.lang.getString("Lang_Description") + ":"));
		panDesc.add(cpts.txtDescE);
		JPanel panSouth = new JPanel(new GridLayout(2, 1));
		panSouth.add(panRun);
		panSouth.add(panDesc);
		add(new JScrollPane(frm.tableETP));
		add(panSouth, BorderLayout.SOUTH);

		cpts.sliCycle.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// The text follows the slider on every change, but a connection gets the value
				// only when one is selected.
				cpts.txtCycleE.setText(cpts.sliCycle.getValue() + "");
				if (frm.getConnCurr() != null) {
					frm.getConnCurr().cycleE = cpts.sliCycle.getValue();
				}
			}
		});
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Connect c = frm.getConnCurr();
				if (c == null) {
					return;
				}
				// One listener serves both controls. Any source other than the box is the run
				// button, which stops a running program and otherwise starts one.
				if (e.getSource() == chkOutputOff) {
					c.isChkOutputOff = chkOutputOff.isSelected();
				} else if (c.isRunningTableETP) {
					// A stop by the user asks for the setting saved at the start back.
					c.runETP.toRunStop(false);
					c.runCmdSetVC_old = true;
				} else {
					// The check copies the table into ps and sets isTableEtpValidData, so a run
					// starts only on the data just checked.
					func.checkValidDataOfTableETP(frm);
					if (c.isTableEtpValidData) {
						c.runETP.runStart();
					}
				}
			}
		};
		chkOutputOff.addActionListener(al);
		cpts.butERun.addActionListener(al);
		frm.tableETP_dtm.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				// Only cell edits in the data columns pass. The seeding's row inserts are INSERT
				// events, and the No. column is column 0.
				if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() >= 0 && e.getColumn() > 0) {
					func.checkValidDataOfTableETP(frm);
					frm.refreshButsEnable();
				}
			}
		});
	}
}
