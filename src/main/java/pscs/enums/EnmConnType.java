/*
 * The kinds of link a connection may open.
 */
package pscs.enums;

public enum EnmConnType {
	COM, UDP, TCP, COM485
}
