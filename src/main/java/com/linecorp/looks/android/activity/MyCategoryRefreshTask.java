/*
 * Runnable that calls refresh on the captured MyCategoryActivity.Refresher when run, so the
 * refresh can be scheduled instead of being done at once.
 */
package com.linecorp.looks.android.activity;

final class MyCategoryRefreshTask implements Runnable {

    private final MyCategoryActivity.Refresher owner;

    private MyCategoryRefreshTask(final MyCategoryActivity.Refresher owner) {
        this.owner = owner;
    }

    public static Runnable create(final MyCategoryActivity.Refresher owner) {
        return new MyCategoryRefreshTask(owner);
    }

    @Override
    public void run() {
        owner.refresh();
    }

}
