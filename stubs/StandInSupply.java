// Stands in for the power supply device: each MODEL:PORT[:ADDR] argument serves one supply on 127.0.0.1:PORT;
// the supplies given the same PORT share it as one RS485 bus.
// It keeps the state its commands change, reads a fixed 20 ohm load and prints "PORT <command> -> <reply>".
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.regex.*;

public class StandInSupply {
	public static void main(String[] args) throws IOException {
		Map<String, List<Dev>> buses = new LinkedHashMap<>();
		for (String arg : args) {
			String[] p = arg.split(":");
			Dev d = new Dev(p[0], p[1], p.length > 2 ? Integer.parseInt(p[2]) : 1);
			buses.computeIfAbsent(p[1], k -> new ArrayList<>()).add(d);
		}
		for (Map.Entry<String, List<Dev>> bus : buses.entrySet()) {
			ServerSocket ss = new ServerSocket(Integer.parseInt(bus.getKey()), 50, InetAddress.getLoopbackAddress());
			new Thread(() -> {
				while (true) {
					try {
						Socket s = ss.accept();
						new Thread(() -> Dev.serve(s, bus.getValue())).start();
					} catch (IOException e) {
						return;
					}
				}
			}).start();
		}
	}

	static class Dev {
		static final List<String> MAX = List.of(("HCS2202 20 2 HCS3204 20 4 KPS6100 18.5 11 NEP8323 32.5 3.75 NTP6531 36 3 "
				+ "SDP2210 21 5 SDP2405O 40.2 5.02 SDP3303 32 3.2 SSP8160 16 10 SSP9081 36.4 5.1").split(" "));
		final String model, port, fam, adr;
		final boolean scpi, sdp2, ssp, ssp8, ssp9;
		final int fvS, fcS, fvD, fcD, w;
		// the setting is slot[sel]; slot 0 takes direct settings, 1..3 are presets (A..D on SSP): V, A, seconds
		float[][] slot = { { 6, 1, 1 }, { 1, .1f, 1 }, { 2, .2f, 1 }, { 3, .3f, 1 } };
		float[][] prog = new float[20][3], wave = new float[100][3];
		float[] aux = new float[2];
		float uvl, ucl;
		int sel, ch, cyc, end, fwLeft, fwBlk;
		int[] dlt = new int[6];
		boolean out = true, lock;
		List<float[]> steps; // a running program: V, A, seconds, slot (or -1: set V, A)
		long t0;

		Dev(String m, String port, int a) {
			model = m;
			this.port = port;
			adr = String.format("%02d", a);
			fam = m.startsWith("HCS2") ? "HCS2" : m.startsWith("HCS3") ? "HCS3" : m.startsWith("KPS") ? "KPS"
					: m.startsWith("NEP") ? "NEP" : m.startsWith("NTP") ? "NTP" : m.matches("SDP2\\d+O") ? "SDP2old"
					: m.startsWith("SDP2") ? "SDP2new" : m.startsWith("SDP3") ? "SDP3" : m.startsWith("SSP80") ? "SSP8080"
					: m.startsWith("SSP8") ? "SSP8XXX" : "SSP9";
			scpi = fam.matches("KPS|NEP|SDP3");
			sdp2 = fam.startsWith("SDP2");
			ssp = fam.startsWith("SSP");
			ssp8 = fam.startsWith("SSP8");
			ssp9 = fam.equals("SSP9");
			int hc = "3102/3104/3204".contains(m.substring(3)) ? 100 : 10;
			int[] f = fam.equals("HCS2") ? new int[] { 10, 10, 10, 10 } : fam.equals("HCS3") ? new int[] { 10, hc, 10, hc }
					: sdp2 ? new int[] { 10, 100, 100, 1000 } : fam.equals("SSP8XXX") ? new int[] { 100, 100, 100, 100 }
					: new int[] { 100, 1000, 100, 1000 };
			fvS = f[0];
			fcS = f[1];
			fvD = f[2];
			fcD = f[3];
			w = fvS == 10 ? 3 : 4;
			uvl = max()[0];
			ucl = max()[1];
		}

