/*
 * Forwards each refreshSignal event to CategoryListViewModel.onDataChanged. The cast to Void only
 * succeeds for a null payload, and requestRefresh sends null.
 */
package unnamed;

final class CategoryDataChangedCallback implements Callbacks.Listener {
    private final CategoryListViewModel owner;

    @Override
    public void onChanged(Object input) {
        owner.onDataChanged((Void) input);
    }

    private CategoryDataChangedCallback(CategoryListViewModel owner) {
        this.owner = owner;
    }

    public static Callbacks.Listener create(CategoryListViewModel owner) {
        return new CategoryDataChangedCallback(owner);
    }
}
