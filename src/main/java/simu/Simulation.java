/*
 * Replays one step of the map's current path node by node to simulate user movement. initialize
 * selects the step by index, resets the node cursor and logs each segment's node count;
 * updateUserCoord then copies the next node's coordinates into the map's user position, so it
 * needs initialize first to set step.
 */
package simu;

import pelveVan.Main;

import network.Identifiers;

import path.Node;
import path.Path;
import path.Segment;
import path.SegmentWalk;
import path.Step;

public class Simulation
{	
	public int indexNodeOnStep;
	private Step step;
	private int stepIndex;

	public Simulation()
	{
		indexNodeOnStep = -1;
		stepIndex = -1;
	}
	
	public void initialize(int index) 
	{
		stepIndex = index;
		indexNodeOnStep = -1;
		Path path = Main.screenMap.path;
		step = (Step) path.listSteps.elementAt(stepIndex);
		int nbNode;
		SegmentWalk segmentWalk;
		int nbSegments = step.listSegments.size();
		for (int i=0; i < nbSegments; i++) {
			nbNode = ((Segment)step.listSegments.elementAt(i)).listNodes.size(); 
			if (step.mode.equals(Identifiers.STEP_MODE_WALK)) {
				segmentWalk = (SegmentWalk)step.listSegments.elementAt(i);
				System.out.println("Seg (walk) numba : " + i + " nb nodes " + nbNode + " distance " + segmentWalk.distance);
			}
			else {
				System.out.println("Seg (bus) numba : " + i + " nb nodes " + nbNode);
			}
		}
	}
	
	// moves the user to the next node of the step, if any
	public void updateUserCoord()
	{	
		// With three nodes the cursor goes -1, 0, 1, 2 and then stays on the last node.
		if (indexNodeOnStep + 1 < step.listNodes.size()) {
		indexNodeOnStep ++;
		Main.screenMap.userCoordinates.setLatitude(((Node)(step.listNodes.elementAt(indexNodeOnStep))).coordinates.getLatitude());
		Main.screenMap.userCoordinates.setLongitude(((Node)(step.listNodes.elementAt(indexNodeOnStep))).coordinates.getLongitude());
		}
	}
}
