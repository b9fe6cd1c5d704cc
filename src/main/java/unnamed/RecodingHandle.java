package unnamed;

import java.util.ArrayList;

/**
 * Single-value result: the first set wins, later sets are ignored, and ending discards pending
 * listeners.
 */
public class RecodingHandle<T> extends Terminable implements Listener<T> {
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
  protected ArrayList<Listener.ResultListener<T>> listeners = new ArrayList<>();

  public RecodingHandle() {
    initEnd();
  }

  private void initEnd() {
    addEndCallback(new GlConfig() {
        @Override
        public void call() {
            state = State.FINISHED;
            listeners.clear();
        }
    });
  }

  @Override
  public ResultListener<T> addListener(ResultListener<T> listener) {
    // Before a value, listeners wait; with a value they are called at once; after end they are
    // ignored.
    switch (state) {
      case INIT:
        listeners.add(listener);
        break;

      case VALUE_EXIST:
        listener.onChanged(value);
        break;
    }
    return listener;
  }

  @Override
  public void removeListener(ResultListener<T> listener) {
    listeners.remove(listener);
  }

  public <R> RecodingHandle<R> flatMap( Function<T, RecodingHandle<R>> mapper) {
    RecodingHandle<R> result = new RecodingHandle<R>();

    addListener(new Listener.ResultListener<T>() {
      @Override
      public void onChanged(T value) {
        // result takes the value of the handle mapper returns, once that handle has one.
        mapper.transform(value).addListener(new Listener.ResultListener<R>() {
          @Override
          public void onChanged(R rValue) {
            result.set(rValue);
          }
        });
      }
    });
    return result;
  }


  protected void set(T value) {
    if (State.INIT == state) {
      this.value = value;
      state = State.VALUE_EXIST;

      // Waiting listeners fire once and are dropped, since no further value can arrive.
      for (Listener.ResultListener<T> listener : listeners) {
        listener.onChanged(value);
      }
      listeners.clear();
    }
  }

  public Action<T> toConsumer() {
    return ConsumerFactory.create(this);
  }

  public static <T> RecodingHandle<T> just(T value) {
    RecodingHandle<T> handle = new RecodingHandle<>();
    handle.set(value);
    return handle;
  }

  public static <T> RecodingHandle<T> create(Action<Action<T>> action) {
    final RecodingHandle<T> handle = new RecodingHandle<T>();
    // action runs synchronously here, but it may call the emitter later from another thread.
    action.call(new Action<T>() {
      @Override
      public void call(T value) {
        handle.set(value);
      }
    });
    return handle;
  }

  /**
   * Stays without a value unless set is called from this package or a subclass.
   */
  public static <T> RecodingHandle<T> empty() {
    return new RecodingHandle<T>();
  }
}
