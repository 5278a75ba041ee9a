/*
 * Stand-in for the device's Location API (JSR-179, not served): one report of the provider,
 * without coordinates when the device has no fix.
 */
package javax.microedition.location;

public class Location {
	private final QualifiedCoordinates coordinates;

	Location(QualifiedCoordinates coordinates) {
		this.coordinates = coordinates;
	}

	public QualifiedCoordinates getQualifiedCoordinates() {
		return coordinates;
	}
}
