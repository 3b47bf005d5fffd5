/*
 * Implements the power-supply command interface for one family of models by sending text commands
 * through a Connect and parsing the replies. Most getters send a query, strip "OK" and split on
 * commas or semicolons. Setters send a command and often return "OK" without checking the reply.
 * The class shares state with the connection's ps object (cached output flag, settings, program
 * table) and with the main window singleton. It disables that window's program-related buttons
 * while program data is read or written, then re-enables them. Any method that reads the model,
 * output or settings through conn.ps needs that field set first.
 */
package pscs.connect;

import pscs.PairVC;
import pscs.PairVCS;
import pscs._FrmPSCS;
import pscs.enums.EnmCCCV;
import pscs.func;

/**
 * 通讯命令集
 *
 */
public class CmdSetKpsNep implements CmdIntf {

    /**
     * Main window singleton, captured when the object is created; used to toggle buttons and to
     * read the program table.
     */
    private   _FrmPSCS frmPscs = _FrmPSCS.getIt();

    /**
     * Every command goes through this connection; its ps field carries the device state shared
     * with the rest of the program.
     */
    Connect conn = null;

    public CmdSetKpsNep(Connect connect) {
        conn = connect;
    }

    @Override
    public String getAll() {
        return "";
    }

    @Override
    public PairVC getMax() {
        // Picks the maximum voltage and current from the model name's suffix, and the first suffix
        // that matches wins. A model ending in "6302" gives 32.5 V and 16.0 A. An unmatched model
        // leaves vc null, so callers must handle a null result.
        PairVC vc = null;
        if (conn.ps.getModel().endsWith("6100")) {
            vc = new PairVC(18.5f, 11.0f);
        } else if (conn.ps.getModel().endsWith("6102")) {
            vc = new PairVC(36.5f, 5.5f);
        } else if (conn.ps.getModel().endsWith("6104")) {
            vc = new PairVC(60.5f, 3.0f);
        } else if (conn.ps.getModel().endsWith("6200")) {
            vc = new PairVC(18.5f, 21.0f);
        } else if (conn.ps.getModel().endsWith("6202")) {
            vc = new PairVC(36.5f, 11.0f);
        } else if (conn.ps.getModel().endsWith("6204")) {
            vc = new PairVC(60.5f, 5.5f);
        } else if (conn.ps.getModel().endsWith("6300")) {
            vc = new PairVC(16.5f, 31.0f);
        } else if (conn.ps.getModel().endsWith("6302")) {
            vc = new PairVC(32.5f, 16.0f);
        } else if (conn.ps.getModel().endsWith("6304")) {
            vc = new PairVC(60.5f, 9.0f);
        } else if (conn.ps.getModel().endsWith("6400")) {
            vc = new PairVC(16.5f, 41.0f);
        } else if (conn.ps.getModel().endsWith("6402")) {
            vc = new PairVC(32.5f, 21.0f);
        } else if (conn.ps.getModel().endsWith("6404")) {
            vc = new PairVC(60.5f, 11.0f);
        } else if (conn.ps.getModel().endsWith("6600")) {
            vc = new PairVC(16.5f, 61.0f);
        } else if (conn.ps.getModel().endsWith("6602")) {
            vc = new PairVC(32.5f, 31.0f);
        } else if (conn.ps.getModel().endsWith("6604")) {
            vc = new PairVC(60.5f, 16.0f);
        } else if (conn.ps.getModel().endsWith("8186")) {
            vc = new PairVC(18.5f, 6.1f);
        } else if (conn.ps.getModel().endsWith("8323")) {
            vc = new PairVC(32.5f, 3.75f);
        }

        return vc;
    }

    @Override
    public String getModel() {
        return null;
    }

    @Override
    public boolean getOutputIsOn() {
        // Any exception here, including one from a null reply, is swallowed and the output is
        // reported as on. Only a reply starting with "1" counts as on; any other reply means off.
        try {
            String str = conn.send("OUTP?");
            return str.startsWith("1");
        } catch (Exception ex) {
        }
        return true;
    }

    String getBit(String line, int idx, int len) {
        // Counts idx from the right end, where 0 is the last character, and takes len characters
        // from there. For "10110" with idx 1 and len 1, start is 5-1-1=3, giving "1". It throws
        // when len exceeds idx+1 or idx is at least the length.
        return line.substring(line.length() - idx - 1, line.length() - idx - 1 + len);
    }

