/*
 * Stand-in for the device's Location API (JSR-179, not served).
 */
package javax.microedition.location;

public class LocationException extends Exception {
	public LocationException(String message) {
		super(message);
	}
}
