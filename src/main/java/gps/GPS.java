/*
 * Finds a JSR-179 location provider on its own thread and feeds position fixes to the map screen.
 * activate and deactivate return early until run has set locationProviderFound. While active, the
 * provider calls locationUpdated every periodLoop seconds. Each call advances the map's idle
 * timer, stores the fix, re-centres the map when needed and, when following a path, asks
 * LocateUser to place the user on it.
 */
package gps;

import pelveVan.Main;

import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;

import map.Map;

public class GPS implements Runnable, LocationListener
{
  // location API
  private int time = 120;

  private LocationProvider locationProvider;
  public boolean locationProviderFound = false;
  public boolean locationFound = false;
  
  //Location refresh period
  private int periodLoop = 3;
  /**
   * Seconds the user must leave the map alone, and metres the fix must drift from the shown
   * position, before the map re-centres on the user.
   */
  private int timeMinSinceUserPressed = 10;
  private int distanceMinToDisplayedPosition = 30;
  
  public boolean followUserOnPath;
  
  public void run()
  {
    Criteria criteria = new Criteria();
    
    // Default Criteria accept any provider; a null result means none matches yet, so the loop
    // retries every 500 ms.
    while (!locationProviderFound)
    {
      try
      {
        locationProvider = LocationProvider.getInstance(criteria); // request an
                                                                   // object
                                                                   // implementing
                                                                   // the
                                                                   // LocationProvider
                                                                   // interface
        if (locationProvider != null)
        {
    	  locationProviderFound = true;
          System.out.println("Location provider found");
        }
        else
        {
          Thread.sleep(500);
        }
      }
      catch (Exception e)
      {
        System.out.println("Location provider error");
    	e.printStackTrace();
      }
    }
  }
  
  public void activate()
  {
    if (!locationProviderFound)
      return;
    // -1 for timeout and maximum age asks the provider for its default values.
    locationProvider.setLocationListener(this, periodLoop, -1, -1);
  }
  
  public void deactivate()
  {
    if (!locationProviderFound)
      return;
    locationFound = false;
    locationProvider.setLocationListener(null, 0, 0, 0);
  }
  
  public void locationUpdated(LocationProvider lp, Location l)
  {
    Map map = Main.screenMap;
    
    // Counts seconds since the last touch by adding the update period on every callback, with or
    // without a fix.
    map.timeSinceUserPressed += periodLoop;
    
    if (l.getQualifiedCoordinates() != null)
    {
      locationFound = true;
      map.userCoordinates = l.getQualifiedCoordinates();
      
      //If the user has not touched the map for a while and moved away from the displayed position, center map on user location
      if(map.screenDisplayed && map.timeSinceUserPressed > timeMinSinceUserPressed && map.userCoordinates.distance(map.userCoordinatesDisplayed) > distanceMinToDisplayedPosition)
      {
    	map.centerScreenOnUser();
      }
      
      //Locate user on the path when following it
      if(followUserOnPath && map.pathReceived)
      {
        Main.locateUser.locateUser();
      }
    }
    else
    {
      locationFound = false;
      // With the displayed position at 0,0 the next fix is far from it, so the re-centre test
      // passes once the idle time has also passed.
      map.userCoordinatesDisplayed.setLatitude(0);
      map.userCoordinatesDisplayed.setLongitude(0);
      System.out.println("Coordinates not available");
    }

  }

  public void providerStateChanged(LocationProvider lp, int status)
  {
    Map map = Main.screenMap;
	  
    System.out.println("Provider state changed");
    if (status == LocationProvider.AVAILABLE)
    {
      System.out.println("Provider state: available");
      try
      {
    	locationFound = true;
        // getLocation blocks up to time seconds. It is called twice, once for the user position
        // and once for the map centre.
        map.userCoordinates = lp.getLocation(time).getQualifiedCoordinates();
        map.mapCoordinates = lp.getLocation(time).getQualifiedCoordinates();
        map.refreshCanvas();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    else if (status == LocationProvider.OUT_OF_SERVICE || status == LocationProvider.TEMPORARILY_UNAVAILABLE)
    {
      locationFound = false;
    }
  }

}
