package pscs.publics;

import javax.swing.JComboBox;

import pscs.connect.Connect;

/** The configured connections; the selected one is the window's current connection. */
public class CmbConnect extends JComboBox<Connect> {
	private static final long serialVersionUID = 1L;
	/** True while the list is being rebuilt, so listeners ignore the selections it makes. */
	public boolean autoLoad = false;

	/**
	 * Exits each connection before the items are removed. autoLoad stays raised so listeners
	 * ignore the selection changes from removeAllItems.
	 */
	public void closeAndRemoveAllConnect() {
		autoLoad = true;
		for (int i = 0; i < getItemCount(); i++) {
			getItemAt(i).exit();
		}
		removeAllItems();
		autoLoad = false;
	}
}
