/*
 * Builds the main window as a singleton: a connection combo box, a card layout that switches
 * between the single view (display plus left and right tab pages) and the card view of all
 * connections, and a status bar. The button handlers mostly send nothing themselves; they set
 * request flags on the selected Connect (runCmdSetVCO, isSetUWL, isReadM, isSaveM, isSetMemoryIdx)
 * or its power supply. setCpts, setCptsSetting, setCptsUwl, setCptsITP and setCptsIPM copy a
 * connection's state into the shared Cpts components, and each returns at once unless that
 * connection is the selected one, so updates of other connections leave the view alone. isFillIPM
 * keeps the preset table's listener from acting on the window's own writes.
 */
package pscs;

import gnu.io.SerialPort;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import pscs.calibration.PanCalibration;
import pscs.calibration.PanUpdateFirmware;
import pscs.cmdtest.PanCmdTest;
import pscs.connect.Connect;
import pscs.connect.editConnectName.PanConnectTableEdit;
import pscs.enums.EnmSerial;
import pscs.etp.PanETP;
import pscs.itp.PanITP;
import pscs.log.BoxMaxMin;
import pscs.log.PanLog;
import pscs.multiple.DlogConnectEdit;
import pscs.multiple.PanMultiple;
import pscs.publics.CmbConnect;
import pscs.publics.Cpts;
import pscs.publics.MyFocusListener;
import pscs.wfg.PanWFG;

/**
 * The main window: the connection list, the single view of the current connection (its display
 * and the pages), the card view of all connections and the status bar.
 */
