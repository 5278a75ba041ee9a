package pelveVan;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Texts of the application, read from one UTF-8 resource file per language
 * (/lang/en.txt, dk, fr, pt), one "id=text" a line.
 * getString answers in the language whose code is in the settings at each call.
 */
public class Language
{
	/**************************************************************************/
	/******************** Variables and constants *****************************/
	/**************************************************************************/
	
	/** Language codes, as stored in the settings **/
	private static final String[] codes = {"en", "dk", "fr", "pt"};
	
	/** One table of texts per language, indexed as codes **/
	private static Hashtable[] texts = new Hashtable[codes.length];
	
	/**************************************************************************/
	/***************************** Constructor ********************************/
	/**************************************************************************/
	
	/**
	 * Loads the texts of every language
	 */
	public Language()
	{
		for(int i = 0; i < codes.length; i++)
			texts[i] = load("/lang/" + codes[i] + ".txt");
	}
	
	/**************************************************************************/
	/********************************* Methods ********************************/
	/**************************************************************************/
	
	/**
	 * Returns the text of this id in the current language (English when the
	 * language is unknown or the text is missing)
	 * @param id Text identifier
	 */
	public static String getString(int id)
	{
		Integer key = new Integer(id);
		String text = null;
		
		if(Main.recordManagerSet != null)
			for(int i = 1; i < codes.length; i++)
				if(codes[i].equals(Main.recordManagerSet.listSet[0]) && texts[i] != null)
					text = (String)texts[i].get(key);
		if(text == null && texts[0] != null)
			text = (String)texts[0].get(key);
		
		return text == null ? "" : text;
	}
	
	/**
	 * Reads one language file
	 */
	private Hashtable load(String file)
	{
		Hashtable table = new Hashtable();
		try
		{
			InputStream is = getClass().getResourceAsStream(file);
			InputStreamReader reader = new InputStreamReader(is, "UTF-8");
			StringBuffer line = new StringBuffer();
			int c = 0;
			
			while(c != -1)
			{
				c = reader.read();
				if(c == '\n' || c == -1)
				{
					String s = line.toString();
					int sep = s.indexOf('=');
					if(sep > 0)
						table.put(new Integer(Integer.parseInt(s.substring(0, sep).trim())), s.substring(sep + 1));
					line.setLength(0);
				}
				else if(c != '\r')
					line.append((char)c);
			}
			reader.close();
		}
		catch(Exception e)
		{
			System.out.println("Unable to read " + file);
			e.printStackTrace();
		}
		return table;
	}
}
