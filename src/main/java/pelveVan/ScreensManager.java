package pelveVan;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;

/** This class is used for screens displaying management */

public class ScreensManager
{
	
	/**************************************************************************/
	/********************************* Variables ******************************/
	/**************************************************************************/
	
	/** Vector used to save the previous screen where we were */
	public Vector list = new Vector();
	
	/**************************************************************************/
	/******************************* Screen codes *****************************/
	/**************************************************************************/
	
	// Standard
	public static final int SCREEN_PREVIOUS	  = 0;
	public static final int SCREEN_MENU		  = 1;
	public static final int SCREEN_DEST_ADDR  = 2;
	public static final int SCREEN_DEST_WAIT  = 3;
	public static final int SCREEN_DEST_MAP   = 4;
	public static final int SCREEN_DEST_TEXT  = 5;
	public static final int SCREEN_DEST_SEG	  = 6;
	public static final int SCREEN_MAP		  = 7;
	public static final int SCREEN_FVT_LIST   = 8;
	public static final int SCREEN_FVT_NEW	  = 9;
	public static final int SCREEN_FVT_EDIT	  = 10;
	public static final int SCREEN_FVT_DELETE = 11;
	public static final int SCREEN_SETTINGS   = 12;
	
	/**************************************************************************/
	/******************************* Constructor ******************************/
	/**************************************************************************/
	
	/**
	 * Default constructor. 
	 * Initializes the vector where we will save previous screen displayed.
	 */
	public ScreensManager()
	{
		this.resetStack();
	}
	
	/**************************************************************************/
	/******************************** showTmp *********************************/
	/**************************************************************************/
	/**
	 * This method should be used to show a temporary displayable screen 
	 * (that is to say a screen that will disappear later, like an alert).
	 * The displayable in argument will be shown and the current screen 
	 * stacked if previousScreen is true.
	 * @param d Temporary displayable
	 * @param previousScreen True to stack previous screen
	 */
	public void showTmp(Displayable d, boolean previousScreen)
	{
		if(previousScreen)
			list.addElement(new Integer(-1));
		Main.display.setCurrent(d);
	}
	
	/**
	 * This method should be used to update an alert that is being shown
	 * @param a Alert updated
	 * @param nextDisplayable Displayable to display when the alert ends
	 */
	public void showTmp(Alert a, Displayable nextDisplayable)
	{
		Main.display.setCurrent(a, nextDisplayable);
	}
	
