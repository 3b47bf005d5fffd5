package pscs;

import java.util.EventObject;

/** Tells the listeners of a PowerSupply that its factory mode changed. */
public class ModeEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private boolean mode;

	/**
	 * mode is true when the supply went into factory mode and false when it left it.
	 */
	public ModeEvent(Object source, boolean mode) {
		super(source);
		this.mode = mode;
	}

	public boolean getMode() {
		return mode;
	}
}
