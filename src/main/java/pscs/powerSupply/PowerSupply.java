/*
 * Holds the program's state for one power supply: its model and derived serial, voltage/current
 * pairs, number formats, mode flags and table data. setModel derives the serial and the minimum
 * pair from the model text. setSetting clamps each new setting to the limit pair, so the limit
 * should be in place before settings arrive. For SDP2 models, setSetting also asks the main frame
 * to refresh its IPM selection when this supply belongs to the current connection. Factory-mode
 * changes go to registered ModeEventListeners; the other setters only store values.
 */
package pscs.powerSupply;

import java.util.Iterator;
import java.util.Vector;

import pscs.ModeEvent;
import pscs.ModeEventListener;
import pscs.PairVC;
import pscs.PairVCS;
import pscs._FrmPSCS;
import pscs.enums.EnmSerial;
import pscs.func;

/**
 * <pre>
 * tags: PS -power supply
 */

public class PowerSupply
{
    /**
     * Set only by setModel, and stays null until a model matching one of its prefixes is given.
     */
    private EnmSerial serial;
    private String model = "";
    
    //Software Voltage Limit and Software Current Limit
    private PairVC min  = new PairVC();   //setting min
    private PairVC max  = new PairVC();   //setting max
    private PairVC uwl  = new PairVC();   //voltage/current limit
    private PairVC setting = new PairVC();//setting 
    /**
     * Stays null until setDisplay is called.
     */
    private PairVCS display = null; //display
    
    //power
    private float maxPower=10000;   //10000w
    
    //V Format
    private int VoltFormatDisplay = 10;
    private int CurrFormatDisplay = 100;
    /**
     * Passed to func.getDecimalFormat to format values in getStrFormat.
     */
    private int VoltFormatSetting = 10;
    private int CurrFormatSetting    = 10;
    private int ABCSelected = 0;
    private int MemoryIndex = 0;
    private int Channel = 0;
    
    private boolean output=true;
    private boolean isSetOutput = false; //Set Output success or not
    private int machines=1;
    private boolean isCalibration=false; //in calibration mode ?
    private boolean factoryMode=false; //in factory mode ?
    private boolean isUpdateFirmwareMode = false;
    /**
     * Kept in registration order; notifyMyEvent walks it with a fail-fast iterator, so a listener
     * that adds or removes listeners during a notification makes the iteration throw.
     */
    private Vector<ModeEventListener> list = new Vector<ModeEventListener>();
    /**
     * Column 0 of each row holds the selection flag that setMemoryIdx writes; the table is null
     * until setDataIPM.
     */
    private Object[][] dataIPM; //IPM data
    private Object[][] dataITP; //ITP data
    private Object[][] dataETP; //ETP data
    private Object[][] dataWfgSetting; // Waveform generation list data

    public void addMyEventListener(ModeEventListener me)
    {
        this.list.add(me);
    }

    public void deleteMyEventListener(ModeEventListener me)
    {
        this.list.remove(me);
    }

    /** Marks only the IPM row of the 1-based memory index as selected. */
    public void setMemoryIdx(int idx)
    {
        for (int r = 0; r < this.dataIPM.length; r++) {
            // For example, index 3 sets row 2 to true and all others to false, while index 0 or an
            // index past the last row leaves every row false.
            this.dataIPM[r][0] = r == idx-1;
        }
    }//setMemoryIdx

    public Object[][] getDataIPM() {
        return dataIPM;
    }

    public void setDataIPM(Object[][] data) {
        this.dataIPM = data;
    }
    public Object[][] getDataITP() {
        return dataITP;
    }
    public void setDataITP(Object[][] dataITP) {
        this.dataITP = dataITP;
    }
    public Object[][] getDataETP() {
        return dataETP;
    }
    public void setDataETP(Object[][] dataETP) {
        this.dataETP = dataETP;
    }

    public boolean isFactoryMode(){
        return this.factoryMode;
    }

    public void setFactoryMode(boolean factory){
        // The XOR is true only when the value flips, so setting the same mode twice notifies once.
        boolean change = factory ^ this.factoryMode;
        this.factoryMode = factory;
        if (change)
        {
            this.notifyMyEvent(new ModeEvent(this, this.factoryMode));
        }
    }//setFactoryMode

    public void notifyMyEvent(ModeEvent me)
    {
        Iterator<ModeEventListener> it=this.list.iterator();
        while(it.hasNext())
        {
            // Listeners run one after another on the calling thread.
            it.next().handleEvent(me);
        }
    }//notifyMyEvent
    public boolean isUpdateFirmwareMode() {
        return this.isUpdateFirmwareMode;
    }
    public void setUpdateFirmwareMode(boolean isUpdateFirmwareMode) {
        this.isUpdateFirmwareMode = isUpdateFirmwareMode;
    }

    public int getABCSelected() {
        return ABCSelected;
    }

