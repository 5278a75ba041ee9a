/*
 * A route request between two typed addresses, each end kept as street, city and country.
 */
package network;

public class FromAddressToAddress extends FromTo {

	public String startStreet, startCity, startCountry;
	public String destStreet, destCity, destCountry;
	
	public FromAddressToAddress(String startStreet,
								String startCity,
								String startCountry,
								String destStreet,
								String destCity,
								String destCountry) {
		// Set here, as FromTo gives id no value of its own.
		id = Identifiers.FROM_ADDRESS_TO_ADDRESS;
		this.startStreet = startStreet;
		this.startCity = startCity;
		this.startCountry = startCountry;
		this.destStreet = destStreet;
		this.destCity = destCity;
		this.destCountry = destCountry;
	}
}
