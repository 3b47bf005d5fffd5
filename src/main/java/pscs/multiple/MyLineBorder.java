package pscs.multiple;

import java.awt.Color;

import javax.swing.border.LineBorder;

/** The border of the card that has the focus. */
public class MyLineBorder extends LineBorder {
	/**
	 * Fixed look for every focused card, so the constructor takes no arguments.
	 */
	private static final long serialVersionUID = 1L;

	public MyLineBorder() {
		// Orange, three pixels thick, with rounded corners.
		super(new Color(255, 140, 0), 3, true);
	}
}
