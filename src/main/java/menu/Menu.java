/*
 * Builds a form with four button items, for destination, map, favourites and settings, plus an
 * exit command, and sends each button to the same screen that Clip opens for that entry. The
 * constructor creates nothing, so refresh must run before form is used. Each call builds a new
 * Form with labels in the current language and replaces the field, so callers must read form again
 * afterwards.
 */
package menu;

import pelveVan.Language;
import pelveVan.Main;
import pelveVan.ScreensManager;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

/**
 * Display a scrollable menu
 * 
 */
public class Menu implements CommandListener {

	private Main main;

	/**
	 * Null until the first refresh, then replaced by every later refresh.
	 */
	public Form form;
	private StringItem btnDest, btnMap, btnFav, btnSet;

	private Command cmdDest, cmdMap, cmdFav, cmdSet, cmdQuit;


	// Constructor
	public Menu(Main main) {
		this.main = main;
	}

	// Rebuild the form (languages changes)
	public void refresh() {

		// The form
		form = new Form(Language.getString(0));

		btnDest = new StringItem("", Language.getString(300), Item.BUTTON);
		// Empty-labelled default command. ICL tells the buttons apart only by comparing against
		// these fields, so each is recreated together with its button.
		cmdDest = new Command("", Command.ITEM, 0);
		btnDest.setDefaultCommand(cmdDest);
		btnDest.setItemCommandListener(ICL);
		form.append(btnDest);
		form.append("\n");

		btnMap = new StringItem("", Language.getString(400), Item.BUTTON);
		cmdMap = new Command("", Command.ITEM, 0);
		btnMap.setDefaultCommand(cmdMap);
		btnMap.setItemCommandListener(ICL);
		form.append(btnMap);
		form.append("\n");

		btnFav = new StringItem("", Language.getString(100), Item.BUTTON);
		cmdFav = new Command("", Command.ITEM, 0);
		btnFav.setDefaultCommand(cmdFav);
		btnFav.setItemCommandListener(ICL);
		form.append(btnFav);
		form.append("\n");

		btnSet = new StringItem("", Language.getString(200), Item.BUTTON);
		cmdSet = new Command("", Command.ITEM, 0);
		btnSet.setDefaultCommand(cmdSet);
		btnSet.setItemCommandListener(ICL);
		form.append(btnSet);

		// Commands
		cmdQuit = new Command(Language.getString(1), Command.EXIT,
				0);
		form.addCommand(cmdQuit);
		form.setCommandListener(this);

	}

	// Handle form's items commands
	ItemCommandListener ICL = new ItemCommandListener() {

		// Compares by identity with the commands from the latest refresh, so a command from an
		// earlier form matches none of them.
		public void commandAction(Command c, Item item) {

			// The screens match those in Clip.commandAction, which also clears the
			// destination fields before the destination form; this path does not.
			if (c == cmdDest)
				Main.screenManager.showScreen(ScreensManager.SCREEN_DEST_ADDR, true);

			if (c == cmdMap)
				Main.screenManager.showScreen(ScreensManager.SCREEN_MAP, true);

			if (c == cmdFav)
				Main.screenManager.showScreen(ScreensManager.SCREEN_FVT_LIST, true);

			if (c == cmdSet)
				Main.screenManager.showScreen(ScreensManager.SCREEN_SETTINGS, true);

		}
	};

	// Handle command events
	public void commandAction(Command c, Displayable d) {

		// Only the exit command reaches this listener. The button commands go to ICL instead.
		if (c == cmdQuit) {
			// Exit midlet
			main.exitMIDlet();
		}
	}
}
