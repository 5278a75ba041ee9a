/*
 * Stand-in for the device's Location API (JSR-179, not served): a point with real distance and
 * azimuth on a spherical earth.
 */
package javax.microedition.location;

public class Coordinates {
	private static final double EARTH_RADIUS = 6371000.0;

	private double latitude;
	private double longitude;
	private float altitude;

	public Coordinates(double latitude, double longitude, float altitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/** Great-circle distance in metres. */
	public float distance(Coordinates to) {
		double lat1 = Math.toRadians(latitude), lat2 = Math.toRadians(to.latitude);
		double dLat = lat2 - lat1, dLon = Math.toRadians(to.longitude - longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (float) (2 * EARTH_RADIUS * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h)));
	}

	/** Initial bearing towards the other point in degrees, 0 north, clockwise, 0..360. */
	public float azimuthTo(Coordinates to) {
		double lat1 = Math.toRadians(latitude), lat2 = Math.toRadians(to.latitude);
		double dLon = Math.toRadians(to.longitude - longitude);
		double y = Math.sin(dLon) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
		double deg = Math.toDegrees(Math.atan2(y, x));
		return (float) (deg < 0 ? deg + 360 : deg);
	}
}
