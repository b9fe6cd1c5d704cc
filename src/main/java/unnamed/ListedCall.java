/*
 * VoidCallback that defers LookManager.applyConfig with a look data object and an item list
 * captured at creation. The constructor parameter named listener is the LookData kept in lookData.
 * The list is stored by reference, so items added to it before call are passed along.
 */
package unnamed;

import java.util.ArrayList;

final class ListedCall implements VoidCallback {
    private final LookManager lookManager;

    private final LookParser.LookData lookData;

    private final ArrayList items;

    private ListedCall(LookManager lookManager, LookParser.LookData listener, ArrayList arrayList) {
        this.lookManager = lookManager;
        this.lookData = listener;
        this.items = arrayList;
    }

    public static VoidCallback create(LookManager lookManager, LookParser.LookData listener, ArrayList arrayList) {
        return new ListedCall(lookManager, listener, arrayList);
    }

    @Override
    public void call() {
        this.lookManager.applyConfig(this.lookData, this.items);
    }
}
