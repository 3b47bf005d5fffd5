package pscs.enums;

/** Constant current or constant voltage. */
public enum EnmCCCV {
	/**
	 * In GETD replies, a status digit of 1 gives CC and anything else gives CV.
	 */
	CC, CV
}
