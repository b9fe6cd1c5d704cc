package unnamed;

/**
 * What SlideTooltipActivity shows: the slide pages, or the event look's video.
 */
public enum TooltipMode {
    TOOLTIP_MODE_SLIDE,
    TOOLTIP_MODE_EVENT_LOOK
}
