/*
 * A point on a path, tagged by Path.buildAllLists with the indexes of its step and segment.
 */
package path;

import javax.microedition.location.Coordinates;

public class Node {
	public int id;
	public Coordinates coordinates;
	public int step;
	public int segment;
	
	public Node() {
		coordinates = new Coordinates(0.0, 0.0, 0.0f);
	}
	
	public Node(int id) {
		this.id = id;
		coordinates = new Coordinates(0.0, 0.0, 0.0f);
	}
}
