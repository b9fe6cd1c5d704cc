/*
 * ToneListAdapter.ensureItemVisible posts this Runnable when the tapped tone is the first visible
 * item. Running it calls scrollToLeadingEdge for the captured position.
 */
package com.linecorp.looks.android.view;

final class LeadingEdgeScrollTask implements Runnable {

    private final ToneListAdapter adapter;
    private final int position;

    private LeadingEdgeScrollTask(ToneListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static Runnable create(ToneListAdapter adapter, int position) {
        return new LeadingEdgeScrollTask(adapter, position);
    }

    @Override
    public void run() {
        adapter.scrollToLeadingEdge(position);
    }
}
