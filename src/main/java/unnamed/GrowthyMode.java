/*
 * Enumerates two modes, TAKE and SAVE, with no fields or behaviour.
 */
package unnamed;

public enum GrowthyMode {
	TAKE,
	SAVE
}