		float[] max() {
			if (fam.equals("SSP8080")) {
				return new float[][] { { 16, 5 }, { 27, 3 }, { 36, 2.2f } }[ch];
			}
			int i = MAX.indexOf(model);
			return i < 0 ? new float[] { 30, 3 } : new float[] { Float.parseFloat(MAX.get(i + 1)), Float.parseFloat(MAX.get(i + 2)) };
		}

		/** The reading of the load: V, A, 1 when the current limits (CC). */
		float[] read() {
			float[] s = slot[sel];
			float v = Math.min(s[0], s[1] * 20);
			return out ? new float[] { v, v / 20, s[1] * 20 < s[0] ? 1 : 0 } : new float[3];
		}

		void direct(float v, float c) {
			slot[0][0] = v;
			slot[0][1] = c;
			sel = 0;
		}

		void start(List<float[]> st) {
			st.removeIf(s -> s[2] <= 0);
			steps = st.isEmpty() ? null : st;
			t0 = System.currentTimeMillis();
			tick();
		}

		/** Moves a running program to the step its time has come to. */
		void tick() {
			if (steps == null) {
				return;
			}
			long tot = 0, e = System.currentTimeMillis() - t0;
			for (float[] s : steps) {
				tot += (long) (s[2] * 1000);
			}
			float[] cur = steps.get(steps.size() - 1);
			if (cyc > 0 && e >= tot * cyc) {
				steps = null;
			} else {
				long r = e % tot;
				for (float[] s : steps) {
					if ((r -= (long) (s[2] * 1000)) < 0) {
						cur = s;
						break;
					}
				}
			}
			if (cur[3] >= 0) {
				sel = (int) cur[3];
			} else {
				direct(cur[0], cur[1]);
			}
		}

		List<float[]> prog(int from, int to) {
			List<float[]> l = new ArrayList<>();
			for (int i = from; i < to; i++) {
				l.add(new float[] { prog[i][0], prog[i][1], prog[i][2], -1 });
			}
			return l;
		}

		static String n(float x, int f, int wd) {
			return String.format("%0" + wd + "d", Math.round(x * f));
		}

		static float p(String s, int f) {
			return Integer.parseInt(s) / (float) f;
		}

		static float fl(String s) {
			return Float.parseFloat(s.trim().replaceAll("[^0-9.].*", ""));
		}

		static String f2(float x) {
			return String.format(Locale.US, "%.2f", x);
		}

		static String f3(float x) {
			return String.format(Locale.US, "%.3f", x);
		}

		String vc(float[] s, String sep) {
			return n(s[0], fvS, w) + sep + n(s[1], fcS, w);
		}

