/*
 * Keeps the program's settings in static fields and persists them in two files in the user's home
 * directory: one line-per-key settings file and one connection list with one connection per line.
 * Every line is passed through func.getAddpassAsc16ByString before writing and
 * func.getAddpassStringByAsc16 after reading. refreshCmbConnect rebuilds the connection combo box
 * and the main frame's RS485 state from the connection list file. saveCmbConnToTxt does the
 * reverse, turning the combo box items back into lines that a background thread writes to that
 * file. Setters for the connection name and password save the settings file right away, while the
 * IP and port setters only change memory.
 */
package pscs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import pscs.bean.BeanConnectInfo;
import pscs.connect.Connect;
import pscs.enums.EnmBeanConnectType;
import pscs.publics.CmbConnect;

public class rw {
    /**
     * Settings file holding the CONNECTNAME, PASSWORD, IPADDRESS, PORT and RS485ADDRESS lines.
     */
    private static String configFile = System.getProperty("user.home") + "/.pscs0";
    /**
     * Connection list file, read by readPscs1 and written by writePscs1.
     */
    private static String connectListFile = System.getProperty("user.home") + "/.pscs2";
    
    /**
     * These values are kept until readPscs0 finds a matching line in the settings file.
     */
    private static String PASSWORD = "password";
    static String IPADDRESS = "192.168.1.178";
    static String PORT = "8888";
    static String RS485ADDRESS = "1";
    private static String CONNECTNAME = "";
    
    public static String getCONNECTNAME() {
        return CONNECTNAME;
    }

    public static void setCONNECTNAME(String connName) {
        CONNECTNAME = connName;
        
        // Saved on every call, even when the name is unchanged.
        rw.writePscs0();
    }
    
    public static String getPasswd() {
        return PASSWORD;
    }
    
    public static void setPasswd(String passwd){
        if (!PASSWORD.equals(passwd)) {
            PASSWORD = passwd;

            // Only a changed password is saved, so setting the same value again does not rewrite
            // the file.
            rw.writePscs0();
        }
    }
    
    public static void setRemoteIP(String ip){
        // Changes memory only; the new IP reaches the file on the next writePscs0 call, such as
        // one made by setPasswd or setCONNECTNAME.
        if (!IPADDRESS.equals(ip)) {
            IPADDRESS = ip;
        }
    }
    
    public static void setRemotePort(String port){
        if (!PORT.equals(port)) {
            PORT = port;
        }
    }
    
