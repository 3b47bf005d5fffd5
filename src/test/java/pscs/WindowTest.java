/*
 * Checks the start of the window and its connection handling against the settings files: a
 * remembered connection reselected at start, encoded lines in .pscs0, deleting a connection,
 * saving only valid table rows, and the card view opening a connection and rebuilding its grid.
 * Lines A and B point at no started model: A uses local port 1 and B uses the tty link path.
 */
package pscs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

import pscs.multiple.PanCard;

/** The start, the connection list and the card view. */
public class WindowTest extends TestBase {
	static final String A = "Alpha|bench|Ethernet|127.0.0.1|1||0", B = "Beta||USB||0|" + tty() + "|0";

	static List<String> names() throws Exception {
		List<String> l = new ArrayList<String>();
		for (String s : rw.readPscs1()) {
			// The name is the first |-separated field of each line.
			l.add(s.split("\\|")[0]);
		}
		return l;
	}

	@Test
	public void startShowsTheListAndReselectsTheRememberedConnection() throws Exception {
		_FrmPSCS f = frm();
		rw.writePscs1(new ArrayList<String>(java.util.Arrays.asList(A, B)));
		FileOutputStream out = new FileOutputStream(System.getProperty("user.home") + "/.pscs0");
		// Writes the remembered name in the program's encoded form, so the start must select Beta
		// instead of the first entry.
		out.write((func.getAddpassAsc16ByString("CONNECTNAME|Beta") + "\r\n").getBytes());
		out.close();
		// main runs again with both files in place, and the assertions then read the same window
		// object f.
		_FrmPSCS.main(new String[0]);
		assertEquals(2, f.cmbConn.getItemCount());
		assertEquals("Beta", f.getConnCurr().getConnectName());
		assertEquals(2, f.panMultiple.getConnCount());
		f.cmbConn.setSelectedIndex(0);
		// Selecting a connection must store its name as the remembered one.
		assertEquals("Alpha", rw.getCONNECTNAME());
	}

	@Test
	public void settingsFileHoldsEncodedLinesThatReadBack() throws Exception {
		// The name holds a non-ASCII letter and the | separator, to check that both survive
		// encoding.
		rw.setCONNECTNAME("Zed ü|1");
		String first = Files.readAllLines(new File(System.getProperty("user.home"), ".pscs0").toPath()).get(0);
		// The stored line must not show the name as plain text.
		assertFalse(first.contains("Zed"));
		assertEquals("CONNECTNAME|Zed ü|1", func.getAddpassStringByAsc16(first));
		assertEquals("Zed ü|1", rw.getCONNECTNAME());
	}

	@Test
	public void deleteRemovesTheCurrentConnectionAndSaves() throws Exception {
		final _FrmPSCS f = frm();
		load(A, B);
		// Deletes Alpha, which load made current.
		f.lmDel.doClick();
		assertEquals(1, f.cmbConn.getItemCount());
		assertEquals(1, f.panMultiple.getConnCount());
		waitFor("list saved", 5000, new Cond() {
			public boolean ok() throws Exception {
				return names().equals(java.util.Arrays.asList("Beta"));
			}
		});
	}

	@Test
	public void tableSavesOnlyValidRows() throws Exception {
		final _FrmPSCS f = frm();
		load(A);
		f.panConnectTableEdit.refreshTableConnect();
		JTable t = f.panConnectTableEdit.table;
		assertEquals(2, t.getRowCount());
		// The valid row is RS485 with the tty path and id 3; the invalid row is Ethernet with no
		// address and no port.
		Object[] good = { "Gamma", "", "RS485", "", null, tty(), "3" }, bad = { "Delta", "", "Ethernet", "", null, "", "" };
		for (int c = 0; c < 7; c++) {
			t.setValueAt(good[c], 1, c);
		}
		t.getSelectionModel().setSelectionInterval(1, 1);
		for (int c = 0; c < 7; c++) {
			t.setValueAt(bad[c], 2, c);
		}
		assertTrue(f.panConnectTableEdit.checkRow(1));
		assertFalse(f.panConnectTableEdit.checkRow(2));
		button(f.panConnectTableEdit, "Save").doClick();
		waitFor("valid rows saved and reloaded", 10000, new Cond() {
			public boolean ok() throws Exception {
				return f.cmbConn.getItemCount() == 2 && names().equals(java.util.Arrays.asList("Alpha", "Gamma"));
			}
		});
		// The id 3 from the last column must reach the connection info.
		assertEquals(3, f.cmbConn.getItemAt(1).getConnInfo().getRs485id());
	}

	@Test
	public void doubleClickOnACardShowsItsConnection() throws Exception {
		_FrmPSCS f = frm();
		load(A, B);
		f.showWindowsMultiple(true);
		assertTrue(f.panMultiple.isShowing());
		f.panMultiple.setIndexFocus(1);
		PanCard card = (PanCard) f.panMultiple.panCards.getComponent(1);
		// A click count of 2 at (5, 5) makes this event a double-click on the card.
		card.dispatchEvent(new MouseEvent(card, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false));
		assertFalse(f.panMultiple.isShowing());
		assertEquals("Beta", f.getConnCurr().getConnectName());
	}

	@Test
	public void rebuiltCardsFitTheGridAndLeaveOneListenerOnTheDisplay() throws Exception {
		final _FrmPSCS f = frm();
		load(A);
		f.showWindowsMultiple(true);
		String[] many = new String[16];
		for (int i = 0; i < many.length; i++) {
			// "Alpha" is five characters, so this keeps the rest of line A and renames the entries
			// N0 to N15.
			many[i] = "N" + i + A.substring(5);
		}
		load(many);
		// Lets queued work on the event thread, such as layout, finish before any sizes are read.
		SwingUtilities.invokeAndWait(() -> {});
		Component last = f.panMultiple.panCards.getComponent(many.length - 1);
		// The grid's preferred height must reach the bottom of the 16th card.
		assertTrue(f.panMultiple.panCards.getPreferredSize().height >= last.getY() + last.getHeight());
		int listeners = f.cmbConn.getItemAt(0).lcd.getMouseListeners().length;
		f.panMultiple.refreshCptsCards();
		// Rebuilding the cards must not add another mouse listener to the first connection's lcd.
		assertEquals(listeners, f.cmbConn.getItemAt(0).lcd.getMouseListeners().length);
		// Hides the card view again so that later tests start without it.
		f.showWindowsMultiple(false);
	}
}