		/** The reply body of a four-letter command (OK follows), null when not known. */
		String four(String cmd) {
			String k = cmd.substring(0, 4), a = cmd.substring(4);
			if (k.equals("SVFB") && a.matches("0[12]\\d\\d")) {
				aux[a.charAt(1) - '1'] = p(a.substring(2), 100);
				return "";
			}
			if (k.equals("SUPD") && a.matches("\\d{6}")) {
				fwLeft = Integer.parseInt(a);
				fwBlk = 0;
				return "";
			}
			if (sdp2) {
				if (!a.startsWith(adr)) {
					return null;
				}
				a = a.substring(2);
			}
			tick();
			boolean q = a.isEmpty();
			String d = "\\d{" + w + "}", sep = ssp9 ? ";" : "";
			int i = a.isEmpty() ? 0 : a.charAt(0) - '0';
			float[] s = slot[sel], r = read();
			String rd = n(r[0], fvD, 4) + sep + n(r[1], fcD, 4) + sep + (int) r[2];
			switch (k) {
			case "GMOD":
				return q && !fam.matches("SSP8080|SDP2old") ? (fam.matches("HCS3|SSP8XXX") ? model.substring(3) : model) : null;
			case "GCHA":
				return q && ssp8 ? "" + ch : null;
			case "SCHA":
				if (!ssp8 || !a.matches("[0-2]")) {
					return null;
				}
				ch = i;
				uvl = max()[0];
				ucl = max()[1];
				return "";
			case "GMAX":
				return q ? vc(max(), "") : null;
			case "GETS":
				return q ? vc(s, sep) : a.matches("[0-3]") ? vc(slot[i], sep) : null;
			case "GETD":
				return q && !ssp9 ? rd : null;
			case "GDAT":
				return q && ssp9 ? rd + ";" + (steps != null ? 1 : 0) + ";0;" + n(r[0], fvD, 4) + ";" + n(r[1], fcD, 4) : null;
			case "GALL":
				return q ? (ssp9 ? all9(rd) : all(rd)) : null;
			case "GOUT":
				return q ? (out ? "1" : "0") : null;
			case "SOUT":
				if (!a.matches("[01]")) {
					return null;
				}
				out = i == 1;
				return "";
			case "VOLT":
			case "CURR":
				int j = k.equals("VOLT") ? 0 : 1, f = j == 0 ? fvS : fcS;
				if (ssp && a.matches("[0-3]\\d{4}")) {
					slot[i][j] = p(a.substring(1), f);
				} else if (!ssp && a.matches(d)) {
					direct(j == 0 ? p(a, f) : s[0], j == 1 ? p(a, f) : s[1]);
				} else {
					return null;
				}
				return "";
			case "GOVP":
				return q ? n(uvl, fvS, w) : null;
			case "GOCP":
				return q ? n(ucl, fcS, w) : null;
			case "SOVP":
			case "SOCP":
				if (!a.matches(d)) {
					return null;
				}
				if (k.equals("SOVP")) {
					uvl = p(a, fvS);
				} else {
					ucl = p(a, fcS);
				}
				return "";
			case "SETD":
				if (!a.matches("[0-3]" + d + d)) {
					return null;
				}
				slot[i][0] = p(a.substring(1, 1 + w), fvS);
				slot[i][1] = p(a.substring(1 + w), fcS);
				return "";
			case "SABC":
				if (!a.matches("[0-3]")) {
					return null;
				}
				sel = i;
				return "";
			case "GABC":
				return q ? "" + sel : null;
			case "SESS":
			case "ENDS":
				lock = k.equals("SESS");
				return q ? "" : null;
			case "SVCO":
				if (!ssp9 || !a.matches("[0-3]\\d{9}")) {
					return null;
				}
				slot[i][0] = p(a.substring(1, 5), 100);
				slot[i][1] = p(a.substring(5, 9), 1000);
				sel = i;
				out = a.charAt(9) == '1';
				return "";
			case "SETM":
				if (!a.matches("\\d{33}")) {
					return null;
				}
				for (int x = 0; x < 3; x++) {
					slot[x] = new float[] { p(a.substring(x * 11, x * 11 + 4), fvD), p(a.substring(x * 11 + 4, x * 11 + 8), fcD),
							p(a.substring(x * 11 + 8, x * 11 + 11), 1) };
				}
				return "";
			case "SSWT":
				if (!a.matches("[0-3]\\d{3}")) {
					return null;
				}
				slot[i][2] = p(a.substring(1), 1);
				return "";
			case "SDLT":
				if (!a.matches("[0-5]\\d\\d")) {
					return null;
				}
				dlt[i] = Integer.parseInt(a.substring(1));
				return "";
			case "SWFP":
				if (!ssp9 || !a.matches("\\d{14}")) {
					return null;
				}
				wave[Integer.parseInt(a.substring(0, 2))] = new float[] { p(a.substring(2, 6), fvS), p(a.substring(6, 10), fcS),
						p(a.substring(10), 1) };
				return "";
			case "SWCN":
				if (!a.matches("\\d{3}")) {
					return null;
				}
				cyc = Integer.parseInt(a);
				return "";
			case "RPOI":
				if (!ssp9 || !a.matches("\\d\\d")) {
					return null;
				}
				end = Integer.parseInt(a);
				return "";
			case "RUNP":
				List<float[]> l = new ArrayList<>();
				if (sdp2 && a.matches("\\d{4}")) {
					cyc = Integer.parseInt(a);
					l = prog(0, 20);
				} else if (ssp9 && a.matches("\\d\\d")) {
					end = Integer.parseInt(a);
					for (int x = 1; x <= end; x++) {
						l.add(new float[] { wave[x][0], wave[x][1], wave[x][2], -1 });
					}
				} else if (!sdp2 && !ssp9 && a.matches("[0-2][0-2]")) {
					l.add(new float[] { 0, 0, slot[i][2], i });
					l.add(new float[] { 0, 0, slot[a.charAt(1) - '0'][2], a.charAt(1) - '0' });
				} else {
					return null;
				}
				start(l);
				return "";
			case "STOP":
				steps = q ? null : steps;
				return q ? "" : null;
			case "GETP":
				if (!sdp2 || !q) {
					return null;
				}
				String pr = "";
				for (float[] t : prog) {
					pr += n(t[0], fvS, 3) + n(t[1], fcS, 3) + n((int) t[2] / 60, 1, 2) + n((int) t[2] % 60, 1, 2);
				}
				return pr;
			case "SETP":
				if (!sdp2 || !a.matches("\\d{200}")) {
					return null;
				}
				for (int x = 0; x < 20; x++) {
					String t = a.substring(x * 10, x * 10 + 10);
					prog[x] = new float[] { p(t.substring(0, 3), fvS), p(t.substring(3, 6), fcS),
							p(t.substring(6, 8), 1) * 60 + p(t.substring(8), 1) };
				}
				return "";
			}
			return null;
		}

