/*
 * Draws a four-entry menu as icons placed on an ellipse around a centred globe image, and lets the
 * user turn it a quarter step at a time. keyPressed changes the shared angle in ten 9-degree
 * frames and moves offset one position modulo 4. paint works out the selected entry from angle,
 * while commandAction works it out from offset, so the two must always move together. The entry in
 * the bottom slot of the ellipse is the selected one: paint swaps in its highlighted image and
 * writes its label, and a select command opens the matching screen through Main.screenManager.
 */
package menu;

import pelveVan.Language;
import pelveVan.Main;
import pelveVan.ScreensManager;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Display a rotating menu around a globe
 * 
 */
public class Clip extends Canvas implements CommandListener {

	/**
	 * Used only to exit the MIDlet from the exit command.
	 */
	private Main main;

	private Command cmdSelect;
	private Command cmdExit;

	// Images
	private Image imgBackground = null;
	/**
	 * Icon images. paint replaces one with its highlighted variant when that entry is selected,
	 * and keyPressed reloads all four plain images before each turn.
	 */
	private Image imgDest = null;
	private Image imgMap = null;
	private Image imgFav = null;
	private Image imgSet = null;

	// Positions and sizes
	private int x; // x of the globe center
	private int y; // y of the globe center
	/**
	 * Vertical half-axis of the icon ellipse in pixels. The horizontal half-axis is radius times
	 * coeffEllipse, which is 87.5 pixels with these values.
	 */
	private int radius = 50;
	/**
	 * Rotation in degrees, changed only in 9-degree steps and kept strictly between -360 and 360
	 * by Java's sign-preserving %. Because it may be negative, paint subtracts it from 360 before
	 * taking the remainder.
	 */
	private int angle = 0;
	private float coeffEllipse = 1.75f;

	/**
	 * Index of the selected entry as commandAction maps it: 0 destination, 1 map, 2 favourites, 3
	 * settings. It always stays in 0..3.
	 */
	private int offset = 0;

	// Constructor
	public Clip(Main main) {
		this.main = main;

		// Instanciate images
		try {

			// All five loads share one try block, so a failure leaves that image and every later
			// one null. paint then skips whatever depends on a null image.
			imgBackground = Image.createImage("/globe2.gif");
			imgDest = Image.createImage("/destination.gif");
			imgMap = Image.createImage("/map.gif");
			imgFav = Image.createImage("/favourites.gif");
			imgSet = Image.createImage("/cogwheel.gif");

		} catch (IOException ioe) {
			System.err.println("Unable to locate or read the images");
		}

		// Commands
		cmdSelect = new Command(Language.getString(2),
				Command.ITEM, 1);
		addCommand(cmdSelect);

		cmdExit = new Command(Language.getString(1),
				Command.EXIT, 1);
		addCommand(cmdExit);

		setCommandListener(this);

		// Determine the globe center
		x = getWidth() / 2;
		y = getHeight() / 2;

	}

	// Refresh the Canvas (languages changes)
	public void refresh() {

		// Old commands are removed before new ones are built with the current language's labels.
		// Adding without removing would leave both sets on the canvas.
		removeCommand(cmdSelect);
		removeCommand(cmdExit);

		// Commands
		cmdSelect = new Command(Language.getString(2),
				Command.ITEM, 1);
		addCommand(cmdSelect);

		cmdExit = new Command(Language.getString(1),
				Command.EXIT, 1);
		addCommand(cmdExit);

		setCommandListener(this);

	}

	// Nothing to prepare before showing
	public void show() {

	}

	// Draw the globe, the menu icons and the selected entry's label
	protected void paint(Graphics g) {

		// Clears to white first, since each rotation frame is painted over the previous one.
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());

		// Draw background globe image
		if (imgBackground != null) {
			g.drawImage(imgBackground, x, y, Graphics.VCENTER | Graphics.HCENTER);
		}

