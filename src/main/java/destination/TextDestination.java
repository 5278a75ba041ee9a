package destination;

import pelveVan.Language;
import pelveVan.Main;
import pelveVan.ScreensManager;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * This screen is used like an itinerary.
 * Each step of the route is shown as an entry of a list, and the details
 * of the selected step can be opened.
 *
 */
public class TextDestination implements CommandListener
{
	/**************************************************************************/
	/********************* Variables and constants ****************************/
	/**************************************************************************/
	
	/** Screen variables **/
	public List list; // chgp/cmd
	public String[] listTexts = null;	
	public Image[] listImages = null;	
	public Image iconLeft, iconTop, iconRight, iconBus;
	// cmd
	private Command cmdSegDetails;
	private Command cmdMapMode;
	private Command cmdBack;
	// cmd used for Alert
	private Command cmdBackYes;
	private Command cmdBackNo;
	
	
    /**************************************************************************/
	/***************************** Constructor ********************************/
	/**************************************************************************/
	
	/**
	 * Constructor
	 */
	public TextDestination()
	{
		// Load images
		try
		{
			iconLeft = Image.createImage("/left.jpg");
			iconTop = Image.createImage("/top.jpg");
			iconRight = Image.createImage("/right.jpg");
			iconBus = Image.createImage("/bus.gif");
		} catch (Exception e) { e.printStackTrace(); }
		
		listTexts = new String[0];		// Create an empty array ensures that we can
		listImages = new Image[0]; 		// read length and not getting an exception
	}
	
    /**************************************************************************/
	/********************************* Methods ********************************/
	/**************************************************************************/
	public void refresh()
	{
		// Create the list
		list = new List(Language.getString(303), Choice.IMPLICIT, listTexts, listImages);
		
		// Create the commands
		cmdSegDetails = new Command("View segment details", Command.ITEM, 0);
		list.addCommand(cmdSegDetails);
		cmdMapMode = new Command(Language.getString(302), Command.ITEM, 1);
		list.addCommand(cmdMapMode);
		cmdBack = new Command(Language.getString(6), Command.EXIT, 0);
		list.addCommand(cmdBack);
		list.setCommandListener(this);
	}
	
	public void show()
	{
		
	}
	
	/***************************************************************************/
	/************************************* commandAction ***********************/
	/***************************************************************************/    
    public void commandAction(Command c, Displayable d)
	{
    	if(c == cmdSegDetails)
		{
    		Main.screenManager.showScreen(ScreensManager.SCREEN_DEST_SEG, true);
    		Main.screenSegDest.load(list.getSelectedIndex());
		}
    	if(c == cmdMapMode)
		{
    		// cmdMapMode is called like the back but does not go back,
    		// only to the map mode so we unstack to go directly to the
    		// last-but-one element (the address form or the menu)
    		Main.screenManager.unstackLast();
			Main.screenManager.showScreen(ScreensManager.SCREEN_DEST_MAP, true); 
		}
    	if(c == cmdBack)
		{
    		Main.screenAddrDest.alert = new Alert(Language.getString(109), 
    											  Language.getString(110), 
    											  null, AlertType.CONFIRMATION);
			cmdBackYes = new Command(Language.getString(4), Command.OK, 0);
			Main.screenAddrDest.alert.addCommand(cmdBackYes);
			cmdBackNo = new Command(Language.getString(5), Command.CANCEL, 0);
			Main.screenAddrDest.alert.addCommand(cmdBackNo);
			Main.screenAddrDest.alert.setCommandListener(this);
			Main.screenManager.showTmp(Main.screenAddrDest.alert, true);
		}
    	
    	if(c == cmdBackYes)
		{
			Main.gps.deactivate();
			Main.screenMap.pathReceived = false;
			Main.screenMap.path = null;
			Main.screenManager.unstackLast();
			Main.screenManager.showScreen(ScreensManager.SCREEN_PREVIOUS, false);
		}
    	
    	if(c == cmdBackNo)
		{
			Main.screenManager.showScreen(ScreensManager.SCREEN_PREVIOUS, false);
		}
	}
}
