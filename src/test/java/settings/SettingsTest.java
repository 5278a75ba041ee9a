/*
 * Drives the settings form from the menu through the emulated user. It checks the saved values in
 * Main.recordManagerSet and in a second RecordManagerSettings on the "Settings" store. It also
 * checks the labels that each screen shows after a language is chosen.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.User;

import org.junit.BeforeClass;
import org.junit.Test;

import pelveVan.Main;
import recordManager.RecordManagerSettings;

public class SettingsTest {
	@BeforeClass
	public static void start() {
		User.start();
		User.key('4'); // Settings in front
	}

	/** Opens the settings from the menu, chooses these entries and saves. */
	private static void save(int language, int path, int sound) {
		// The command is taken by position, not by label, because the previous save may have
		// changed the language of the labels.
		User.command(User.labels().get(0)); // Select, in the current language
		assertSame(Main.screenSettings.form, User.current());
		int[] choices = { language, path, sound };
		// Form items 0, 1 and 2 are taken as the language, path and sound choice groups, in the
		// order of the save arguments.
		for (int i = 0; i < 3; i++)
			((ChoiceGroup) Main.screenSettings.form.get(i)).setSelectedIndex(choices[i], true);
		User.command(User.labels().get(0)); // Save
		assertSame(Main.screenMenu, User.current());
	}

	@Test
	public void saveKeepsAllThreeSettings() {
		save(2, 1, 0); // Français, low CO2, sound on
		assertEquals("[fr, lc, on]", Arrays.toString(Main.recordManagerSet.listSet));
		// A separate instance on the same store name must give the same three values, not just the
		// one that Main holds.
		assertEquals("[fr, lc, on]", Arrays.toString(new RecordManagerSettings("Settings", false).listSet));

		save(0, 2, 1); // English, fastest path, sound off
		assertEquals("[en, fp, off]", Arrays.toString(Main.recordManagerSet.listSet));
		assertEquals("[en, fp, off]", Arrays.toString(new RecordManagerSettings("Settings", false).listSet));
	}

	@Test
	public void everyScreenShowsTheChosenLanguage() {
		String[][] expected = { { "Vælg", "Favoritter", "Indstillinger", "Destinationsgade" },
				{ "Choisir", "Favoris", "Paramètres", "Rue d'arrivée" },
				{ "Escolher", "Favoritos", "Definições", "Rua de destino" },
				{ "Select", "Favourites", "Settings", "Destination street" } };
		// The language indexes 1, 2, 3 and 0 match the rows of expected in order. Ending on 0
		// leaves English selected.
		int[] languages = { 1, 2, 3, 0 };
		for (int i = 0; i < languages.length; i++) {
			// Path 2 and sound 1 stay fixed, so only the language changes between rounds.
			save(languages[i], 2, 1);
			assertEquals(expected[i][0], User.labels().get(0));
			assertEquals(expected[i][1], Main.screenListFvt.list.getTitle());
			assertEquals(expected[i][2], Main.screenSettings.form.getTitle());
			assertEquals(expected[i][3], Main.screenAddrDest.txtFdDestStreet.getLabel());
		}
	}
}
