/*
 * Photo or video; its constant name becomes the L_TOOL analytics field.
 */
package unnamed;

public enum MediaType {
	PHOTO,
	VIDEO
}
