/*
 * Change listener that casts each notified value to CategoryInfo and hands it to selectCategory on
 * the MakeupListAdapter given to create; each create call builds a new listener.
 */
package com.linecorp.looks.android.view;

import com.linecorp.looks.android.model.CategoryInfo;

import unnamed.Callbacks;

final class CategorySelectCallback implements Callbacks.Listener {

    private final MakeupListAdapter owner;

    private CategorySelectCallback(MakeupListAdapter owner) {
        this.owner = owner;
    }

    public static Callbacks.Listener create(MakeupListAdapter owner) {
        return new CategorySelectCallback(owner);
    }

    @Override
    public void onChanged(Object arg) {
        owner.selectCategory((CategoryInfo) arg);
    }
}
