package unnamed;

/**
 * A FloatListener whose values are BasePanel instances.
 */
public class ObservableProperty<T extends BasePanel> extends FloatListener<T> {
}
