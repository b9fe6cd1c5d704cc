package unnamed;

/**
 * Touch handling of the image editor once faces are found: the same drag and pinch as for the
 * plain picture.
 */
public class FaceTouchHandler extends BitmapTouchHandler {
}
