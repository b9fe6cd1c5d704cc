package unnamed;

/**
 * An ObservableValue whose values are Terminable instances.
 */
public class ObservableProperty<T extends Terminable> extends ObservableValue<T> {
    public ObservableProperty() {
    }

    public ObservableProperty(T init) {
        super(init);
    }

    /**
     * Holds the new value and ends the one it held before.
     */
    public void replace(T value) {
        T old = setValue(value);
        if (old != null && old != value) {
            old.end();
        }
    }

    public void accept(T value) {
        replace(value);
    }
}
