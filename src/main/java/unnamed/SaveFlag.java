/*
 * Yes/no flag whose constant name is sent as L_STR3 in save events.
 */
package unnamed;

public enum SaveFlag {
	Y, N
}
