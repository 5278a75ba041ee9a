/*
 * One leg of a path in walk or bus mode, with its segments and the nodes Path.buildAllLists
 * collects.
 */
package path;

import java.util.Vector;

public class Step {
	public int id;
	public String mode;
	public Vector listSegments;
	public Vector listNodes;
	
	public Step() {
		listSegments = new Vector();
		listNodes = new Vector();
	}
	
	public Step(int id) {
		this.id = id;
		listSegments = new Vector();
		listNodes = new Vector();
	}
}
