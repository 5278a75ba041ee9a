/*
 * Stand-in for the device's Location API (JSR-179, not served): the stand-in provider takes any
 * criteria.
 */
package javax.microedition.location;

public class Criteria {
}
