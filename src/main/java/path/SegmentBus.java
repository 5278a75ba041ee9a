/*
 * Bus part of a path, with line reference and direction text.
 */
package path;

public class SegmentBus extends Segment {
	public String busRef;
	public String direction;
	
	public SegmentBus() {
		
	}

	public SegmentBus(int id) {
		super(id);
	}
}