    @Override
    public String setCurrent(float val) {
        // The float is concatenated as Java prints it, so 12f becomes "CURR 12.0A". The raw reply
        // is returned.
        return conn.send("CURR " + val + "A"); // 12A
    }

    @Override
    public String setKeyBoard(boolean lock) {
        // true sends the remote-mode command and false sends the local-mode one; the device's
        // reply is returned unchanged.
        if (lock) {
            return conn.send("SYST:REM");// OK
        } else {
            return conn.send("SYST:LOC");// OK
        }
    }

    @Override
    public String setOutput(boolean outputOn) {
        String ret = "";
        // The result is "OK" whenever the follow-up OUTP? query returns anything non-empty; the
        // reply's content is not compared with the requested state.
        conn.send(outputOn ? "OUTP ON" : "OUTP OFF");// OK    
        ret = conn.send("OUTP?");
        return ((ret.length() > 0) ? "OK" : "");
    }

    @Override
    public String setVoltage(float val) {
        // The write's own reply is discarded; the caller gets the VOLT? read-back instead.
        conn.send("VOLT " + val + "V"); // 12V

        return conn.send("VOLT?");
    }

    @Override
    public PairVCS getVoltageAndCurrentAndStatus() {
        // Defaults used when status fields are missing: 0 V, 0 A, CV, output on, not running.
        // indexOf("OK") > 0 needs OK after the first character, so a reply without OK, or one that
        // is only "OK", returns null. Example: "12.00,1.50,1,1,0OK" loses OK, splits into five
        // fields, and gives CC mode because the third field is 1, output on and not running.
        PairVCS vcs = new PairVCS();
        float v = 0;
        float c = 0;
        EnmCCCV cccv = EnmCCCV.CV;
        boolean outputOn = true;
        boolean isRun = false;
        String str = conn.send("SYST:STAT?");
        if (str.indexOf("OK") > 0) {
            try {
                str = str.replace("OK", "");
                String[] arr = str.split(",");
                if (arr.length > 0) {
                    v = func.getFloat(arr[0]);
                }
                if (arr.length > 1) {
                    c = func.getFloat(arr[1]);
                }
                if (arr.length > 2) {
                    cccv = (func.getInt(arr[2]) == 1) ? EnmCCCV.CC : EnmCCCV.CV;
                }
                if (arr.length > 3) {
                    outputOn = func.getInt(arr[3]) == 1;
                }
                if (arr.length > 4) {
                    isRun = func.getInt(arr[4]) == 1;
                }

                //-------
                if (_FrmPSCS.getIt().getConnCurr().isRunningTableWFG != isRun) {
                    // The flag is updated and the buttons refreshed only when the run state
                    // changes, so repeated polling doesn't refresh the window each time.
                    _FrmPSCS.getIt().getConnCurr().isRunningTableWFG = isRun;
                    this.frmPscs.refreshButsEnable();
                }
                //-------
                conn.ps.setOutput(outputOn);

                //-----------------------
            } catch (NumberFormatException nfex) {
            }
            // After a NumberFormatException, fields parsed before the failure keep their values
            // and the rest keep their defaults. The cached output state is not updated in that
            // case.
            vcs.setVolt(v);
            vcs.setCurr(c);
            vcs.setCccv(cccv);
            return vcs;
        }
        return null;
    }

    @Override
    public String setVoltageCurrentOutput(float volt, float curr, boolean output) {
        conn.send("SYSTem:PRESet0 " + volt + "V," + curr + "A");
        // Voltage and current go together as preset 0. The output command is sent only when the
        // requested state differs from the cached one, and the cache is then set to the request.
        if (output != conn.ps.getOutput()) {
            conn.send(output ? "OUTP ON" : "OUTP OFF");// OK    
        }
        conn.ps.setOutput(output);

        return "OK";
    }

    @Override
    public float getCurrentUppeLimit() {

        try {
            // Each limit method pauses 20 ms before sending. An interrupt is ignored and the
            // command still goes out.
            Thread.sleep(20);
        } catch (InterruptedException ex) {
        }

        String val = conn.send("CURRent:LIMit?");
        return func.getFloat(val);
    }

