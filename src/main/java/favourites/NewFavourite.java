/*
 * Creates a favourite from a form with label, street, city and country fields. refresh builds the
 * form. Before it is shown, either emptyFields or loadFromDestination fills it: the first with a
 * blank label and street plus default city and country, the second with an address passed in.
 * Saving refuses an empty or already used label with a warning. Otherwise it stores the entry,
 * rebuilds the favourites list, makes that list the visible screen and selects the new entry in
 * it.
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
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class NewFavourite implements CommandListener
{
  
  public Form  form;
  private TextField txtFdLabel;
  private TextField txtFdStreet;
  private TextField txtFdCity;
  private TextField txtFdCountry;
  
  private Command cmdSaveFvt;
  private Command cmdBack;
  
  public void refresh()
  {
    form = new Form(Language.getString(105));
    
    txtFdLabel = new TextField(Language.getString(108),null,30,TextField.ANY);
    form.append(txtFdLabel);
    txtFdStreet = new TextField(Language.getString(50),null,30,TextField.ANY);
    form.append(txtFdStreet);
    txtFdCity = new TextField(Language.getString(51),null,30,TextField.ANY);
    form.append(txtFdCity);
    txtFdCountry = new TextField(Language.getString(52),null,30,TextField.ANY);
    form.append(txtFdCountry);
    
    cmdSaveFvt = new Command(Language.getString(7),Command.ITEM,0);
    form.addCommand(cmdSaveFvt);
    cmdBack = new Command(Language.getString(6),Command.EXIT,0);
    form.addCommand(cmdBack);
    form.setCommandListener(this);
  }
  
  public void show()
  {
  }
  
  public void emptyFields()
  {
    // Only the label and street are cleared; city and country get fixed default values.
    txtFdLabel.setString("");
    txtFdStreet.setString("");
    txtFdCity.setString("Aalborg");
    txtFdCountry.setString("Denmark");
  }
  
  public void loadFromDestination(String street, String city, String country)
  {
    // The label stays empty, so the user has to name the favourite before saving.
    txtFdLabel.setString("");
    txtFdStreet.setString(street);
    txtFdCity.setString(city);
    txtFdCountry.setString(country);
  }
  
  public void commandAction(Command c, Displayable d)
  {
    /************************************************************
     Add new favourite screen
     *************************************************************/
    if (c == cmdSaveFvt) 
    {
      // An empty label is rejected first, because favourites are found and removed by their label.
      if(txtFdLabel.getString().compareTo("") == 0)
      {
        Alert alert = new Alert(Language.getString(111),Language.getString(112), null, AlertType.WARNING);
        alert.setTimeout(Alert.FOREVER);
        Main.screenManager.showTmp(alert,false);
      }
      else if(Main.recordManagerFvt.findFavourite(txtFdLabel.getString()) == null)
      {
        Main.recordManagerFvt.addFavourite(new Favourite(txtFdLabel.getString(),txtFdStreet.getString(),txtFdCity.getString(),txtFdCountry.getString()));
        Main.screenListFvt.refresh();
        
        // Reads the entry below the top of screenManager.list (Integer screen codes), so that
        // list must hold at least two entries. When it is the favourites list, go back to it;
        // otherwise drop the top entry and show the list.
        if(((Integer)Main.screenManager.list.elementAt(Main.screenManager.list.size()-2)).intValue() == ScreensManager.SCREEN_FVT_LIST)
        {
          Main.screenManager.showScreen(ScreensManager.SCREEN_PREVIOUS,false);
        }
        else
        {
          Main.screenManager.unstackLast();
          Main.screenManager.showScreen(ScreensManager.SCREEN_FVT_LIST,true);
        }
        // This runs after the list was rebuilt, so the new label is present and its index is in
        // range.
        Main.screenListFvt.selectFavourite(txtFdLabel.getString());
      }
      else
      {
        // Reached when findFavourite found an entry with this label; the warning uses text 113 and
        // stays up until dismissed.
        Alert alert = new Alert(Language.getString(111),Language.getString(113), null, AlertType.WARNING);
        alert.setTimeout(Alert.FOREVER);
        Main.screenManager.showTmp(alert,false);
      }
    }
    
    if (c == cmdBack) //"back" 
    {
      Main.screenManager.showScreen(ScreensManager.SCREEN_PREVIOUS,false);
    }
  }
}