public class _FrmPSCS extends JFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * Created on the first getIt call; PanLCD and the pages reach the window through it.
	 */
	private static _FrmPSCS it;

	public App app = App.getIt();
	public ResourceBundle lang = ResourceBundle.getBundle("pscs.lang");
	public Cpts cpts = Cpts.getIt();
	public CmbConnect cmbConn = new CmbConnect();
	/** Paints the current connection. */
	public PanLCD lcd = new PanLCD(null);
	public PanMultiple panMultiple = new PanMultiple();
	public PanConnectTableEdit panConnectTableEdit = new PanConnectTableEdit(this);
	public PanWFG panWFG = new PanWFG(this);
	public PanITP panITP = new PanITP(this);
	public PanCmdTest panCmdTest = new PanCmdTest(this);
	public PanLog panLog = new PanLog(this);
	public BoxMaxMin box = new BoxMaxMin(this);
	public PanCalibration panCalibration = new PanCalibration(this);
	public PanUpdateFirmware panUpdateFirmware = new PanUpdateFirmware(this);
	/**
	 * Rows of the external timed program: column 0 (No.) is read-only, and column 4 is drawn as a
	 * check box because its class is Boolean.
	 */
	public DefaultTableModel tableETP_dtm = new DefaultTableModel(new String[] { "No.", "V", "A", "Time", "Output" }, 0) {
		private static final long serialVersionUID = 1L;

		@Override
		public Class<?> getColumnClass(int col) {
			return col == 4 ? Boolean.class : Object.class;
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return col > 0;
		}
	};
	public JTable tableETP = new JTable(tableETP_dtm);
	/**
	 * Column 0 is a Boolean tick marking the preset that matches the setting; columns 1 and 2 hold
	 * volts and amps, and every cell is editable.
	 */
	public DefaultTableModel tableIPM_dtm = new DefaultTableModel(new String[] { " ", "V", "A" }, 0) {
		private static final long serialVersionUID = 1L;

		@Override
		public Class<?> getColumnClass(int col) {
			return col == 0 ? Boolean.class : Object.class;
		}
	};
	public JTable tableIPM = new JTable(tableIPM_dtm);
	/** The serial ports open for RS485 links, by name. */
	public HashMap<String, SerialPort> mapRS485 = new HashMap<String, SerialPort>();
	public boolean isMultRS485 = false;
	public JMenuItem lmEdit, lmDel;
	/** The command log in the user's home. */
	public Writer pscsCmdLog;
	public String versionDevelog = "V2.2.0";
	public SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm:ss");

	JMenuItem lmAdd, lmTable, lmSingle, lmMultiple;
	JButton butSetUWL = new JButton(), butOutput = new JButton(), butReadM = new JButton(), butSaveM = new JButton();
	JLabel labStbUwl = new JLabel(" ");
	PanETP panETP;
	JTabbedPane tabLeft = new JTabbedPane(), tabRight = new JTabbedPane();
	CardLayout cardView = new CardLayout();
	/**
	 * Holds the single and card views under the names "single" and "multiple" that
	 * showWindowsMultiple passes to cardView.show.
	 */
	JPanel panView = new JPanel(cardView);
	/** True while the window itself fills tableIPM, so its listener sends nothing. */
	private boolean isFillIPM = false;

	public static _FrmPSCS getIt() {
		if (it == null) {
			it = new _FrmPSCS();
		}
		return it;
	}

	/**
	 * initUI must run first: listener() attaches to menu items and buttons that initUI creates,
	 * and a menu item still null would throw.
	 */
	private _FrmPSCS() {
		initUI();
		listener();
	}

	/**
	 * A missing key makes ResourceBundle throw MissingResourceException.
	 */
	private String l(String key) {
		return lang.getString(key);
	}

	private void initUI() {
		setTitle(func.getTitle(null));
		JMenuBar bar = new JMenuBar();
		JMenu mConn = new JMenu(l("Lang_Connect")), mView = new JMenu(l("Lang_View"));
		mConn.add(lmAdd = new JMenuItem(l("Lang_Connect_Add")));
		mConn.add(lmEdit = new JMenuItem(l("Lang_Connect_Edit")));
		mConn.add(lmDel = new JMenuItem(l("Lang_Connect_Delete")));
		mConn.add(lmTable = new JMenuItem(l("Lang_Connect_Table")));
		mView.add(lmSingle = new JMenuItem(l("Lang_View_Single")));
		mView.add(lmMultiple = new JMenuItem(l("Lang_View_Multiple")));
		bar.add(mConn);
		bar.add(mView);
		setJMenuBar(bar);

		JPanel panTop = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panTop.add(new JLabel(l("Lang_Connect") + ":"));
		panTop.add(cmbConn);

		// I/O: setting, output and limits
		cpts.butSetVCO.setText(l("Lang_Set"));
		cpts.rbtOn.setText(l("Lang_On"));
		cpts.rbtOff.setText(l("Lang_Off"));
		butSetUWL.setText(l("Lang_Set"));
		butOutput.setText(l("Lang_Output_OnOff"));
		// Five rows: voltage, current, output radio buttons, the output toggle and the limits.
		JPanel panIO = new JPanel(new GridLayout(5, 1));
		panIO.add(row(new JLabel(l("Lang_Voltage") + " (V):"), cpts.txtSetV, cpts.sliSetV));
		panIO.add(row(new JLabel(l("Lang_Current") + " (A):"), cpts.txtSetC, cpts.sliSetC));
		panIO.add(row(new JLabel(l("Lang_Output") + ":"), cpts.rbtOn, cpts.rbtOff, cpts.butSetVCO));
		panIO.add(row(butOutput));
		panIO.add(row(new JLabel("UVL (V):"), cpts.txtUVL, new JLabel("UCL (A):"), cpts.txtUCL, butSetUWL));

		// preset memories
		butReadM.setText(l("Lang_Read"));
		butSaveM.setText(l("Lang_Save"));
		JPanel panIPM = new JPanel(new BorderLayout());
		panIPM.add(new JScrollPane(tableIPM));
		panIPM.add(row(butReadM, butSaveM, new JLabel(l("Lang_Description") + ":"), cpts.txtDescM), BorderLayout.SOUTH);

		// external timed program
		panETP = new PanETP(this);

		JPanel panIOTop = new JPanel(new BorderLayout());
		panIOTop.add(panIO, BorderLayout.NORTH);
		// The tab order matters: setCpts enables or disables tabs 2 (ITP) and 4 (WFG) by index,
		// and setLeftTabIndexPageIO selects tab 0.
		tabLeft.addTab(l("Lang_Page_IO"), panIOTop);
		tabLeft.addTab(l("Lang_Page_IPM"), panIPM);
		tabLeft.addTab(l("Lang_Page_ITP"), panITP);
		tabLeft.addTab(l("Lang_Page_ETP"), panETP);
		tabLeft.addTab(l("Lang_Page_WFG"), panWFG);

		JPanel panLogPage = new JPanel(new BorderLayout());
		panLogPage.add(panLog);
		panLogPage.add(box, BorderLayout.SOUTH);
		JPanel panFactory = new JPanel(new BorderLayout());
		panFactory.add(panCalibration, BorderLayout.NORTH);
		panFactory.add(panUpdateFirmware);
		tabRight.addTab(l("Lang_Page_Log"), panLogPage);
		tabRight.addTab(l("Lang_Page_CmdTest"), panCmdTest);
		tabRight.addTab(l("Lang_Page_Factory"), panFactory);

		JPanel panLeft = new JPanel(new BorderLayout());
		panLeft.add(lcd, BorderLayout.NORTH);
		panLeft.add(tabLeft);
		JPanel panSingle = new JPanel(new GridLayout(1, 2));
		panSingle.add(panLeft);
		panSingle.add(tabRight);
		// These names must match those passed to cardView.show.
		panView.add(panSingle, "single");
		panView.add(panMultiple, "multiple");

		JPanel panStb = new JPanel();
		panStb.setLayout(new BoxLayout(panStb, BoxLayout.X_AXIS));
		for (JLabel lab : new JLabel[] { cpts.labStbModel, cpts.labStbUnits, cpts.labStbSampl, labStbUwl, cpts.labStbDesc }) {
			lab.setBorder(BorderFactory.createEtchedBorder());
			panStb.add(lab);
		}
		// The units label stays hidden; ps_setMachines only changes its text.
		cpts.labStbUnits.setVisible(false);
		JPanel panSouth = new JPanel(new BorderLayout());
		panSouth.add(panConnectTableEdit);
		panSouth.add(panStb, BorderLayout.SOUTH);
		// The table editor stays hidden until the Table menu item shows it.
		panConnectTableEdit.setVisible(false);
		panConnectTableEdit.refreshLanguage();

		add(panTop, BorderLayout.NORTH);
		add(panView);
		add(panSouth, BorderLayout.SOUTH);
		setSize(1100, 720);
		setLocationRelativeTo(null);
		// Closing is left to the window listener, which closes every connection and the command
		// log before exiting.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		// Called while the combo box is still empty, so every device control starts disabled.
		refreshButsEnable();
	}

	/**
	 * Wraps the components, in the order given, into one left-aligned row.
	 */
	private static JPanel row(JComponent... cs) {
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (JComponent c : cs) {
			p.add(c);
		}
		return p;
	}

	private void listener() {
		// One focus listener is shared by all the text fields below.
		MyFocusListener fl = new MyFocusListener();
		for (JComponent c : new JComponent[] { cpts.txtSetV, cpts.txtSetC, cpts.txtRunStartRow, cpts.txtRunEndRow,
				cpts.txtCycleI, cpts.txtCycleE, cpts.txtDescI, cpts.txtDescE, cpts.txtDescM, cpts.txtDescL }) {
			c.addFocusListener(fl);
		}
		cmbConn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Connect c = getConnCurr();
				// Skipped while cmbConn.autoLoad is set; otherwise the selected connection fills
				// the view and its name is stored through rw.setCONNECTNAME, so the next start can
				// select it again.
				if (!cmbConn.autoLoad && c != null) {
					setCpts(c);
					rw.setCONNECTNAME(c.getConnectName());
				}
			}
		});
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object s = e.getSource();
				Connect c = getConnCurr();
				// One listener serves the menus and buttons and branches on the event source; the
				// menu items come first because they work without a selected connection.
				if (s == lmAdd) {
					new DlogConnectEdit(null);
				} else if (s == lmEdit && getConnTarget() != null) {
					new DlogConnectEdit(getConnTarget());
				} else if (s == lmDel && getConnTarget() != null) {
					// The connection is exited and removed, the cards are rebuilt and their focus
					// is clamped to the new last index, then the list is saved; e.g. focus 3 with
					// 3 cards left becomes 2.
					Connect t = getConnTarget();
					t.exit();
					cmbConn.removeItem(t);
					panMultiple.refreshCptsCards();
					panMultiple.setIndexFocus(Math.min(panMultiple.getIndexFocus(), panMultiple.getConnCount() - 1));
					rw.saveCmbConnToTxt();
				} else if (s == lmTable) {
					panConnectTableEdit.refreshTableConnect();
					panConnectTableEdit.setVisible(true);
					validate();
				} else if (s == lmSingle || s == lmMultiple) {
					showWindowsMultiple(s == lmMultiple);
				} else if (c == null) {
					return;
				} else if (s == cpts.butSetVCO) {
					// These buttons only raise flags on the Connect or its power supply; nothing
					// is sent to the device from the event thread here.
					c.runCmdSetVCO = true;
				} else if (s == butOutput) {
					c.ps.setSetOutput(true);
				} else if (s == butSetUWL) {
					c.isSetUWL = true;
				} else if (s == butReadM) {
					c.isReadM = true;
				} else if (s == butSaveM) {
					c.isSaveM = true;
				}
			}
		};
		for (JMenuItem m : new JMenuItem[] { lmAdd, lmEdit, lmDel, lmTable, lmSingle, lmMultiple }) {
			m.addActionListener(al);
		}
		for (JButton b : new JButton[] { cpts.butSetVCO, butOutput, butSetUWL, butReadM, butSaveM }) {
			b.addActionListener(al);
		}
		// Moving a slider writes its field.
		ChangeListener cl = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Connect c = getConnCurr();
				if (c == null) {
					return;
				}
				if (e.getSource() == cpts.sliSetV) {
					// Slider values are scaled integers, so the field gets value divided by the
					// format factor; e.g. 1250 with a factor of 100 writes 12.5.
					cpts.txtSetV.setText(fmt(c, (float) cpts.sliSetV.getValue() / c.ps.getVoltFormatSetting()));
				} else {
					cpts.txtSetC.setText(fmt(c, (float) cpts.sliSetC.getValue() / c.ps.getCurrFormatSetting()));
				}
			}
		};
		cpts.sliSetV.addChangeListener(cl);
		cpts.sliSetC.addChangeListener(cl);
		// Ticking a preset recalls it; editing a value marks the row changed.
		tableIPM_dtm.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				Connect c = getConnCurr();
				int r = e.getFirstRow();
				// Returns while the window fills the table itself, for inserts and deletes, and
				// for header events whose first row is -1.
				if (isFillIPM || c == null || e.getType() != TableModelEvent.UPDATE || r < 0 || r >= tableIPM_dtm.getRowCount()) {
					return;
				}
				// The ticked row unticks all others while isFillIPM is set, so the nested events
				// from setValueAt return at once, then the Connect is asked to recall that preset;
				// unticking a row does nothing.
				if (e.getColumn() == 0 && Boolean.TRUE.equals(tableIPM_dtm.getValueAt(r, 0))) {
					isFillIPM = true;
					for (int i = 0; i < tableIPM_dtm.getRowCount(); i++) {
						tableIPM_dtm.setValueAt(i == r, i, 0);
					}
					isFillIPM = false;
					c.isSetMemoryIdx = true;
				} else if (e.getColumn() > 0 && r < c.isChangeIpmRowArr.length) {
					c.isChangeIpmRowArr[r] = true;
				}
			}
		});
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cmbConn.closeAndRemoveAllConnect();
				try {
					if (pscsCmdLog != null) {
						pscsCmdLog.close();
					}
				} catch (IOException ex) {
				}
				// The program exits even when closing the log fails, since the IOException is
				// dropped.
				System.exit(0);
			}
		});
	}

	private String fmt(Connect c, float f) {
		// SDP3 models show two fixed decimals and the others one to three: 12.5 shows as 12.50 or
		// as 12.5.
		return (c.ps.getModel().startsWith("SDP3") ? app.numberFormat2 : app.numberFormat1).format(f);
	}

	/** The connection that Edit and Delete work on: the focused card in the card view. */
	private Connect getConnTarget() {
		// When the card view is not showing, Edit and Delete act on the combo box selection.
		return panMultiple.isShowing() ? panMultiple.getConnOfIndexFocus() : getConnCurr();
	}

	public Connect getConnCurr() {
		// Null when the combo box has no items.
		return (Connect) cmbConn.getSelectedItem();
	}

	/** Shows a connection on every page: called when it is selected or identified. */
	public void setCpts(Connect c) {
		// Only the selected connection may write the shared components; any other returns here.
		if (c == null || c != getConnCurr()) {
			return;
		}
		setTitle(c);
		setCptsSetting(c);
		setCptsUwl(c);
		setCptsITP(c);
		setCptsIPM(c);
		panWFG.setConn(c);
		// the internal program and the waveform pages only for the families whose command sets run them
		tabLeft.setEnabledAt(2, EnumSet.of(EnmSerial.SDP2new, EnmSerial.SDP2old, EnmSerial.KPS, EnmSerial.NEP, EnmSerial.SDP3)
				.contains(c.ps.getSerial()));
		tabLeft.setEnabledAt(4, EnumSet.of(EnmSerial.SSP8080, EnmSerial.SSP8XXX, EnmSerial.SSP9, EnmSerial.KPS, EnmSerial.NEP)
				.contains(c.ps.getSerial()));
		// When the tab being shown has just been disabled, the view falls back to the I/O page.
		if (!tabLeft.isEnabledAt(tabLeft.getSelectedIndex())) {
			setLeftTabIndexPageIO();
		}
		cpts.labStbModel.setText(" " + l("Lang_Model") + ": "
				+ (c.ps.getModel().isEmpty() ? " " : func.getTitle(c.ps.getModel()) + " "));
		cpts.labStbDesc.setText(" ");
		cpts.sliSampling.setValue(c.getSampling());
		c.setSampling(c.getSampling());
		cpts.txtCycleI.setText(c.cycleI + "");
		cpts.txtCycleE.setText(c.cycleE + "");
		panETP.chkOutputOff.setSelected(c.isChkOutputOff);
		cpts.txtDescI.setText(c.descI);
		cpts.txtDescE.setText(c.descE);
		cpts.txtDescM.setText(c.descM);
		cpts.txtDescL.setText(c.descL);
		cpts.butERun.setText(l(c.isRunningTableETP ? "Lang_Stop" : "Lang_Run"));
		panITP.butIRun.setText(l(c.isRunningTableITP ? "Lang_Stop" : "Lang_Run"));
		box.initVCP_MaxMin(c.logN);
		refreshButsEnable();
		lcd.repaint();
		panLog.repaint();
	}

	/** The setting fields and sliders; the sliders span the minimum to the limits. */
	public void setCptsSetting(Connect c) {
		if (c != getConnCurr()) {
			return;
		}
		PairVC top = c.ps.getUwl();
		int fv = c.ps.getVoltFormatSetting(), fc = c.ps.getCurrFormatSetting();
		// Each slider spans the minimum to the limit, both scaled by the format factor (the
		// minimum cut down by the cast, the maximum rounded); e.g. a UVL of 30 V with factor 100
		// gives 3000. The maximum is held at least at the minimum, so a limit below the minimum
		// cannot invert the range.
		cpts.sliSetV.setMinimum((int) (c.ps.getMin().getVolt() * fv));
		cpts.sliSetV.setMaximum(Math.max(cpts.sliSetV.getMinimum(), Math.round(top.getVolt() * fv)));
		cpts.sliSetC.setMinimum((int) (c.ps.getMin().getCurr() * fc));
		cpts.sliSetC.setMaximum(Math.max(cpts.sliSetC.getMinimum(), Math.round(top.getCurr() * fc)));
		// Setting a slider fires its change listener, which rewrites the text field from the
		// slider value; the fields are then set again from the exact setting.
		cpts.sliSetV.setValue(Math.round(c.ps.getSetting().getVolt() * fv));
		cpts.sliSetC.setValue(Math.round(c.ps.getSetting().getCurr() * fc));
		cpts.txtSetV.setText(fmt(c, c.ps.getSetting().getVolt()));
		cpts.txtSetC.setText(fmt(c, c.ps.getSetting().getCurr()));
		(c.ps.getOutput() ? cpts.rbtOn : cpts.rbtOff).setSelected(true);
		// Runs after the fields so the preset tick follows the new setting.
		refreshIPM_selectValue();
		lcd.repaint();
	}

	public void setCptsUwl(Connect c) {
		if (c != getConnCurr()) {
			return;
		}
		cpts.txtUVL.setText(fmt(c, c.ps.getUwl().getVolt()));
		cpts.txtUCL.setText(fmt(c, c.ps.getUwl().getCurr()));
		setCptsUwL_Statusbar(c);
	}

	/** The limits of a connection (the current or the focused card) in the status bar. */
	public void setCptsUwL_Statusbar(Connect c) {
		// Blank when there is no connection or its limits are null; unlike the other setters it
		// does not require the selected connection.
		labStbUwl.setText(c == null || c.ps.getUwl() == null ? " " : c.ps.getUwl().toDesc() + " ");
	}

	/** The internal program table from the device's program, and the validity of both programs. */
	public void setCptsITP(Connect c) {
		if (c != getConnCurr()) {
			return;
		}
		panITP.setData(c.ps.getDataITP());
		func.checkValidDataOfTableITP(this);
		func.checkValidDataOfTableETP(this);
		refreshButsEnable();
	}

	/** The preset table from the device's presets. */
	public void setCptsIPM(Connect c) {
		if (c != getConnCurr()) {
			return;
		}
		Object[][] data = c.ps.getDataIPM();
		// Rebuilt while isFillIPM is set so the added rows trigger no recall or change marks; a
		// null array leaves the table empty, and column 0 is true only for Boolean.TRUE.
		isFillIPM = true;
		tableIPM_dtm.setRowCount(0);
		for (int r = 0; data != null && r < data.length; r++) {
			tableIPM_dtm.addRow(new Object[] { Boolean.TRUE.equals(data[r][0]), data[r][1], data[r][2] });
		}
		isFillIPM = false;
	}

	/** Ticks the preset that equals the current setting. */
	public void refreshIPM_selectValue() {
		Connect c = getConnCurr();
		if (c == null) {
			return;
		}
		isFillIPM = true;
		for (int r = 0; r < tableIPM_dtm.getRowCount(); r++) {
			// A row is ticked only when both its volts and amps equal the setting exactly as
			// floats; e.g. a 5 V / 1 A setting ticks row 5 / 1 but not 5 / 1.001.
			tableIPM_dtm.setValueAt(func.getFloat(tableIPM_dtm.getValueAt(r, 1)) == c.ps.getSetting().getVolt()
					&& func.getFloat(tableIPM_dtm.getValueAt(r, 2)) == c.ps.getSetting().getCurr(), r, 0);
		}
		isFillIPM = false;
	}

	/** Enables the controls from the current connection's state. */
	public void refreshButsEnable() {
		Connect c = getConnCurr();
		// Device controls need a connected link and no ITP, ETP or WFG program running.
		boolean ok = c != null && c.isConnectOK();
		boolean busy = ok && (c.isRunningTableITP || c.isRunningTableETP || c.isRunningTableWFG);
		for (JComponent b : new JComponent[] { cpts.butSetVCO, butOutput, butReadM, butSaveM, tableIPM }) {
			b.setEnabled(ok && !busy);
		}
		for (JComponent b : new JComponent[] { panITP.butIRead, panITP.butISave, panITP.butIClear }) {
			b.setEnabled(ok && !busy);
		}
		// these families keep no limits of their own: their command sets answer none
		butSetUWL.setEnabled(ok && !busy && !EnumSet.of(EnmSerial.HCS2, EnmSerial.NTP, EnmSerial.SSP8080).contains(c.ps.getSerial()));
		// ok is tested first, so c.ps is never read without a connection. A running program keeps
		// its own Run button enabled so it can be stopped; otherwise Run needs valid table data
		// and nothing else running.
		panITP.butIRun.setEnabled(ok && (c.isRunningTableITP || (!busy && c.isTableItpValidData)));
		cpts.butERun.setEnabled(ok && (c.isRunningTableETP || (!busy && c.isTableEtpValidData)));
		panWFG.setRunWFG_Enabled();
		panUpdateFirmware.setButUpdateFirmwareEnabled(ok && !busy);
		// The password entry depends only on busy, not on the link.
		panCalibration.butPasswdEnter.setEnabled(!busy);
	}

	public void setTitle(Connect c) {
		// Only the selected connection or the focused card may set the title; null gives the bare
		// program title.
		if (c != null && c != getConnCurr() && c != panMultiple.getConnOfIndexFocus()) {
			return;
		}
		setTitle(c == null ? func.getTitle(null)
				: func.getTitle(null) + " - " + c.getConnectName() + " " + func.getTitle(c.ps.getModel()));
	}

	public void setLeftTabIndexPageIO() {
		tabLeft.setSelectedIndex(0);
		refreshButsEnable();
	}

	/** The number of units working in parallel, in the status bar. */
	public void ps_setMachines(int machines) {
		cpts.labStbUnits.setText(" " + l("Lang_Units") + ": " + machines + " ");
	}

	/** Shows the device's A/B/C slot; any other index selects none. */
	public void ps_setABCSelected(int idx) {
		JRadioButton[] r = { panWFG.rbutA, panWFG.rbutB, panWFG.rbutC };
		(idx >= 0 && idx < 3 ? r[idx] : panWFG.rbutD).setSelected(true);
	}

	/** The card view of all connections, or the single view of the focused card's connection. */
	public void showWindowsMultiple(boolean multiple) {
		// Leaving the card view first selects the focused card's connection, so the single view
		// opens on it.
		if (!multiple && panMultiple.getConnOfIndexFocus() != null) {
			cmbConn.setSelectedItem(panMultiple.getConnOfIndexFocus());
		}
		cardView.show(panView, multiple ? "multiple" : "single");
		if (multiple) {
			// Entering the card view focuses the card at the combo box's index.
			panMultiple.setIndexFocus(cmbConn.getSelectedIndex());
		} else {
			// The title and the limits in the status bar go back to the selected connection, since
			// in the card view they may have followed the focused card.
			setTitle(getConnCurr());
			setCptsUwL_Statusbar(getConnCurr());
		}
	}

	public static void main(String[] args) {
		rw.readPscs0();
		_FrmPSCS frm = getIt();
		try {
			// The command log is appended to; when it cannot be opened pscsCmdLog stays null and
			// closing skips it.
			frm.pscsCmdLog = new FileWriter(System.getProperty("user.home") + "/.pscsCmdLog.txt", true);
		} catch (IOException e) {
		}
		// The stored name is read before the combo box is filled, and with duplicate names the
		// last match is selected.
		String name = rw.getCONNECTNAME();
		rw.refreshCmbConnect(frm.cmbConn);
		for (int i = 0; i < frm.cmbConn.getItemCount(); i++) {
			if (frm.cmbConn.getItemAt(i).getConnectName().equals(name)) {
				frm.cmbConn.setSelectedIndex(i);
			}
		}
		// Fills the view for the connection now selected; with none, setCpts returns at once.
		frm.setCpts(frm.getConnCurr());
		frm.setVisible(true);
	}
}