    public static void readPscs0(){
        File file = new File(configFile); 
        // With no file, the settings keep their current values.
        if (!file.exists()){
            return;
        } 
        String line = null; 
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(configFile); 
            bufferedReader = new BufferedReader(fileReader); 
            try {
                while ((line = bufferedReader.readLine()) != null) {  
                    line = line.replace("\r", "").replace("\n", "");
                    // Lines are decoded before matching, so the key prefixes are looked for in the
                    // decoded text.
                    line = func.getAddpassStringByAsc16(line);
                    if (line.startsWith("CONNECTNAME|")) {
                        // Each substring index equals its prefix length, for example "PORT|" is 5
                        // characters, so the value after it starts at index 5. Lines with no known
                        // prefix are ignored, and a repeated key keeps the last value read.
                        CONNECTNAME = line.substring(12);
                    } else if (line.startsWith("PASSWORD|")) {
                        PASSWORD = line.substring(9);
                    } else if (line.startsWith("IPADDRESS|")) {
                        IPADDRESS = line.substring(10);
                    } else if (line.startsWith("PORT|")) {
                        PORT = line.substring(5);
                    } else if (line.startsWith("RS485ADDRESS|")) {
                        RS485ADDRESS = line.substring(13);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != bufferedReader) {
                try {
                    bufferedReader.close(); 
                } catch (IOException ex1) {}
            }
            if (null != fileReader) {
                try {
                    fileReader.close(); 
                } catch (IOException ex1) {}
            }
        }
    }
    
    public static void writePscs0() {
        try {
            FileOutputStream output = new FileOutputStream(configFile); 
            // The file is overwritten with five lines in a fixed order, each encoded separately
            // and ended with CR LF, which readPscs0 strips when reading.
            output.write((func.getAddpassAsc16ByString("CONNECTNAME|" + CONNECTNAME) + "\r\n").getBytes());
            output.write((func.getAddpassAsc16ByString("PASSWORD|" + PASSWORD) + "\r\n").getBytes());
            output.write((func.getAddpassAsc16ByString("IPADDRESS|" + IPADDRESS) + "\r\n").getBytes());
            output.write((func.getAddpassAsc16ByString("PORT|" + PORT) + "\r\n").getBytes());
            output.write((func.getAddpassAsc16ByString("RS485ADDRESS|" + RS485ADDRESS) + "\r\n").getBytes());
            output.close(); 
        } catch (Exception e) { 
            e.printStackTrace(); 
        }
        // Reading the file back loads the just-written values into the fields.
        rw.readPscs0();
    }
    
    public static ArrayList<String> readPscs1(){
        ArrayList<String> arr = new ArrayList<String>(); 
        File file = new File(connectListFile);
        if (!file.exists()){
            // A missing file yields an empty list, so callers never get null.
            return arr;
        } 
        String line = null; 
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(connectListFile); 
            bufferedReader = new BufferedReader(fileReader); 
            try {
                while ((line = bufferedReader.readLine()) != null) {  
                    line = line.replace("\r", "").replace("\n", "");
                    // Decoded lines are kept in file order; a read error stops the loop and
                    // returns the lines read so far.
                    line = func.getAddpassStringByAsc16(line);
                    arr.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != bufferedReader) {
                try {
                    bufferedReader.close(); 
                } catch (IOException ex1) {}
            }
            if (null != fileReader) {
                try {
                    fileReader.close(); 
                } catch (IOException ex1) {}
            }
        }
        return arr;
    }
    
    /**
     * Synchronized so that background writes started by saveCmbConnToTxt run one at a time on the
     * file; an empty list leaves the file empty.
     */
    public static synchronized void writePscs1(ArrayList<String> arr) {
        String rn = "\r\n";
        try {
            FileOutputStream output = new FileOutputStream(connectListFile);
            for (int row = 0; row < arr.size(); row++) {
                output.write((func.getAddpassAsc16ByString(arr.get(row)) + rn).getBytes());
            }
            output.close(); 
        } catch (Exception e) { 
            e.printStackTrace(); 
        }
    }
    
    public static void refreshCmbConnect(CmbConnect cmbConn) {
        // Existing connections are closed and removed first, so the combo box holds only what the
        // file lists.
        cmbConn.closeAndRemoveAllConnect();
        
        ArrayList<String> arr = rw.readPscs1();
        
        int RS485Count = 0;
        _FrmPSCS frame = _FrmPSCS.getIt();
        frame.mapRS485.clear();
        
        for (int i=0; i<arr.size(); ++i) {
            String line = arr.get(i);
            // Field layout is name, description, type, remote IP, remote port, comm port, RS485
            // id, and an optional model. The split drops trailing empty strings, so a line whose
            // last fields are empty counts fewer fields.
            String[] fields = line.split("\\|");
            // Lines with fewer than seven fields are skipped.
            if (fields.length >= 7) {
                BeanConnectInfo connInfo = new BeanConnectInfo();
                EnmBeanConnectType ebct = null;
                
                String beanConnectType = fields[2];
                if (beanConnectType.equals("Ethernet")) {
                    ebct = EnmBeanConnectType.Ethernet;
                } else if (beanConnectType.equals("USB")) {
                    ebct = EnmBeanConnectType.USB;
                } else if (beanConnectType.equals("RS485")) {
                    ebct = EnmBeanConnectType.RS485;
                    // A type other than Ethernet, USB or RS485 leaves the connection type null;
                    // only RS485 entries are counted.
                    ++RS485Count;
                }
                
                connInfo.setName(fields[0]);
                connInfo.setDescription(fields[1]);
                
                connInfo.setBeanConnectType(ebct);
                
                // A blank IP field, such as a single space, is stored as null.
                connInfo.setRemoteIp(fields[3].trim().equals("")?null:fields[3]);
                connInfo.setRemotePort(func.getInt(fields[4]));
                connInfo.setCommPort(fields[5]);
                connInfo.setRs485id(func.getInt(fields[6]));
                
                
                
                if (fields.length > 7) {
                    // The model is set only when an eighth field exists.
                    connInfo.setModel(fields[7]);
                }
                
                cmbConn.addItem(new Connect(connInfo));
            }
        }
        
        // True only when the list has two or more RS485 connections.
        _FrmPSCS.getIt().isMultRS485 = RS485Count > 1;
        
        // The table and the cards are refreshed after the combo box is filled, since they are
        // redrawn from the new connection set.
        _FrmPSCS.getIt().panConnectTableEdit.refreshTableConnect();
        
        _FrmPSCS.getIt().panMultiple.refreshCptsCards();
    }
    
    public static void saveCmbConnToTxt() {
        // The combo box is read on the caller's thread. The write runs on a background thread, so
        // the caller returns before the file is saved.
        final ArrayList<String> arr = new ArrayList<>();
        // Items that are null are skipped; each other item gives its own write line through
        // getLineWrite, in combo box order.
        for (int row=0; row<_FrmPSCS.getIt().cmbConn.getItemCount(); ++row) {
            Connect c = (Connect)_FrmPSCS.getIt().cmbConn.getItemAt(row);
            if (c != null) {
                arr.add(c.getConnInfo().getLineWrite());
            }
        }
        // The list is complete before the thread starts and is not changed after, so the
        // background write works on a fixed copy of the lines.
        new Thread(new Runnable() {
            @Override
            public void run() {
                rw.writePscs1(arr);
            }
        }).start();
        
    }
}
