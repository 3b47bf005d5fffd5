package pscs;

import java.text.DecimalFormat;

/** A voltage and a current. */
public class PairVC {
	private float volt;
	private float curr;

	/**
	 * Both values start at 0.
	 */
	public PairVC() {
	}

	public PairVC(float volt, float curr) {
		this.volt = volt;
		this.curr = curr;
	}

	public float getVolt() {
		return volt;
	}

	public void setVolt(float volt) {
		this.volt = volt;
	}

	public float getCurr() {
		return curr;
	}

	public void setCurr(float curr) {
		this.curr = curr;
	}

	/** The limits as the cards show them, e.g. "  UVL:12.5V  UCL:3A". */
	public String toDesc() {
		// "0.###" drops trailing zeros: 3.0 gives "3" and 2.5 gives "2.5".
		return toDescV() + "  UCL:" + new DecimalFormat("0.###").format(curr) + "A";
	}

	public String toDescV() {
		return "  UVL:" + new DecimalFormat("0.###").format(volt) + "V";
	}
}
