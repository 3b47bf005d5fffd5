package pscs.connect;

import pscs.PairVC;

/** Command set of the SDP3xxx supply: the SCPI commands of KPS/NEP, with its own maximum. */
public class CmdSetSDP3xxx extends CmdSetKpsNep {

	public CmdSetSDP3xxx(Connect connect) {
		super(connect);
	}

	@Override
	public PairVC getMax() {
		// Models ending in "3303" take a fixed 32 V, 3.2 A maximum; all other models use the
		// KPS/NEP one.
		if (conn.ps.getModel().endsWith("3303")) {
			return new PairVC(32f, 3.2f);
		}
		return super.getMax();
	}
}
