/*
 * Drives one power supply connection, over a serial port (COM, USB or RS485) or over TCP on
 * Ethernet, from its own background thread. The constructor sets up the port and starts running(),
 * which loops until exit(). While ConnectOK is false, each pass identifies the device and picks a
 * command-set object for its family. After that, each pass serves at most one request that UI code
 * posted through the public boolean flags, plus any pending command test, and every third pass
 * polls readings into ps and the sampled log. Each device exchange goes through send(), and RS485
 * passes reopen their port under a lock shared by all instances.
 */
package pscs.connect;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.awt.Frame;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JOptionPane;
import javax.swing.JScrollBar;

import pscs.App;
import pscs.PairVC;
import pscs.PairVCS;
import pscs.PanLCD;
import pscs._FrmPSCS;
import pscs.bean.BeanConnectInfo;
import pscs.enums.EnmBeanConnectType;
import pscs.enums.EnmConnType;
import pscs.enums.EnmSerial;
import pscs.func;
import pscs.powerSupply.PowerSupply;
import pscs.publics.LOG;
import pscs.publics.RunETP;

public class Connect implements SerialPortEventListener {

	// The RS485 connections share their bus ports, so their passes take turns.
	private static final ReentrantLock RS485_PASS = new ReentrantLock(true);

	/**
	 * Held only for callers through getDataMemory and setDataMemory; nothing in this class reads
	 * it.
	 */
	private Object[][] dataMemory = null;
	private BeanConnectInfo connInfo;// 連結資訊 (自定義)
	/**
	 * Device state shared with the UI: model, value formats, limits, setting, output state and the
	 * latest reading. The loop thread writes to it and the form and LCD panels read from it.
	 */
	public PowerSupply ps = new PowerSupply();

	/**
	 * Replaced each time setCommPort opens the port; inputStream and outputStream belong to it and
	 * close() shuts all three down.
	 */
	private SerialPort serialPort;// 序列物件
	private InputStream inputStream;
	/**
	 * The TCP streams only live for the length of one send() call, which opens a fresh socket for
	 * every command.
	 */
	private InputStream inputStreamTCP;
	private OutputStream outputStream;
	private OutputStream outputStreamTCP;
	private boolean use = false;
	/**
	 * False until identification succeeds, and running() calls _newComPortConnection on every pass
	 * while it stays false. The range-channel request sets it back to false so that the device
	 * gets identified again.
	 */
	private boolean ConnectOK = false;
	private boolean isExit = false;

	/**
	 * The flags below are requests set by UI code and consumed by the loop thread. Each one is
	 * cleared once its branch in running() has run, except where a branch clears it only on an OK
	 * reply.
	 */
	public boolean runCmdSetVCO;
	public boolean runCmdSetVC_old;
	// 要求前先將要求先暫存起來最後輪詢失敗後回寫舊狀態
	public PairVC oldSettingVC;
	public boolean oldOutput;
	public boolean isSetUWL;

	public boolean isSaveFuncABC = false;
	public boolean isSaveProgram = false;
	public boolean isReadProgram;
	public boolean isSaveProgramToPS = false;
	public boolean isSetRangeChannel = false;
	public boolean isSaveTransitTime = false;
	public boolean isSetABC_Select = false;
	public boolean isRunWFG = false;
	public boolean isChangeFuncABC = false;
	public int cycleI = 0;
	public int cycleE = 0;

	/**
	 * Seconds between log samples: a sample is taken once the time passes startTime plus Sampling
	 * times index times 1000 ms.
	 */
	private int Sampling = 3;
	public String descI = "";
	public String descE = "";
	public String descM = "";
	public String descL = "";
	public boolean isRunITP;

	public boolean isCmdTest = false;
	public boolean isSetMemoryIdx = false;
	public boolean isReadM = false;
	public boolean isSaveM = false;
	/**
	 * One flag per preset-memory row, for ten rows; initChangeRowArr resets them after presets are
	 * read or saved.
	 */
	public Boolean[] isChangeIpmRowArr = new Boolean[] { false, false, false, false, false, false, false, false, false, false };

	/**
	 * Gates all work in running(); exit() clears it, and while it is false the loop only sleeps.
	 */
	public boolean isRunerAutoAccess = true;
	/**
	 * Starts true, so the first pass after a successful identification reads the device setting
	 * into the UI.
	 */
	public boolean runCmdGettSettingVolt = true;

	public boolean isFault = false;

	private ArrayList<String> Portlist = new ArrayList<String>();// 查詢的連結埠

	private DatagramSocket clientUDP = null;
	private Socket clientTCP = null;
	/**
	 * A do-nothing command set until identification picks the class for the device family.
	 */
	public CmdIntf cmdSet = new CmdSetEmpty();
	private String remoteIP;
	private Integer remotePort;
	/**
	 * Text collected by serialEvent and read or reset through getCommData and setCommData.
	 */
	private String commData = "";

	public LOG logN = new LOG();

	private _FrmPSCS frmPscs = _FrmPSCS.getIt();
	private App app = App.getIt();
	public PanLCD lcd = null;

	/**
	 * Holds the ETP run state (row deadlines, row index, cycle counters) that the
	 * isRunningTableETP branch of running() steps through.
	 */
	public RunETP runETP = new RunETP(this);
	/**
	 * Counts polls between SDP2 status reads, which happen once it exceeds 8. It starts at 99, and
	 * is set back to 99 after an ITP run or stop, so the next poll reads the status at once.
	 */
	private int idxTmp = 99;

	public boolean isTableItpValidData = false;
	public boolean isTableEtpValidData = false;
	public boolean isRunningTableITP = false;
	public boolean isRunningTableETP = false;
	public boolean isRunningTableWFG = false;

	public boolean isChkOutputOff = false;// 執行結束 -> 是否關閉輸出

	/**
	 * Clears every per-row change flag of the preset table.
	 */
	public void initChangeRowArr() {
		for (int i = 0; i < isChangeIpmRowArr.length; i++) {
			isChangeIpmRowArr[i] = false;
		}
	}

	/**
	 * The port is configured before the loop thread starts, and lcd exists before it, because
	 * running() repaints lcd. The thread keeps running until exit() sets isExit.
	 */
	public Connect(BeanConnectInfo connInfo) {
		this.connInfo = connInfo;
		setConnectionType();
		lcd = new PanLCD(this);

		new Thread(new Runnable() {
			public void run() {
				running();
			}
		}).start();

	}

