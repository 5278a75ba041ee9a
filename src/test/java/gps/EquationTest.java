package gps;

import static org.junit.Assert.assertEquals;

import javax.microedition.location.Coordinates;

import org.junit.Test;

public class EquationTest {
	@Test
	public void segmentsAlongAParallelOrAMeridian() {
		// About 1.2 km east-west; the user 11 m north of its middle
		Equation parallel = new Equation(new Coordinates(57.0, 9.90, 0), new Coordinates(57.0, 9.92, 0), 0);
		assertEquals(11.1, parallel.getDistanceToPoint(new Coordinates(57.0001, 9.91, 0)), 0.2);

		// About 1.1 km north-south; the user 12 m east of it, then 1.1 km beyond its north end
		Equation meridian = new Equation(new Coordinates(57.0, 9.9, 0), new Coordinates(57.01, 9.9, 0), 0);
		assertEquals(12.1, meridian.getDistanceToPoint(new Coordinates(57.005, 9.9002, 0)), 0.2);
		assertEquals(1112, meridian.getDistanceToPoint(new Coordinates(57.02, 9.9, 0)), 2);
	}
}
