/*
 * Holds the string constants that client and server share. They cover the request kinds, the OK
 * reply, the XML element and attribute names of a path, and the error codes the server can send in
 * place of OK.
 */
package network;

public class Identifiers {

	/**
	 * Connection.exchange compares every server reply with this value and also writes it back as
	 * an acknowledgement, both after a received path and after a failure.
	 */
	public static final String OK = "OK";
	public static final String FAILURE = "FAILURE"; 
	
	/**
	 * Sent with writeUTF as the first message of an exchange and also stored as a message id. The
	 * id is compared by reference, which holds because the same constant object is assigned.
	 */
	public static final String FROM_COORD_TO_ADDRESS = "COORD TO ADDRESS";
	public static final String FROM_ADDRESS_TO_ADDRESS = "ADDRESS TO ADDRESS";
	
	/**
	 * The element names are indented by nesting: a path holds steps, a step holds segments, and a
	 * segment holds nodes.
	 */
	public static final String XML_PATH = "path";
	public static final String XML_STEP = "step";
		public static final String XML_SEGMENT = "segment";
			public static final String XML_NODE = "node";


				//PATH
					public static final String XML_WALK_TIME = "walktime";
					public static final String XML_BUS_TIME = "bustime";
					public static final String XML_NB_BUS_TAKEN = "nbbustaken";
					
					//STEP
					public static final String XML_STEP_ID = "idstep";
					/**
					 * Path compares a step's mode only with STEP_MODE_WALK, so any other mode
					 * value is handled as a bus step.
					 */
					public static final String XML_STEP_MODE = "mode";
					public static final String STEP_MODE_WALK = "walk";
					public static final String STEP_MODE_BUS = "bus";
        				
        				//SEGMENT
	        			public static final String XML_SEGMENT_ID = "idsegment";
	        			public static final String XML_SEGMENT_NAME = "name";
	        			public static final String XML_SEGMENT_BUS_REF = "busref"; //only for bus steps
	        			public static final String XML_SEGMENT_ETD = "etd";
	        			public static final String XML_SEGMENT_ETA = "eta";
	        			public static final String XML_SEGMENT_ANGLE = "angle"; //only for walk steps
	        			public static final String XML_SEGMENT_DIRECTION = "direction";
	        			public static final String SEGMENT_DIRECTION_LEFT = "left";
	        			public static final String SEGMENT_DIRECTION_AHEAD = "ahead";
	        			public static final String SEGMENT_DIRECTION_RIGHT = "right";
	        			
	        			public static final String XML_SEGMENT_DISTANCE = "distance";
        						
        					//NODE
        					public static final String XML_NODE_ID = "idnode";
        					public static final String XML_NODE_LAT = "lat";
        					public static final String XML_NODE_LON = "lon";

        					
        					//Errors
        					public final static String DEPARTURE_NODE_NOT_FOUND = "DEPARTURE_ADDRESS_NOT_FOUND";
        					public final static String ARRIVAL_NODE_NOT_FOUND = "ARRIVAL_ADDRESS_NOT_FOUND";
        					public final static String DEPARTURE_AND_ARRIVAL_NODES_NOT_FOUND = "DEPARTURE_AND_ARRIVAL_ADDRESS_NOT_FOUND";
        					public final static String NO_PATH_FOUND = "NO_PATH_FOUND";
        					public final static String UNHANDLED_ERROR = "UNHANDLED_ERROR";
}
