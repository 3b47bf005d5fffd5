/*
 * Sends a chosen firmware file to the selected connection on a background thread. update reads the
 * whole file, registers this panel for the power supply's mode events, turns factory mode on and
 * waits a second, sends SUPD with the byte count, turns update mode on, then passes the file block
 * by block to futCommUpdateMode and stops at the first block whose answer is zero. Once SUPD is
 * reached, the finally block turns update and factory mode off and removes the listener, whatever
 * the outcome. While factory mode is reported, handleEvent keeps the file and update buttons
 * disabled.
 */
package pscs.calibration;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import pscs.ModeEvent;
import pscs.ModeEventListener;
import pscs._FrmPSCS;
import pscs.func;
import pscs.connect.Connect;

/**
 * Sends a firmware file to the current connection over its serial link: SUPD with the byte count,
 * then factory and update mode (polling pauses), then blocks of 128 bytes, each answered.
 */
public class PanUpdateFirmware extends JPanel implements ModeEventListener {
	private static final long serialVersionUID = 1L;
	File file;
	JButton butFile = new JButton(), butUpdateFirmware = new JButton();
	JLabel labFile = new JLabel(" "), labMode = new JLabel(" "), labMsg = new JLabel(" ");
	JProgressBar bar = new JProgressBar();
	/**
	 * enabled is the state the main window asks for and factory the last mode event; the update
	 * button is enabled only when both allow it.
	 */
	private boolean enabled, factory;
	private _FrmPSCS frm;

	public PanUpdateFirmware(_FrmPSCS frm) {
		super(new BorderLayout());
		this.frm = frm;
		JPanel grid = new JPanel(new GridLayout(3, 1));
		butFile.setText(frm.lang.getString("Lang_File") + "...");
		butUpdateFirmware.setText(frm.lang.getString("Lang_Update_Firmware"));
		bar.setStringPainted(true);
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p.add(butFile);
		p.add(labFile);
		grid.add(p);
		p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p.add(butUpdateFirmware);
		p.add(bar);
		p.add(labMode);
		grid.add(p);
		grid.add(labMsg);
		add(grid, BorderLayout.NORTH);
		setVisible(false);

		butFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser();
				if (fc.showOpenDialog(PanUpdateFirmware.this) == JFileChooser.APPROVE_OPTION) {
					file = fc.getSelectedFile();
					labFile.setText(file.getName());
				}
			}
		});
		butUpdateFirmware.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final Connect conn = PanUpdateFirmware.this.frm.getConnCurr();
				// Without a file or a selected connection only a prompt is shown.
				if (file == null || conn == null) {
					labMsg.setText(PanUpdateFirmware.this.frm.lang.getString("Lang_File") + "?");
					return;
				}
				// Runs off the event thread, so the one-second wait and the block exchanges do not
				// freeze the window.
				new Thread(new Runnable() {
					public void run() {
						update(conn, file);
					}
				}).start();
			}
		});
	}

	public void setButUpdateFirmwareEnabled(boolean enabled) {
		this.enabled = enabled;
		butUpdateFirmware.setEnabled(enabled && !factory);
	}

	/** The connection's factory mode: the controls are locked while it lasts. */
	public void handleEvent(ModeEvent me) {
		factory = me.getMode();
		setButUpdateFirmwareEnabled(enabled);
		butFile.setEnabled(!factory);
		labMode.setText(factory ? frm.lang.getString("Lang_Factory_Mode") : " ");
	}

	void update(Connect conn, File f) {
		byte[] data;
		try {
			data = Files.readAllBytes(f.toPath());
		} catch (IOException e) {
			labMsg.setText(e.toString());
			return;
		}
		// The block count rounds up: 1000 bytes give (1000 + 127) / 128 = 8 blocks, the last
		// holding 104 bytes.
		int blocks = (data.length + 127) / 128;
		bar.setMaximum(blocks);
		bar.setValue(0);
		labMsg.setText(" ");
		// Registered before the mode changes, so handleEvent receives them and locks the buttons.
		conn.ps.addMyEventListener(this);
		// Factory mode first, so the polling pass under way ends before SUPD shares the link.
		conn.ps.setFactoryMode(true);
		func.sleep(1000);
		try {
			// The byte count goes through func.getFormatStr with width 6.
			conn.send("SUPD" + func.getFormatStr(data.length, 6));
			conn.ps.setUpdateFirmwareMode(true);
			for (int i = 0; i < blocks; i++) {
				// The block end is capped at the file length, so the last block is shorter, not
				// padded. A zero answer stops the update and reports the block's 1-based number in
				// place of % in the message.
				if (conn.futCommUpdateMode(Arrays.copyOfRange(data, i * 128, Math.min(data.length, i * 128 + 128))) == 0) {
					labMsg.setText(frm.lang.getString("Lang_Update_No_Answer").replace("%", (i + 1) + ""));
					return;
				}
				bar.setValue(i + 1);
			}
			labMsg.setText(frm.lang.getString("Lang_Update_Done"));
		} finally {
			// Undone in reverse order, even when a block goes unanswered.
			conn.ps.setUpdateFirmwareMode(false);
			conn.ps.setFactoryMode(false);
			conn.ps.deleteMyEventListener(this);
		}
	}
}
