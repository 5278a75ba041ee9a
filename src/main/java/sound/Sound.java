/*
 * Plays spoken navigation prompts. run loads seven WAV players from a resource folder picked by
 * the language code in listSet[0]: "fr" selects the French folder and every other code, including
 * "dk" and "pt", falls back to English. setSound then starts the player matching a key such as
 * "left" or "getin", only while listSet[2] is "on"; unknown keys play nothing. The players are
 * static, so all instances share them, and run must have finished before setSound uses them.
 */
package sound;

import pelveVan.Main;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class Sound implements Runnable {


	//les variables  PRIVATE
	private static Player playerAhead;
	private static Player playerLeft;
	private static Player playerRight;
	private static Player playerArrived;
	private static Player playerUturn;
	private static Player playerGetInBus;
	private static Player playerGetOffBus;
	


	public void run()
	{
		String language;
		//Default Language
		if (Main.recordManagerSet.listSet[0].equals("en")) //selected language software language
            	{
            	language = "/fileSoundEn/";
            	}
		else if (Main.recordManagerSet.listSet[0].equals("fr")) //selected language software language
        {
        	language = "/fileSoundFr/";
        }
        else {
        	language = "/fileSoundEn/";
        }
			
		// création du player  
		try
		{
			String type = "audio/x-wav";
			InputStream isAhead = getClass().getResourceAsStream(language + "ahead.wav");
			playerAhead = Manager.createPlayer(isAhead, type);
			// Prefetching acquires the player's resources now so that a later start can begin
			// playing sooner.
			playerAhead.prefetch();
			InputStream isLeft = getClass().getResourceAsStream(language + "left.wav");
			playerLeft = Manager.createPlayer(isLeft, type);
			playerLeft.prefetch();
			InputStream isRight = getClass().getResourceAsStream(language + "right.wav");
			playerRight = Manager.createPlayer(isRight, type);
			playerRight.prefetch();
			InputStream isArrived = getClass().getResourceAsStream(language + "arrived.wav");
			playerArrived = Manager.createPlayer(isArrived, type);
			playerArrived.prefetch();
			InputStream isUturn = getClass().getResourceAsStream(language + "uturn.wav");
			playerUturn = Manager.createPlayer(isUturn, type);
			playerUturn.prefetch();	
			InputStream isGetInBus = getClass().getResourceAsStream(language + "2bus.wav");
			playerGetInBus = Manager.createPlayer(isGetInBus, type);
			playerGetInBus.prefetch();
			InputStream isGetOffBus = getClass().getResourceAsStream(language + "getoff.wav");
			playerGetOffBus = Manager.createPlayer(isGetOffBus, type);
			playerGetOffBus.prefetch();
	
	    }
	    catch (Exception e)
	    {
	    	// One failing resource ends the loading here, so the players after it are not created
	    	// on this run while earlier ones stay usable.
	    	e.printStackTrace();
	    }
	} 
	
	public void setSound(String sound)
	{
		// Sound stays off for any value other than "on", which the settings form writes for its
		// first sound choice.
		if (Main.recordManagerSet.listSet[2].equals("on"))
		{
			  // send  sound
			  try 
			  {
				if (sound.equals("ahead")) playerAhead.start();
				else if (sound.equals("left")) playerLeft.start();
				else if (sound.equals("right")) playerRight.start();
				else if (sound.equals("arrived")) playerArrived.start();
				else if (sound.equals("uturn")) playerUturn.start();
				else if (sound.equals("getin")) playerGetInBus.start();
				else if (sound.equals("getoff")) playerGetOffBus.start();
			  }
			  catch (MediaException e)
			  {
			    e.printStackTrace();
			  }
		}
	}


}
