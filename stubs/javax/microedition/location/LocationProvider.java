/*
 * Stand-in for the device's Location API (JSR-179, not served): a GPS device that plays a track.
 * Its positions are the lines "lat lon" of the file named by the system property location.track:
 * a listener gets providerStateChanged(AVAILABLE), then every interval seconds (or every
 * location.interval milliseconds when that property is set) a location with the next line, staying
 * on the last one. Without a track the device never gets a fix: the state is
 * TEMPORARILY_UNAVAILABLE and the locations carry no coordinates. With location.track=none there is
 * no location device: getInstance answers null, as when no provider meets the criteria.
 */
package javax.microedition.location;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationProvider {
	public static final int AVAILABLE = 1;
	public static final int TEMPORARILY_UNAVAILABLE = 2;
	public static final int OUT_OF_SERVICE = 3;

	private static LocationProvider instance;

	private final List<double[]> track = new ArrayList<double[]>();
	private int position = 0;
	private volatile Thread reporter;

	private LocationProvider() throws IOException {
		String file = System.getProperty("location.track");
		if (file == null)
			return;
		BufferedReader reader = new BufferedReader(new FileReader(file));
		for (String line; (line = reader.readLine()) != null;) {
			String[] parts = line.trim().split("\\s+");
			if (parts.length == 2)
				track.add(new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) });
		}
		reader.close();
	}

	public static synchronized LocationProvider getInstance(Criteria criteria) throws LocationException {
		if ("none".equals(System.getProperty("location.track")))
			return null;
		if (instance == null) {
			try {
				instance = new LocationProvider();
			} catch (IOException e) {
				throw new LocationException("Unable to read the track: " + e.getMessage());
			}
		}
		return instance;
	}

	/** The location at the current point of the track. */
	public synchronized Location getLocation(int timeout) throws LocationException, InterruptedException {
		if (track.isEmpty())
			return new Location(null);
		double[] point = track.get(position);
		return new Location(new QualifiedCoordinates(point[0], point[1], 0));
	}

	private synchronized Location next() throws LocationException, InterruptedException {
		if (position + 1 < track.size())
			position++;
		return getLocation(-1);
	}

	public synchronized void setLocationListener(final LocationListener listener, final int interval,
			int timeout, int maxAge) {
		reporter = null;
		if (listener == null)
			return;
		final long period = Long.getLong("location.interval", interval * 1000L);
		reporter = new Thread("location") {
			public void run() {
				try {
					listener.providerStateChanged(LocationProvider.this,
							track.isEmpty() ? TEMPORARILY_UNAVAILABLE : AVAILABLE);
					while (true) {
						Thread.sleep(period);
						if (reporter != this)
							return;
						listener.locationUpdated(LocationProvider.this, next());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		reporter.setDaemon(true);
		reporter.start();
	}
}
