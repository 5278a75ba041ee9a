/*
 * Asks the user to confirm deleting the favourite selected on the favourites list. refresh must
 * run before the alert is shown, because it builds the alert and its Yes and No commands.
 * commandAction then either removes that favourite from the record store and rebuilds the list, or
 * only goes back. Both answers return to the previous screen.
 */
package favourites;

import pelveVan.Language;
import pelveVan.Main;
import pelveVan.ScreensManager;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class DeleteFavourite implements CommandListener
{
  
  //Confirmation alert
  public Alert  alert;
  private Command cmdDeleteYesFvt;
  private Command cmdDeleteNoFvt;
  
  public void refresh()
  {
    alert = new Alert(Language.getString(109), Language.getString(110), null, AlertType.CONFIRMATION);
    
    cmdDeleteYesFvt = new Command(Language.getString(4),Command.OK,0);
    alert.addCommand(cmdDeleteYesFvt);
    cmdDeleteNoFvt = new Command(Language.getString(5),Command.CANCEL,0);
    alert.addCommand(cmdDeleteNoFvt);
    
    alert.setCommandListener(this);
  }
  
  public void show()
  {
  }
  
  public void commandAction(Command c, Displayable d)
  {
    /************************************************************
     //alert selection screen
     *************************************************************/
    if (c == cmdDeleteYesFvt) //Confirm deletion
    {
      // The label comes from the current selection of the favourites list, so that list must still
      // hold the entry chosen when the alert opened.
      Main.recordManagerFvt.removeFavourite(Main.screenListFvt.list.getString(Main.screenListFvt.list.getSelectedIndex()));
      Main.screenListFvt.refresh();
      
      Main.screenManager.showScreen(ScreensManager.SCREEN_PREVIOUS,false);
    }
    if (c == cmdDeleteNoFvt) //Cancel deletion
    {
      Main.screenManager.showScreen(ScreensManager.SCREEN_PREVIOUS,false);
    }
    
  }
  
}