    @Override
    public float getVoltageUppeLimit() {

        try {
            Thread.sleep(20);
        } catch (InterruptedException ex) {
        }

        String val = conn.send("VOLTage:LIMit?");
        // The trailing OK is removed so the number can be parsed.
        val = val.replace("OK", "");
        return func.getFloat(val);
    }

    @Override
    public String setCurrentUppeLimit(float val) {

        try {
            Thread.sleep(20);
        } catch (InterruptedException ex) {
        }

        // "OK" is returned whatever the device answers.
        conn.send("CURRent:LIMit " + val + "A"); // OK
        return "OK";
    }

    @Override
    public String setVoltageUppeLimit(float val) {

        try {
            Thread.sleep(20);
        } catch (InterruptedException ex) {
        }

        conn.send("VOLTage:LIMit " + val + "V");
        return "OK";
    }

    @Override
    public PairVC getSetting() {
        float v = 0;
        float c = 0;

        // Both values are queried at once. After OK is removed, exactly two ';'-separated parts
        // are required; "12.00;1.50OK" gives 12.0 V and 1.5 A, and anything else gives 0 and 0.
        String ss = conn.send("VOLT?;CURR?");
        ss = ss.replace("OK", "");
        String[] vc = ss.split(";");
        if (vc.length == 2) {
            v = func.getFloat(vc[0]);
            c = func.getFloat(vc[1]);
        }
        return new PairVC(v, c);
    }

    //公式： 实际电压 = 设置电压 / 1000
    @Override
    public PairVC getSetting(int abcSelectIndex) {
        // The index argument is not used. Each reply is divided by 1000, so "12000" becomes 12.0,
        // and an empty reply gives 0.
        String strV = conn.send("VOLT?");
        float v = strV.equals("") ? 0 : func.getFloat(strV) / 1000;

        String strC = conn.send("CURR?");
        float c = strC.equals("") ? 0 : func.getFloat(strC) / 1000;
        return new PairVC(v, c);
    }

    @Override
    public int getABCSelected() {
        // Always reports selection 0.
        return 0;
    }

    @Override
    public String getProgram() {

        // Buttons that could start another device operation stay disabled until the ten steps have
        // been read.
        boolean isITP_Runing = true;
        this.frmPscs.cpts.butSetVCO.setEnabled(!isITP_Runing);
        this.frmPscs.cpts.butERun.setEnabled(!isITP_Runing);
        this.frmPscs.panITP.butIRun.setEnabled(!isITP_Runing);
        this.frmPscs.panITP.butIRead.setEnabled(!isITP_Runing);
        this.frmPscs.panITP.butISave.setEnabled(!isITP_Runing);
        this.frmPscs.panITP.butIClear.setEnabled(!isITP_Runing);
        if (this.frmPscs.panUpdateFirmware != null) {
            this.frmPscs.panUpdateFirmware.setButUpdateFirmwareEnabled(!isITP_Runing);
        }
        if (this.frmPscs.panCalibration != null) {
            this.frmPscs.panCalibration.butPasswdEnter.setEnabled(!isITP_Runing);
        }
        //------------------------------------------------
        String voltHelp = _FrmPSCS.getIt().lang.getString("Lang_Voltage") + "(V)";
        String currHelp = _FrmPSCS.getIt().lang.getString("Lang_Current") + "(A)";
        String timeHelp = _FrmPSCS.getIt().lang.getString("Lang_Time") + "(S)";

        // Row 0 holds voltage, row 1 current and row 2 time. Column 0 holds a localized label and
        // columns 1 to 10 hold steps 1 to 10.
        Object[][] arr = new Object[3][11];
        arr[0][0] = voltHelp;
        arr[1][0] = currHelp;
        arr[2][0] = timeHelp;
        //-----------------------------------------------
        int intOK = 0;

        // Steps are requested in five pairs. Replacing each OK with ";" turns a pair's terminator
        // into a separator between it and the next pair. The last OK is simply removed, so the
        // joined text splits into one segment per step.
        String lineAll = conn.send("PROGram:DATA1?;DATA2?");
        System.err.println(lineAll);

        // each "OK" between the replies becomes a separator
        lineAll = lineAll.replace("OK", ";");

        //-------------
        lineAll += conn.send("PROGram:DATA3?;DATA4?");
        lineAll = lineAll.replace("OK", ";");
        lineAll += conn.send("PROGram:DATA5?;DATA6?");
        lineAll = lineAll.replace("OK", ";");

        //-------------
        lineAll += conn.send("PROGram:DATA7?;DATA8?");
        lineAll = lineAll.replace("OK", ";");
        lineAll += conn.send("PROGram:DATA9?;DATA10?");

        lineAll = lineAll.replace("OK", "");

        String[] arrLine = lineAll.split(";");
        // At least ten segments are needed, and each step needs three comma fields.
        // "5.00,1.00,10S" gives 5.0 V, 1.0 A and 10 s once the S is stripped. A short segment
        // leaves its column null and isn't counted.
        if (arrLine.length >= 10) {
            for (int column = 1; column <= 10; column++) {
                String line = arrLine[column - 1];
                String[] aa = line.split(",");
                if (aa.length >= 3) {
                    intOK++;
                    float v = func.getFloat(aa[0]);
                    float c = func.getFloat(aa[1]);
                    int t = func.getInt(aa[2].replace("S", ""));
                    arr[0][column] = v;
                    arr[1][column] = c;
                    arr[2][column] = t;
                }
            }
        }
        // The table is stored even when some steps failed to parse; only the returned string shows
        // whether all ten succeeded.
        this.conn.ps.setDataWfgSetting(arr);
        isITP_Runing = false;
        this.frmPscs.cpts.butSetVCO.setEnabled(!isITP_Runing);
        this.frmPscs.cpts.butERun.setEnabled(!isITP_Runing);
        this.frmPscs.panITP.butIRun.setEnabled(!isITP_Runing);
        this.frmPscs.panITP.butIRead.setEnabled(!isITP_Runing);
        this.frmPscs.panITP.butISave.setEnabled(!isITP_Runing);
        this.frmPscs.panITP.butIClear.setEnabled(!isITP_Runing);
        if (this.frmPscs.panUpdateFirmware != null) {
            this.frmPscs.panUpdateFirmware.setButUpdateFirmwareEnabled(!isITP_Runing);
        }
        if (this.frmPscs.panCalibration != null) {
            this.frmPscs.panCalibration.butPasswdEnter.setEnabled(!isITP_Runing);
        }
        return intOK == 10 ? "OK" : "";
    }

