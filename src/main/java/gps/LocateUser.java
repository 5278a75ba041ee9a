/*
 * Tracks the user along the current step of the map's path and plays voice cues. initialize turns
 * a step's nodes into Equation objects. locateUser, called from GPS on each fix, picks the nearest
 * one, measures the distance left to the end of its segment and chooses a sound. It moves to the
 * next step, or to arrival, when the last equation is reached. When the user strays too far, it
 * stops following, resets and queues a request for a new path from the current position.
 */
package gps;

import pelveVan.Main;
import pelveVan.ScreensManager;

import java.util.Vector;

import javax.microedition.location.Coordinates;

import network.FromCoordToAddress;
import network.Identifiers;

import path.Node;
import path.Path;
import path.Segment;
import path.Step;

public class LocateUser 
{
  private int stepIndex;
  private int previousSeg;
  private Vector equations=new Vector();
  private Step step;

  /**
   * Set once a cue has played for the current segment so it is not repeated; cleared when the
   * nearest segment changes, and left untouched by reset.
   */
  public boolean soundAlreadyPlayed;
  
  public boolean lost,arrived;
  
  public LocateUser()
  {
    reset();
  }
  
  private void reset()
  {
    stepIndex=-1;
    previousSeg=-1;
    equations=new Vector();
    lost = false;
    arrived = false;
  }
  
  /**
   * index must be a valid step. A step with n nodes gives n-1 equations, each tagged with the
   * segment of its end node. previousSeg starts at -1, so the step's first segment re-arms the
   * announcement like any new segment.
   */
  public void initialize(int index)
  {
    equations.removeAllElements();
    stepIndex=index;
    previousSeg=-1;
        
    step=(Step)Main.screenMap.path.listSteps.elementAt(stepIndex);
    for(int i=0;i<step.listNodes.size()-1;i++)
    {
      equations.addElement(new Equation
                           (((Node)step.listNodes.elementAt(i)).coordinates,
                            ((Node)step.listNodes.elementAt(i+1)).coordinates,
                            ((Node)step.listNodes.elementAt(i+1)).segment));
    }
  }
      
