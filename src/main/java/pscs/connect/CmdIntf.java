package pscs.connect;

import pscs.PairVC;
import pscs.PairVCS;

/**
 * The commands of one device family. Connect's polling thread calls them; each sends the family's
 * command through Connect.send and parses the reply. A "set" method returns the reply, which holds
 * "OK" on success.
 */
public interface CmdIntf {
	/** The raw status reply (GALL), "" where the family has none. */
	String getAll();

	/**
	 * The device's maximum volts and amps, used as the upper end of the log's axes.
	 */
	PairVC getMax();

	String getModel();

	boolean getOutputIsOn();

	String setCurrent(float val);

	String setKeyBoard(boolean lock);

	String setOutput(boolean outputOn);

	String setVoltage(float val);

	/** The reading; null when the device gave none. */
	PairVCS getVoltageAndCurrentAndStatus();

	/**
	 * Sets volts, amps and output in one call; the HCS-based sets give "OK" only when all three
	 * replies are exactly "OK".
	 */
	String setVoltageCurrentOutput(float volt, float curr, boolean output);

	float getCurrentUppeLimit();

	float getVoltageUppeLimit();

	String setCurrentUppeLimit(float val);

	String setVoltageUppeLimit(float val);

	PairVC getSetting();

	/** The setting kept in the A/B/C (or preset) slot given. */
	PairVC getSetting(int abcSelectIndex);

	/**
	 * The slot in use, which CmdSetSSP8xxx also puts before VOLT and CURR values.
	 */
	int getABCSelected();

	/** Reads the stored program; its form is the family's own. */
	String getProgram();

	/** Writes the internal program table (panITP.tableITP) to the device. */
	String setProgram();

	/** Rows of {Boolean selected, Float volt, Float curr}. */
	Object[][] getPresetMemory();

	/** Recalls preset memory index (1-based). */
	String setMemoryIndex(int index);

	/**
	 * Takes rows in the form getPresetMemory returns, {selected, volt, curr}.
	 */
	String setPresetMemory(Object[][] arr);
}
