/*
 * ResultCallable whose call() returns the owning LookIndexViewModel's loadFromCache() result each
 * time it is invoked.
 */
package unnamed;

final class LoaderCallable implements ResultCallable {
    private final LookIndexViewModel owner;

    private LoaderCallable(LookIndexViewModel owner) {
        this.owner = owner;
    }

    public static ResultCallable create(LookIndexViewModel owner) {
        return new LoaderCallable(owner);
    }

    @Override
    public Object call() {
        return owner.loadFromCache();
    }
}
