/*
 * Tests the favourites list, its forms, and the record store behind them, starting from the menu
 * with Favourites brought in front by two presses of key -4. Each test opens the list with Select
 * and returns to the menu with Back. Helpers read the list, select an entry by label, fill and
 * save the four-field favourite form, and dismiss a warning by putting the new-favourite form
 * back. The tests share one store, so a favourite added by one test stays for the next. The last
 * two tests read stores back through new RecordManagerFavourites instances.
 */
package favourites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.User;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import pelveVan.Main;
import recordManager.RecordManagerFavourites;

public class FavouritesTest {
	@BeforeClass
	public static void start() {
		User.start();
		User.key(-4);
		User.key(-4); // Favourites in front
	}

	@Before
	public void openFavourites() {
		User.command("Select");
		assertSame(Main.screenListFvt.list, User.current());
	}

	@After
	public void backToMenu() {
		User.command("Back");
		assertSame(Main.screenMenu, User.current());
	}

	private static String entries() {
		List list = Main.screenListFvt.list;
		// Built like Arrays.toString, so it can be compared with the store's lists.
		String[] entries = new String[list.size()];
		for (int i = 0; i < entries.length; i++)
			entries[i] = list.getString(i);
		return Arrays.toString(entries);
	}

	private static void select(String label) {
		// The index comes from the screen's own label lookup, so it follows wherever the sorted
		// list put the label.
		Main.screenListFvt.list.setSelectedIndex(Main.screenListFvt.getFavouriteIndex(label), true);
	}

	/** Fills the current favourite form and saves it. */
	private static void save(String label, String street) {
		// Fields 0 to 3 of the current form: 0 is the label and 1 the street; city and country are
		// left as they are.
		TextField[] fields = new TextField[4];
		for (int i = 0; i < 4; i++)
			fields[i] = (TextField) ((javax.microedition.lcdui.Form) User.current()).get(i);
		fields[0].setString(label);
		// null keeps the street already in the form, such as one typed before or copied from the
		// destination.
		if (street != null)
			fields[1].setString(street);
		User.command("Save");
	}

	private static String warning() {
		Alert alert = (Alert) User.current();
		assertEquals("Warning", alert.getTitle());
		Main.display.setCurrent(Main.screenNewFvt.form); // the user dismisses it
		// Waits until the display has switched back before the text is read.
		User.settle();
		return alert.getString();
	}

	@Test
	public void addWithWarnings() {
		// The store starts with the preset favourites, Bus terminal first in sorted order.
		assertTrue(entries(), entries().startsWith("[Bus terminal, "));
		User.command("Add favourite");
		assertSame(Main.screenNewFvt.form, User.current());
		// An empty label is refused with a warning, and the form is kept.
		save("", "Sønderbro 30");
		assertEquals("The label must not be empty", warning());
		save("Bus terminal", null);
		assertEquals("A favourite with this label already exists", warning());
		// The street typed for the refused saves stays in the form, so Home gets Sønderbro 30.
		save("Home", null);
		assertSame(Main.screenListFvt.list, User.current());
		// The list must be the store's labels in case-insensitive order; sorting a clone leaves
		// the manager's array as it is.
		String[] sorted = Main.recordManagerFvt.getList().clone();
		Arrays.sort(sorted, String.CASE_INSENSITIVE_ORDER);
		assertEquals(Arrays.toString(sorted), entries());
		assertTrue(entries(), entries().contains("Home"));
		// After a save, the new entry is the selected one.
		assertEquals("Home", Main.screenListFvt.list.getString(Main.screenListFvt.list.getSelectedIndex()));
		assertEquals("Sønderbro 30", Main.recordManagerFvt.findFavourite("Home").street);
	}

	@Test
	public void editRenames() {
		User.command("Add favourite");
		save("Work", "Hadsundvej 50");
		select("Work");
		User.command("Edit favourite");
		assertSame(Main.screenEditFvt.form, User.current());
		assertEquals("Hadsundvej 50", ((TextField) Main.screenEditFvt.form.get(1)).getString());
		// Saving the edit replaces Work with Office rather than adding an entry.
		save("Office", "Hadsundvej 100");
		assertTrue(entries(), entries().contains("Office") && !entries().contains("Work"));
		assertEquals("Hadsundvej 100", Main.recordManagerFvt.findFavourite("Office").street);
	}

