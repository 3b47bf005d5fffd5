/*
 * Holds one lazily created set of Swing controls that callers reach through getIt and then read or
 * wire themselves: four labels, setting fields and sliders, limit fields, run rows and cycles,
 * description fields, and the sampling slider. The constructor ties the radio buttons into two
 * exclusive pairs.
 */
package pscs.publics;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;

/** The components that the window's pages, the status bar and the connections share. */
public class Cpts {
	private static Cpts it;

	public JLabel labStbDesc = new JLabel(" "), labStbUnits = new JLabel(" "), labStbModel = new JLabel(" "),
			labStbSampl = new JLabel(" ");
	public JButton butSetVCO = new JButton(), butERun = new JButton();
	public JTextField txtSetV = new JTextField(6), txtSetC = new JTextField(6);
	/**
	 * Both sliders start with minimum and maximum 0, so they can hold only 0 until a range is
	 * given.
	 */
	public JSlider sliSetV = new JSlider(0, 0), sliSetC = new JSlider(0, 0);
	public JRadioButton rbtOn = new JRadioButton(), rbtOff = new JRadioButton();
	public JTextField txtUVL = new JTextField(6), txtUCL = new JTextField(6);
	public JTextField txtRunStartRow = new JTextField("1", 3), txtRunEndRow = new JTextField("20", 3),
			txtCycleI = new JTextField("1", 4), txtCycleE = new JTextField("1", 4);
	/**
	 * Spans 1 to 999 and starts at 1.
	 */
	public JSlider sliCycle = new JSlider(1, 999, 1);
	public JTextField txtDescI = new JTextField(20), txtDescE = new JTextField(20), txtDescM = new JTextField(20),
			txtDescL = new JTextField(20);
	/** Seconds between two log samples. */
	public JSlider sliSampling = new JSlider(1, 60, 3);
	/** Selected: the log follows the samples as they come; rbtStop holds it. */
	public JRadioButton rbtNow = new JRadioButton(), rbtStop = new JRadioButton();

	public static Cpts getIt() {
		if (it == null) {
			it = new Cpts();
		}
		return it;
	}

	private Cpts() {
		ButtonGroup output = new ButtonGroup();
		output.add(rbtOn);
		output.add(rbtOff);
		ButtonGroup log = new ButtonGroup();
		log.add(rbtNow);
		log.add(rbtStop);
		// rbtNow starts selected, so rbtStop starts off; in the other pair neither rbtOn nor
		// rbtOff starts selected.
		rbtNow.setSelected(true);
	}
}
