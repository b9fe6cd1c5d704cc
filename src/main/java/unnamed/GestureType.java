package unnamed;

/**
 * What the finger on GestureHandleView is doing; CANCELED means no gesture is in progress.
 */
public enum GestureType {
    /**
     * Listed first, so its ordinal is 0 while no gesture is in progress.
     */
    CANCELED,
    CLICK,
    LONG_CLICK,
    SWIPE,
    PINTCH_ZOOM
}
