/*
 * Stand-in for the device's Location API (JSR-179, not served): coordinates of a fix.
 */
package javax.microedition.location;

public class QualifiedCoordinates extends Coordinates {
	public QualifiedCoordinates(double latitude, double longitude, float altitude) {
		super(latitude, longitude, altitude);
	}
}
