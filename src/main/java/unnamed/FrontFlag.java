/*
 * Two-value flag whose constant name is sent as L_FRONT in analytics events.
 */
package unnamed;

public enum FrontFlag {
	Y, N
}
