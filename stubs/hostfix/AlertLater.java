/*
 * Host fix, not project code (see HostFix): what MicroEmulator's Display.setCurrent(Alert,
 * Displayable) does once the agent has rewritten it. Kept apart from the agent, which must not
 * load Display before it can rewrite it.
 */
package hostfix;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class AlertLater {
	/** Shows the alert after the screen changes already asked. */
	public static void setCurrent(final Display display, final Alert alert, final Displayable next) {
		display.callSerially(new Runnable() {
			public void run() {
				try {
					Display.class.getMethod("setCurrentNow", Alert.class, Displayable.class).invoke(display, alert, next);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