		// Draw menu icons
		if (imgDest != null && imgMap != null && imgFav != null && imgSet != null) {
			g.setColor(0x000000);

			// Maps the rotation to the selected quarter: angle 0 gives 0, angle -90 gives 450 %
			// 360 = 90, and angle 90 gives 270. Any angle that is not a multiple of 90, as in
			// mid-turn frames, falls to default, which draws no label and no highlight.
			switch ((360 - angle) % 360) {
			case 0: // Default to Destination
				try {
					// Replaces the plain icon with the highlighted one on every paint at this
					// position. keyPressed restores the plain image before the next turn.
					imgDest = Image.createImage("/destination2.gif");

				} catch (IOException ioe) {
					System.err.println("Unable to locate or read the images");
				}

				// Each icon sits 90 degrees further round the ellipse, at (x + 1.75*50*cos a, y +
				// 50*sin a). At angle 0, destination has a = 90 and lands 50 pixels below the
				// centre, which is the selected slot. Map has a = 180 and lands 87.5 pixels left
				// of the centre on the same row, truncated by the int cast.
				g.drawImage(imgDest, (int) (x + coeffEllipse * radius
						* Math.cos(((angle + 90) % 360) * Math.PI / 180)),
						(int) (y + radius
								* Math.sin(((angle + 90) % 360) * Math.PI / 180)),
								Graphics.VCENTER | Graphics.HCENTER); // Destination

				g.drawImage(imgMap, (int) (x + coeffEllipse * radius
						* Math.cos(((angle + 180) % 360) * Math.PI / 180)),
						(int) (y + radius
								* Math.sin(((angle + 180) % 360) * Math.PI / 180)),
								Graphics.VCENTER | Graphics.HCENTER); // Map

				g.drawImage(imgFav, (int) (x + coeffEllipse * radius
						* Math.cos(((angle + 270) % 360) * Math.PI / 180)),
						(int) (y + radius
								* Math.sin(((angle + 270) % 360) * Math.PI / 180)),
								Graphics.VCENTER | Graphics.HCENTER); // Favourites

				g.drawImage(imgSet, (int) (x + coeffEllipse * radius
						* Math.cos(angle * Math.PI / 180)),
						(int) (y + radius
								* Math.sin(angle * Math.PI / 180)),
								Graphics.VCENTER | Graphics.HCENTER); // Settings

				// Label of the selected entry, drawn 100 pixels below the centre and so below the
				// bottom icon. String ids 300, 400, 100 and 200 are the ones Menu uses for the
				// same entries.
				g.drawString(Language.getString(300), x, y + 100,
						Graphics.TOP | Graphics.HCENTER);

				break;

			// Reached when angle is -90 or 270. Map's a = angle + 180 then gives 90 or 450, which
			// both put it in the bottom slot.
			case 90: // Select Map
				try {
					imgMap = Image.createImage("/map2.gif");

				} catch (IOException ioe) {
					System.err.println("Unable to locate or read the images");
				}

				g.drawImage(imgDest, (int) (x + coeffEllipse * radius
						* Math.cos(((angle + 90) % 360) * Math.PI / 180)),
						(int) (y + radius
								* Math.sin(((angle + 90) % 360) * Math.PI / 180)),
								Graphics.VCENTER | Graphics.HCENTER); // Destination

				g.drawImage(imgMap, (int) (x + coeffEllipse * radius
						* Math.cos(((angle + 180) % 360) * Math.PI / 180)),
						(int) (y + radius
								* Math.sin(((angle + 180) % 360) * Math.PI / 180)),
								Graphics.VCENTER | Graphics.HCENTER); // Map

				g.drawImage(imgFav, (int) (x + coeffEllipse * radius
						* Math.cos(((angle + 270) % 360) * Math.PI / 180)),
						(int) (y + radius
								* Math.sin(((angle + 270) % 360) * Math.PI / 180)),
								Graphics.VCENTER | Graphics.HCENTER); // Favourites

				g.drawImage(imgSet, (int) (x + coeffEllipse * radius
						* Math.cos(angle * Math.PI / 180)),
						(int) (y + radius
								* Math.sin(angle * Math.PI / 180)),
								Graphics.VCENTER | Graphics.HCENTER); // Settings

				g.drawString(Language.getString(400), x, y + 100,
						Graphics.TOP | Graphics.HCENTER);

				break;

			// Reached at angle 180 or -180. Favourites' a = (angle + 270) % 360 is 90 in both
			// cases.
			case 180: // Select Favorites
				try {
					imgFav = Image.createImage("/favourites2.gif");

				} catch (IOException ioe) {
					System.err.println("Unable to locate or read the images");
				}

				g.drawImage(imgDest, (int) (x + coeffEllipse * radius
						* Math.cos(((angle + 90) % 360) * Math.PI / 180)),
						(int) (y + radius
								* Math.sin(((angle + 90) % 360) * Math.PI / 180)),
								Graphics.VCENTER | Graphics.HCENTER); // Destination

				g.drawImage(imgMap, (int) (x + coeffEllipse * radius
						* Math.cos(((angle + 180) % 360) * Math.PI / 180)),
						(int) (y + radius
								* Math.sin(((angle + 180) % 360) * Math.PI / 180)),
								Graphics.VCENTER | Graphics.HCENTER); // Map

				g.drawImage(imgFav, (int) (x + coeffEllipse * radius
						* Math.cos(((angle + 270) % 360) * Math.PI / 180)),
						(int) (y + radius
								* Math.sin(((angle + 270) % 360) * Math.PI / 180)),
								Graphics.VCENTER | Graphics.HCENTER); // Favourites

				g.drawImage(imgSet, (int) (x + coeffEllipse * radius
						* Math.cos(angle * Math.PI / 180)),
						(int) (y + radius
								* Math.sin(angle * Math.PI / 180)),
								Graphics.VCENTER | Graphics.HCENTER); // Settings

				g.drawString(Language.getString(100), x, y + 100,
						Graphics.TOP | Graphics.HCENTER);

				break;

			// Reached at angle -270 or 90. Settings uses angle itself, and the sine of either is
			// 1, so it sits at the bottom.
			case 270: // Settings
				try {
					imgSet = Image.createImage("/cogwheel2.gif");

				} catch (IOException ioe) {
					System.err.println("Unable to locate or read the images");
				}

				g.drawImage(imgDest, (int) (x + coeffEllipse * radius
						* Math.cos(((angle + 90) % 360) * Math.PI / 180)),
						(int) (y + radius
								* Math.sin(((angle + 90) % 360) * Math.PI / 180)),
								Graphics.VCENTER | Graphics.HCENTER); // Destination

				g.drawImage(imgMap, (int) (x + coeffEllipse * radius
						* Math.cos(((angle + 180) % 360) * Math.PI / 180)),
						(int) (y + radius
								* Math.sin(((angle + 180) % 360) * Math.PI / 180)),
								Graphics.VCENTER | Graphics.HCENTER); // Map

				g.drawImage(imgFav, (int) (x + coeffEllipse * radius
						* Math.cos(((angle + 270) % 360) * Math.PI / 180)),
						(int) (y + radius
								* Math.sin(((angle + 270) % 360) * Math.PI / 180)),
								Graphics.VCENTER | Graphics.HCENTER); // Favourites

				g.drawImage(imgSet, (int) (x + coeffEllipse * radius
						* Math.cos(angle * Math.PI / 180)),
						(int) (y + radius
								* Math.sin(angle * Math.PI / 180)),
								Graphics.VCENTER | Graphics.HCENTER); // Settings

				g.drawString(Language.getString(200), x, y + 100,
						Graphics.TOP | Graphics.HCENTER);

				break;

			// Mid-turn frames draw all four icons at their current positions with whatever images
			// they hold.
			default:

				g.drawImage(imgDest, (int) (x + coeffEllipse * radius
						* Math.cos(((angle + 90) % 360) * Math.PI / 180)),
						(int) (y + radius
								* Math.sin(((angle + 90) % 360) * Math.PI / 180)),
								Graphics.VCENTER | Graphics.HCENTER); // Destination

				g.drawImage(imgMap, (int) (x + coeffEllipse * radius
						* Math.cos(((angle + 180) % 360) * Math.PI / 180)),
						(int) (y + radius
								* Math.sin(((angle + 180) % 360) * Math.PI / 180)),
								Graphics.VCENTER | Graphics.HCENTER); // Map

				g.drawImage(imgFav, (int) (x + coeffEllipse * radius
						* Math.cos(((angle + 270) % 360) * Math.PI / 180)),
						(int) (y + radius
								* Math.sin(((angle + 270) % 360) * Math.PI / 180)),
								Graphics.VCENTER | Graphics.HCENTER); // Favourites

				g.drawImage(imgSet, (int) (x + coeffEllipse * radius
						* Math.cos(angle * Math.PI / 180)),
						(int) (y + radius
								* Math.sin(angle * Math.PI / 180)),
								Graphics.VCENTER | Graphics.HCENTER); // Settings

				break;

			}
		}
	}

	// Handle command events
	public void commandAction(Command c, Displayable d) {

		if (c == cmdExit) {
			// Exit midlet
			main.exitMIDlet();
		}

		// offset, not angle, decides the target screen, so the choice matches the picture only
		// because keyPressed updates both.
		if (c == cmdSelect) {
			if (offset == 0){
				// Only this path clears the destination fields before the destination form is shown.
				// The screens match those used in Menu.
				Main.screenAddrDest.emptyFields();
				Main.screenManager.showScreen(ScreensManager.SCREEN_DEST_ADDR, true);
			}

			if (offset == 1)
				Main.screenManager.showScreen(ScreensManager.SCREEN_MAP, true);

			if (offset == 2)
				Main.screenManager.showScreen(ScreensManager.SCREEN_FVT_LIST, true);

			if (offset == 3)
				Main.screenManager.showScreen(ScreensManager.SCREEN_SETTINGS, true);
		}
	}

	// Override the keypressed event
	protected void keyPressed(int keyCode) {
		// Key code -4 or 6 turns one way and -3 or 4 the other. Any other key is ignored.
		switch (keyCode) {
		case -4:
		case KEY_NUM6:

			try {
				// Plain images are reloaded first, so the highlight of the entry being left
				// disappears during the turn.
				imgDest = Image.createImage("/destination.gif");
				imgMap = Image.createImage("/map.gif");
				imgFav = Image.createImage("/favourites.gif");
				imgSet = Image.createImage("/cogwheel.gif");

			} catch (IOException ioe) {
				System.err.println("Unable to locate or read the images");
			}

			// Ten steps of 9 degrees make one quarter turn. serviceRepaints makes each frame paint
			// before the next step, so the turn is animated rather than merged into one repaint.
			for (int i = 1; i <= 10; i++) {

				// Decreasing angle brings the next entry into the bottom slot. From 0 it reaches
				// -90, which paint maps to case 90 and offset 1, map. From -351 the step gives
				// -360 % 360 = 0.
				angle = (angle - 9) % 360;

				repaint();
				serviceRepaints();
			}

			// offset advances with the same wrap, so 3 returns to 0 just as angle returns to 0.
			offset++;
			offset %= 4;

			break;

		case -3:
		case KEY_NUM4:

			try {

				imgDest = Image.createImage("/destination.gif");
				imgMap = Image.createImage("/map.gif");
				imgFav = Image.createImage("/favourites.gif");
				imgSet = Image.createImage("/cogwheel.gif");

			} catch (IOException ioe) {
				System.err.println("Unable to locate or read the images");
			}

			for (int i = 1; i <= 10; i++) {

				// Increasing angle brings the previous entry in. From 0 it reaches 90, which paint
				// maps to case 270, settings.
				angle = (angle + 9) % 360;

				repaint();
				serviceRepaints();
			}

			// Adding 3 modulo 4 steps back by one without going negative: 0 becomes 3, matching
			// case 270.
			offset+=3;
			offset %= 4;


			break;

		}

	}

}
