/*
 * Two-value axis whose constant name is sent as the L_FRAME analytics field.
 */
package unnamed;

public enum LayoutAxis {
	VERTICAL, HORIZONTAL
}