		/** Status: slot, range, output, run, reading, the four slots with times, transition times, SDP2 flags. */
		String all(String rd) {
			String a = "" + sel + ch + (out ? 1 : 0) + (steps != null ? 1 : 0) + rd;
			for (float[] s : slot) {
				a += vc(s, "") + n(s[2], 1, 3);
			}
			for (int t : dlt) {
				a += n(t, 1, 2);
			}
			int run = steps != null ? 1 : 0, o = out ? 1 : 0, cc = (int) read()[2];
			return a + (fam.equals("SDP2new") ? run + "00000" + o + "00" + cc : fam.equals("SDP2old") ? (1 - run) + "00000" + o + "0" + cc : "");
		}

		String all9(String rd) {
			List<String> a = new ArrayList<>(List.of("" + sel + ch, out ? "1" : "0", steps != null ? "1" : "0", "0"));
			for (float[] s : slot) {
				a.add(vc(s, ";"));
			}
			a.addAll(List.of(n(uvl, fvS, 4), n(ucl, fcS, 4), rd, "" + cyc));
			for (int x = 1; x <= 20; x++) {
				a.add(n(wave[x][0], fvS, 4) + ";" + n(wave[x][2], 1, 4));
			}
			return String.join(";", a);
		}

		/** The reply of a SCPI line ("" for none): queries joined by ";" and a newline. */
		String scpi(String line) {
			tick();
			String pre = "", r = "";
			boolean query = false;
			for (String part : line.replaceAll("[a-z]", "").trim().split(";")) {
				part = part.trim();
				int sp = part.indexOf(' '), cl = part.lastIndexOf(':', sp < 0 ? part.length() : sp);
				if (part.startsWith("*") || cl >= 0) {
					pre = part.substring(0, cl + 1);
				} else {
					part = pre + part;
				}
				String x = one(part);
				if (x == null) {
					return "";
				}
				if (part.split(" ")[0].endsWith("?")) {
					r += (query ? ";" : "") + x;
					query = true;
				}
			}
			return query ? r + "\n" : fam.equals("NEP") ? "OK\r" : "";
		}

