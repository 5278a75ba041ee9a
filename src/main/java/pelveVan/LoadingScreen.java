/*
 * Startup form with a progress gauge that Main.startApp advances, one step for each global object
 * it creates.
 */
package pelveVan;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;

class LoadingScreen
{
	/**************************************************************************/
	/******************** Variables and constants *****************************/
	/**************************************************************************/
	
	/** Definition of the screen **/
	protected Form form; // Form
	public Gauge gauge;
	
	/**************************************************************************/
	/***************************** Constructor ********************************/
	/**************************************************************************/
	
	/**
	 * Constructor
	 */
	public LoadingScreen()
	{
		// Build the loading form
		form = new Form("Loading");
		
		// The maximum of 18 matches the last value startApp sets, after all screens are refreshed.
		gauge = new Gauge(null, false, 18, 0);
		
		// The blank lines push the message further down the form.
		form.append("\n\n\n\n");
		StringItem str = new StringItem(null, "Please wait while loading...");
		form.append(str);
		form.append(gauge);
	}
}
