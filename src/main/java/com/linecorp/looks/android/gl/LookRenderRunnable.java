/*
 * Packages the arguments of LookRenderer.onTextureLoaded, including a native buffer address held
 * as a long, and forwards them unchanged when run, so the texture-loaded step can be posted as a
 * Runnable.
 */
package com.linecorp.looks.android.gl;

import com.linecorp.looks.android.data.ImageEntry;
import com.linecorp.looks.android.model.LookInfo;

import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ObservableValue2;

final class LookRenderRunnable implements Runnable {
    private final LookRenderer owner;
    private final int lookId;
    private final long buffer;
    private final int quality;
    private final ImageEntry data;
    private final AtomicInteger counter;
    private final LookInfo info;
    private final ObservableValue2 filterConfig;
    private final Runnable callback;

    private LookRenderRunnable(LookRenderer owner, int lookId, long buffer, int quality, ImageEntry data, AtomicInteger counter, LookInfo info, ObservableValue2 filterConfig, Runnable callback) {
        this.owner = owner;
        this.lookId = lookId;
        this.buffer = buffer;
        this.quality = quality;
        this.data = data;
        this.counter = counter;
        this.info = info;
        this.filterConfig = filterConfig;
        this.callback = callback;
    }

    /**
     * Argument order must match the constructor and onTextureLoaded; lookId and quality are both
     * ints, so swapping them compiles silently. The buffer value is only carried here, never
     * freed.
     */
    public static Runnable create(LookRenderer owner, int lookId, long buffer, int quality, ImageEntry data, AtomicInteger counter, LookInfo info, ObservableValue2 filterConfig, Runnable callback) {
        return new LookRenderRunnable(owner, lookId, buffer, quality, data, counter, info, filterConfig, callback);
    }

    @Override
    public void run() {
        owner.onTextureLoaded(lookId, buffer, quality, data, counter, info, filterConfig, callback);
    }
}
