package pscs.log;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import pscs.PairVCS;
import pscs._FrmPSCS;
import pscs.connect.Connect;
import pscs.func;
import pscs.publics.Cpts;
import pscs.publics.LOG;

/** The log page's controls (sampling, live or held, description) and the max and min of V, C and P of a log. */
public class BoxMaxMin extends JPanel {
	private static final long serialVersionUID = 1L;
	/** V, C and P of the last log shown; 0 when it has no sample. */
	float[] max = new float[3], min = new float[3];
	private JLabel[] labs = { new JLabel(), new JLabel(), new JLabel() };
	private String[] units = { "V", "A", "W" };

	public BoxMaxMin(final _FrmPSCS frm) {
		super(new GridLayout(3, 1));
		final Cpts cpts = frm.cpts;
		cpts.sliSampling.setMajorTickSpacing(10);
		cpts.sliSampling.setPaintLabels(true);
		cpts.rbtNow.setText(frm.lang.getString("Lang_Now"));
		cpts.rbtStop.setText(frm.lang.getString("Lang_Stop"));
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p.add(new JLabel(frm.lang.getString("Lang_Sampling") + " (s):"));
		p.add(cpts.sliSampling);
		add(p);
		p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p.add(cpts.rbtNow);
		p.add(cpts.rbtStop);
		p.add(new JLabel(frm.lang.getString("Lang_Description") + ":"));
		p.add(cpts.txtDescL);
		add(p);
		p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (JLabel l : labs) {
			p.add(l);
		}
		add(p);
		// Shows zeros until a log is chosen.
		initVCP_MaxMin(null);

		// A new sampling restarts the current connection's log; setCpts showing a connection's own
		// sampling changes nothing.
		cpts.sliSampling.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Connect c = frm.getConnCurr();
				// Ignores values while the slider is dragged, so one drag restarts the log only
				// once.
				if (c != null && !cpts.sliSampling.getValueIsAdjusting() && c.getSampling() != cpts.sliSampling.getValue()) {
					c.initLogN();
					initVCP_MaxMin(c.logN);
					frm.panLog.repaint();
				}
			}
		});
		cpts.rbtNow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Connect c = frm.getConnCurr();
				if (c != null) {
					// Now recomputes from the live log of the current connection.
					initVCP_MaxMin(c.logN);
					frm.panLog.repaint();
				}
			}
		});
	}

	/** Null samples (blank display) are skipped. */
	public void initVCP_MaxMin(LOG log) {
		boolean any = false;
		// Reads a copy of log.arr.
		for (PairVCS d : log == null ? new PairVCS[0] : log.arr.toArray(new PairVCS[0])) {
			if (d != null) {
				// P is the product for each sample: 12 V at 0.5 A gives 6 W.
				float[] val = { d.getVolt(), d.getCurr(), d.getVolt() * d.getCurr() };
				for (int i = 0; i < 3; i++) {
					// The first non-null sample sets both max and min, so values from an earlier
					// log do not carry over. Samples of 5 V and 3 V give a max of 5 and a min of
					// 3.
					max[i] = any ? Math.max(max[i], val[i]) : val[i];
					min[i] = any ? Math.min(min[i], val[i]) : val[i];
				}
				any = true;
			}
		}
		for (int i = 0; i < 3; i++) {
			if (!any) {
				// With no sample, both max and min show 0.
				max[i] = min[i] = 0;
			}
			labs[i].setText(units[i] + " max: " + func.getFormat(max[i], 3) + "  min: " + func.getFormat(min[i], 3) + "    ");
		}
	}
}