	// 連接的裝置一旦改變初始化使用
	public void _newComPortConnection() {
		// A NullPointerException in any step ends this method quietly through the catch at the
		// end. If that happens before ConnectOK is set, the loop tries the identification again on
		// its next pass.
		try {

			System.out.println("_newComPortConnection...." + "connName:" + connInfo.getName());
			String strSerial = null;

			// On success the returned text ends in "OK", for example "SDP3603OK". Otherwise it is
			// the last raw reply or an empty string.
			strSerial = _getSerialModel();

			if ((strSerial != null) && (strSerial.length() != 0)) {
				// A bare numeric model gets the HCS prefix: "3104OK" becomes "HCS3104OK", and the
				// model stored is "HCS3104".
				if (strSerial.startsWith("3")) {
					strSerial = "HCS" + strSerial;
				}
				String mod = strSerial.replace("OK", "");
				connInfo.setModel(mod);
				ps.setModel(mod);
			} else if (isCurrConn()) {
				ps.setDisplay(null);
				ps.setDisplay(null);
				return;
			}

			if (connInfo == null) {
				return;
			}

			frmPscs.cpts.labStbUnits.setVisible(false);
			frmPscs.ps_setMachines(1);
			// Default power limit; the voltage-times-current check in runCmdSetVCO compares
			// against it.
			ps.setMaxPower(10000);

			// Needs at least one character before "OK", so an answer made only of "OK" does not
			// count as an identification.
			if (strSerial.indexOf("OK") > 0) {

				// Each family branch sets four scale factors. A value is the device number divided
				// by its format, for example a slider value of 125 with format 10 gives 12.5. Then
				// it loads max, upper limits, setting and output state through the new cmdSet.
				if (connInfo.getSerial() == EnmSerial.HCS2) {
					cmdSet = new CmdSetHCS2xxx(this);
					ps.setVoltFormatDisplay(10);
					// A substring test against the slash-separated list: these three models show
					// current with format 100 (two decimals) instead of 10.
					if ("3102/3104/3204".indexOf(ps.getModel()) >= 0) {
						ps.setCurrFormatDisplay(100);
					} else {
						ps.setCurrFormatDisplay(10);
					}
					ps.setVoltFormatSetting(10);
					ps.setCurrFormatSetting(10);
					ps.setModel(cmdSet.getModel().replace("OK", ""));
					ps.setMax(cmdSet.getMax());
					ps.setUwl(ps.getMax());
					ps.setSetting(cmdSet.getSetting());
					ps.setOutput(cmdSet.getOutputIsOn());
				} else if (connInfo.getSerial() == EnmSerial.HCS3) {
					cmdSet = new CmdSetHCS3xxx(this);
					ps.setVoltFormatDisplay(10);
					ps.setVoltFormatSetting(10);
					// The model stored earlier carries the HCS prefix, so it is removed before the
					// list lookup; here the setting format follows the display format too.
					if ((ps.getModel() != null) && ("3102/3104/3204".indexOf(ps.getModel().replace("HCS", "")) >= 0)) {
						ps.setCurrFormatDisplay(100);
						ps.setCurrFormatSetting(100);
					} else {
						ps.setCurrFormatDisplay(10);
						ps.setCurrFormatSetting(10);
					}
					ps.setModel(cmdSet.getModel().replace("OK", ""));
					ps.setMax(cmdSet.getMax());
					ps.setUwl(new PairVC(cmdSet.getVoltageUppeLimit(), cmdSet.getCurrentUppeLimit()));
					ps.setDataIPM(cmdSet.getPresetMemory());
					ps.setSetting(cmdSet.getSetting());
					ps.setOutput(cmdSet.getOutputIsOn());
				} else if (connInfo.getSerial() == EnmSerial.KPS) {
					frmPscs.panWFG.panTopRunCycle.setVisible(true);
					cmdSet = new CmdSetKpsNep(this);
					ps.setVoltFormatDisplay(100);
					ps.setCurrFormatDisplay(100);
					ps.setVoltFormatSetting(100);
					ps.setCurrFormatSetting(100);
					ps.setMax(cmdSet.getMax());
					ps.setUwl(new PairVC(cmdSet.getVoltageUppeLimit(), cmdSet.getCurrentUppeLimit()));
					ps.setSetting(cmdSet.getSetting());
					ps.setOutput(cmdSet.getOutputIsOn());
					ps.setDataITP(null);

					// For KPS and NEP the program is read through cmdSet without storing the
					// result, and the ITP data is set to null.
					cmdSet.getProgram();
					ps.setDataIPM(cmdSet.getPresetMemory());
				} else if (connInfo.getSerial() == EnmSerial.NEP) {
					frmPscs.panWFG.panTopRunCycle.setVisible(true);
					cmdSet = new CmdSetKpsNep(this);
					ps.setVoltFormatDisplay(100);
					ps.setCurrFormatDisplay(100);
					ps.setVoltFormatSetting(100);
					ps.setCurrFormatSetting(100);
					ps.setMax(cmdSet.getMax());
					ps.setUwl(new PairVC(cmdSet.getVoltageUppeLimit(), cmdSet.getCurrentUppeLimit()));
					ps.setSetting(cmdSet.getSetting());
					ps.setOutput(cmdSet.getOutputIsOn());
					ps.setDataITP(null);

					cmdSet.getProgram();
					ps.setDataIPM(cmdSet.getPresetMemory());
				} else if (connInfo.getSerial() == EnmSerial.NTP) {
					cmdSet = new CmdSetNTP6xxx(this);
					ps.setVoltFormatDisplay(100);
					ps.setVoltFormatSetting(100);
					ps.setCurrFormatDisplay(1000);
					ps.setCurrFormatSetting(1000);
					ps.setModel(cmdSet.getModel().replace("OK", ""));
					ps.setMax(cmdSet.getMax());
					ps.setUwl(cmdSet.getMax());
					ps.setSetting(cmdSet.getSetting());
					ps.setOutput(cmdSet.getOutputIsOn());
				} else if (connInfo.getSerial() == EnmSerial.SDP2new) {
					cmdSet = new CmdSetSDP2new(this);
					ps.setVoltFormatDisplay(100);
					ps.setCurrFormatDisplay(connInfo.getSerial() == EnmSerial.SDP2new ? 1000 : 100);
					ps.setVoltFormatSetting(10);
					ps.setCurrFormatSetting(100);
					ps.setModel(strSerial.replace("OK", ""));
					ps.setMax(cmdSet.getMax());
					ps.setUwl(new PairVC(cmdSet.getVoltageUppeLimit(), cmdSet.getCurrentUppeLimit()));
					ps.setSetting(cmdSet.getSetting());
					// getProgram parses a 20-step program reply into table rows, or into zero rows
					// if the reply is short.
					ps.setDataITP(getProgram());
					ps.setDataIPM(cmdSet.getPresetMemory());
					// cmdSet was made a CmdSetSDP2new just above, so the cast holds.
					ps.setMemoryIdx(((CmdSetSDP2new) cmdSet).getMemoryIndex());
				} else if (connInfo.getSerial() == EnmSerial.SDP2old) {
					cmdSet = new CmdSetSDP2old(this);
					ps.setVoltFormatDisplay(100);
					ps.setCurrFormatDisplay(connInfo.getSerial() == EnmSerial.SDP2old ? 1000 : 100);
					ps.setVoltFormatSetting(10);
					ps.setCurrFormatSetting(100);
					ps.setModel(strSerial.replace("OK", ""));
					// This branch does not call setMax. When the device was identified through
					// GMAX, _getSerialModel has already stored the max from that reply.
					ps.setUwl(new PairVC(cmdSet.getVoltageUppeLimit(), cmdSet.getCurrentUppeLimit()));
					ps.setDataITP(getProgram());
					ps.setDataIPM(cmdSet.getPresetMemory());
					ps.setOutput(cmdSet.getOutputIsOn());
					cmdSet.setKeyBoard(true);
				} else if (connInfo.getSerial() == EnmSerial.SDP3) {
					cmdSet = new CmdSetSDP3xxx(this);
					ps.setVoltFormatDisplay(100);
					ps.setCurrFormatDisplay(100);
					ps.setVoltFormatSetting(100);
					ps.setCurrFormatSetting(100);
					ps.setMax(cmdSet.getMax());
					ps.setUwl(new PairVC(cmdSet.getVoltageUppeLimit(), cmdSet.getCurrentUppeLimit()));
					ps.setSetting(cmdSet.getSetting());
					ps.setOutput(cmdSet.getOutputIsOn());
					ps.setDataIPM(cmdSet.getPresetMemory());
				} else if (connInfo.getSerial() == EnmSerial.SSP8080) {
					frmPscs.panWFG.panTopRunCycle.setVisible(false);
					cmdSet = new CmdSetSSP8xxx(this);

					ps.setVoltFormatDisplay(100);
					ps.setCurrFormatDisplay(1000);
					ps.setVoltFormatSetting(100);
					ps.setCurrFormatSetting(1000);

					ps.setModel(cmdSet.getModel().replace("OK", ""));

					String strAll = cmdSet.getAll();
					// A GALL reply counts as complete only with "OK" at index 56 or later. Its
					// character at index 1 is the range channel, and channels 0, 1 and 2 give
					// maxima of 16 V/5 A, 27 V/3 A and 36 V/2.2 A. Any other channel value falls
					// to the last case.
					if (strAll.indexOf("OK") >= 56) {
						int cha = func.getInt(strAll.substring(1, 2));
						ps.setChannel(cha);

						if (ps.getChannel() == 0) {
							ps.setMax(new PairVC(16, 2.5F * 2));
						} else if (ps.getChannel() == 1) {
							ps.setMax(new PairVC(27, 3));
						} else {
							ps.setMax(new PairVC(36, 2.2F));
						}
					}
					ps.setUwl(ps.getMax());
					ps.setSetting(cmdSet.getSetting());
					ps.setOutput(cmdSet.getOutputIsOn());
				} else if (connInfo.getSerial() == EnmSerial.SSP8XXX) {
					frmPscs.panWFG.panTopRunCycle.setVisible(false);
					cmdSet = new CmdSetSSP8xxx(this);

					ps.setVoltFormatDisplay(100);
					ps.setCurrFormatDisplay(100);
					ps.setVoltFormatSetting(100);
					ps.setCurrFormatSetting(100);

					ps.setModel(cmdSet.getModel().replace("OK", ""));
					ps.setMax(cmdSet.getMax());
					ps.setUwl(new PairVC(cmdSet.getVoltageUppeLimit(), cmdSet.getCurrentUppeLimit()));
					ps.setSetting(cmdSet.getSetting());
					ps.setOutput(cmdSet.getOutputIsOn());
				} else if (connInfo.getSerial() == EnmSerial.SSP9) {
					frmPscs.panWFG.panTopRunCycle.setVisible(true);

					cmdSet = new CmdSetSSP9xxx(this);

					ps.setVoltFormatDisplay(100);
					ps.setCurrFormatDisplay(1000);
					ps.setVoltFormatSetting(100);
					ps.setCurrFormatSetting(1000);

					ps.setModel(cmdSet.getModel().replace("OK", ""));

					String strAll = cmdSet.getAll();
					// SSP9 needs "OK" past index 20 and at least 41 semicolon-separated fields
					// before the channel at index 1 is taken.
					if (strAll.indexOf("OK") > 20) {
						String[] arr = strAll.split(";");
						if (arr.length >= 41) {
							int cha = func.getInt(strAll.substring(1, 2));
							ps.setChannel(cha);
						}
					}
					ps.setMax(cmdSet.getMax());
					ps.setUwl(new PairVC(cmdSet.getVoltageUppeLimit(), cmdSet.getCurrentUppeLimit()));
					ps.setSetting(cmdSet.getSetting());
					ps.setDataIPM(cmdSet.getPresetMemory());
				} else {
					cmdSet = new CmdSetEmpty();
				}

				frmPscs.panMultiple.refreshCptsLabInfo();
				frmPscs.setCpts(this);
				frmPscs.setTitle(this);

				// Set only inside the OK branch, so a failed identification leaves the loop
				// retrying it.
				ConnectOK = true;
				frmPscs.setLeftTabIndexPageIO();
				initLogN();

				// Reads one value right away so the LCD shows data without waiting for the poll on
				// every third pass.
				PairVCS vcs = cmdSet.getVoltageAndCurrentAndStatus();

				if (vcs != null) {
					ps.setDisplay(vcs);
					lcd.repaint();
					if (isCurrConn()) {
						frmPscs.lcd.repaint();
					}
				}
			}

			// The log clock is reset whether or not identification succeeded, so sampling restarts
			// from now.
			logN.startTime = new Date().getTime();
			logN.startDateTime = new Date();
			logN.index = 0;
			isRunerAutoAccess = true;

			// The model label shows the client-facing name looked up in clientModelMap, or a blank
			// when no model is known.
			if (isCurrConn())
				frmPscs.cpts.labStbModel.setText(" " + frmPscs.lang.getString("Lang_Model") + ": "
					+ ((ps.getModel() == null) ? " " : (app.clientModelMap.get(ps.getModel()) + " ")));

			isChangeFuncABC = false;
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Tries identification commands in order until one answers with "OK" past index 0: GMAX first
	 * in old-SDP mode, then *IDN?, GMOD (twice), GCHA, GALL and finally GMAX otherwise. If none
	 * answers, the last GALL reply is returned, and callers treat it as failure because it lacks
	 * "OK" after the start.
	 */
	public String _getSerialModel() {
		String readStr = "";

		try {
			Thread.sleep(10L);
		} catch (InterruptedException e1) {
		}
		if (connInfo == null)
			return "";

		if (app.isOldSDP) {
			// The GMAX reply holds two three-digit fields. "402502OK" gives 402/10 = 40.2 V and
			// 502/100 = 5.02 A as the max, and as one number 402502 it selects SDP2405O. Numbers
			// below select SDP2210O and numbers above select SDP2603O.
			readStr = send("GMAX" + connInfo.getRs485Str());
			if (readStr.indexOf("OK") > 0) {
				PairVC vc = new PairVC();

				vc.setVolt(func.getFloat(readStr.substring(0, 3)) / 10.0F);
				String c = readStr.substring(3, 6);
				vc.setCurr(func.getFloat(c) / 100.0F);
				ps.setMax(vc);
				int v = func.getInt(readStr.replace("OK", ""));

				if (v < 402502) {
					return "SDP2210OOK";
				}
				if (v == 402502) {
					return "SDP2405OOK";
				}

				return "SDP2603OOK";
			}
		}

		// An *IDN? reply of "A,SDP-3603,B" splits into three parts, so the second part is taken:
		// the model "SDP-3603" is stored, and "SDP3603OK" is returned with the dash removed.
		readStr = send("*IDN?");
		String[] para = readStr.toUpperCase().split(",");
		if (para.length > 2) {
			ps.setModel(para[1].toUpperCase());
			return para[1].replace("-", "") + "OK";
		}

		// The RS485 address suffix is added only on RS485 for the first try; the retry always
		// appends getRs485Str().
		readStr = send("GMOD" + ((connInfo.getBeanConnectType() == EnmBeanConnectType.RS485) ? connInfo.getRs485Str() : ""));
		if (readStr.indexOf("OK") <= 0) {
			readStr = send("GMOD" + connInfo.getRs485Str());
		}
		if (readStr.indexOf("OK") > 0) {
			// Maps the GMOD reply prefix to a family name: "8" becomes SSP and "6" becomes KPS.
			// Replies already starting with NTP5 or SDP keep their text, and any other reply only
			// loses its dashes.
			if (readStr.startsWith("8")) {
				return "SSP" + readStr;
			}
			if (readStr.startsWith("6"))
				return "KPS" + readStr;
			if (readStr.startsWith("NTP5"))
				return "NTP" + readStr.substring(3);
			if (readStr.startsWith("SDP")) {
				return "SDP" + readStr.substring(3);
			}
			return readStr.replace("-", "");
		}

		// Any OK answer to GCHA marks the device as an SSP8080.
		readStr = send("GCHA");
		if (readStr.indexOf("OK") > 0) {
			return "SSP8080OK";
		}

		readStr = send("GALL");
		if (readStr.indexOf("OK") > 0) {
			return readStr.replace("-", "");
		}

		// In old-SDP mode GMAX was already tried first, so it is only retried here when that mode
		// is off.
		if (!app.isOldSDP) {
			readStr = send("GMAX" + connInfo.getRs485Str());
			if (readStr.indexOf("OK") > 0) {
				PairVC vc = new PairVC();

				vc.setVolt(func.getFloat(readStr.substring(0, 3)) / 10.0F);
				String c = readStr.substring(3, 6);
				vc.setCurr(func.getFloat(c) / 100.0F);
				ps.setMax(vc);
				int v = func.getInt(readStr.replace("OK", ""));

				if (v < 402502) {
					return "SDP2210OOK";
				}
				if (v == 402502) {
					return "SDP2405OOK";
				}

				return "SDP2603OOK";
			}

		}

		return readStr;
	}

	/**
	 * The reply holds 20 fixed 10-character steps: three digits for volts times 10, three for amps
	 * times 100, two for minutes and two for seconds. "OK" at index 200 or later means all 200
	 * characters are present; otherwise every row is zero.
	 */
	private Object[][] getProgram() {
		Object[][] data = new Object[20][3];

		String line = cmdSet.getProgram();

		if (line.indexOf("OK") >= 200) {
			for (int r = 0; r < data.length; r++) {
				// Minutes over 59 carry into hours. The step "1205009030" gives 12.0 V, 5.00 A and
				// 90 minutes, which becomes 1 hour 30 minutes, so the time reads "1:30:30".
				int m = func.getInt(line.substring(r * 10 + 6, r * 10 + 8));
				int h = m / 60;
				m %= 60;

				data[r][0] = func.getFloat(line.substring(r * 10, r * 10 + 3)) / 10.0F;
				data[r][1] = func.getFloat(line.substring(r * 10 + 3, r * 10 + 6)) / 100.0F;
				data[r][2] = h + ":" + func.getFormatStr(m, 2) + ":" + line.substring(r * 10 + 8, r * 10 + 10);
			}
		} else {
			for (int r = 0; r < data.length; r++) {
				data[r][0] = 0.0F;
				data[r][1] = 0.0F;
				data[r][2] = "0:00:00";
			}
		}

		return data;
	}

	// 連接執行續
	private void running() {
		PairVCS vcs = new PairVCS();
		int getdErrCount = 0;
		String strRead = "";
		int runIndex = 0;
		float v = 0F;
		float c = 0F;

		// Each pass ends with a sleep of app.timeOutMs, including passes skipped for factory mode
		// or auto access being off.
		while (!this.isExit) {
			if ((!ps.isFactoryMode()) && (isRunerAutoAccess)) {
				// On RS485 the port is reopened at the start of every pass and closed again at the
				// end, because several devices share the same bus port; the passes take turns.
				if (connInfo.getBeanConnectType() == EnmBeanConnectType.RS485) {
					// setCommPort(null) keeps the stored port name and reopens it. The close() and
					// unlock near the end of the pass release both.
					RS485_PASS.lock();
					setCommPort(null);
				}
				// Only the first true condition of this else-if chain runs in a pass, so a request
				// further down waits while an earlier flag stays set. For example, a running ETP
				// blocks program saves and preset writes.
				if (!ConnectOK) {
					if ((connInfo != null) && (connInfo.getName() != null)) {
						_newComPortConnection();
					}
				} else if (isSetUWL) {
					// The setting is lowered first when it would exceed the new limits. With a
					// setting of 30 V and a new voltage limit of 24 V, setVoltage(24) is sent
					// before the limit. Each command is followed by 100 ms of quiet.
					float fUvlV = func.getFloat(frmPscs.cpts.txtUVL.getText());
					float fUvlC = func.getFloat(frmPscs.cpts.txtUCL.getText());

					boolean changeSetting = false;

					if (ps.getSetting().getVolt() > fUvlV) {
						strRead = cmdSet.setVoltage(fUvlV);
						if (strRead.indexOf("OK") >= 0) {
							ps.getSetting().setVolt(fUvlV);
						}
						try {
							Thread.sleep(100L);
						} catch (InterruptedException e) {
						}
						changeSetting = true;
					}
					if (ps.getSetting().getCurr() > fUvlC) {
						strRead = cmdSet.setCurrent(fUvlC);
						if (strRead.indexOf("OK") >= 0) {
							ps.getSetting().setCurr(fUvlC);
						}
						try {
							Thread.sleep(100L);
						} catch (InterruptedException e) {
						}
						changeSetting = true;
					}
					if (changeSetting) {
						// SSP models read back the setting of the selected A/B/C slot instead of
						// the general setting.
						if (ps.getModel().startsWith("SSP")) {
							ps.setSetting(cmdSet.getSetting(ps.getABCSelected()));
						} else {
							ps.setSetting(cmdSet.getSetting());
						}
						try {
							Thread.sleep(100L);
						} catch (InterruptedException e) {
						}
						frmPscs.setCptsSetting(this);
					}

					// ps keeps the old limit unless the device answers OK.
					strRead = cmdSet.setVoltageUppeLimit(fUvlV);
					if (strRead.indexOf("OK") >= 0) {
						ps.getUwl().setVolt(fUvlV);
					}
					try {
						Thread.sleep(100L);
					} catch (InterruptedException e) {
					}
					strRead = cmdSet.setCurrentUppeLimit(fUvlC);
					if (strRead.indexOf("OK") >= 0) {
						ps.getUwl().setCurr(fUvlC);
					}
					try {
						Thread.sleep(100L);
					} catch (InterruptedException e) {
					}

					frmPscs.setCptsUwl(this);
					frmPscs.panWFG.setRunWFG_Enabled();

					ps.setOutput(cmdSet.getOutputIsOn());
					frmPscs.tableETP.repaint();
					// The flag is cleared after the whole sequence, whether or not each command
					// was accepted.
					isSetUWL = false;
					frmPscs.panMultiple.refreshCptsLabInfo(this);
					func.checkValidDataOfTableITP(frmPscs);
					func.checkValidDataOfTableETP(frmPscs);
					frmPscs.refreshButsEnable();
				} else if (runCmdGettSettingVolt) {
					ps.setSetting(cmdSet.getSetting());
					frmPscs.setCptsSetting(this);
					runCmdGettSettingVolt = false;
				} else if (runCmdSetVCO) {// 設定電壓,電流, 輸出
					// Slider positions are integers in setting-format units: a position of 1250
					// with format 100 gives 12.50 V.
					v = (float) frmPscs.cpts.sliSetV.getValue() / ps.getVoltFormatSetting();
					c = (float) frmPscs.cpts.sliSetC.getValue() / ps.getCurrFormatSetting();

					// For example, 60 V at 200 A is 12000 W, which is over the default limit of
					// 10000, so nothing is sent. The message dialog is modal, so this loop waits
					// until the user closes it.
					if (v * c > ps.getMaxPower()) {
						String msg = frmPscs.lang.getString("Lang_Power_greater_than_%w_the_setting_is_invalid");
						msg = msg.replace("%", String.valueOf((int) ps.getMaxPower()));
						JOptionPane.showMessageDialog(new Frame(), msg, app.name, JOptionPane.ERROR_MESSAGE);
						// Storing the current setting again and refreshing the controls moves the
						// sliders back to the device values.
						ps.setSetting(ps.getSetting());
						frmPscs.setCptsSetting(this);
					} else {
						if (ps.getSerial() == EnmSerial.NEP) {
							send("SYSTem:PRESet0");
						}
						if (cmdSet.setVoltageCurrentOutput(v, c, frmPscs.cpts.rbtOn.isSelected())
								.indexOf("OK") >= 0) {
							ps.setOutput(frmPscs.cpts.rbtOn.isSelected());
							ps.setSetting(new PairVC(v, c));
							frmPscs.setCptsSetting(this);

							// Models starting with "8" other than the 8080 switch the waveform
							// panel to its D option after a new setting.
							if ((ps.getModel().startsWith("8")) && (!ps.getModel().endsWith("8080"))) {
								frmPscs.panWFG.rbutD.setSelected(true);
							}
						}
					}
					runCmdSetVCO = false;
				} else if (runCmdSetVC_old) {
					// With output on, one combined command is sent. Otherwise three separate
					// commands are sent, and only the reply to setOutput(false) decides whether ps
					// is updated; it must be exactly "OK".
					if (oldOutput) {
						strRead = cmdSet.setVoltageCurrentOutput(oldSettingVC.getVolt(), oldSettingVC.getCurr(),
								oldOutput);
					} else {
						strRead = cmdSet.setVoltage(oldSettingVC.getVolt());
						strRead = cmdSet.setCurrent(oldSettingVC.getCurr());
						strRead = cmdSet.setOutput(false);
					}
					if (strRead.equals("OK")) {
						ps.setOutput(oldOutput);
						ps.setSetting(oldSettingVC);
						frmPscs.setCptsSetting(this);
					}
					runCmdSetVC_old = false;
				} else if (isSaveFuncABC) { // 左上圖型二 view 設定ABC 存擋
					saveSetFuncABC();
					isSaveFuncABC = false;
				} else if (isSetRangeChannel) {
					// The 16, 27 and 36 options map to channels 0, 1 and 2. An accepted SCHA
					// clears ConnectOK, so the next pass identifies the device again and loads the
					// max for the new range.
					int cha = -1;
					if (frmPscs.panWFG.rbut16.isSelected()) {
						cha = 0;
					} else if (frmPscs.panWFG.rbut27.isSelected()) {
						cha = 1;
					} else if (frmPscs.panWFG.rbut36.isSelected()) {
						cha = 2;
					}

					if ((cha >= 0) && (send("SCHA" + cha).indexOf("OK") >= 0)) {
						setConnectOK(false);
					}
					frmPscs.cpts.sliSetV.revalidate();
					frmPscs.cpts.sliSetC.revalidate();
					frmPscs.cpts.sliSetV.repaint();
					frmPscs.cpts.sliSetC.repaint();

					isSetRangeChannel = false;
				} else if (isSaveTransitTime) { // 左上圖型二 view 設定時間 存擋
					SaveSetTime();
					isSaveTransitTime = false;
				} else if (isSetABC_Select) { // 左上圖型二 view 選擇 ABC
					// A, B and C map to 0, 1 and 2, and SSP9 numbers them 1 to 3, so its index is
					// raised before SABC and lowered again for the UI. The flag is cleared only
					// after an OK, so the request repeats on later passes until then.
					int i = -1;
					if (frmPscs.panWFG.rbutA.isSelected()) {
						i = 0;
					} else if (frmPscs.panWFG.rbutB.isSelected()) {
						i = 1;
					} else if (frmPscs.panWFG.rbutC.isSelected()) {
						i = 2;
					}
					if ((i >= 0) && (i <= 2)) {
						if (ps.getModel().startsWith("SSP9")) {
							i++;
						}
						if (send("SABC" + i).indexOf("OK") >= 0) {
							frmPscs.ps_setABCSelected(ps.getModel().startsWith("SSP9") ? i - 1 : i);

							ps.setSetting(cmdSet.getSetting(i));
							frmPscs.setCptsSetting(this);
							isSetABC_Select = false;
						}
					}
				} else if (isRunWFG) { // 左上圖型二 view 執行 stop
					// Toggles the waveform run: if one is running it is stopped; otherwise the
					// A/B/C values are saved if they changed and a run is started.
					// isRunningTableWFG is flipped whatever the device answers.
					String lineStr = "";

					if (isRunningTableWFG) {
						if ((connInfo.getModel().startsWith("KPS6")) || (connInfo.getModel().startsWith("NEP"))) { // kps
							send("PROG:STOP");
						} else {
							// STOP is sent a second time if the first reply lacks "OK".
							lineStr = send("STOP");
							if (lineStr.indexOf("OK") < 0) {
								lineStr = send("STOP");
							}
						}
						isRunningTableWFG = false;
					} else {
						if (isChangeFuncABC) {
							saveSetFuncABC();
						}

						if (connInfo.getModel().startsWith("SSP9")) {
							// The first space-separated token of the selection is the program
							// number. "05 ..." with a cycle of 10 sends SOUT1, RUNP05, SWCN010 and
							// then RPOI05.
							String[] arr = frmPscs.panWFG.cmbRunWfg.getSelectedItem().toString().split(" ");
							int port = func.getInt(arr[0]);

							if (send("SOUT1").indexOf("OK") >= 0) {
								ps.setOutput(true);
							}
							lineStr = send("RUNP" + String.format("%02d", port));

							int cycle = func.getInt(frmPscs.panWFG.txtRunCycle.getText());
							lineStr = send("SWCN" + String.format("%03d", cycle));

							lineStr = send("RPOI" + String.format("%02d", port));
						} else {
							if ((connInfo.getModel().startsWith("KPS6")) || (connInfo.getModel().startsWith("NEP"))) { // kps
								// KPS6 needs the output on before a program starts. After OUTP ON
								// it waits 400 ms, asks OUTP? and repeats OUTP ON once if the
								// reply does not start with "1".
								if ((!ps.getOutput()) && (connInfo.getModel().startsWith("KPS6"))) {
									send("OUTP ON");
									func.sleep(400L);
									ps.setOutput(send("OUTP?").startsWith("1"));
									if (!ps.getOutput()) {
										send("OUTP ON");
									}
								}
								func.sleep(100L);

								int start = 1;

								// The run ends at the number in the first two characters of the
								// selection; "3 Steps" gives "3 " and, after the trim, 3, so steps
								// 1 to 3 run.
								int end = func.getInt(
										frmPscs.panWFG.cmbRunWfg.getSelectedItem().toString().substring(0, 2).trim());
								int cycle = func.getInt(frmPscs.panWFG.txtRunCycle.getText());
								send("PROG:START " + start + "," + end + "," + cycle);
							} else { // 8080 8xxx 9xxx
								// The time table is written first. The first and third characters
								// of the selection, taken as bytes minus 65 ('A'), give the slots:
								// "A-C" sends RUNP02. The command is retried once without an OK.
								SaveSetTime();

								if (send("SOUT1").indexOf("OK") >= 0) {
									ps.setOutput(true);
								}
								String runStr = frmPscs.panWFG.cmbRunWfg.getSelectedItem().toString().trim();

								if (ps.getModel().startsWith("SSP9")) {
									lineStr = send("SWCN" + String.format("%03d", func.getInt(frmPscs.panWFG.txtRunCycle.getText())));
								}

								lineStr = send(
										"RUNP" + (runStr.getBytes()[0] - 65) + (runStr.getBytes()[2] - 65) + "");

								if (lineStr.indexOf("OK") < 0) {
									lineStr = send(
											"RUNP" + (runStr.getBytes()[0] - 65) + (runStr.getBytes()[2] - 65) + "");
								}
							}
						}
						isRunningTableWFG = true;
					}
					frmPscs.refreshButsEnable();
					isRunWFG = false;
				} else if (isRunITP) { // 左上圖形3 執行 stop
					// The button's current label decides the action: the localized Run text starts
					// a program and anything else stops it.
					if (frmPscs.panITP.butIRun.getText().equals(frmPscs.lang.getString("Lang_Run"))) // Run
					{
						int start = func.getInt(frmPscs.cpts.txtRunStartRow.getText());
						int end = func.getInt(frmPscs.cpts.txtRunEndRow.getText());
						int cycle = func.getInt(frmPscs.cpts.txtCycleI.getText());

						if (ps.getModel().startsWith("SDP2")) {
							ps.setOutput(true);
							// SDP2 runs its stored program with the RS485 address and a four-digit
							// cycle count. Other models send a start row, end row and cycle count.
							strRead = send("RUNP" + getConnInfo().getRs485Str() + func.getFormatStr(cycle, 4));
						} else {
							strRead = send("PROG:START " + start + "," + end + "," + cycle);
						}
						frmPscs.panITP.butIRun.setText(frmPscs.lang.getString("Lang_Stop"));

						isRunningTableITP = true;
					} else // Stop
					{
						if (ps.getModel().startsWith("SDP2")) {
							ps.setOutput(false);
							send("STOP" + getConnInfo().getRs485Str());
						} else {
							send("PROG:STOP");
						}
						frmPscs.panITP.butIRun.setText(frmPscs.lang.getString("Lang_Run"));
						isRunningTableITP = false;
					}
					isRunITP = false;
					// Forces an SDP2 status read at the next poll, so the button label and output
					// follow the device.
					idxTmp = 99;
				} else if (isRunningTableETP) { // ETP 執行
					// Steps through the ETP rows on a clock. A step happens at the first row, or
					// once the current time passes runTime at the current row index. The table row
					// is that index modulo rowValid: with rowValid 3, index 4 uses row 1.
					long dt = new Date().getTime();
					if (runETP.runTime != null) {
						if ((runETP.runAllRowIndex == 0) || (dt > runETP.runTime[runETP.runAllRowIndex])) {
							boolean o = false;
							int r = runETP.rowValid == 0 ? 0 : runETP.runAllRowIndex % runETP.rowValid;

							// The last index is an end marker rather than a row: it can switch the
							// output off and it resets the row labels of the table.
							if (runETP.runAllRowIndex == runETP.runTime.length - 1) {
								if (isChkOutputOff) {
									strRead = cmdSet.setOutput(false);
									ps.setOutput(false);
								}
								for (int row = 0; row < frmPscs.tableETP.getRowCount(); row++) {
									frmPscs.tableETP.setValueAt(String.valueOf(row + 1), row, 0);
								}
							} else {
								if ((runETP.runAllRowIndex == 0) && (ps.getSerial() == EnmSerial.NEP)) {
									send("SYSTem:PRESet0");
								}
								v = func.getFloat(ps.getDataETP()[r][0]);
								c = func.getFloat(ps.getDataETP()[r][1]);
								o = (Boolean) ps.getDataETP()[r][3];

								// Sent a second time if the first reply is not exactly "OK"; ps
								// only takes the new values after an exact OK.
								strRead = cmdSet.setVoltageCurrentOutput(v, c, o);
								if (!strRead.equals("OK")) {
									strRead = cmdSet.setVoltageCurrentOutput(v, c, o);
								}
								// The cycle counter goes up at each row index divisible by
								// rowValid, which is the start of each pass through the table
								// (indices 0, 3, 6 for rowValid 3).
								if ((runETP.rowValid == 0) || (runETP.runAllRowIndex % runETP.rowValid == 0)) {
									runETP.currRunCycleIndex += 1;
								}

								// SSP8080 also gets SABC3 on the first four steps.
								if ((runETP.runAllRowIndex < 4) && (ps.getModel().equals("SSP8080"))) {
									send("SABC3");
								}

								if (!isRunningTableETP) {
									frmPscs.cpts.labStbDesc.setText("");
								} else if (isCurrConn()) {
									try {
										frmPscs.tableETP.changeSelection(
												runETP.runAllRowIndex % frmPscs.tableETP.getRowCount(), 0, false, true);
									} catch (ClassCastException e) {
									}
									frmPscs.tableETP.repaint();

									if (runETP.runCycleCount == 0) {
										frmPscs.cpts.labStbDesc.setText(
												" " + frmPscs.lang.getString("Lang_Running_Cycle") + ": " + runETP.currRunCycleIndex);
									} else if (frmPscs.versionDevelog.equals("V2.1.6")) {
										frmPscs.cpts.labStbDesc.setText(
												" " + frmPscs.lang.getString("Lang_Running_Cycle") + ": " + runETP.currRunCycleIndex
														+ " / " + runETP.runCycleCount);
									} else {
										frmPscs.cpts.labStbDesc.setText(" " + frmPscs.lang.getString("Lang_Running_Cycle") + ": "
												+ runETP.currRunCycleIndex + " / " + runETP.runCycleCount + " ("
												+ frmPscs.lang.getString("Lang_Remain") + ": " + runETP.getRemainTime() + ")");
									}
								}

								if (strRead.equals("OK")) {
									ps.setOutput(o);
									ps.setSetting(new PairVC(v, c));
								}
							}

							runETP.runAllRowIndex += 1;
							frmPscs.tableETP.repaint();

							// Past the end, a run with a set cycle count goes to toRunStop(false).
							// With runCycleCount 0, which the label shows without a limit,
							// runStart() is called instead.
							if (runETP.runAllRowIndex >= runETP.runTime.length) {
								if (runETP.runCycleCount > 0) {
									runETP.toRunStop(false);
								} else {
									runETP.runStart();
								}
							}
						}
					}
				} else if (isSaveProgram) { // 左上圖形3 圖形寫入儲存 BUT
					// Marking the waveform table as running disables the UI buttons during the
					// write. The save flag is cleared only on an OK reply, so a failed write is
					// tried again on the next pass.
					isRunningTableWFG = true;
					frmPscs.refreshButsEnable();

					String line = cmdSet.setProgram();
					if ((line != null) && (line.indexOf("OK") >= 0)) {
						isSaveProgram = false;
					}

					// For SDP2 on the connection on screen, a helper thread keeps the buttons
					// disabled for 5 seconds after the write, checking every 200 ms.
					if ((isCurrConn()) && (ps.getModel().startsWith("SDP2"))) {
						new Thread(new Runnable() {

							public void run() {
								long d = System.currentTimeMillis();

								while (System.currentTimeMillis() - d < 5000L) {
									func.sleep(200L);
								}
								isRunningTableWFG = false;
								frmPscs.refreshButsEnable();
							}
						}).start();
					} else {
						isRunningTableWFG = false;
						frmPscs.refreshButsEnable();
					}
				} else if (isReadProgram) {// 左上圖形3 圖形寫入點選寫入
					ps.setDataITP(getProgram());
					frmPscs.setCptsITP(this);
					isReadProgram = false;
				} else if (isSetMemoryIdx) {
					// Each row is marked as selected when its values equal the current setting
					// exactly as floats. setIndex ends at the last ticked row, or -1 when none is
					// ticked. All rows are written to the device before one of them is recalled.
					int setIndex = -1;
					Object[][] arr = new Object[frmPscs.tableIPM.getRowCount()][3];

					for (int r = 0; r < frmPscs.tableIPM.getRowCount(); r++) {
						v = func.getFloat(frmPscs.tableIPM_dtm.getValueAt(r, 1).toString());
						c = func.getFloat(frmPscs.tableIPM_dtm.getValueAt(r, 2).toString());
						boolean isSelectRow = (v == ps.getSetting().getVolt()) && (c == ps.getSetting().getCurr());

						arr[r][0] = isSelectRow;
						arr[r][1] = v;
						arr[r][2] = c;

						if ((Boolean) frmPscs.tableIPM.getValueAt(r, 0)) {
							setIndex = r;
						}
					}
					cmdSet.setPresetMemory(arr);
					ps.setDataIPM(arr);

					// KPS6 and NEP index arr by setIndex, so with no row ticked they recall nothing.
					// The generic branch checks too and, with no row ticked, only rereads the
					// setting.
					if ((setIndex < 0)
							&& ((connInfo.getModel().startsWith("KPS6")) || (connInfo.getModel().startsWith("NEP")))) {
						// no preset to recall
					} else if (connInfo.getModel().startsWith("KPS6")) { // kps
						// KPS6 recalls with values inline: a ticked third row of 12.0 V and 1.5 A
						// sends "SYSTem:PRESet3 12.0V,1.5A".
						send("SYSTem:PRESet" + (setIndex + 1) + " " + arr[setIndex][1] + "V," + arr[setIndex][2] + "A");

						ps.setSetting(new PairVC((Float) arr[setIndex][1], (Float) arr[setIndex][2]));
						frmPscs.setCptsSetting(this);
					} else if (connInfo.getModel().startsWith("NEP")) { // NEP
						send("SYSTem:PRESet" + (setIndex + 1));

						ps.setSetting(new PairVC((Float) arr[setIndex][1], (Float) arr[setIndex][2]));
						frmPscs.setCptsSetting(this);
					} else if (connInfo.getModel().startsWith("SSP9")) { // 9xxx
						// SSP9 numbers its A/B/C slots from 1, so the ticked row index is raised
						// by one and that slot's setting is read back.
						send("SABC" + (setIndex + 1));
						ps.setSetting(cmdSet.getSetting(setIndex + 1));
						frmPscs.setCptsSetting(this);
					} else {
						String ret = cmdSet.setMemoryIndex(setIndex + 1);
						if ((ret != null) && (ret.equals("OK")) && (setIndex >= 0)) {
							ps.setSetting(new PairVC((Float) arr[setIndex][1], (Float) arr[setIndex][2]));
							frmPscs.setCptsSetting(this);
						} else if (setIndex < 0) {
							ps.setSetting(cmdSet.getSetting());
						}
					}
					isSetMemoryIdx = false;
				} else if (isReadM) {
					// SDP2 models also report which memory slot is active, through their own
					// command-set classes.
					ps.setDataIPM(cmdSet.getPresetMemory());
					if (getConnInfo().getSerial() == EnmSerial.SDP2new) {
						ps.setMemoryIdx(((CmdSetSDP2new) cmdSet).getMemoryIndex());
					} else if (getConnInfo().getSerial() == EnmSerial.SDP2old) {
						ps.setMemoryIdx(((CmdSetSDP2old) cmdSet).getMemoryIndex());
					}
					frmPscs.setCptsIPM(this);
					isReadM = false;

					initChangeRowArr();
				} else if (isSaveM) {
					// Builds the same three-column rows as the recall branch but only writes them,
					// without recalling a preset.
					Object[][] arr = new Object[frmPscs.tableIPM.getRowCount()][3];
					for (int r = 0; r < frmPscs.tableIPM.getRowCount(); r++) {
						v = func.getFloat(frmPscs.tableIPM_dtm.getValueAt(r, 1).toString());
						c = func.getFloat(frmPscs.tableIPM_dtm.getValueAt(r, 2).toString());
						boolean isSelectRow = (v == ps.getSetting().getVolt()) && (c == ps.getSetting().getCurr());
						arr[r][0] = isSelectRow;
						arr[r][1] = v;
						arr[r][2] = c;
					}

					cmdSet.setPresetMemory(arr);
					initChangeRowArr();
					isSaveM = false;
					initChangeRowArr();
				} else if (ps.isSetOutput()) {
					// Toggles the output. ps changes only when the device answers OK, while the
					// request flag is cleared either way.
					if (ps.getOutput()) {
						if (cmdSet.setOutput(false).indexOf("OK") >= 0) {
							ps.setOutput(false);
						}
					} else if (cmdSet.setOutput(true).indexOf("OK") >= 0) {
						ps.setOutput(true);
					}
					ps.setSetOutput(false);
					if (isCurrConn())
						frmPscs.lcd.repaint();
				}

				// Runs after the chain in the same pass. Typed backslash-r and backslash-n become
				// real control characters, and CR is added when its box is ticked. Because
				// isCmdTest is still true, send() neither adds a CR nor removes an echo.
				if (isCmdTest) {
					String cmd = frmPscs.panCmdTest.txtSend.getText()
							.replace("\\r", "\r").replace("\\n", "\n");
					String cr = frmPscs.panCmdTest.chkCR.isSelected() ? "\r" : "";

					frmPscs.panCmdTest.txtRece
							.append("send: " + frmPscs.panCmdTest.txtSend.getText() + cr.replace("\r", "\\r") + "\n");
					frmPscs.panCmdTest.txtRece.append("read: " + send(cmd + cr) + "\n");

					func.sleep(100L);
					JScrollBar jscrollBar = frmPscs.panCmdTest.scrPan.getVerticalScrollBar();
					if (jscrollBar != null) {
						jscrollBar.setValue(jscrollBar.getMaximum());
					}

					isCmdTest = false;
				}

				// runIndex starts at 0 and resets to 1, so the first poll comes on the fourth pass
				// and the next ones every third pass.
				if (runIndex > 2) {
					runIndex = 1;

					if (!ConnectOK) {
						ps.setDisplay(null);
					} else {
						vcs = cmdSet.getVoltageAndCurrentAndStatus();
						if (vcs != null) {
							ps.setDisplay(vcs);
							getdErrCount = 0;
						} else {
							// Two failed reads in a row are tolerated before the reading is
							// blanked. The counter wraps back to 10, which is still above 2, so
							// the display stays blank and the count stays bounded.
							getdErrCount++;
							if (getdErrCount > 2) {
								ps.setDisplay(null);
								if (getdErrCount > 100000) {
									getdErrCount = 10;
								}
							}
						}
					}
					lcd.repaint();
					if (isCurrConn()) {
						frmPscs.lcd.repaint();
					}

					if (ps.getModel().startsWith("SDP2")) {
						// Reads the SDP2 status once every ten polls. The run, output and fault
						// flags sit at fixed positions counted from the right of the reply, and on
						// SDP2old a run flag of "0" means running.
						if (idxTmp > 8) {
							idxTmp = 0;
							String line = cmdSet.getAll();

							if ((line != null) && (line.endsWith("OK"))) {
								line = line.replace("OK", "");

								boolean isRun = false;
								boolean output = false;

								if (getConnInfo().getSerial() == EnmSerial.SDP2new) {
									isRun = func.getRightStr(line, 9, 1).equals("1");
									output = func.getRightStr(line, 3, 1).equals("1");
									isFault = func.getRightStr(line, 4, 1).equals("1");
								} else if (getConnInfo().getSerial() == EnmSerial.SDP2old) {
									isRun = func.getRightStr(line, 8, 1).equals("0");
									output = func.getRightStr(line, 2, 1).equals("1");
								}

								isRunningTableITP = isRun;

								if (isCurrConn()) {
									frmPscs.panITP.butIRun.setText(isRunningTableITP ? frmPscs.lang.getString("Lang_Stop")
											: frmPscs.lang.getString("Lang_Run"));
									if (!isTableEtpValidData) {
										frmPscs.refreshButsEnable();
									}
								}
								ps.setOutput(output);
							}
						} else {
							idxTmp += 1;
						}
					}
				} else {
					runIndex++;
				}

				// Closing here lets the next RS485 connection waiting on the lock open the shared
				// port.
				if (connInfo.getBeanConnectType() == EnmBeanConnectType.RS485) {
					close();
				}
				// Non-RS485 passes never took the lock, and unlock() without holding it would
				// throw IllegalMonitorStateException.
				if (RS485_PASS.isHeldByCurrentThread()) {
					RS485_PASS.unlock();
				}

				long dt = new Date().getTime();
				if (logN.startDateTime == null) {
					logN.startTime = new Date().getTime();
					logN.startDateTime = new Date();
					logN.index = 0;
				}
				// With Sampling 3, samples are taken once more than 0, 3, 6 seconds have passed
				// since startTime. The log keeps at most 18001 samples, dropping the oldest, which
				// is about 15 hours at 3 seconds.
				if (dt > logN.startTime + Sampling * logN.index * 1000) {
					logN.arr.add(ps.getDisplay());

					if (logN.arr.size() > 18001) {
						logN.arr.remove(0);
					}
					logN.index += 1;
					if ((isCurrConn()) && (frmPscs.cpts.rbtNow.isSelected())) {

						frmPscs.box.initVCP_MaxMin(logN);
						if (frmPscs.panLog != null) {
							frmPscs.panLog.repaint();
						}
					}
				}
			}
			try {
				Thread.sleep(app.timeOutMs);
			} catch (InterruptedException e) {
			}
		}
	}

	@Override
	public String toString() {
		return connInfo.getName();
	}

	/**
	 * Pauses 100 ms before and after closing, and any exception is swallowed. TCP needs nothing
	 * here because its socket is closed inside send().
	 */
	public void close() {
		try {
			if (this.serialPort != null) {
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
				}
				this.inputStream.close();
				this.outputStream.close();
				this.serialPort.close();
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The loop sees isExit only after its current pass and sleep, so one more sleep of
	 * app.timeOutMs may pass before it ends.
	 */
	public void exit() {
		close();
		isRunerAutoAccess = false;
		isExit = true;
	}

	public String getCommPort() {
		return this.connInfo == null ? "" : this.connInfo.getCommPort();
	}

	/**
	 * Ethernet and missing connection info leave the port alone. Otherwise the open port is
	 * closed, a non-null name replaces the stored one, and the serial port with that name is
	 * opened at 9600 baud, 8 data bits, 1 stop bit and no parity.
	 */
	public void setCommPort(String port) {
		if ((this.connInfo == null) || (this.connInfo.getBeanConnectType() == null)
				|| (this.connInfo.getBeanConnectType() == EnmBeanConnectType.Ethernet)) {
			return;
		}

		close();
		if (port != null) {
			this.connInfo.setCommPort(port);
		}

		Enumeration<?> SerialPortList = CommPortIdentifier.getPortIdentifiers();
		while (SerialPortList.hasMoreElements()) {
			CommPortIdentifier portId = (CommPortIdentifier) SerialPortList.nextElement();
			if ((portId.getPortType() == CommPortIdentifier.PORT_SERIAL) && (portId.getName().equals(this.connInfo.getCommPort()))) {
				if (!this.use) {
					try {
						// Waits up to 2000 ms for the port. If it stays in use, the scan moves on
						// to the other ports, and none of them has the same name.
						this.serialPort = ((SerialPort) portId.open("ReadCommApp", 2000));
						this.serialPort.setRTS(false);
					} catch (PortInUseException e) {
						continue;
					}
				}
				try {
					this.serialPort.notifyOnOutputEmpty(true);
				} catch (Exception e) {
				}
				try {
					this.serialPort.setSerialPortParams(9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
				} catch (UnsupportedCommOperationException e) {
				}
				// The opened port is registered in the form's RS485 map under its port name.
				frmPscs.mapRS485.put(this.connInfo.getCommPort(), this.serialPort);
				break;
			}
		}
		try {
			if (this.serialPort != null) {
				this.outputStream = serialPort.getOutputStream();
				this.inputStream = serialPort.getInputStream();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Overrides only the baud rate of an open port and keeps the 8N1 framing; an unsupported rate
	 * is ignored.
	 */
	public void setCommPortSpeed(int speed) {
		if (serialPort != null) {
			try {
				serialPort.setSerialPortParams(speed, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
			} catch (UnsupportedCommOperationException e) {
			}
		}
	}

	private void setConnectionType() { // 設定連接方式
		EnmConnType connType = EnmConnType.COM; // COM, UDP, TCP, COM485

		// Ethernet maps to TCP and RS485 to COM485; every other type is handled as a plain COM
		// port.
		if (connInfo.getBeanConnectType() == EnmBeanConnectType.Ethernet) {
			connType = EnmConnType.TCP;
		} else if (connInfo.getBeanConnectType() == EnmBeanConnectType.RS485) {
			connType = EnmConnType.COM485;
		}
		int speed = 9600;

		// SDP3 models on USB use 19200 baud; every other serial link uses 9600.
		if ((connInfo.getModel() != null) && (connInfo.getModel().startsWith("SDP3"))
				&& (connInfo.getBeanConnectType() == EnmBeanConnectType.USB))
			speed = 19200;
		try {
			if ((connType == EnmConnType.COM) || (connType == EnmConnType.COM485)) { // Connection is connected through
																						// the COM port
				setCommPort(connInfo.getCommPort());
				setCommPortSpeed(speed);

			} else if (connType == EnmConnType.TCP) { // Connection is connected through the Internet tcp
				// TCP only stores the address here; send() opens a new socket for each command.
				remoteIP = connInfo.getRemoteIp();
				remotePort = connInfo.getRemotePort();
			} else if (connType == EnmConnType.UDP) { // Connection is connected through the Internet udp
				remoteIP = connInfo.getRemoteIp();
				remotePort = connInfo.getRemotePort();
				try {
					clientUDP = new DatagramSocket();
					clientUDP.setSoTimeout(400);
				} catch (SocketException e) {
				}
			}
		} catch (NullPointerException e) {
		}
	}

	public ArrayList<String> getListPort() {
		return this.Portlist;
	}

	/**
	 * Only works in factory mode; otherwise it returns 0 at once. It writes raw bytes, then waits
	 * up to 2 s for a reply, restarting the wait when data arrives, and returns the sum of the
	 * received bytes. Bytes are signed, so 0x06 adds 6 and 0xFF adds -1. A sum of zero keeps the
	 * loop waiting.
	 */
	public int futCommUpdateMode(byte[] bs) {
		if (!ps.isFactoryMode()) {
			return 0;
		}
		try {
			Thread.sleep(5L);
		} catch (InterruptedException e) {
		}
		try {
			this.outputStream.write(bs);
		} catch (IOException e) {
			serialPort.close();
		}
		int intRead = 0;
		byte[] readBuffer = new byte[100];
		int numBytes;
		long t = new Date().getTime();
		long timeLimit = 2000L;
		try {
			while ((new Date().getTime() - t < timeLimit) && (intRead == 0)) {
				try {
					Thread.sleep(2L);
				} catch (InterruptedException e) {
				}
				if (this.inputStream.available() != 0) {
					t = new Date().getTime();
					try {
						Thread.sleep(2L);
					} catch (InterruptedException e) {
					}
					// Sum the received bytes
					numBytes = this.inputStream.read(readBuffer);
					for (int i = 0; i < numBytes; i++) {
						intRead += readBuffer[i];
					}
				}
			}
		} catch (IOException e) {
		}
		return intRead;
	}

	/**
	 * Each command is preceded by a pause of 100 ms on RS485 or 50 ms otherwise, and gets a
	 * carriage return unless it has one or a command test is running. After the exchange a log
	 * line is printed, and a separate thread appends it to the command log file.
	 */
	public String send(String cmd) {
		String cmdResource = cmd;
		String readStr = "";

		if (ps.isUpdateFirmwareMode()) {
			return "";
		}
		try {
			Thread.sleep((connInfo.getBeanConnectType() == EnmBeanConnectType.RS485) ? 100 : 50);
		} catch (InterruptedException e1) {
		}
		if ((!cmd.endsWith("\r")) && (!isCmdTest)) {
			cmd = cmd + "\r";
		}

		if (connInfo.getBeanConnectType() == EnmBeanConnectType.Ethernet) {
			boolean isConn = false;
			long d = System.currentTimeMillis();
			// Keeps trying to connect for up to 2 seconds. Once a socket connects, isConn ends the
			// loop after that single exchange, and the socket and streams are closed in every
			// case.
			while ((!isConn) && (System.currentTimeMillis() - d < 2000L)) {
				try {
					clientTCP = new Socket();
					this.clientTCP.setSoTimeout(1000);
					this.clientTCP.connect(new InetSocketAddress(connInfo.getRemoteIp(), connInfo.getRemotePort()));
					try {
						Thread.sleep(100L);
					} catch (InterruptedException e) {
					}
					this.outputStreamTCP = this.clientTCP.getOutputStream();
					this.inputStreamTCP = this.clientTCP.getInputStream();
					isConn = true;
					byte[] sendBuf = cmd.getBytes();

					try {
						this.outputStreamTCP.write(sendBuf);
					} catch (IOException e) {
					}
					readStr = readTCP(cmd);
				} catch (Exception e) {
				} finally {
					try {
						if (outputStreamTCP != null) {
							outputStreamTCP.close();
						}
						if (inputStreamTCP != null) {
							inputStreamTCP.close();
						}
						if (clientTCP != null) {
							clientTCP.close();
						}
					} catch (IOException e) {
					}
				}
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
				}
			}
		} else {
			byte[] sendBuf = cmd.getBytes();
			if (outputStream == null) {
				return "";
			}

			// Drops up to 1000 stale bytes left on the serial line, so an old reply is not read as
			// the answer to this command.
			try {
				if (inputStream.available() != 0)
					inputStream.read(new byte[1000]);
			} catch (IOException | NullPointerException e) {
			}
			try {
				this.outputStream.write(sendBuf); // 写入指定的输出流
			} catch (IOException e) {
			}
			readStr = readCOM(cmd);
		}

		String dt = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss").format(new Date());
		String cn = "connName:" + connInfo.getName();
		String rs485add = connInfo.getBeanConnectType() == EnmBeanConnectType.RS485 ? ("/" + connInfo.getRs485Str()) : "";
		String com = "commPort:" + connInfo.getCommPort() + rs485add;
		String model = "model:" + ps.getModel();
		String ct = "connType:" + connInfo.getBeanConnectType();
		String send = "send:" + cmd.replace("\r", "\\r").replace("\n", "\\n");
		String read = "read:" + readStr;

		final String msg = dt + "\t" + cn + "\t" + model + "\t" + ct + "\t" + com + "\t" + send + "\t" + read;

		System.out.println(msg);

		new Thread(
				new Runnable() {
					public void run() {

						if (frmPscs.pscsCmdLog != null) {
							try {
								frmPscs.pscsCmdLog.write(msg + "\r\n");
							} catch (IOException e) {
							}
						}

					}
				}).start();

		// Removes an echoed command from the front of the reply: sending "GCHA" and reading
		// "GCHA1OK" returns "1OK".
		if ((readStr.startsWith(cmdResource)) && (!isCmdTest)) {
			return readStr.substring(cmdResource.length());
		}
		return readStr;
	}

	String readCOM(String cmd) {
		// SDP3 and KPS6 do not answer commands without a "?" after the first character, so those
		// return an empty string without reading.
		if (((ps.getModel() != null)
				&& ((ps.getModel().startsWith("SDP3")) || (ps.getModel().startsWith("KPS6"))))
				&& (cmd.indexOf("?") <= 0)) {
			return "";
		}

		String strRead = "";
		byte[] readBuffer;
		long timeLast = System.currentTimeMillis();
		int numBytes;
		String lineStr;
		int timeOut = app.timeOutMs;
		int i;
		try {
			// The timeout counts from the last byte received, not from the start, so a reply
			// arriving in chunks keeps extending the wait.
			while (System.currentTimeMillis() - timeLast < timeOut) {
				try {
					Thread.sleep(5L);
				} catch (InterruptedException e) {
				}

				if (this.inputStream.available() != 0) {
					readBuffer = new byte[1000];
					timeLast = System.currentTimeMillis();
					lineStr = "";
					numBytes = this.inputStream.read(readBuffer);
					for (i = 0; i < numBytes; i++) {
						char c = (char) readBuffer[i];
						lineStr = lineStr + c;
					}
					strRead = strRead + lineStr;

					// For queries the newline becomes "OK", so the same OK test ends the read at
					// the end of the line. In calibration mode, VOL?, CUR? or DONE in the reply
					// also end it.
					if (cmd.indexOf("?") >= 0) {
						strRead = strRead.replace("\n", "OK");
					}
					if ((strRead.indexOf("OK") >= 0)
							|| ((ps.isCalibration())
									&& ((strRead.indexOf("VOL?") >= 0) || (strRead.indexOf("CUR?") >= 0)
											|| (strRead.indexOf("DONE") >= 0)))) {
						break;
					}
				}
			}
		} catch (IOException e) {
		}
		// Each byte was taken as one char, and the carriage returns are removed from the result.
		strRead = strRead.replace("\r", "");
		return strRead;
	}

	String readTCP(String cmd) {
		// Same rule as readCOM: SCPI models send nothing back for commands that are not queries.
		if (isSCPI() && (cmd.indexOf("?") <= 0)) {
			return "";
		}

		String readStr = "";
		byte[] readBuffer = new byte[1000];
		long timeSart = System.currentTimeMillis();
		int timeOut = app.timeOutMs;

		// Power and local-mode commands get a fixed 1000 ms window; everything else uses
		// app.timeOutMs, counted from the start.
		if ((cmd.indexOf("SYST:POWER") >= 0) || (cmd.indexOf("SYST:LOC") >= 0)) {
			timeOut = 1000;
		}
		try {
			while (System.currentTimeMillis() - timeSart < timeOut) {
				try {
					Thread.sleep(10L);
				} catch (InterruptedException e) {
				}
				// A read blocks for up to the 1000 ms socket timeout. When it runs out,
				// SocketTimeoutException, an IOException, ends the loop with whatever text was
				// already collected.
				int numBytes = this.inputStreamTCP.read(readBuffer);
				if (numBytes > 0) {
					String lineStr = new String(readBuffer, 0, numBytes);
					readStr = readStr + lineStr;
					if (cmd.indexOf("?") > 0) {
						if (readStr.indexOf("\n") >= 0) {
							break;
						}
					} else if (readStr.indexOf("OK") >= 0) {
						break;
					}
				}
			}
		} catch (IOException e) {
		}
		readStr = readStr.replace("\r", "");
		// Newlines become "OK", so TCP replies match the same "OK" checks as the serial ones.
		readStr = readStr.replace("\n", "OK");
		return readStr;
	}

	private boolean isSCPI() {
		if ((ps.getModel() != null)
				&& ((ps.getModel().startsWith("SDP3")) || (ps.getModel().startsWith("KPS6")))) {
			return true;
		}
		return false;
	}

	/**
	 * Collects datagrams on clientUDP for up to 400 ms in total, stopping early once "OK" arrives.
	 * A receive that waits past the socket's 400 ms timeout ends the loop through the IOException
	 * catch.
	 */
	String readUDP(String cmd) {
		String readStr = "";
		byte[] readBuffer = new byte[100];
		long timeSart = System.currentTimeMillis();
		int timeOut = 400;

		try {
			String lineStr = "";
			while (System.currentTimeMillis() - timeSart < timeOut) {
				try {
					Thread.sleep(20L);
				} catch (InterruptedException e) {
				}

				DatagramPacket recvPacket = new DatagramPacket(readBuffer, readBuffer.length);

				this.clientUDP.receive(recvPacket);
				lineStr = new String(recvPacket.getData(), 0, recvPacket.getLength());

				if (lineStr.length() > 0) {
					readStr = readStr + lineStr;
					lineStr = "";
				}

				if (readStr.indexOf("OK") >= 0) {
					break;
				}
			}
		} catch (IOException e) {
		}
		readStr = readStr.replace("\r", "");
		return readStr;
	}

	@Override
	public void serialEvent(SerialPortEvent event) {
		switch (event.getEventType()) {
		case SerialPortEvent.DATA_AVAILABLE:
			byte[] readBuffer = new byte[1000];
			try {
				while ((this.inputStream.available() > 0)) {
					try {
						Thread.sleep(5L);
					} catch (InterruptedException e) {
					}
					inputStream.read(readBuffer);
				}
				String line = new String(readBuffer).trim();
				line.replace("\n", "OK");
				this.commData += line;
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	public String getCommData() {
		return this.commData;
	}

	public void setCommData(String commData) {
		this.commData = commData;
	}

	public BeanConnectInfo getConnInfo() {
		return this.connInfo;
	}

	public void setConnInfo(BeanConnectInfo connInfo) {
		this.connInfo = connInfo;
	}

	public String getConnectName() {
		return this.connInfo == null ? null : this.connInfo.getName();
	}

	/**
	 * Restarts the sampled log: the interval comes from the sampling slider, and the index is
	 * reset so the first sample is taken on the next pass.
	 */
	public void initLogN() {
		setSampling(frmPscs.cpts.sliSampling.getValue());
		logN.arr.clear();
		logN.startTime = new Date().getTime();
		logN.startDateTime = new Date();
		logN.index = 0;
	}

	/**
	 * Writes the A/B/C waveform table in the command format of each family, with rows 0 and 1 as
	 * volts and amps and the last row as time. Multiplying by the format and truncating gives the
	 * digits: 12.5 V with format 100 becomes "1250".
	 */
	private String saveSetFuncABC() {
		String strRe = "";
		String cmd = "";
		isChangeFuncABC = false;

		if (connInfo.getModel().equals("SSP8080")) {
			for (int col = 1; col <= 3; col++) {
				float v = func.getFloat(frmPscs.panWFG.tableSetting.getValueAt(0, col).toString());
				float c = func.getFloat(frmPscs.panWFG.tableSetting.getValueAt(1, col).toString());
				int s = func.getInt(frmPscs.panWFG.tableSetting
						.getValueAt(frmPscs.panWFG.tableSetting.getRowCount() - 1, col).toString());

				// SSP8080 takes three commands per slot, numbered 0 to 2, and the method returns
				// only the last reply.
				send("VOLT" + (col - 1) + String.format("%04d", (int) (v * ps.getVoltFormatDisplay())));
				send("CURR" + (col - 1) + String.format("%04d", (int) (c * ps.getCurrFormatDisplay())));
				strRe = send("SSWT" + (col - 1) + String.format("%03d", s));
			}
			return strRe;
		}

		if (connInfo.getModel().startsWith("SSP9")) {
			for (int col = 1; col < frmPscs.panWFG.tableSetting.getColumnCount(); col++) {
				float v = func.getFloat(frmPscs.panWFG.tableSetting.getValueAt(0, col).toString());
				// Current is split across the machine count, which this class sets to 1 during
				// identification. Slot 1 with 5.0 V, 1.0 A and 10 s at formats 100 and 1000 sends
				// "SWFP01050010000010".
				float c = func.getFloat(frmPscs.panWFG.tableSetting.getValueAt(1, col).toString()) / ps.getMachines();
				int s = func.getInt(frmPscs.panWFG.tableSetting
						.getValueAt(frmPscs.panWFG.tableSetting.getRowCount() - 1, col));

				cmd = "SWFP";
				cmd = cmd + String.format("%02d", col);
				cmd = cmd + String.format("%04d", (int) (v * ps.getVoltFormatSetting()));
				cmd = cmd + String.format("%04d", (int) (c * ps.getCurrFormatSetting()));
				cmd = cmd + String.format("%04d", s);
				strRe = strRe + send(cmd);
			}
			return strRe;
		}

		if ((connInfo.getModel().startsWith("KPS6")) || (connInfo.getModel().startsWith("NEP"))) {
			for (int col = 1; col < frmPscs.panWFG.tableSetting.getColumnCount(); col++) {
				float v = func.getFloat(frmPscs.panWFG.tableSetting.getValueAt(0, col).toString());
				float c = func.getFloat(frmPscs.panWFG.tableSetting.getValueAt(1, col).toString()) / ps.getMachines();
				int s = func.getInt(frmPscs.panWFG.tableSetting
						.getValueAt(frmPscs.panWFG.tableSetting.getRowCount() - 1, col));

				cmd = "PROGram:DATA" + col + " " + v + "V," + c + "A," + s + "S";
				strRe = strRe + send(cmd);
			}
			return strRe;
		}

		// The default family takes one SETM command holding three 11-digit groups: 4 digits of
		// volts, 4 of amps and 3 of time.
		for (int col = 1; col <= 3; col++) {
			float v = func.getFloat(frmPscs.panWFG.tableSetting.getValueAt(0, col).toString());
			float c = func.getFloat(frmPscs.panWFG.tableSetting.getValueAt(1, col).toString());
			int s = func.getInt(frmPscs.panWFG.tableSetting
					.getValueAt(frmPscs.panWFG.tableSetting.getRowCount() - 1, col).toString());
			cmd = cmd + String.format("%04d", (int) (v * ps.getVoltFormatDisplay()));
			cmd = cmd + String.format("%04d", (int) (c * ps.getCurrFormatDisplay()));
			cmd = cmd + String.format("%03d", s);
		}
		return send("SETM" + cmd);
	}

	/**
	 * Writes the six values of the time table's first row as SDLT commands; column 2 holding 7
	 * sends "SDLT207". The replies are concatenated into the return value.
	 */
	private String SaveSetTime() {
		String reStr = "";
		for (int col = 0; col <= 5; col++) {
			int s = func.getInt(frmPscs.panWFG.tableTime.getValueAt(0, col).toString());
			reStr = reStr
					+ send("SDLT" + col + String.format("%02d", s));
		}
		return reStr;
	}

	/**
	 * Checks identity against the connection the form currently shows; UI updates only happen for
	 * that connection.
	 */
	public boolean isCurrConn() {
		if (frmPscs.getConnCurr() == this)
			return true;
		return false;
	}

	public boolean isConnectOK() {
		return this.ConnectOK;
	}

	public void setConnectOK(boolean connectOK) {
		this.ConnectOK = connectOK;
	}

	public Object[][] getDataMemory() {
		return dataMemory;
	}

	public void setDataMemory(Object[][] data) {
		dataMemory = data;
	}

	public int getSampling() {
		return Sampling;
	}

	/**
	 * The status label is updated only when this is the connection on screen.
	 */
	public void setSampling(int sampling) {
		Sampling = sampling;
		if (isCurrConn()) {
			_FrmPSCS.getIt().cpts.labStbSampl.setText(" " + _FrmPSCS.getIt().lang.getString("Lang_Sampling")
					+ ": " + Sampling + "S ");
		}
	}
}
