package network;

/**
 * A route request for the server. id holds the Identifiers constant of its kind
 * (Connection compares it by reference).
 */
public abstract class FromTo {
	public String id;
}
