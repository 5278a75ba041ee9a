/*
 * Builds and drives the route-request form. A checkbox chooses between starting from the GPS
 * position and typing a start address, and three fields hold the destination. refresh creates the
 * form and a fresh wait screen, show switches GPS on, and the Back command switches it off.
 * Toggling the checkbox adds or removes the three start fields at form positions 1 to 3, right
 * after the checkbox. The Go command turns the fields into a request object stored on
 * Main.connection, then starts the wait screen's thread, which hands that request over and waits
 * for the answer.
 */
package destination;

import pelveVan.Language;
import pelveVan.Main;
import pelveVan.ScreensManager;

import favourites.Favourite;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import network.FromAddressToAddress;
import network.FromCoordToAddress;

import path.Path;

/**
 * Other screens read its public fields: TextDestination puts its confirmation alert in alert, and
 * ScreensManager displays form and screenWaitDest.
 */
public class AddressDestination implements CommandListener, ItemStateListener
{
	/**************************************************************************/
	/********************* Variables and constants ****************************/
	/**************************************************************************/
	
	/** Screen variables **/
	public Form form;
	// cmd
	private Command cmdGoTo;
	private Command cmdFavList;
	private Command cmdBack;
	private Command cmdAddFav;
	// involved destination variables
	public Path path;
	/**
	 * Replaced by each refresh, so its own refresh must run afterwards to build its alert, as
	 * ScreensManager.refreshAllScreens does.
	 */
	public WaitDestination screenWaitDest;
	/* INPUT ----------------------------------------------------------------- */
	public ChoiceGroup actualPosition;
	// startfield
	public TextField txtFdStartStreet;
	public TextField txtFdStartCity;
	public TextField txtFdStartCountry;
	// destfield
	public TextField txtFdDestStreet;
	public TextField txtFdDestCity;
	public TextField txtFdDestCountry;
	
	/** Alert **/
	public Alert alert;
	
    /**************************************************************************/
	/***************************** Constructor ********************************/
	/**************************************************************************/
	
	public AddressDestination() {}
	
    /**************************************************************************/
	/********************************* Methods ********************************/
	/**************************************************************************/
	public void refresh()
	{
		// Create the form
		form = new Form(Language.getString(300));
				
		// CheckBox
		actualPosition = new ChoiceGroup(null, Choice.MULTIPLE, new String[]{Language.getString(53)}, null);
		// The box starts checked, so the start fields below are created but kept off the form
		// until the user unchecks it.
		actualPosition.setSelectedIndex(0, true);
		form.append(actualPosition);
		// startfield (only appended when the current position is not used)
		txtFdStartStreet = new TextField(Language.getString(54), null, 30, TextField.ANY);
		txtFdStartCity = new TextField(Language.getString(55), null, 30, TextField.ANY);
		txtFdStartCountry = new TextField(Language.getString(56), null, 30, TextField.ANY);
		// destfield
		txtFdDestStreet = new TextField(Language.getString(57), null, 30, TextField.ANY);
		// Destination fields come after the checkbox and, when shown, after the start fields,
		// which always take form indexes 1 to 3.
		form.append(txtFdDestStreet);
		txtFdDestCity = new TextField(Language.getString(58), null, 30, TextField.ANY);
		form.append(txtFdDestCity);
		txtFdDestCountry = new TextField(Language.getString(59), null, 30, TextField.ANY);
		form.append(txtFdDestCountry);
		
		// Create the commands
		cmdGoTo = new Command(Language.getString(301), Command.OK, 0);
		form.addCommand(cmdGoTo);
		form.addCommand(cmdAddFav = new Command(Language.getString(309), Command.OK, 1));
		form.addCommand(cmdFavList = new Command(Language.getString(100),Command.OK, 2));
		cmdBack = new Command(Language.getString(6), Command.EXIT, 0);
		form.addCommand(cmdBack);
		form.setCommandListener(this);
		
		// Without this listener, ticking the checkbox would not reach itemStateChanged, and the
		// start fields would never appear or disappear.
		form.setItemStateListener(this);
				
		// Create the new screen dealing with waiting destination connection
		screenWaitDest = new WaitDestination();
	}
	
	public void show()
	{
		// ScreensManager calls this each time the form is displayed, and the Back command turns
		// the GPS off again.
		Main.gps.activate();
	}
	
	/**
	 * Resets every text field to its default and the checkbox to checked, so the form matches its
	 * state right after refresh.
	 */
	public void emptyFields()
	{
		txtFdStartStreet.setString("");
		txtFdStartCity.setString("Aalborg");
		txtFdStartCountry.setString("Denmark");
		txtFdDestStreet.setString("");
		txtFdDestCity.setString("Aalborg");
		txtFdDestCountry.setString("Denmark");
		// checkbox check
		boolean[] inputSelectedFlags = new boolean[1];
		actualPosition.getSelectedFlags(inputSelectedFlags);
		// When unchecked, the start fields sit at indexes 1 to 3, so deleting index 1 three times
		// removes all of them, as each delete shifts the next one down.
		if (!inputSelectedFlags[0]){
			actualPosition.setSelectedIndex(0, true);
			form.delete(1); // delete txtFdStartStreet
			form.delete(1); // delete txtFdStartCity
			form.delete(1); // delete txtFdStartCountry
		}
	}
	
