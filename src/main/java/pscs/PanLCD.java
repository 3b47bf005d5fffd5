/*
 * Paints the volts, amps and watts of one connection, or of whichever connection the main window
 * has selected, in large monospaced text scaled to the panel height, with CC/CV and ON/OFF on a
 * smaller bottom line. Each repaint reads the power supply's display reading again; with no
 * reading, dashes are drawn instead and the bottom line is left out.
 */
package pscs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

import pscs.connect.Connect;
import pscs.enums.EnmCCCV;
import pscs.powerSupply.PowerSupply;

/**
 * The display of a connection: volts, amps, watts, CC/CV and output. Built with null it shows the
 * window's current connection.
 */
public class PanLCD extends JPanel {
	private static final long serialVersionUID = 1L;
	private Connect conn;

	public PanLCD(Connect conn) {
		this.conn = conn;
		setBackground(Color.BLACK);
		setPreferredSize(new Dimension(230, 150));
	}

	@Override
	protected void paintComponent(Graphics g0) {
		super.paintComponent(g0);
		// The connection is looked up on every paint, so a panel built with null follows the combo
		// box selection; with no connection the panel stays black.
		Connect c = conn != null ? conn : _FrmPSCS.getIt().getConnCurr();
		if (c == null) {
			return;
		}
		PowerSupply ps = c.ps;
		PairVCS d = ps.getDisplay();
		Graphics2D g = (Graphics2D) g0;
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		int h = getHeight();
		// The font size is a fifth of the height, at least 10; at the preferred 150 px it is 30,
		// which puts the three rows on baselines 34, 72 and 110.
		int big = Math.max(10, h / 5);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, big));
		String v = d == null ? "--.--" : func.getDecimalFormat(ps.getVoltFormatDisplay()).format(d.getVolt());
		String a = d == null ? "-.---" : func.getDecimalFormat(ps.getCurrFormatDisplay()).format(d.getCurr());
		// Watts are worked out here as volts times amps of the same reading, not read from the
		// device.
		String w = d == null ? "--.--" : func.getFormat(d.getVolt() * d.getCurr(), 2);
		g.setColor(Color.GREEN);
		g.drawString(v + " V", 10, big + 4);
		g.setColor(Color.YELLOW);
		g.drawString(a + " A", 10, big * 2 + 12);
		g.setColor(Color.CYAN);
		g.drawString(w + " W", 10, big * 3 + 20);
		// The status line uses half the size, at least 9, and sits 8 px above the bottom edge.
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(9, big / 2)));
		if (d != null) {
			g.setColor(d.getCccv() == EnmCCCV.CC ? Color.RED : Color.GREEN);
			g.drawString(d.getCccv().toString(), 10, h - 8);
			g.setColor(ps.getOutput() ? Color.ORANGE : Color.GRAY);
			g.drawString(ps.getOutput() ? "ON" : "OFF", 60, h - 8);
		}
	}
}