    @Override
    public String setProgram() {

        // Writes 20 rows from table columns 1 to 3, while getProgram reads back only ten steps.
        // The controls are disabled for the whole transfer.
        boolean isITP_Runing = true;
        this.frmPscs.cpts.butSetVCO.setEnabled(!isITP_Runing);
        this.frmPscs.cpts.butERun.setEnabled(!isITP_Runing);
        this.frmPscs.panITP.butIRun.setEnabled(!isITP_Runing);
        this.frmPscs.panITP.butIRead.setEnabled(!isITP_Runing);
        this.frmPscs.panITP.butISave.setEnabled(!isITP_Runing);
        this.frmPscs.panITP.butIClear.setEnabled(!isITP_Runing);
        if (this.frmPscs.panUpdateFirmware != null) {
            this.frmPscs.panUpdateFirmware.setButUpdateFirmwareEnabled(!isITP_Runing);
        }
        if (this.frmPscs.panCalibration != null) {
            this.frmPscs.panCalibration.butPasswdEnter.setEnabled(!isITP_Runing);
        }
        //-----------
        conn.send("PROG:SEC OFF");

        // Each row waits 50 ms and then 200 ms before its write, so the loop alone takes about
        // five seconds. A null cell makes toString throw.
        for (int row = 0; row < 20; row++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
            }

            String volt = this.frmPscs.panITP.tableITP.getValueAt(row, 1).toString();
            String curr = this.frmPscs.panITP.tableITP.getValueAt(row, 2).toString();
            String time = this.frmPscs.panITP.tableITP.getValueAt(row, 3).toString();
            String timeSecond;
            String[] Arr = time.split(":");
            // Only "h:m:s" is converted, so "00:01:30" gives 90 seconds. Any other time format
            // falls back to 5 seconds.
            if (Arr.length == 3) {
                timeSecond = func.getInt(Arr[0]) * 3600 + func.getInt(Arr[1]) * 60 + func.getInt(Arr[2]) + "";
            } else {
                timeSecond = "5";
            }

            try {
                Thread.sleep(200);
            } catch (InterruptedException ex) {
            }

            // Row 0 with "5", "1" and "00:00:10" sends "PROG:DATA1 5V,1A,10S"; steps are numbered
            // from 1.
            conn.send("PROG:DATA" + (row + 1) + " " + volt + "V," + curr + "A," + timeSecond + "S");

        }
        //-----------

