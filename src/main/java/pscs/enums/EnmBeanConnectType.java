package pscs.enums;

/** How a connection reaches its device; the names are the texts of the list file. */
public enum EnmBeanConnectType {
	/**
	 * Renaming a constant changes the text the list file must hold.
	 */
	USB, Ethernet, RS485
}
