package pscs.log;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

import pscs.PairVCS;
import pscs._FrmPSCS;
import pscs.connect.Connect;

/** Draws the volts (blue) and amps (red) of the current connection's log over its samples. */
public class PanLog extends JPanel {
	private static final long serialVersionUID = 1L;
	private _FrmPSCS frm;

	public PanLog(_FrmPSCS frm) {
		this.frm = frm;
		setBackground(Color.WHITE);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// A 30 px margin on each side, with a 10 by 10 grid inside it.
		int m = 30, w = getWidth() - 2 * m, h = getHeight() - 2 * m;
		g.setColor(frm.app.gridLineColor);
		for (int i = 0; i <= 10; i++) {
			g.drawLine(m, m + h * i / 10, m + w, m + h * i / 10);
			g.drawLine(m + w * i / 10, m, m + w * i / 10, m + h);
		}
		Connect c = frm.getConnCurr();
		// With no start time there is no log yet, so only the grid is drawn.
		if (c == null || c.logN.startDateTime == null) {
			return;
		}
		// A copy, so the loops see a fixed length.
		PairVCS[] a = c.logN.arr.toArray(new PairVCS[0]);
		// The axes reach the supply's maximum, or the highest sample when it is higher.
		float topV = c.ps.getMax().getVolt(), topC = c.ps.getMax().getCurr();
		for (PairVCS d : a) {
			if (d != null) {
				topV = Math.max(topV, d.getVolt());
				topC = Math.max(topC, d.getCurr());
			}
		}
		// A zero top would divide by zero in y, so 1 is used instead.
		topV = topV > 0 ? topV : 1;
		topC = topC > 0 ? topC : 1;
		g.setColor(Color.BLUE);
		g.drawString(topV + " V", 2, m - 8);
		g.setColor(Color.RED);
		g.drawString(topC + " A", m + w - 40, m - 8);
		g.setColor(Color.BLACK);
		g.drawString(frm.timeFormat.format(c.logN.startDateTime) + "  (" + a.length + " x " + c.getSampling() + " s)", m,
				m + h + 20);
		// A blank display leaves a null sample: the lines break there.
		for (int i = 1; i < a.length; i++) {
			if (a[i - 1] != null && a[i] != null) {
				// Samples spread over the width; the loop needs two samples, so the divisor is at
				// least 1. Three samples at w of 400 sit at 0, 200 and 400 past m.
				int x0 = m + w * (i - 1) / (a.length - 1), x1 = m + w * i / (a.length - 1);
				g.setColor(Color.BLUE);
				g.drawLine(x0, y(a[i - 1].getVolt(), topV, h, m), x1, y(a[i].getVolt(), topV, h, m));
				g.setColor(Color.RED);
				g.drawLine(x0, y(a[i - 1].getCurr(), topC, h, m), x1, y(a[i].getCurr(), topC, h, m));
			}
		}
	}

	private static int y(float val, float top, int h, int m) {
		// Up is smaller y: val equal to top gives m, and 0 gives m + h. With top 30, val 15 and h
		// 300, y is m + 150.
		return m + h - Math.round(val / top * h);
	}
}