        try {
            // Waits before saving the written steps, then waits again before sending the final
            // PROG:SEC ON.
            Thread.sleep(500);
        } catch (InterruptedException ex) {
        }
        conn.send("PROG:SAV");
        //-----------

        try {
            Thread.sleep(800);
        } catch (InterruptedException ex) {
        }
        conn.send("PROG:SEC ON");

        isITP_Runing = false;
        this.frmPscs.cpts.butSetVCO.setEnabled(!isITP_Runing);
        this.frmPscs.cpts.butERun.setEnabled(!isITP_Runing);
        this.frmPscs.panITP.butIRun.setEnabled(!isITP_Runing);
        this.frmPscs.panITP.butIRead.setEnabled(!isITP_Runing);
        this.frmPscs.panITP.butISave.setEnabled(!isITP_Runing);
        this.frmPscs.panITP.butIClear.setEnabled(!isITP_Runing);
        if (this.frmPscs.panUpdateFirmware != null) {
            this.frmPscs.panUpdateFirmware.setButUpdateFirmwareEnabled(!isITP_Runing);
        }
        if (this.frmPscs.panCalibration != null) {
            this.frmPscs.panCalibration.butPasswdEnter.setEnabled(!isITP_Runing);
        }

        return "OK";
    }

    /**
     * SYSTem:PRESet1 1V,1A：setPresetMemory :设置记忆功能下的预置1 SYSTem:PRESet1?:读取记忆功能下的预置1
     *
     *
     * @return [][][]{false,1,12}
     */
    @Override
    public Object[][] getPresetMemory() {

        // Each row is one preset, holding {selected, voltage, current}. Cells stay null when the
        // reply lacks OK after its first character or has fewer than six fields.
        Object[][] arr = new Object[3][3];
        String readStr = conn.send("SYSTem:PRESet1?;PRESet2?;PRESet3?");

        if (readStr.indexOf("OK") > 0) {
            // Semicolons are turned into commas, so the three "v,c" replies become one flat list:
            // presets 1, 2 and 3 sit at index pairs 0-1, 2-3 and 4-5.
            String[] aa = readStr.replaceAll(";", ",").split(",");
            if (aa.length >= 6) {
                float v = func.getFloat(aa[0]);
                float c = func.getFloat(aa[1]);
                // A preset is marked selected only when both values equal the cached setting
                // exactly as floats, so 12.0 matches only 12.0.
                boolean isSelect = conn.ps.getSetting().getVolt() == v && conn.ps.getSetting().getCurr() == c;
                arr[0][0] = isSelect;
                arr[0][1] = v;
                arr[0][2] = c;

                v = func.getFloat(aa[2]);
                c = func.getFloat(aa[3]);
                isSelect = conn.ps.getSetting().getVolt() == v && conn.ps.getSetting().getCurr() == c;
                arr[1][0] = isSelect;
                arr[1][1] = v;
                arr[1][2] = c;

                v = func.getFloat(aa[4]);
                c = func.getFloat(aa[5]);
                isSelect = conn.ps.getSetting().getVolt() == v && conn.ps.getSetting().getCurr() == c;
                arr[2][0] = isSelect;
                arr[2][1] = v;
                arr[2][2] = c;
            }

        }

        return arr;
    }

    @Override
    public String setMemoryIndex(int index) {
        // The index is appended as given, so 2 sends "SYSTem:PRESet2"; "OK" is returned without
        // checking the reply.
        conn.send("SYSTem:PRESet" + index);//OK

        return "OK";
    }

    @Override
    public String setPresetMemory(Object[][] arr) {
        // Only columns 1 and 2 of the first three rows are used, and column 0 is ignored. arr
        // needs at least three rows of three cells, and each value is concatenated with its own
        // toString.
        conn.send("SYSTem:PRESet1 " + arr[0][1] + "V," + arr[0][2] + "A");
        conn.send("SYSTem:PRESet2 " + arr[1][1] + "V," + arr[1][2] + "A");
        conn.send("SYSTem:PRESet3 " + arr[2][1] + "V," + arr[2][2] + "A");

        return "OK";
    }

}
