/*
 * Implemented to receive ModeEvents; PanUpdateFirmware uses it while updating firmware.
 */
package pscs;

import java.util.EventListener;

public interface ModeEventListener extends EventListener {
	void handleEvent(ModeEvent me);
}
