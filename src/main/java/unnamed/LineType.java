/*
 * Declares two constants, LINE3RD and LINE, carrying no fields or behaviour.
 */
package unnamed;

public enum LineType {

	LINE3RD, LINE
}