    public void setABCSelected(int abcSelected) {
        this.ABCSelected = abcSelected;
    }
    /**Constructor */
    public PowerSupply() {
    }
    public EnmSerial getSerial() {
		return serial;
	}
	public String getModel() {
        return model;
    }
    public void setModel(String model) {
        this.model = model;
        // Hyphens are removed and the text is upper-cased, so "sdp-2405o" becomes "SDP2405O" and
        // maps to SDP2old. The three old SDP2 prefixes are tested before plain "SDP2", and "SSP80"
        // before "SSP8", because the wider prefixes would otherwise catch them. A model matching
        // no prefix leaves the previous serial in place.
        String m = model.replace("-", "").toUpperCase();
        if (m.startsWith("HCS2")) {
            this.serial = EnmSerial.HCS2;
        } else if (m.startsWith("HCS3")) {
            this.serial = EnmSerial.HCS3;
        } else if (m.startsWith("KPS")) {
            this.serial = EnmSerial.KPS;
        } else if (m.startsWith("NEP")) {
            this.serial = EnmSerial.NEP;
        } else if (m.startsWith("NTP")) {
            this.serial = EnmSerial.NTP;
        } else if (m.startsWith("SDP2210O") || m.startsWith("SDP2405O") || m.startsWith("SDP2603O")) {
            this.serial = EnmSerial.SDP2old;
        } else if (m.startsWith("SDP2")) {
            this.serial = EnmSerial.SDP2new;
        } else if (m.startsWith("SDP3")) {
            this.serial = EnmSerial.SDP3;
		} else if (m.startsWith("SSP80")) {
            this.serial = EnmSerial.SSP8080;
        } else if (m.startsWith("SSP8")) {
            this.serial = EnmSerial.SSP8XXX;
        } else if (m.startsWith("SSP9")) {
            this.serial = EnmSerial.SSP9;
        }
        float minVolt = 0f;
        float minCurr = 0f;
        // These tests use the raw model text, with case and hyphens kept, except SSP9, which uses
        // the derived serial. For example, "NEP…" gives 0.1 V and 0.01 A, and an unmatched model
        // gives 0 and 0.
        if (model.startsWith("HCS")) {
            minVolt = 1.0f;
        } else if (model.startsWith("KPS")) {
            minVolt = 0.8f;
        } else if (model.startsWith("NEP")) {
            minVolt = 0.1f;
            minCurr = 0.01f;
        } else if (model.startsWith("SDP")) {
            minVolt = 1.0f;
            minCurr = 0.01f;
        } else if (this.serial == EnmSerial.SSP9) {
            minVolt = 1.0f;
            minCurr = 0.25f;
        }
        //setting
        this.min = new PairVC(minVolt, minCurr);
    }

    public PairVC getMax() {
        return max;
    }
    public void setMax(PairVC max){
        func.getDecimalFormat(this.getVoltFormatSetting());
        this.max = max;
    }

	public PairVC getSetting(){
		return setting;
	}

	public void setSetting(PairVC value)
    {
        // A null value is ignored and the previous setting stays.
        if(value == null) return;
		// The caller's object is stored and then clamped through that same object. For example, a
		// 30 V / 5 A limit turns 32 V / 2 A into 30 V / 2 A. Values are only capped from above;
		// the minimum pair is not applied.
		setting = value;
        if(setting.getVolt() > uwl.getVolt()) {
            setting.setVolt(uwl.getVolt());
        }
        if (setting.getCurr() > uwl.getCurr()) {
            setting.setCurr(uwl.getCurr());
        }
        //for SDP2
        if(this.model!=null&&this.model.replace("-", "").toUpperCase().startsWith("SDP2"))
        {
            _FrmPSCS _frm = _FrmPSCS.getIt();
            // Compared by identity, so only the supply of the frame's current connection triggers
            // the refresh.
            if(_frm.getConnCurr().ps == this)
            {
                _frm.refreshIPM_selectValue();
            }
        }
    }//setSetting
	public PairVC getUwl() {
		return uwl;
	}

	public void setUwl(PairVC uwl) {
		this.uwl = uwl;
	}

    public float getMaxPower(){
        return maxPower;
    }
	public void setMaxPower(float power){
	    maxPower = power;
	}
	public boolean getOutput() {
		return output;
	}

	public void setOutput(boolean output) {
		this.output = output;
	}
	public int getCurrFormatDisplay() {
		return CurrFormatDisplay;
	}
	public void setCurrFormatDisplay(int currFormatDisplay) {
		CurrFormatDisplay = currFormatDisplay;
	}
	public int getVoltFormatDisplay() {
		return VoltFormatDisplay;
	}
	public void setVoltFormatDisplay(int voltFormatDisplay) {
		VoltFormatDisplay = voltFormatDisplay;
	}
	public int getVoltFormatSetting() {
		return VoltFormatSetting;
	}
	
	public String getVoltFormatSetting(float volt)
	{
	    return null;
	}
	
	public void setVoltFormatSetting(int voltFormatSetting) {
		VoltFormatSetting = voltFormatSetting;
	}

	public int getCurrFormatSetting() {
		return CurrFormatSetting;
	}

	public void setCurrFormatSetting(int currFormatSetting) {
		CurrFormatSetting = currFormatSetting;
	}

	public int getChannel() {
		return Channel;
	}

	public void setChannel(int channel) {
		Channel = channel;
	}

	public PairVC getMin() {
        return min;
    }


    public void setMin(PairVC min) {
        this.min = min;
    }

	
    public String getStrFormat(float f)
    {
        // Formats with the voltage setting format.
        return func.getDecimalFormat(this.getVoltFormatSetting()).format(f);
    }//getStrFormat
	
    public int getMachines() {
        return machines;
    }

    public void setMachines(int machines) {
        this.machines = machines;
    }

    public boolean isCalibration() {
        return isCalibration;
    }
    
    public void setCalibration(boolean isCalibration) {
    	this.isCalibration = isCalibration;
    }
    public boolean isSetOutput() {
        return isSetOutput;
    }
    public void setSetOutput(boolean isSetOutput) {
        this.isSetOutput = isSetOutput;
    }

    public PairVCS getDisplay() {
        return display;
    }

    public void setDisplay(PairVCS display) {
        this.display = display;
    }

    public Object[][] getDataWfgSetting() {
        return dataWfgSetting;
    }

    public void setDataWfgSetting(Object[][] dataWfgSetting) {
        this.dataWfgSetting = dataWfgSetting;
    }
    public int getMemoryIndex() {
        return MemoryIndex;
    }
    public void setMemoryIndex(int memoryIndex) {
        this.MemoryIndex = memoryIndex;
    }
}//PowerSupply
