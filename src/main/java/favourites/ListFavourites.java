/*
 * Shows the stored favourite labels as a list and sends its commands on to the other screens.
 * refresh rebuilds the List from the record store each time an entry is added, edited or deleted.
 * Go to, Edit and Delete appear only when the list has entries; Add and Back are always offered.
 * Go to and Edit pass the selected label on, while the delete confirmation reads the selection
 * itself.
 */
package favourites;

import pelveVan.Language;
import pelveVan.Main;
import pelveVan.ScreensManager;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class ListFavourites implements CommandListener
{
  //List Favourite
  public List  list;
  public DeleteFavourite screenDeleteFvt = new DeleteFavourite();
  private Command cmdGoTo;
  private Command cmdAddFvt;
  private Command cmdEditFvt;
  private Command cmdDeleteFvt;
  private Command cmdBack;
  
  public void refresh()
  {

    list = new List(Language.getString(100),List.IMPLICIT,Main.recordManagerFvt.getList(),null);
    cmdGoTo = new Command(Language.getString(104),Command.ITEM,1);
    // With no entries there is no selection to act on, so the commands that read getSelectedIndex
    // are left off.
    if(list.size() > 0)
    {
      list.addCommand(cmdGoTo);
    }
    cmdAddFvt = new Command(Language.getString(101),Command.ITEM,2);
    list.addCommand(cmdAddFvt);
    cmdEditFvt = new Command(Language.getString(102),Command.ITEM,3);
    if(list.size() > 0)
    {
      list.addCommand(cmdEditFvt);
    }
    cmdDeleteFvt = new Command(Language.getString(103),Command.ITEM,4);
    if(list.size() > 0)
    {
      list.addCommand(cmdDeleteFvt);
    }
    cmdBack = new Command(Language.getString(6),Command.EXIT,0);
    list.addCommand(cmdBack);
    
    list.setCommandListener(this);
    
  }
  
  public void show()
  {
  }
  
  public void selectFavourite(String favLabel)
  {
    // The label must be in the list, since the not-found result of getFavouriteIndex is out of
    // range for setSelectedIndex.
    list.setSelectedIndex(getFavouriteIndex(favLabel), true);
  }
  
  public int getFavouriteIndex(String favLabel)
  {
    int index;
    
    // Linear scan comparing labels exactly; when nothing matches, the loop ends with index equal
    // to list.size().
    for(index = 0 ; index < list.size() && list.getString(index).compareTo(favLabel) != 0 ; index++) ;
    
    return index;
  }
  
  public void commandAction(Command c, Displayable d)
  {
    /************************************************************
     Favourites screen
     *************************************************************/
    if (c == cmdGoTo) //"go to favourite" 
    {
      Main.screenManager.showScreen(ScreensManager.SCREEN_DEST_ADDR,true);
      Main.screenAddrDest.loadFromFavourite(list.getString(list.getSelectedIndex()));
    }
    if (c == cmdAddFvt) //"add favourite (list)" 
    {
      Main.screenNewFvt.emptyFields();
      Main.screenManager.showScreen(ScreensManager.SCREEN_FVT_NEW,true);
    }
    if (c == cmdEditFvt) //"edit favourite (list)" 
    {
      Main.screenManager.showScreen(ScreensManager.SCREEN_FVT_EDIT,true);
      Main.screenEditFvt.load(list.getString(list.getSelectedIndex()));
    }
    if (c == cmdDeleteFvt) //"delete favourite (list)" 
    {
      Main.screenManager.showScreen(ScreensManager.SCREEN_FVT_DELETE,true);
    }
    if (c == cmdBack) //"back" 
    {
      Main.screenManager.showScreen(ScreensManager.SCREEN_PREVIOUS,false);
    }
  }
  
}
