/*
 * Turns the parsed steps of a route into the flat segment and node lists and the instruction list
 * of the text-destination screen. listSteps must be filled before buildAllLists runs. When GPS
 * follows the user, that method first adds a leg from the user's position. It then walks every
 * step and segment in order, choosing a text, icon and action for each, tagging nodes, and
 * appending to listSegments and listNodes. Finally it formats the arrival time of the last segment
 * into eta.
 */
package path;

import pelveVan.Language;
import pelveVan.Main;

import destination.TextDestination;

import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import network.Identifiers;

public class Path {
	public int walkTime;
	public int busTime;
	public int nbBusTaken;
	
	public Vector listSteps;
	public Vector listSegments;
	public Vector listNodes;

	public String eta;
	
	public Path() {
		listSteps = new Vector();
		listSegments = new Vector();
		listNodes = new Vector();
	}
	
	public void buildAllLists() {
		int nbSegments = 0;
		Step step;
		SegmentWalk seg;
		Segment segment;
		Node node0;
		Node node;
		Node node1;
		Node node2;
		TextDestination textDestination;
		float az;
		
		// The added leg runs from the user's position to the first node of the first segment of
		// the first step, so at least one step with such a node must exist.
		if(Main.gps.followUserOnPath) {
			if(((Step) listSteps.elementAt(0)).mode.equals(Identifiers.STEP_MODE_WALK)) {
				seg = new SegmentWalk();
				seg.name = "";
				node1 = new Node();
				node1.coordinates.setLatitude(Main.screenMap.userCoordinates.getLatitude());
				node1.coordinates.setLongitude(Main.screenMap.userCoordinates.getLongitude());
				seg.listNodes.addElement(node1);
				node2 = new Node();
				node2.coordinates.setLatitude(((Node) ((Segment) ((Step) listSteps.elementAt(0)).listSegments.elementAt(0)).listNodes.elementAt(0)).coordinates.getLatitude());
				node2.coordinates.setLongitude(((Node) ((Segment) ((Step) listSteps.elementAt(0)).listSegments.elementAt(0)).listNodes.elementAt(0)).coordinates.getLongitude());
				seg.distance = node1.coordinates.distance(node2.coordinates);

				//Change angle of walk after user pos
				seg.listNodes.addElement(node2);
				((Step) listSteps.elementAt(0)).listSegments.insertElementAt(seg, 0);
				// az is the bearing from the user to the start node. The old first segment's angle
				// becomes the bearing along it (so it needs two nodes) minus az. For example, 100
				// − 30 = 70 is a right turn, and 10 − 30 = −20 wraps to 340, a left turn. The
				// inserted segment keeps angle 0, so it reads as ahead.
				az = node1.coordinates.azimuthTo(node2.coordinates);
				//RecalculateDirection
				int angle = (int) (node2.coordinates.azimuthTo(((Node) ((Segment) ((Step) listSteps.elementAt(0)).listSegments.elementAt(1)).listNodes.elementAt(1)).coordinates) - az);
				// Keep the angle within 0..360 like the thresholds below expect
				if(angle < 0)
					angle += 360;
				((SegmentWalk) ((Step) listSteps.elementAt(0)).listSegments.elementAt(1)).angle = angle;
			}
			else {
				// Otherwise the leg is a walking step of its own, put first.
				step = new Step();
				step.mode = Identifiers.STEP_MODE_WALK;
				// The new walking step holds only this segment. It keeps the default angle 0 and
				// is listed as going ahead.
				seg = new SegmentWalk();
				seg.name = "";
				node1 = new Node();
				node1.coordinates.setLatitude(Main.screenMap.userCoordinates.getLatitude());
				node1.coordinates.setLongitude(Main.screenMap.userCoordinates.getLongitude());
				seg.listNodes.addElement(node1);
				node2 = new Node();
				node2.coordinates.setLatitude(((Node) ((Segment) ((Step) listSteps.elementAt(0)).listSegments.elementAt(0)).listNodes.elementAt(0)).coordinates.getLatitude());
				node2.coordinates.setLongitude(((Node) ((Segment) ((Step) listSteps.elementAt(0)).listSegments.elementAt(0)).listNodes.elementAt(0)).coordinates.getLongitude());
				seg.listNodes.addElement(node2);
				step.listSegments.addElement(seg);
				listSteps.insertElementAt(step, 0);
			}
		}
		
		int z = 0;
		textDestination = Main.screenTextDest;
		
		for(int i=0 ; i<listSteps.size() ; i++) {
			nbSegments += ((Step) listSteps.elementAt(i)).listSegments.size();
		}
		// The arrays are sized by the total segment count, including any leg added above. z then
		// fills one entry per segment, in step order.
		textDestination.listTexts = new String[nbSegments];
		
		textDestination.listImages = new Image[nbSegments];
		for(int i=0 ; i<listSteps.size() ; i++) {
			step = (Step) listSteps.elementAt(i);
			nbSegments += step.listSegments.size();

			for(int j=0 ; j<step.listSegments.size() ; j++) {
				segment = (Segment) step.listSegments.elementAt(j);
				
				/********************* Text destination *********************/
				
				if(step.mode.equals(Identifiers.STEP_MODE_WALK)) {//WALK
					// Walk angles: 180 to 344 is left with action 270, below 15 or from 345 is
					// ahead with action 0, and 15 to 179 is right with action 90. For example, 200
					// is left, 350 is ahead and 90 is right.
					if(180 <= ((SegmentWalk) segment).angle && ((SegmentWalk) segment).angle < 345) {//left
						segment.action = 270;
						if(((SegmentWalk) segment).name.equals(""))
							textDestination.listTexts[z] = Language.getString(350);
						else
							textDestination.listTexts[z] = Language.getString(350) + Language.getString(353) + ((SegmentWalk) segment).name;
						textDestination.listImages[z] = textDestination.iconLeft;
					}
					else if(!(345 > ((SegmentWalk) segment).angle && ((SegmentWalk) segment).angle >= 15)) {//ahead
						segment.action = 0;
						if(((SegmentWalk) segment).name.equals(""))
							textDestination.listTexts[z] = Language.getString(351);
						else
							textDestination.listTexts[z] = Language.getString(351) + Language.getString(353) + ((SegmentWalk) segment).name;
						textDestination.listImages[z] = textDestination.iconTop;
					}
					else if(15 <= ((SegmentWalk) segment).angle && ((SegmentWalk) segment).angle < 180) {//right
						segment.action = 90;
						if(((SegmentWalk) segment).name.equals(""))
							textDestination.listTexts[z] = Language.getString(352);
						else
							textDestination.listTexts[z] = Language.getString(352) + Language.getString(353) + ((SegmentWalk) segment).name;
						textDestination.listImages[z] = textDestination.iconRight;
					}
				}
				else {//BUS
					// A bus segment gets action -1. Its text is built from busRef, plus the
					// direction when that is not empty.
					segment.action = -1;
					if(((SegmentBus) segment).direction.equals(""))
						textDestination.listTexts[z] = Language.getString(354) + ((SegmentBus) segment).busRef;
					else
						textDestination.listTexts[z] = Language.getString(354) + ((SegmentBus) segment).busRef + Language.getString(355) + ((SegmentBus) segment).direction;
					textDestination.listImages[z] = textDestination.iconBus;
				}
				/************************************************************/
				
				listSegments.addElement(segment);

				// Every node is tagged with its step index i and segment index j, so a node found
				// in listNodes leads back to its segment.
				node0 = (Node) segment.listNodes.elementAt(0);
				node0.step = i;
				node0.segment = j;
				// A segment's start node is added to the step only for the step's first segment,
				// and to the path list only for the very first segment. All later nodes go into
				// both lists.
				if(j == 0) {
					step.listNodes.addElement(node0);
					if(i == 0) {
						listNodes.addElement(node0);
					}
				}
				for(int k=1 ; k<segment.listNodes.size() ; k++) {
					node = (Node) segment.listNodes.elementAt(k);
					node.step = i;
					node.segment = j;
					listNodes.addElement(node);
					step.listNodes.addElement(node);
				}
				
				z++;
			}
		}

		// Affichage
		textDestination.list.deleteAll();
		// The screen list is rebuilt from the arrays in the same order, and its first entry is
		// selected.
		for(int i=0 ; i<textDestination.listTexts.length ; i++) {
			textDestination.list.append(textDestination.listTexts[i], textDestination.listImages[i]);
		}
		textDestination.list.setSelectedIndex(0, true);
		
		// eta comes from the last segment's arrival time. For example, 9:05 gives "09:05".
		Segment lastSeg = (Segment) listSegments.elementAt(listSegments.size()-1);
		eta = calendarToString(lastSeg.eta);
	}
	
	private String calendarToString(Calendar c) {
		String result = "";
		
		// Hours and minutes below 10 get a leading zero, so the result is always five characters
		// on a 24-hour clock.
		if(c.get(Calendar.HOUR_OF_DAY) < 10)
			result += "0";
		result += String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		
		result += ":";
		
		if(c.get(Calendar.MINUTE) < 10)
			result += "0";
		result += String.valueOf(c.get(Calendar.MINUTE));
		
		return result;
	}
}
