/*
 * Captures every argument of LookRenderer.prepareTexture at creation and replays the call
 * unchanged when run, so texture preparation can be queued as a Runnable. It holds no logic of its
 * own: the latch, counter and callback are passed straight through to the owner, which decides how
 * they signal completion. All fields are final and set once, so an instance replays the same call
 * each time it runs.
 */
package com.linecorp.looks.android.gl;

import android.content.res.AssetManager;

import com.linecorp.looks.android.data.ImageEntry;
import com.linecorp.looks.android.data.ItemSet;
import com.linecorp.looks.android.model.LookInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ObservableValue2;

final class LookPrepareRunnable implements Runnable {
    private final LookRenderer owner;
    private final int lookId;
    private final boolean useCache;
    private final ImageEntry lookData;
    private final AssetManager assets;
    private final ItemSet lookConfig;
    private final ObservableValue2 filterConfig;
    private final AssetManager resourceAssets;
    private final boolean triggerReapply;
    private final CountDownLatch latch;
    private final AtomicInteger counter;
    private final LookInfo info;
    private final Runnable callback;

    private LookPrepareRunnable(LookRenderer owner, int lookId, boolean useCache, ImageEntry lookData, AssetManager assets, ItemSet lookConfig, ObservableValue2 filterConfig, AssetManager resourceAssets, boolean triggerReapply, CountDownLatch latch, AtomicInteger counter, LookInfo info, Runnable callback) {
        this.owner = owner;
        this.lookId = lookId;
        this.useCache = useCache;
        this.lookData = lookData;
        this.assets = assets;
        this.lookConfig = lookConfig;
        this.filterConfig = filterConfig;
        this.resourceAssets = resourceAssets;
        this.triggerReapply = triggerReapply;
        this.latch = latch;
        this.counter = counter;
        this.info = info;
        this.callback = callback;
    }

    /**
     * Returns the instance typed as Runnable. Argument order must match both the constructor and
     * prepareTexture; several parameters share a type (useCache and triggerReapply, assets and
     * resourceAssets), so swapping them still compiles but passes the wrong values.
     */
    public static Runnable create(LookRenderer owner, int lookId, boolean useCache, ImageEntry lookData, AssetManager assets, ItemSet lookConfig, ObservableValue2 filterConfig, AssetManager resourceAssets, boolean triggerReapply, CountDownLatch latch, AtomicInteger counter, LookInfo info, Runnable callback) {
        return new LookPrepareRunnable(owner, lookId, useCache, lookData, assets, lookConfig, filterConfig, resourceAssets, triggerReapply, latch, counter, info, callback);
    }

    @Override
    public void run() {
        owner.prepareTexture(lookId, useCache, lookData, assets, lookConfig, filterConfig, resourceAssets, triggerReapply, latch, counter, info, callback);
    }
}
