package com.linecorp.looks.android.view;

/**
 * Deferred call to scrollToLeadingEdge for a fixed position.
 */
final class LeadingEdgeScrollTask implements Runnable {

    private final ToneListAdapter adapter;
    private final int position;

    private LeadingEdgeScrollTask(ToneListAdapter adapter1, int i) {
        adapter = adapter1;
        position = i;
    }

    public static Runnable create(ToneListAdapter adapter2, int i) {
        return new LeadingEdgeScrollTask(adapter2, i);
    }

    @Override
    public void run() {
        adapter.scrollToLeadingEdge(position);
    }
}
