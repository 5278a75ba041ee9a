package settings;

import pelveVan.Language;
import pelveVan.Main;
import pelveVan.ScreensManager;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Settings screen. refresh() must run before show() or commandAction(), since both use the groups
 * and commands it creates.
 */
public class Settings implements CommandListener {
    //les objets PUBLIC
    public Form form;

    //les objets PRIVATE
    private ChoiceGroup language;
    private ChoiceGroup soundOnOff;
    private ChoiceGroup pathParam;

    private Command cmdSave;
    private Command cmdBack;
    
    /**
     * Rebuilds the form and every item from Language strings, so it can run again after a language
     * change. The choices reset until show() runs again.
     */
    public void refresh() {
    // Creates the form
    form = new Form(Language.getString(200));
    
    //choix du language
    language = new ChoiceGroup(Language.getString(201),
    Choice.POPUP,
    new String[] { Language.getString(202),
                     Language.getString(203),
                 	Language.getString(204),
                    Language.getString(205)

    },
    null);
    // Entry order must match the codes in show() and commandAction(): 0 en, 1 dk, 2 fr, 3 pt.
    form.append(language);
    //choix du param de test des chemins
    pathParam = new ChoiceGroup(Language.getString(210),
    Choice.POPUP,
    new String[] { Language.getString(211),
                     Language.getString(212),
                      Language.getString(213)
    },
    null);
    // Entry order must match the codes in show() and commandAction(): 0 lw, 1 lc, 2 fp.
    form.append(pathParam);
    //choix du SoundOnOff
    soundOnOff = new ChoiceGroup(Language.getString(220),
    Choice.POPUP,
    new String[] { Language.getString(221),
                   Language.getString(222)
    },
    null);
    // Entry order must match the codes in show() and commandAction(): 0 on, 1 off.
    form.append(soundOnOff);
    // Button
    cmdSave = new Command(Language.getString(7), Command.ITEM, 0);
    form.addCommand(cmdSave);
    cmdBack = new Command(Language.getString(6), Command.EXIT, 0);
    form.addCommand(cmdBack);
    form.setCommandListener(this);
    }
    
    public void show() {
    // A stored code not in the list leaves that group's selection as it was.
    if (Main.recordManagerSet.listSet[0].equals("en")) //select english
		{
        language.setSelectedIndex(0, true);
		}
    else if (Main.recordManagerSet.listSet[0].equals("dk")) //select danish
		{
        language.setSelectedIndex(1, true);
		}
    else if (Main.recordManagerSet.listSet[0].equals("fr")) //select french
		{
        language.setSelectedIndex(2, true);
		}
    else if (Main.recordManagerSet.listSet[0].equals("pt")) //select portuguese
		{
        language.setSelectedIndex(3, true);
		}
    //selection du param de recherche des chemins
	if (Main.recordManagerSet.listSet[1].equals("lw")) //select low walk
		{
        pathParam.setSelectedIndex(0, true);
		}
	     else if (Main.recordManagerSet.listSet[1].equals("lc")) //select low CO2
		{
        pathParam.setSelectedIndex(1, true);
		}
	     else if (Main.recordManagerSet.listSet[1].equals("fp")) //select fast path
		{
        pathParam.setSelectedIndex(2, true);
		}   
	//selection du param soundOnOff
	if (Main.recordManagerSet.listSet[2].equals("on")) //selectsoundOn
		{
        soundOnOff.setSelectedIndex(0, true);
		}
	     else if (Main.recordManagerSet.listSet[2].equals("off")) //selectsoundOff
		{
        soundOnOff.setSelectedIndex(1, true);
		}  
    }

    public void commandAction(Command c, Displayable d) {
        // Save button
        if (c == cmdSave) {
        	//sauvegarde de la langue choisie
        	String previousLanguage =  Main.recordManagerSet.listSet[0];
        	// With no selection (index -1) the default branch keeps the stored code.
        	switch (language.getSelectedIndex())
    		{
        	 case 0 : Main.recordManagerSet.listSet[0] = "en"; break;
             case 1 : Main.recordManagerSet.listSet[0] = "dk"; break;
             case 2 : Main.recordManagerSet.listSet[0] = "fr"; break;
             case 3 : Main.recordManagerSet.listSet[0] = "pt"; break;
        	default: break;   		
    		}
        	//sauvegarde du param de recherche des chemins
        	switch (pathParam.getSelectedIndex())
    		{
        	 case 0 : Main.recordManagerSet.listSet[1] = "lw"; break;
             case 1 : Main.recordManagerSet.listSet[1] = "lc"; break;
             case 2 : Main.recordManagerSet.listSet[1] = "fp"; break;
        	default: break;   		
    		}
        	
        	//sauvegarde de l'index dans soundon
        	switch (soundOnOff.getSelectedIndex())
    		{
        	 case 0 : Main.recordManagerSet.listSet[2] = "on"; break;
             case 1 : Main.recordManagerSet.listSet[2] = "off"; break;

        	default: break;   		
    		}
        	
        	// Screens are rebuilt only when the code really changed, checked against the value
        	// read before the switch. This comes after all three groups are read, since it
        	// rebuilds this form too.
        	if (!Main.recordManagerSet.listSet[0].equals(previousLanguage))
			{
        	Main.screenManager.refreshAllScreens();
			}
        	
        	//sauvegarde dans le fichier du record management
        	Main.recordManagerSet.saveRecords();
        	//go to the main menu
        	Main.screenManager.showScreen(ScreensManager.SCREEN_PREVIOUS, false);
        }
        
        // Back button
        if (c == cmdBack) {
            // Back writes nothing to listSet. The next show() puts the groups back to the stored
            // values.
            Main.screenManager.showScreen(ScreensManager.SCREEN_PREVIOUS, false);
        }
    }
}