	/**
	 * Copies the favourite stored under name into the destination fields only, leaving the start
	 * fields and the checkbox as they are.
	 */
	public void loadFromFavourite(String name)
	{
		Favourite tmp = Main.recordManagerFvt.findFavourite(name);
		txtFdDestStreet.setString(tmp.street);
		txtFdDestCity.setString(tmp.city);
		txtFdDestCountry.setString(tmp.country);
		
	}
	
	/***************************************************************************/
	/************************************* commandAction ******************************/
	/***************************************************************************/    
    public void commandAction(Command c, Displayable d)
	{
    	if (c == cmdGoTo)
    	{
    		boolean letsGo = true;
    		
    		// The wait screen is stacked first so that either error branch below can pop back to
    		// this form with SCREEN_PREVIOUS.
    		Main.screenManager.showScreen(ScreensManager.SCREEN_DEST_WAIT, true);
    		
    		// Special case (destination to address used with followed user)
    		boolean[] inputSelectedFlags = new boolean[1];
    		actualPosition.getSelectedFlags(inputSelectedFlags);
    		// With the box checked, the start is the GPS position. This needs both a location
    		// provider and a current fix, and if either is missing the request is dropped and a
    		// 3-second alert says which one.
    		if (inputSelectedFlags[0]){
    			if(Main.gps.locationProviderFound)
    			{
    				// The start coordinates come from the map's stored user position, together
    				// with the three destination fields.
    				if(Main.gps.locationFound)
    					Main.connection.messageToTreat = new FromCoordToAddress(Main.screenMap.userCoordinates.getLatitude(), 
							  Main.screenMap.userCoordinates.getLongitude(),
							  txtFdDestStreet.getString(),
							  txtFdDestCity.getString(),
							  txtFdDestCountry.getString());
    				else
    				{
    					// Setting letsGo to false keeps the wait thread from starting for a
    					// request that was never built.
    					letsGo = false;
    					Main.screenManager.showScreen(ScreensManager.SCREEN_PREVIOUS, false);
    					Alert a = new Alert(Language.getString(306), Language.getString(307), 
    									    null, AlertType.INFO);
    					a.setTimeout(3000);
    					Main.screenManager.showTmp(a, false);
    				}
    			}
    			else
    			{
    				// No location provider at all takes the same fallback as a missing fix, with a
    				// different message.
    				letsGo = false;
    				Main.screenManager.showScreen(ScreensManager.SCREEN_PREVIOUS, false);
    				Alert a = new Alert(Language.getString(306), Language.getString(308), 
									    null, AlertType.INFO);
				a.setTimeout(3000);
				Main.screenManager.showTmp(a, false);
    			}
    		}
    		else
    			Main.connection.messageToTreat = new FromAddressToAddress(txtFdStartStreet.getString(),
    																	  txtFdStartCity.getString(),
    																	  txtFdStartCountry.getString(),
    																	  txtFdDestStreet.getString(),
    																	  txtFdDestCity.getString(),
    																	  txtFdDestCountry.getString());
    		
    		// Set the return screen and start the WaitDestination (contacting the server)
    		if(letsGo)
    		{
    			// Failure alerts in WaitDestination.run return to this form. run spins until the
    			// connection is free and then waits to be notified, so it runs on its own thread
    			// rather than inside this command callback.
    			screenWaitDest.returnScreen = form;
    			(new Thread(screenWaitDest)).start();
    		}
    	}
    	
    	if(c == cmdAddFav)
		{
			Main.screenManager.showScreen(ScreensManager.SCREEN_FVT_NEW, true);
			// Called after the new-favourite screen is shown, and passes the current destination
			// texts as its address.
			Main.screenNewFvt.loadFromDestination(txtFdDestStreet.getString(), txtFdDestCity.getString(), txtFdDestCountry.getString());
		}
    	if(c == cmdFavList)
    		Main.screenManager.showScreen(ScreensManager.SCREEN_FVT_LIST, true);
    	
    	if(c == cmdBack)
		{
			Main.screenManager.showScreen(ScreensManager.SCREEN_PREVIOUS, false);	
			// Balances the activate in show, so leaving the form turns the GPS off.
			Main.gps.deactivate();
		}
	}
    
	/***************************************************************************/
	/************************************* itemStateChanged ******************************/
	/***************************************************************************/   
	public void itemStateChanged(Item item)
	{
		// The flags read here already reflect the change. Checked removes the three start fields
		// from index 1, and unchecked reinserts them at 1, 2 and 3 in street, city, country order.
		if(item == actualPosition)
		{
			boolean[] inputSelectedFlags = new boolean[1];
			actualPosition.getSelectedFlags(inputSelectedFlags);
			if (inputSelectedFlags[0]){
				form.delete(1); // delete txtFdStartStreet
				form.delete(1); // delete txtFdStartCity
				form.delete(1); // delete txtFdStartCountry
			}
			else{
				form.insert(1, txtFdStartStreet);
				form.insert(2, txtFdStartCity);
				form.insert(3, txtFdStartCountry);			
			}
		}
	}
}
