/*
 * A value that can be replaced: setValue stores the new value, marks it initialized, notifies a
 * snapshot of the listeners and returns the previous value. After the end, sets are ignored.
 * addListener first passes the current value, if one was ever set, and then registers the
 * listener. map, flatMap and switchMap each return a new ObservableValue fed by a listener on this
 * one.
 */
package unnamed;

import java.util.ArrayList;

public class ObservableValue<T> extends Terminable implements Callbacks<T> {
  /**
   * This separates a value set to null from no value at all; only in the first case does
   * addListener pass the value on.
   */
  private boolean isInitialized = false;
  private final ArrayList<Listener<T>> listeners = new ArrayList<>();
  protected T value = null;
  protected boolean ended = false;

  public ObservableValue() {
    initEnd();
  }

  public ObservableValue(T init) {
    initEnd();
    setValue(init);
  }

  private void initEnd() {
    this.addEndCallback(new VoidCallback() {
        @Override
        public void call() {
            ended = true;
            listeners.clear();
        }
    });
  }

  public T setValue(T value) {
    if(!ended) {
        T t = this.value;
        this.value = value;
        this.isInitialized = true;
        this.notifyListeners(value);
        return t;
    } else {
      // After the end, the argument comes back unchanged and the stored value stays as it was.
      return value;
    }
  }

  public void set(T value) {
    setValue(value);
  }

  public void update(T value) {
    setValue(value);
  }

  public T get() {
    return this.value;
  }

  @Override
  public Listener<T> addListener(Listener<T> listener) {
    // The current value is passed on before the listener is registered, so it gets that value once
    // and then every later set.
    if(this.isInitialized) {
      listener.onChanged(this.value);
    }

    synchronized(listeners) {
      this.listeners.add(listener);
    }
    return listener;
  }

  @Override
  public void removeListener(Listener<T> listener) {
    synchronized(listeners) {
      this.listeners.remove(listener);
    }
  }

  public void notifyListeners(T value) {
    Callbacks.Listener[] array;
    synchronized(listeners) {
      // The listeners are snapshotted under the lock, so a listener can add or remove listeners
      // while being notified without changing this loop.
      array = new Callbacks.Listener[listeners.size()];
      listeners.toArray(array);
    }

    for(Callbacks.Listener r: array) {
      r.onChanged(value);
    }
  }

  public void ifPresent(ValueCallback2<T> action) {
    // A null value skips the action, even when null was set on purpose.
    if(value != null) {
      action.call(value);
    }
  }

  public void withValue(ValueCallback2<T> action) {
    ifPresent(action);
  }

  public void apply(ValueCallback2<T> action) {
    ifPresent(action);
  }

  public <R> ObservableValue<R> flatMap(Transformer<T, ObservableValue<R>> function) {
    ObservableValue<R> r = new ObservableValue<>();
    this.addListener(FlatMapListener.of(function, r));
    return r;
  }

  /**
   * Like flatMap, but r follows only the inner source of the latest upstream value.
   */
  public <R> ObservableValue<R> switchMap(Transformer<T, ObservableValue<R>> function) {
    ObservableValue<R> r = new ObservableValue<>();
    this.addListener(SwitchMapListener.of(function, r));
    return r;
  }

  public <R> ObservableValue<R> map(Transformer<T, R> function) {
    ObservableValue<R> r = new ObservableValue<R>();
    this.addListener(MapListener.of(r, function));
    return r;
  }
}
