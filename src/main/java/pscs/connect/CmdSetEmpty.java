/*
 * Answers every CmdIntf call with a neutral value and never uses a Connect. Strings come back
 * empty, which never equals "OK", so every set reads as failed. Numbers are 0 and the output reads
 * as off.
 */
package pscs.connect;

import pscs.PairVC;
import pscs.PairVCS;

/** The command set of a connection whose device is not identified: it sends nothing. */
public class CmdSetEmpty implements CmdIntf {
	@Override
	public String getAll() {
		return "";
	}

	@Override
	public PairVC getMax() {
		// Null rather than an empty PairVC, so a caller reading volts from it must check first.
		return null;
	}

	@Override
	public String getModel() {
		return "";
	}

	@Override
	public boolean getOutputIsOn() {
		return false;
	}

	@Override
	public String setCurrent(float val) {
		return "";
	}

	@Override
	public String setKeyBoard(boolean lock) {
		return "";
	}

	@Override
	public String setOutput(boolean outputOn) {
		return "";
	}

	@Override
	public String setVoltage(float val) {
		return "";
	}

	@Override
	public PairVCS getVoltageAndCurrentAndStatus() {
		// Null as CmdIntf allows, the same as a device that gave no reading.
		return null;
	}

	@Override
	public String setVoltageCurrentOutput(float volt, float curr, boolean output) {
		return "";
	}

	@Override
	public float getCurrentUppeLimit() {
		return 0f;
	}

	@Override
	public float getVoltageUppeLimit() {
		return 0f;
	}

	@Override
	public String setCurrentUppeLimit(float val) {
		return "";
	}

	@Override
	public String setVoltageUppeLimit(float val) {
		return "";
	}

	@Override
	public PairVC getSetting() {
		return null;
	}

	@Override
	public PairVC getSetting(int abcSelectIndex) {
		return null;
	}

	@Override
	public int getABCSelected() {
		return 0;
	}

	@Override
	public String getProgram() {
		return "";
	}

	@Override
	public String setProgram() {
		return "";
	}

	@Override
	public Object[][] getPresetMemory() {
		// Null here, where the HCS2 set returns an empty array, so code walking the rows must
		// handle both.
		return null;
	}

	@Override
	public String setMemoryIndex(int index) {
		return "";
	}

	@Override
	public String setPresetMemory(Object[][] arr) {
		return "";
	}
}