	@Test
	public void deleteAsksConfirmation() {
		User.command("Add favourite");
		save("Gym", "Jyllandsgade 40");
		select("Gym");
		User.command("Delete favourite");
		assertEquals("Are you sure?", ((Alert) User.current()).getString());
		User.command("No");
		assertTrue(entries(), entries().contains("Gym"));
		select("Gym");
		User.command("Delete favourite");
		User.command("Yes");
		assertSame(Main.screenListFvt.list, User.current());
		assertTrue(entries(), !entries().contains("Gym"));
	}

	@Test
	public void goToFillsTheDestinationWhichAddsAndListsFavourites() {
		// University is one of the preset favourites.
		select("University");
		User.command("Go to");
		assertSame(Main.screenAddrDest.form, User.current());
		assertEquals("Fibigerstræde 15", Main.screenAddrDest.txtFdDestStreet.getString());

		// A street typed in the destination form is copied into the new-favourite form.
		Main.screenAddrDest.txtFdDestStreet.setString("Sønderbro 60");
		User.command("Add to favourites");
		assertEquals("Sønderbro 60", ((TextField) Main.screenNewFvt.form.get(1)).getString());
		save("Shop", null);
		assertSame(Main.screenListFvt.list, User.current());
		assertTrue(entries(), entries().contains("Shop"));
		// Back from a list opened from the destination form returns to that form, not to the menu.
		User.command("Back");
		assertSame(Main.screenAddrDest.form, User.current());
		User.command("Favourites");
		assertSame(Main.screenListFvt.list, User.current());
		User.command("Back");
		assertSame(Main.screenAddrDest.form, User.current());
		User.command("Back");
	}

	@Test
	public void aBrokenOrEmptiedStoreKeepsWhatIsAddedNext() throws Exception {
		try {
			// Removes a store left by an earlier run; a missing one is ignored.
			RecordStore.deleteRecordStore("Broken");
		} catch (RecordStoreNotFoundException e) {
		}
		RecordStore store = RecordStore.openRecordStore("Broken", true);
		// Four records per favourite, label, street, city and country, so the three favourites
		// take record ids 1 to 12 in order.
		for (String label : new String[] { "Home", "Work", "Gym" })
			for (String field : new String[] { label, "?", "Aalborg", "Denmark" })
				store.addRecord(field.getBytes(), 0, field.getBytes().length);
		store.deleteRecord(6); // the second favourite's street lost
		store.closeRecordStore();
		// A store with a lost record is not read as given: the preset favourites are listed
		// instead.
		RecordManagerFavourites broken = new RecordManagerFavourites("Broken", false);
		assertEquals("[Bus terminal, University]", Arrays.toString(broken.getList()));

		// After emptying, the one favourite added is all that a new manager reads back.
		broken.emptyFavourites();
		broken.addFavourite(new Favourite("Ferry", "", "Aalborg", "Denmark"));
		assertEquals("[Ferry]", Arrays.toString(new RecordManagerFavourites("Broken", false).getList()));
	}

	@Test
	public void aNewRecordManagerReadsBackWhatWasWritten() {
		Main.recordManagerFvt.addFavourite(new Favourite("Ferry", "", "Aalborg", "Denmark"));
		RecordManagerFavourites again = new RecordManagerFavourites("Favourites", false);
		assertEquals(Arrays.toString(Main.recordManagerFvt.getList()), Arrays.toString(again.getList()));
		Favourite university = again.findFavourite("University");
		assertEquals("Fibigerstræde 15|Aalborg|Denmark",
				university.street + "|" + university.city + "|" + university.country);
		// An empty street must survive the round trip as an empty string.
		assertEquals("", again.findFavourite("Ferry").street);
	}
}