		String one(String part) {
			int sp = part.indexOf(' ');
			String k = sp < 0 ? part : part.substring(0, sp), a = sp < 0 ? "" : part.substring(sp + 1).trim();
			String[] av = a.split(",");
			float[] s = slot[sel], r = read();
			Matcher m = Pattern.compile("(SYST:PRES|PROG:DATA)(\\d+)(\\??)").matcher(k);
			if (m.matches()) {
				int i = Integer.parseInt(m.group(2));
				boolean pr = m.group(1).equals("SYST:PRES");
				float[] t = pr ? slot[i] : prog[i - 1];
				if (!m.group(3).isEmpty()) {
					return f2(t[0]) + "V," + f3(t[1]) + "A" + (pr ? "" : "," + Math.round(t[2]) + "S");
				}
				if (!a.isEmpty()) {
					t[0] = fl(av[0]);
					t[1] = fl(av[1]);
					t[2] = pr ? t[2] : fl(av[2]);
				}
				sel = pr ? i : sel;
				return "";
			}
			switch (k) {
			case "*IDN?":
				return "STANDIN," + model.substring(0, 3) + "-" + model.substring(3) + ",0,1.0";
			case "OUTP?":
				return out ? "1" : "0";
			case "OUTP":
				if (!a.matches("ON|OFF|1|0")) {
					return null;
				}
				out = a.matches("ON|1");
				return "";
			case "VOLT?":
				return f2(s[0]);
			case "CURR?":
				return f3(s[1]);
			case "VOLT":
				direct(fl(a), s[1]);
				return "";
			case "CURR":
				direct(s[0], fl(a));
				return "";
			case "VOLT:LIM?":
				return f2(uvl);
			case "CURR:LIM?":
				return f3(ucl);
			case "VOLT:LIM":
				uvl = fl(a);
				return "";
			case "CURR:LIM":
				ucl = fl(a);
				return "";
			case "SYST:STAT?":
				return f2(r[0]) + "," + f3(r[1]) + "," + (int) r[2] + "," + (out ? 1 : 0) + "," + (steps != null ? 1 : 0);
			case "SYST:REM":
			case "SYST:LOC":
				lock = k.endsWith("REM");
				return "";
			case "PROG:SEC":
			case "PROG:SAV":
				return "";
			case "PROG:START":
				cyc = Integer.parseInt(av[2].trim());
				start(prog(Integer.parseInt(av[0].trim()) - 1, Integer.parseInt(av[1].trim())));
				return "";
			case "PROG:STOP":
				steps = null;
				return "";
			}
			return null;
		}

		synchronized String handle(String cmd) {
			try {
				String r = scpi ? scpi(cmd) : cmd.length() < 4 ? null : four(cmd);
				return r == null ? "" : scpi ? r : r + "OK\r";
			} catch (RuntimeException e) {
				return "";
			}
		}

		void say(OutputStream o, String cmd, String r) throws IOException {
			System.out.println(port + " " + cmd + " -> " + r.trim());
			o.write(r.getBytes());
			o.flush();
		}

		/**
		 * A command ends at CR, LF or a 50 ms pause and reaches every supply on the bus; the replies (only the addressed
		 * SDP2 answers) go back together. After SUPD the bytes are firmware, OK after each 128.
		 */
		static void serve(Socket s, List<Dev> bus) {
			try (s; InputStream in = new BufferedInputStream(s.getInputStream()); OutputStream o = s.getOutputStream()) {
				s.setSoTimeout(50);
				StringBuilder b = new StringBuilder();
				for (int c = 0; c != -1;) {
					try {
						c = in.read();
					} catch (SocketTimeoutException e) {
						c = -2;
					}
					boolean fw = false;
					for (Dev d : bus) {
						synchronized (d) {
							if (d.fwLeft > 0 && c >= 0) {
								fw = true;
								d.fwLeft--;
								if (++d.fwBlk == 128 || d.fwLeft == 0) {
									d.say(o, "SUPD-DATA " + d.fwBlk + " bytes", "OK\r");
									d.fwBlk = 0;
								}
							}
						}
					}
					if (fw) {
						continue;
					}
					if (c >= 0 && c != '\r' && c != '\n') {
						b.append((char) c);
					} else if (b.length() > 0) {
						String cmd = b.toString(), r = "";
						b.setLength(0);
						for (Dev d : bus) {
							r += d.handle(cmd);
						}
						bus.get(0).say(o, cmd, r);
					}
				}
			} catch (IOException e) {
			}
		}
	}
}
