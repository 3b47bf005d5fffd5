package pscs;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.HashMap;

/** Settings of the whole program. */
public class App {
	/**
	 * One instance for the program, made on the first call to getIt.
	 */
	private static App it;

	public String name = "DC Power Supply Control";
	/** Reply timeout, and the pause between two polling passes, in ms. */
	public int timeOutMs = 300;
	/** Asks for the old SDP2 identification (GMAX) first. */
	public boolean isOldSDP = false;
	/**
	 * Keeps one to three decimals: 3 shows as "3.0" and 12.5 as "12.5".
	 */
	public DecimalFormat numberFormat1 = new DecimalFormat("0.0##");
	/**
	 * Keeps always two decimals: 3 shows as "3.00".
	 */
	public DecimalFormat numberFormat2 = new DecimalFormat("0.00");
	/** Model code, as the device reports it, to the name shown. */
	public HashMap<String, String> clientModelMap = new HashMap<String, String>();
	public Color gridLineColor = new Color(190, 190, 190);
	private String focus = "";

	public static App getIt() {
		if (it == null) {
			it = new App();
		}
		return it;
	}

	private App() {
		// The keys must match the model code exactly as the device reports it, since the map is
		// looked up by that code.
		String[] models = { "HCS2202", "HCS2302", "HCS3102", "HCS3104", "HCS3204", "HCS3300", "KPS6100", "KPS6102",
				"KPS6104", "KPS6200", "KPS6202", "KPS6204", "KPS6300", "KPS6302", "KPS6304", "KPS6400", "KPS6402",
				"KPS6404", "KPS6600", "KPS6602", "KPS6604", "NEP8186", "NEP8323", "NTP6531", "SDP2210", "SDP2405",
				"SDP2603", "SDP2210O", "SDP2405O", "SDP2603O", "SDP3303", "SSP8080", "SSP8160", "SSP9081" };
		for (String m : models) {
			// "HCS3102" is shown as "HCS-3102"; an old SDP2's trailing O stays.
			clientModelMap.put(m, m.substring(0, 3) + "-" + m.substring(3));
		}
		// SSP8xxx and HCS3 sets report the bare number of their GMOD reply.
		clientModelMap.put("8160", "SSP-8160");
	}

	public void setFocus(String focus) {
		this.focus = focus;
	}
}
