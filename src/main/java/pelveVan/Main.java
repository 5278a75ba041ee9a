package pelveVan;

import destination.AddressDestination;
import destination.SegmentDestination;
import destination.TextDestination;

import favourites.EditFavourite;
import favourites.ListFavourites;
import favourites.NewFavourite;

import gps.GPS;
import gps.LocateUser;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import map.Map;

import menu.Clip;

import network.Connection;

import recordManager.RecordManagerFavourites;
import recordManager.RecordManagerSettings;

import settings.Settings;

import sound.Sound;

/**
 * This is the MIDlet, the main class of the application
 *
 */
public class Main extends MIDlet implements CommandListener {
	
	/**************************************************************************/
	/***************************** Global access ******************************/
	/**************************************************************************/
	
	/** Display **/
	public static Display display;
	
	/** GPS reference **/
	public static GPS gps;
	
	/** Language file **/
	public static Language messages;
	
	/** Record management objects **/
	public static RecordManagerFavourites recordManagerFvt;
	public static RecordManagerSettings recordManagerSet;
	
	/** Connection object **/
	public static Connection connection;
	
	/** Object containing methods used to manage screens (shows...) */
	public static ScreensManager screenManager;
	
	/** Screen objects **/
	public static Clip screenMenu;
	public static NewFavourite screenNewFvt;
	public static EditFavourite screenEditFvt;
	public static ListFavourites screenListFvt;
	public static Settings screenSettings;
	// map
	public static Map screenMap; // map mode
	// destinations
	public static AddressDestination screenAddrDest; // menu
	public static TextDestination screenTextDest; // list mode
	public static SegmentDestination screenSegDest; // form mode
	
	/** The object used to follow the user on the screen (with smooth moves) **/
	public static LocateUser locateUser;
	
	/** Object used to play sound */
	public static Sound sound;
	
    /**************************************************************************/
	/***************************** Constructor ********************************/
	/**************************************************************************/
	public Main() {
		super();
	}
	
	/**************************************************************************/
	/*********************************** MIDlet methods ***********************/
	/**************************************************************************/
	public void commandAction(Command c, Displayable d) {}
	public void pauseApp() {}
	
	/**************************************************************************/
	/************************************* destroyApp *************************/
	/**************************************************************************/
	public void destroyApp(boolean unconditional) {
		// Stops the Connection thread, also when the system ends the MIDlet
		connection.quit = true;
		synchronized(connection) {
			connection.notify();
		}
	}
	
	/**************************************************************************/
	/************************************* startApp ***************************/
	/**************************************************************************/
	public void startApp() throws MIDletStateChangeException {
		// A resume after pauseApp (the window restored) finds this MIDlet started already
		if (display == Display.getDisplay(this))
			return;
		
		// Initialize the display instance
		display = Display.getDisplay(this);
		LoadingScreen screen = new LoadingScreen();
		display.setCurrent(screen.form);
		
		// Initialize GPS
		gps = new GPS();
		new Thread(gps).start();
		screen.gauge.setValue(1);
		
		// Initialize the language file
		messages = new Language();
		screen.gauge.setValue(2);
		
		// Initialize favourites and settings record managers
		recordManagerFvt = new RecordManagerFavourites("Favourites", false);
		screen.gauge.setValue(3);
		recordManagerSet = new RecordManagerSettings("Settings", false);
		screen.gauge.setValue(4);
		
		// Initialize connection
		connection = new Connection();
		new Thread(connection).start();
		screen.gauge.setValue(5);
		
		// Initialize screens manager
		screenManager = new ScreensManager();
		screen.gauge.setValue(6);
		
		// Initialize screens
		screenMenu = new Clip(this);
		screen.gauge.setValue(7);
		screenNewFvt = new NewFavourite();
		screen.gauge.setValue(8);
		screenEditFvt = new EditFavourite();
		screen.gauge.setValue(9);
		screenListFvt = new ListFavourites();
		screen.gauge.setValue(10);
		screenSettings = new Settings();
		screen.gauge.setValue(11);
		screenMap = new Map();
		screen.gauge.setValue(12);
		screenAddrDest = new AddressDestination();
		screen.gauge.setValue(13);
		screenTextDest = new TextDestination();
		screen.gauge.setValue(14);
		screenSegDest = new SegmentDestination();
		screen.gauge.setValue(15);
		
		// Initialize objects to follow the user
		locateUser = new LocateUser();
		screen.gauge.setValue(16);
		
		// Initialize sound engine
		sound = new Sound();
		new Thread(sound).start();
		screen.gauge.setValue(17);
		
		// Update screens
		screenManager.refreshAllScreens();
		screen.gauge.setValue(18);
		screenManager.showScreen(ScreensManager.SCREEN_MENU, false);
		
		// Screen variable don't need anymore
		screen = null;
	}
	
	/**************************************************************************/
	/****************************** exitMIDlet ********************************/
	/**************************************************************************/
    /**
     * This method is called to exit the MIDlet
     */
	public void exitMIDlet() {
        this.destroyApp(false);
        this.notifyDestroyed();
    }
}
