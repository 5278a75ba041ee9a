/*
 * Shows one route step at a time. The turn image and instruction text come from the itinerary list
 * screen's arrays, and the departure and arrival times from the map's path. load fills the items
 * for a given index, and Next walks forward one step. The Next command is removed on the last step
 * and restored by Back, which also reselects the viewed step in the itinerary list.
 */
package destination;

import pelveVan.Language;
import pelveVan.Main;
import pelveVan.ScreensManager;

import java.io.IOException;
import java.util.Calendar;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

import path.Segment;
import path.SegmentWalk;

public class SegmentDestination implements CommandListener 
{
	/**************************************************************************/
	/********************* Variables and constants ****************************/
	/**************************************************************************/
	
	/** Screen variables **/
	public Form form;
	/**
	 * A single index used for listImages, listTexts, the list entries and path.listSegments, so
	 * these four have to line up.
	 */
	public int viewedSegment;
	private ImageItem image;
	private StringItem instruction;
	private StringItem distance;
	private StringItem etd;
	private StringItem eta;
	// cmd
	private Command cmdNext;
	private Command cmdBack;
	
	
    /**************************************************************************/
	/***************************** Constructor ********************************/
	/**************************************************************************/
	
	public SegmentDestination() {}
	
    /**************************************************************************/
	/********************************* Methods ********************************/
	/**************************************************************************/
	public void refresh()
	{
		// Create the screen
		form = new Form("Segment");
		
		// Create the elements
		try {
			this.image = new ImageItem("", Image.createImage("/top.jpg"), ImageItem.LAYOUT_CENTER, null);
		} catch (IOException e) { e.printStackTrace();}
		form.append(image);

		instruction = new StringItem(null, null);
		instruction.setLayout(Item.LAYOUT_LEFT);
		form.append(instruction);
		
		// Distance item is filled in load() but not shown on the form
		this.distance = new StringItem("Distance to next point", null, StringItem.PLAIN);
		
		this.etd = new StringItem("Estimated time of departure", null, StringItem.PLAIN);
		form.append(etd);
		
		this.eta = new StringItem("Estimated time of arrival", null, StringItem.PLAIN);
		form.append(eta);
		
		// Create the commands
		cmdNext = new Command(Language.getString(8), Command.ITEM, 0);
		form.addCommand(cmdNext);
		cmdBack = new Command(Language.getString(6), Command.EXIT, 0);
		form.addCommand(cmdBack);
		form.setCommandListener(this);
	}
	
	public void show()
	{
		
	}
	
	public void load(int whichSegment)
	{
		// On the last step there is no next one, so Next is removed, and Back adds it again when
		// leaving from that step.
		if(whichSegment == Main.screenTextDest.list.size() - 1)
			form.removeCommand(cmdNext);
		
		viewedSegment = whichSegment;
		
		Segment tmp = (Segment)Main.screenMap.path.listSegments.elementAt(viewedSegment);
		
		this.image.setImage(Main.screenTextDest.listImages[viewedSegment]);
		this.instruction.setText(Main.screenTextDest.listTexts[viewedSegment]);
		// A non-negative action is read as a walking segment, whose distance comes through a
		// SegmentWalk cast. Other segments show an empty distance.
		if(tmp.action >= 0)
			this.distance.setText(this.distanceToString(((SegmentWalk)tmp).distance));
		else
			this.distance.setText("");
		// Both times are formatted by calendarToString, for example 14:03:07.
		this.etd.setText(this.calendarToString(tmp.etd));
		this.eta.setText(this.calendarToString(tmp.eta));
	}
	
	/***************************************************************************/
	/************************************* commandAction ***********************/
	/***************************************************************************/    
    public void commandAction(Command c, Displayable d)
	{
    	if(c == cmdBack)
		{
			Main.screenManager.showScreen(ScreensManager.SCREEN_PREVIOUS, false);
			// Reselects the step so the list reopens on the one last viewed, which can be later
			// than the one opened if Next was pressed.
			Main.screenTextDest.list.setSelectedIndex(viewedSegment, true);
			// Restores Next if load removed it because the last step was shown.
			if(viewedSegment == Main.screenTextDest.list.size() - 1)
				form.addCommand(cmdNext);
		}
    	
    	if(c == cmdNext)
    	{
    		// Stops at the end of the list. Reaching the last index through load also removes
    		// Next.
    		if(viewedSegment + 1 != Main.screenTextDest.list.size())
    			this.load(viewedSegment + 1);
    	}
	}
    
    /**
     * Drops the fraction instead of rounding, so a distance of 152.7 becomes "152 m".
     */
    private String distanceToString(double distance)
    {
    	String str = "";
    	str += String.valueOf((int)distance);
    	str += " m";
    	return str;
    }
    
    /**
     * Formats the time as HH:MM:SS with each part zero-padded to two digits. For example, 9 h 5
     * min 30 s gives "09:05:30".
     */
    private String calendarToString(Calendar c)
    {
    	String str = "";
    	if(c.get(Calendar.HOUR_OF_DAY) < 10)
    		str += "0";
    	str += String.valueOf(c.get(Calendar.HOUR_OF_DAY));
    	str += ":";
    	if(c.get(Calendar.MINUTE) < 10)
    		str += "0";
    	str += String.valueOf(c.get(Calendar.MINUTE));
    	str += ":";
    	if(c.get(Calendar.SECOND) < 10)
    		str += "0";
    	str += String.valueOf(c.get(Calendar.SECOND));
    	
    	return str;
    }
}
