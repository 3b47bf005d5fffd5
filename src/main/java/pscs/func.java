package pscs;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.JTable;

import gnu.io.CommPortIdentifier;
import pscs.connect.Connect;

/** Shared helpers: parsing, formatting, the settings files' line encoding, the port list. */
public class func {

	/** The leading integer of the text, 0 when none: "0500OK" gives 500. */
	public static int getInt(Object o) {
		String s = lead(o, false);
		try {
			// A digit run beyond the int range lands in the catch and gives 0.
			return s.isEmpty() ? 0 : Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The leading number of the text, 0 when none: "12.50V" gives 12.5. */
	public static float getFloat(Object o) {
		String s = lead(o, true);
		try {
			return s.isEmpty() ? 0f : Float.parseFloat(s);
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	private static String lead(Object o, boolean decimals) {
		String s = o == null ? "" : o.toString().trim();
		int i = 0;
		if (i < s.length() && (s.charAt(i) == '-' || s.charAt(i) == '+')) {
			i++;
		}
		boolean dot = false;
		while (i < s.length() && (Character.isDigit(s.charAt(i)) || (decimals && !dot && s.charAt(i) == '.'))) {
			dot |= s.charAt(i) == '.';
			i++;
		}
		String n = s.substring(0, i);
		// A lone sign or dot is no number: "-", "." and "-." all give "". A second dot ends the
		// number, so "1.2.3" gives "1.2". The integer path stops at the dot, so "12.5" gives 12.
		return n.matches("[-+]?\\.?") ? "" : n;
	}

	public static String getString(Object o) {
		return o == null ? null : o.toString();
	}

	/** The number zero padded to the width: (7, 2) gives "07". */
	public static String getFormatStr(int val, int width) {
		// A negative value counts its minus sign in the width: (-5, 3) gives "-05".
		return String.format("%0" + width + "d", val);
	}

	public static String getFormat(float val, int decimals) {
		// Locale.US keeps a dot as the decimal separator whatever the system locale.
		return String.format(Locale.US, "%." + decimals + "f", val);
	}

	/** The format of a scale factor: 10 shows one decimal, 100 two, 1000 three. */
	public static DecimalFormat getDecimalFormat(int formatSetting) {
		// The number of decimals is the digit count less one: 1000 gives "0.000", and 1 gives "0".
		int decimals = Math.max(0, String.valueOf(formatSetting).length() - 1);
		return new DecimalFormat(decimals == 0 ? "0" : "0." + "0000000000".substring(0, decimals));
	}

	/** len characters, the first idx characters from the right end: ("abcdef", 0, 1) gives "f". */
	public static String getRightStr(String line, int idx, int len) {
		// idx 0 is the last character: ("abcdef", 2, 2) gives "de". Out of range it throws.
		return line.substring(line.length() - idx - 1, line.length() - idx - 1 + len);
	}

	/** The name a model is shown by; the program's name when there is no model. */
	public static String getTitle(String model) {
		if (model == null || model.isEmpty()) {
			return App.getIt().name;
		}
		String name = App.getIt().clientModelMap.get(model);
		return name == null ? model : name;
	}

	/** The serial ports, with "" first: index 0 means no port. */
	public static String[] getCommPort() {
		ArrayList<String> arr = new ArrayList<String>();
		arr.add("");
		// Without the native serial library, only the empty first entry is returned.
		try {
			Enumeration<?> ports = CommPortIdentifier.getPortIdentifiers();
			while (ports.hasMoreElements()) {
				CommPortIdentifier id = (CommPortIdentifier) ports.nextElement();
				if (id.getPortType() == CommPortIdentifier.PORT_SERIAL) {
					arr.add(id.getName());
				}
			}
		} catch (UnsatisfiedLinkError e) {
		}
		return arr.toArray(new String[0]);
	}

	public static void sleep(long ms) {
		try {
			// An interrupt is swallowed: the interrupt status stays cleared and the caller carries
			// on.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/** A settings file line: the UTF-8 bytes of the text as hex digits. */
	public static String getAddpassAsc16ByString(String text) {
		StringBuilder sb = new StringBuilder();
		for (byte b : text.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
			// Masking gives two digits for bytes above 0x7F: "é" becomes "C3A9".
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	/** The text of a settings file line. */
	public static String getAddpassStringByAsc16(String hex) {
		// An odd last digit is dropped, and a pair that is not hex throws NumberFormatException.
		byte[] bs = new byte[hex.length() / 2];
		for (int i = 0; i < bs.length; i++) {
			bs[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return new String(bs, java.nio.charset.StandardCharsets.UTF_8);
	}

	/** Sets the current connection's isTableItpValidData: every step within the limits, its time h:mm:ss. */
	public static void checkValidDataOfTableITP(_FrmPSCS frm) {
		Connect c = frm.getConnCurr();
		if (c != null) {
			c.isTableItpValidData = isValidRows(frm, frm.panITP.tableITP, c.ps.getUwl());
		}
	}

	/**
	 * Copies tableETP into the current connection's ps.setDataETP as rows {V, C, time, Boolean output}
	 * and sets isTableEtpValidData: every row within the limits and the first step with a time.
	 */
	public static void checkValidDataOfTableETP(_FrmPSCS frm) {
		Connect c = frm.getConnCurr();
		if (c == null) {
			return;
		}
		Object[][] data = new Object[frm.tableETP.getRowCount()][];
		for (int r = 0; r < data.length; r++) {
			data[r] = new Object[] { frm.tableETP.getValueAt(r, 1), frm.tableETP.getValueAt(r, 2),
					frm.tableETP.getValueAt(r, 3), Boolean.TRUE.equals(frm.tableETP.getValueAt(r, 4)) };
		}
		c.ps.setDataETP(data);
		// Valid only with at least one row and a first step longer than 0 s.
		c.isTableEtpValidData = isValidRows(frm, frm.tableETP, c.ps.getUwl()) && data.length > 0
				&& getSeconds(frm, data[0][2]) > 0;
	}

	/** Columns 1, 2 and 3 of every row: volts and amps from 0 to the limits, a time h:mm:ss. */
	private static boolean isValidRows(_FrmPSCS frm, JTable t, PairVC uwl) {
		for (int r = 0; r < t.getRowCount(); r++) {
			float v = getFloat(t.getValueAt(r, 1)), c = getFloat(t.getValueAt(r, 2));
			// The limits are inclusive; one negative or out-of-limit value, or a bad time, fails
			// the whole table.
			if (v < 0 || v > uwl.getVolt() || c < 0 || c > uwl.getCurr() || getSeconds(frm, t.getValueAt(r, 3)) < 0) {
				return false;
			}
		}
		return true;
	}

	/** The seconds of a time h:mm:ss, -1 when the text is none. */
	@SuppressWarnings("deprecation")
	private static long getSeconds(_FrmPSCS frm, Object time) {
		try {
			Date dt = frm.timeFormat.parse(time.toString());
			// Only the hours, minutes and seconds of the parsed date count; a null time or a text
			// timeFormat rejects gives -1.
			return dt.getHours() * 3600 + dt.getMinutes() * 60 + dt.getSeconds();
		} catch (Exception e) {
			return -1;
		}
	}
}
