/*
 * Turns an offline index into one line of type, timestamp and body text separated by tabs. It
 * returns the result of Encrypt.encrypt applied to that line with the key given at construction,
 * and the same key is used for every index.
 */
package com.linecorp.common.android.growthy;

import com.linecorp.common.android.growthy.util.LogUtil;

class GrowthySerializer {

    private static final String TAG = GrowthySerializer.class.getName();

    private String key;

    GrowthySerializer(String key) {
        this.key = key;
    }

    public String serialize(GrowthyOfflineIndex index) {
        LogUtil.debug(TAG, "serialize");
        final StringBuilder sb = new StringBuilder();
        sb.append(index.type);
        sb.append('\t');
        sb.append(index.timestamp);
        sb.append('\t');
        sb.append(index.body.toString());

        LogUtil.debug(TAG, "payload:\n" + sb.toString());
        return Encrypt.encrypt(key, sb.toString());
    }

}
