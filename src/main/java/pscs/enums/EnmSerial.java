package pscs.enums;

/** The device families; each has its own command set. */
public enum EnmSerial {
	/**
	 * Adding a family here also means adding its command set.
	 */
	HCS2, HCS3, KPS, NEP, NTP, SDP2new, SDP2old, SDP3, SSP8080, SSP8XXX, SSP9
}
