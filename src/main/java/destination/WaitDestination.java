package destination;

import pelveVan.Language;
import pelveVan.Main;
import pelveVan.ScreensManager;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;

import network.Identifiers;

public class WaitDestination implements Runnable, CommandListener
{
	/**************************************************************************/
	/********************* Variables and constants ****************************/
	/**************************************************************************/
	
	/** Screen variables **/
	public Alert screen;
	
	/** Information flag **/
	public boolean goOn;
	
	/** Displayable which must be shown at the end of destination
	 * if the destination failed **/
	public Displayable returnScreen;
	
    /**************************************************************************/
	/***************************** Constructor ********************************/
	/**************************************************************************/
	
	public WaitDestination() {}
	
    /**************************************************************************/
	/********************************* Methods ********************************/
	/**************************************************************************/
	public void refresh()
	{
		// Create the new alert (steps will be displayed on it)
		screen = new Alert(Language.getString(304), Language.getString(305), null, null);
		screen.setTimeout(Integer.MAX_VALUE);
		screen.setIndicator(new Gauge(null, false, 2, 0));
		screen.setCommandListener(this);
	}
	
	public void show()
	{

	}
	
	/***************************************************************************/
	/************************************* run ************************************/
	/***************************************************************************/
	// Synchronized so that the Connection's notifications can only come while this waits for them
	public synchronized void run()
	{
		goOn = true;
		
		screen.getIndicator().setValue(0);
		
		// STEP 1 - GET CONNECTION ACCESS --------------------------------------
		while(Main.connection.inUse)
		{
			// Wait for the object to be free
		}
		Main.connection.inUse = true;
		synchronized(Main.connection)
		{
			Main.connection.notify();
		}
		try { Thread.sleep(1); }
		catch (InterruptedException e) { e.printStackTrace(); }
		synchronized(this)
		{
			try{this.wait();}
			catch (InterruptedException e) { e.printStackTrace(); }
		}
		screen.getIndicator().setValue(1);
		
		// STEP 2 - WAIT FOR SERVER ANSWER -------------------------------------
		if(goOn)
		{
			if(Main.connection.connected)
			{
				synchronized(this)
				{
					try{this.wait();}
					catch (InterruptedException e) { e.printStackTrace(); }
				}
				
				// ANSWER RECEIVED //////////////////////////////////////////
				// START OF THE ITINERARY FOLLOWING ///////////////////
				if(goOn)
				{
					System.out.println("Path received");
					screen.getIndicator().setValue(2);
					Main.screenManager.showScreen(ScreensManager.SCREEN_PREVIOUS, false);
					Main.screenManager.unstackLast();
					Main.screenMap.centerScreenOnPath();
					Main.screenManager.showScreen(ScreensManager.SCREEN_DEST_MAP, true);
					// if destination from current location
					if(Main.connection.messageToTreat.id.equals(Identifiers.FROM_COORD_TO_ADDRESS))
					{
						Main.gps.followUserOnPath = true;
						Main.locateUser.initialize(0);
					}
					else
						Main.gps.followUserOnPath = false;
				}
				// NO VALID ANSWER //////////////////////////////////////////
				else
				{
					Main.screenManager.showScreen(ScreensManager.SCREEN_PREVIOUS, false);
					Main.screenManager.showTmp(Main.connection.alertFailed, returnScreen);
				}
			}
			// CONNECTION FAILED ////////////////////////////////////////////
			else
			{
				Main.screenManager.showScreen(ScreensManager.SCREEN_PREVIOUS, false);
				Main.screenManager.showTmp(Main.connection.alertFailed, returnScreen);
			}
		}
	}
	
	/***************************************************************************/
	/************************************* commandAction ***********************/
	/***************************************************************************/    
    public void commandAction(Command c, Displayable d)
	{
	}
}
