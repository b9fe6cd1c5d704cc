package unnamed;

import android.graphics.Rect;

public class RectFit {
    /**
     * Fit a rectangle into another. That is, the content rectangle will be scaled
     * to be inscribed by the container rectangle.
     *
     * @param content The content rectangle
     * @param container The container rectangle
     * @return A Rect object for the fitted content rectangle
     */
    public static Rect fitRect(Rect content, Rect container) {
        Rect rect = new Rect();
        fitRectInto(rect, content, container);
        return rect;
    }

    /**
     * Fit a rectangle into another. That is, the content rectangle will be scaled to be
     * inscribed by the container rectangle. This is a zero allocation version of {@link #fitRect(Rect, Rect)}.
     *
     * @param out The content rectangle to be overwritten with the result
     * @param content The content rectangle
     * @param container The container rectangle
     */
    public static void fitRectInto(Rect out, Rect content, Rect container) {
        // Compares aspect ratios by cross-multiplying to avoid floating point; a wider content
        // keeps the full container width. Zero content width or height divides by zero below.
        if (content.width() * container.height() > content.height() * container.width()) {
            // Adding half the divisor rounds to nearest: content 1920x1080 in a 1000-wide
            // container gives (1080*1000+960)/1920 = 562.
            int fittedHeight = (content.height() * container.width() + content.width() / 2) / content.width();
            // Centers vertically; an odd leftover pixel goes to the bottom because of integer
            // division.
            out.set(container.left, (container.top + container.bottom - fittedHeight) / 2,
                    container.right, (container.top + container.bottom + fittedHeight) / 2);

        } else {
            int fittedWidth = (content.width() * container.height() + content.height() / 2) / content.height();
            out.set((container.left + container.right - fittedWidth) / 2, container.top,
                    (container.left + container.right + fittedWidth) / 2, container.bottom);
        }
    }

    /**
     * Crop a rectangle into another. That is, the content rectangle will be scaled to
     * reach beyond the container.
     *
     * @param content The content rectangle
     * @param container The container rectangle
     * @return A Rect object for the cropped content rectangle
     */
    public static Rect cropRect(Rect content, Rect container) {
        Rect rect = new Rect();
        cropRectInto(rect, content, container);
        return rect;
    }

    /**
     * Crop a rectangle into another. That is, the content rectangle will be scaled to
     * reach beyond the container. This is a zero allocation version of {@link #cropRect(Rect, Rect)}.
     *
     * @param out The content rectangle to be overwritten with the result
     * @param content The content rectangle
     * @param container The container rectangle
     */
    public static void cropRectInto(Rect out, Rect content, Rect container) {
        // Wider content keeps the full container height and overflows sideways, the opposite
        // branch of fitRectInto.
        if (content.width() * container.height() > content.height() * container.width()) {
            // Truncates rather than rounds, unlike fitRectInto: 1920x1080 into height 1000 gives
            // 1777.
            int fittedWidth = content.width() * container.height() / content.height();
            out.set((container.left + container.right - fittedWidth) / 2, container.top,
                    (container.left + container.right + fittedWidth) / 2, container.bottom);
        } else {
            // Result can exceed the container, so top and bottom may lie outside it.
            int fittedHeight = content.height() * container.width() / content.width();
            out.set(container.left, (container.top + container.bottom - fittedHeight) / 2,
                    container.right, (container.top + container.bottom + fittedHeight) / 2);
        }
    }
}