	/**************************************************************************/
	/******************************** showScreen ******************************/
	/**************************************************************************/
	/**
	 * Show ONE standard displayable. Argument is a screen code that corresponds
	 * to a displayable present in different screens objects.
	 * Screens handled here correspond to standard displayables because you can
	 * come back on it using next/previous methods.
	 * Special cases are used for special screens.
	 * @param screen Screen code
	 * @param stack Does the current screen need to be stacked ?
	 */
	public void showScreen(int screen, boolean stack)
	{
		switch (screen)
		{
			case SCREEN_PREVIOUS : // show previous screen
				this.showPrevious();
				break;
			case SCREEN_MENU: // show the menu
				this.resetStack();
				list.addElement(new Integer(SCREEN_MENU));
				Main.screenMenu.show();
				Main.display.setCurrent(Main.screenMenu);
				break;
			case SCREEN_DEST_ADDR: // show the address destination form
				if(stack)
					list.addElement(new Integer(SCREEN_DEST_ADDR));
				Main.screenAddrDest.show();
				Main.display.setCurrent(Main.screenAddrDest.form);
				break;
			case SCREEN_DEST_WAIT: // show the wait for destination screen
				if(stack)
					list.addElement(new Integer(SCREEN_DEST_WAIT));
				Main.screenAddrDest.screenWaitDest.show();
				Main.display.setCurrent(Main.screenAddrDest.screenWaitDest.screen);
				break;
			case SCREEN_DEST_MAP: // show the map for destination
				Main.screenMap.refresh(true);
				if(stack)
					list.addElement(new Integer(SCREEN_DEST_MAP));
				Main.screenMap.refreshCanvas(true);
				Main.display.setCurrent(Main.screenMap);
				break;
			case SCREEN_DEST_TEXT: // show the text destination screen
				if(stack)
					list.addElement(new Integer(SCREEN_DEST_TEXT));
				Main.screenTextDest.show();
				Main.display.setCurrent(Main.screenTextDest.list);
				break;
			case SCREEN_DEST_SEG: // show the selected segment details
				if(stack) 
					list.addElement(new Integer(SCREEN_DEST_SEG));
				Main.screenSegDest.show();
				Main.display.setCurrent(Main.screenSegDest.form);
				break;
			case SCREEN_MAP: // show the map in simple map mode
				Main.screenMap.refresh(false);
				if(Main.screenMap.connected)
				{
					if(stack)
						list.addElement(new Integer(SCREEN_MAP));
					Main.screenMap.refreshCanvas(false);
					Main.display.setCurrent(Main.screenMap);
				}
				break;
			case SCREEN_FVT_LIST: // show favourites list
				if(stack)
					list.addElement(new Integer(SCREEN_FVT_LIST));
				Main.screenListFvt.show();
				Main.display.setCurrent(Main.screenListFvt.list);
				break;
			case SCREEN_FVT_NEW: // show a new favourite
				if(stack)
					list.addElement(new Integer(SCREEN_FVT_NEW));
				Main.screenNewFvt.show();
				Main.display.setCurrent(Main.screenNewFvt.form);
				break;
			case SCREEN_FVT_EDIT: // edit a favourite
				if(stack)
					list.addElement(new Integer(SCREEN_FVT_EDIT));
				Main.screenEditFvt.show();
				Main.display.setCurrent(Main.screenEditFvt.form);
				break;
			case SCREEN_FVT_DELETE: // delete a favourite
				if(stack)
					list.addElement(new Integer(SCREEN_FVT_DELETE));
				Main.screenListFvt.screenDeleteFvt.show();
				Main.display.setCurrent(Main.screenListFvt.screenDeleteFvt.alert);
				break;
			case SCREEN_SETTINGS: // show the application settings
				if(stack)
					list.addElement(new Integer(SCREEN_SETTINGS));
				Main.screenSettings.show();
				Main.display.setCurrent(Main.screenSettings.form);
				break;
			default: break;
		}
	}
	
	/**************************************************************************/
	/****************************** showPrevious ******************************/
	/**************************************************************************/
	/**
	 * Show the previous screen.
	 */
	private void showPrevious()
	{
		// Get the last-but-one code of the stack
		int index = list.size() - 1;
		Integer obj = (Integer)list.elementAt(index - 1);
		
		// Remove the last element (the current screen)
		list.removeElementAt(index);
		
		// Show the previous screen (without stacking current screen)
		showScreen(obj.intValue(), false);
	}
	
	/**************************************************************************/
	/******************************** unstackLast *****************************/
	/**************************************************************************/
	/**
	 * Remove the last element of the stack. Sometimes we don't want to stack the
	 * last screen in a scenario (Example : after connection to server, 
	 * you cannot come back to the previous screen that was "connecting to server").
	 */
	public void unstackLast()
	{
		list.removeElementAt(list.size() - 1);
	}
	
	/**************************************************************************/
	/******************************** resetStack ******************************/
	/**************************************************************************/
	/**
	 * This method is used to unstack all the elements and return
	 * on the default state.
	 */
	public void resetStack()
	{
		list.removeAllElements();
	}
	
	/**************************************************************************/
	/******************************** refreshAllScreens ***********************/
	/**************************************************************************/
	/**
	 * This method refresh (or create) all the objects used in the application.
	 * (mainly because the language can have changed, so the screen texts as well).
	 */
	public void refreshAllScreens()
	{
		Main.screenMenu.refresh();
		Main.screenAddrDest.refresh();
		Main.screenAddrDest.screenWaitDest.refresh();
		Main.screenTextDest.refresh();
		Main.screenSegDest.refresh();
		Main.screenListFvt.refresh();
		Main.screenNewFvt.refresh();
		Main.screenEditFvt.refresh();
		Main.screenListFvt.screenDeleteFvt.refresh();
		Main.screenSettings.refresh();
	}
}
