/*
 * A JComboBox of strings, built empty or from an array of items.
 */
package pscs.publics;

import javax.swing.JComboBox;

public class ComboBox_String extends JComboBox<String> {
	private static final long serialVersionUID = 1L;

	public ComboBox_String() {
		super();
	}

	public ComboBox_String(String[] items) {
		super(items);
	}
}
