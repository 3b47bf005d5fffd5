package pscs;

import pscs.enums.EnmCCCV;

/** A reading: voltage, current and whether the supply is in CC or CV. */
public class PairVCS extends PairVC {
	/**
	 * A new reading reports CV until a mode is set.
	 */
	private EnmCCCV cccv = EnmCCCV.CV;

	public EnmCCCV getCccv() {
		return cccv;
	}

	public void setCccv(EnmCCCV cccv) {
		this.cccv = cccv;
	}
}
