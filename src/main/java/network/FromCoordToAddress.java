/*
 * Holds a request from a latitude and longitude to a street, city and country. Its id is the
 * shared constant, so Connection.exchange can match it with == and cast it.
 */
package network;

import java.io.DataOutputStream;
import java.io.IOException;

public class FromCoordToAddress extends FromTo {

	public double lat;
	public double lon;
	public String destStreet, destCity, destCountry;
		
	public FromCoordToAddress(double lat,
							  double lon,
							  String street,
							  String city,
							  String country) {
		id = Identifiers.FROM_COORD_TO_ADDRESS;
		this.lat = lat;
		this.lon = lon;
		this.destStreet = street;
		this.destCity = city;
		this.destCountry = country;
	}
	
	/**
	 * Writes the two doubles, then the address joined with "; ". Connection.exchange instead
	 * writes the fields itself, joined with "#". Write errors are printed and swallowed.
	 */
	public void send(DataOutputStream dataOS) {
		try {
			dataOS.flush();
			
			dataOS.writeDouble(lat);
			dataOS.writeDouble(lon);
			
			dataOS.writeUTF(destStreet+"; "+
							destCity+"; "+
							destCountry);
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
}
