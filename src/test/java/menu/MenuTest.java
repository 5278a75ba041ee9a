/*
 * Checks that activating each entry of the menu form switches the display to that entry's own
 * screen. It first starts the map service on the proxy port and starts the emulated user.
 */
package menu;

import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.User;

import org.junit.Test;
import org.microemu.MIDletBridge;

import mapservice.MapService;
import pelveVan.Main;

public class MenuTest {
	@Test
	public void eachButtonOpensItsScreen() throws Exception {
		MapService.start(Integer.getInteger("http.proxyPort"));
		User.start();
		Menu menu = new Menu((Main) MIDletBridge.getCurrentMIDlet());
		menu.refresh();

		Displayable[] screens = { Main.screenAddrDest.form, Main.screenMap, Main.screenListFvt.list,
				Main.screenSettings.form };
		for (int i = 0; i < screens.length; i++) {
			Main.display.setCurrent(menu.form);
			// Only the even items are activated. For i = 1 it activates item 2, which must open
			// Main.screenMap. The form is made current again before each press.
			User.activate(menu.form.get(2 * i));
			User.waitFor(() -> User.current() != menu.form, "a screen");
			assertSame(screens[i], User.current());
		}
	}
}
