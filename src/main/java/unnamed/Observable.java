/*
 * A value that is set once: set stores only the first value, queued listeners receive it and the
 * queue is cleared, and later listeners get it at once. When the object ends, the state becomes
 * FINISHED and the listeners are dropped, after which set and addListener do nothing. flatMap
 * feeds a new Observable from the inner source produced for the value.
 */
package unnamed;

import java.util.ArrayList;

public class Observable<T> extends Terminable implements Callbacks<T> {
  protected enum State {
    /**
     * 没有设置过值
     */
    INIT,
    /**
     * 值存在
     */
    VALUE_EXIST,

    /**
     * 对象失效
     */
    FINISHED
  }

  protected T value = null;
  protected State state = State.INIT;
  protected ArrayList<Callbacks.Listener<T>> listeners = new ArrayList<>();

  public Observable() {
    // Registering the end callback here ties every instance to the Terminable end sequence.
    initEnd();
  }

  private void initEnd() {
    addEndCallback(new VoidCallback() {
        @Override
        public void call() {
            state = State.FINISHED;
            listeners.clear();
        }
    });
  }

  @Override
  public Listener<T> addListener(Listener<T> listener) {
    // Before a value, listeners wait; with a value they are called at once; after end they are
    // ignored. The state is read under set's lock, and listeners are called outside it.
    State current;
    synchronized (this) {
      current = state;
      if (State.INIT == current) {
        listeners.add(listener);
      }
    }
    if (State.VALUE_EXIST == current) {
      listener.onChanged(value);
    }
    return listener;
  }

  @Override
  public synchronized void removeListener(Listener<T> listener) {
    listeners.remove(listener);
  }

  public Callbacks.Listener<T> setCallback(Callbacks.Listener<T> listener) {
    return addListener(listener);
  }

  public <R> Observable<R> flatMap( Transformer<T, Observable<R>> mapper) {
    Observable<R> result = new Observable<R>();

    addListener(new Callbacks.Listener<T>() {
      @Override
      public void onChanged(T value) {
        // Because result is also set once, only the first inner value reaches it.
        mapper.transform(value).addListener(new Callbacks.Listener<R>() {
          @Override
          public void onChanged(R rValue) {
            result.set(rValue);
          }
        });
      }
    });
    return result;
  }


  /**
   * Only the first call before the end has any effect; every later call returns without notifying
   * anyone.
   */
  protected void set(T value) {
    ArrayList<Callbacks.Listener<T>> waiting;
    synchronized (this) {
      if (State.INIT != state) {
        return;
      }
      this.value = value;
      state = State.VALUE_EXIST;
      // The waiting listeners are copied and cleared under the lock, then called outside it. A
      // listener added from inside a callback sees VALUE_EXIST and is called at once.
      waiting = new ArrayList<>(listeners);
      listeners.clear();
    }

    for (Callbacks.Listener<T> listener : waiting) {
      listener.onChanged(value);
    }
  }

  public ValueCallback2<T> toConsumer() {
    return ConsumerFactory.create(this);
  }

  public static <T> Observable<T> just(T value) {
    Observable<T> handle = new Observable<>();
    handle.set(value);
    return handle;
  }

  public static <T> Observable<T> create(ValueCallback2<ValueCallback2<T>> action) {
    final Observable<T> handle = new Observable<T>();
    // The action runs at once, inside create, and may keep the callback to call later; only its
    // first call sets the value.
    action.call(new ValueCallback2<T>() {
      @Override
      public void call(T value) {
        handle.set(value);
      }
    });
    return handle;
  }

  /**
   * With no value ever set, listeners wait until the end, when they are dropped.
   */
  public static <T> Observable<T> empty() {
    return new Observable<T>();
  }
}
