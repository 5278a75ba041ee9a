/*
 * Walking part with street name, turn angle in degrees and distance.
 */
package path;

public class SegmentWalk extends Segment {
	public String name;
	public int angle;
	public double distance;
	
	public SegmentWalk() {
		
	}

	public SegmentWalk(int id) {
		super(id);
	}
}
