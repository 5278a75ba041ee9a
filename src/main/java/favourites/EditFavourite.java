/*
 * Edits one stored favourite through a form with label, street, city and country fields. refresh
 * builds the form and must run before load, which fills the fields from the stored entry and keeps
 * its label in current. On save the input is checked, then the old label is removed and a new
 * favourite is added, so a rename works like any other change. The favourites list is then rebuilt
 * and the previous screen shown.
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

public class EditFavourite implements CommandListener
{
  //Edit Form
  public Form  form;
  /**
   * Label of the entry being edited, kept so the old record can still be removed on save after the
   * label field has changed.
   */
  private String current;
  private TextField txtFdLabel;
  private TextField txtFdStreet;
  private TextField txtFdCity;
  private TextField txtFdCountry;
  
  private Command cmdSaveFvt;
  private Command cmdBack;
  
  public void refresh()
  {
    form = new Form(Language.getString(102));
    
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
  
  public void load(String label)
  {
    // Precondition: label names a stored favourite, as the list screen passes its selected entry.
    Favourite tmp = Main.recordManagerFvt.findFavourite(label);
    current=tmp.label;
    txtFdLabel.setString(tmp.label);
    txtFdStreet.setString(tmp.street);
    txtFdCity.setString(tmp.city);
    txtFdCountry.setString(tmp.country);
  }

  public void commandAction(Command c, Displayable d)
  {
    /************************************************************
     Edit screen
     *************************************************************/
    // The label is the key, so as for a new favourite an empty or taken label is refused
    String label = txtFdLabel.getString();
    if (c == cmdSaveFvt && (label.equals("") || (!label.equals(current) && Main.recordManagerFvt.findFavourite(label) != null)))
    {
      // Text 112 is shown for an empty label and 113 for a label used by another favourite;
      // keeping the unchanged label passes because it equals current. FOREVER keeps the warning up
      // until the user dismisses it.
      Alert alert = new Alert(Language.getString(111),Language.getString(label.equals("") ? 112 : 113), null, AlertType.WARNING);
      alert.setTimeout(Alert.FOREVER);
      Main.screenManager.showTmp(alert,false);
    }
    else if (c == cmdSaveFvt)
    {
      System.out.println("Removing "+current);
      Main.recordManagerFvt.removeFavourite(current);
      Main.recordManagerFvt.addFavourite(new Favourite(txtFdLabel.getString(),txtFdStreet.getString(),txtFdCity.getString(),txtFdCountry.getString()));
      Main.screenListFvt.refresh();
      
      Main.screenManager.showScreen(ScreensManager.SCREEN_PREVIOUS,false);
    }
    
    if (c == cmdBack) //"back" 
    {
      Main.screenManager.showScreen(ScreensManager.SCREEN_PREVIOUS,false);
    }
  }
}
