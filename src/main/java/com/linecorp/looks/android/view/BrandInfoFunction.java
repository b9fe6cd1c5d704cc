/*
 * Stateless transformer shared as one instance: it casts its argument to BrandInfo and returns
 * whatever MakeupListAdapter.getBrandThumbnail gives for it, so a non-BrandInfo argument throws
 * ClassCastException.
 */
package com.linecorp.looks.android.view;

import com.linecorp.looks.android.model.BrandInfo;

import unnamed.Transformer;

final class BrandInfoFunction implements Transformer {

    private static final BrandInfoFunction INSTANCE = new BrandInfoFunction();

    private BrandInfoFunction() {
    }

    public static Transformer getInstance() {
        return INSTANCE;
    }

    @Override
    public Object transform(Object arg) {
        return MakeupListAdapter.getBrandThumbnail((BrandInfo) arg);
    }
}
