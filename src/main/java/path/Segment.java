/*
 * Base for walk and bus segments: ordered nodes, departure and arrival times, and the action code
 * set by Path.
 */
package path;

import java.util.Calendar;
import java.util.Vector;

public class Segment {
	public int id;
	public Calendar etd;
	public Calendar eta;
	public Vector listNodes;
	public int action;
	
	public Segment() {
		listNodes = new Vector();
	}

	public Segment(int id) {
		this.id = id;
		listNodes = new Vector();
	}
}