  public void locateUser()
  {
    if(arrived==false)
    {
      int shortestEq=0,shortestSeg=0;
      double currentDist,shortestDist=Double.MAX_VALUE,tempDist;

      try{Thread.sleep(500);} catch(InterruptedException e){e.printStackTrace();}
      Coordinates user=new Coordinates(Main.screenMap.userCoordinates.getLatitude(),Main.screenMap.userCoordinates.getLongitude(),0);
      for(int i=0;i<equations.size();i++)
      {
        currentDist=((Equation)equations.elementAt(i)).getDistanceToPoint(user);

        // With <= a later equation wins a tie, so at a shared node the next piece is chosen.
        if(currentDist <= shortestDist)
        {
          shortestDist=currentDist;
          shortestEq=i;
          shortestSeg=((Equation)equations.elementAt(i)).getSeg();
        }
      }
      
      // Between 20 and 100 m only the U-turn cue plays and lost keeps its value. It becomes true
      // only beyond 100 m, and false again only under 20 m.
      if(shortestDist >= 20)
      {
        if(soundAlreadyPlayed==false)
        {
          Main.sound.setSound("uturn");
          soundAlreadyPlayed=true;
        }
        if(shortestDist > 100)
        {
          System.out.println("Perdu");
          lost = true;
        }
      }
      else
      {
        lost = false;
      }
      
      if(lost == false)
      {
        // Distance left to the segment end: user to foot point, plus foot point to this equation's
        // end node, plus each later node pair up to node indexMax-1.
        tempDist=shortestDist + ((Equation)equations.elementAt(shortestEq)).getPValue().distance(((Node)step.listNodes.elementAt(shortestEq+1)).coordinates);
        int indexMax=getIndexNodeEndSegment(Main.screenMap.path,shortestSeg);
        System.out.println("Index node end segment: "+(indexMax-1));
        for(int i=shortestEq+1;i<indexMax-1;i++)
        {
          System.out.println("Add distance equation "+i);
          tempDist+=((Node)step.listNodes.elementAt(i)).coordinates.distance(((Node)step.listNodes.elementAt(i+1)).coordinates);
        }
        System.out.println("Shortest Seg/Eq "+shortestSeg+"/"+shortestEq+" : "+tempDist+" m");

        // A new nearest segment re-arms the cues.
        if(shortestSeg != previousSeg)
        {
          previousSeg=shortestSeg;
          soundAlreadyPlayed=false;  
        }

        // Announce the action of the next segment when close to the end of the current one, while
        // walking (on the bus, getting off is announced below). shortestSeg counts within the
        // step; listSegments holds the segments of all steps.
        int pathSeg=Main.screenMap.path.listSegments.indexOf(step.listSegments.elementAt(shortestSeg));
        if(tempDist < 50 && soundAlreadyPlayed==false && pathSeg < Main.screenMap.path.listSegments.size()-1 && step.mode.equals(Identifiers.STEP_MODE_WALK))
        {
          // Action codes map to cues: 270 left, 90 right, 0 ahead, -1 getting in. Any other code
          // plays nothing and leaves the cue armed.
          switch(((Segment)Main.screenMap.path.listSegments.elementAt(pathSeg+1)).action)
          {
            case 270: Main.sound.setSound("left");System.out.println("Sound");soundAlreadyPlayed=true; break;
            case 90:Main.sound.setSound("right");System.out.println("Sound");soundAlreadyPlayed=true;break;
            case 0:Main.sound.setSound("ahead");System.out.println("Sound");soundAlreadyPlayed=true;break;
            case -1:Main.sound.setSound("getin");System.out.println("Sound");soundAlreadyPlayed=true;break;
          }
        }

        // On the last equation of the bus segment, whose end node has index indexMax-1
        if(soundAlreadyPlayed==false && shortestEq+2 >= indexMax && step.mode.equals(Identifiers.STEP_MODE_BUS))
        {
          Main.sound.setSound("getoff");
          soundAlreadyPlayed=true;
        }

        // Reaching the last equation of the step moves on to the next step, or plays the arrival
        // cue when no step is left. arrived then stops all later processing.
        if(shortestEq+1 == equations.size())
        {
          if(stepIndex+1 != Main.screenMap.path.listSteps.size())
          {
            initialize(stepIndex+1);
            try{Thread.sleep(500);} catch(InterruptedException e){e.printStackTrace();}
            System.out.println("Next Step");
          }
          else
          {
            Main.sound.setSound("arrived");
            arrived = true;
          }
        }
      }
      else
      {
        System.out.println("Asking for a new path");
        // Following stops first, so GPS callbacks no longer call locateUser while the new path is
        // requested.
        Main.gps.followUserOnPath=false;
        reset();
        
        Main.screenManager.showScreen(ScreensManager.SCREEN_DEST_WAIT,true);
        Main.connection.messageToTreat = new FromCoordToAddress(Main.screenMap.userCoordinates.getLatitude(),Main.screenMap.userCoordinates.getLongitude(),Main.screenAddrDest.txtFdDestStreet.getString(),Main.screenAddrDest.txtFdDestCity.getString(),Main.screenAddrDest.txtFdDestCountry.getString());

        if(Main.screenMap.screenDisplayed)
        {
          // The wait screen returns to the map if it was displayed, otherwise to the list of
          // screenTextDest.
          Main.screenAddrDest.screenWaitDest.returnScreen = Main.screenMap;
        }
        else
        {
          Main.screenAddrDest.screenWaitDest.returnScreen = Main.screenTextDest.list;
        }
        new Thread(Main.screenAddrDest.screenWaitDest).start();
      }
    }
  }      
  
  /**
   * Returns one more than the index in step.listNodes of the end node of segment shortestSegment,
   * counting 1 for the first node plus nodes-1 for each segment up to it. Example: segments of 3
   * and 4 nodes with shortestSegment 1 give 1+2+3 = 6, so the end node is at index 5.
   */
  private int getIndexNodeEndSegment(Path path, int shortestSegment)
  {
    int index=0;
    for(int i=0;i<=shortestSegment;i++)
    {
      if(i == 0)
        index++;
      index+=((Segment)((Step)path.listSteps.elementAt(stepIndex)).listSegments.elementAt(i)).listNodes.size()-1;
    }
    return index;
  }
}
