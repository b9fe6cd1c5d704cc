/*
 * Gives a view model a list of Terminable children and listener registrations that are torn down
 * when it ends. addChild links parent and child both ways: ending the parent runs a dispose action
 * for the child, and the child gets a removal action built from the parent and that same dispose
 * action. The async helpers run a ResultCallable on an executor or a new thread, post the result
 * through DelayedRunner, and deliver it only while this model has not ended. The shown aliases
 * forward to addChild, addListener, subscribe or addEndCallback.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public abstract class BaseViewModel extends Terminable {
    private final ArrayList<Terminable> children = new ArrayList();

    /**
     * The same dispose action object goes to this parent and into the child's removal action, so
     * removeChild can unregister exactly that callback; adding one child twice stores it twice.
     */
    public <R extends Terminable> R addChild(R terminable) {
        this.children.add(terminable);
        VoidCallback disposeAction = DisposeAction.of(terminable);
        this.addEndCallback(disposeAction);
        terminable.addEndCallback(ChildRemovalAction.of(this, terminable, disposeAction));
        return terminable;
    }

    public <R extends Terminable> R attach(R terminable) {
        return addChild(terminable);
    }

    public <R extends Terminable> R track(R terminable) {
        return addChild(terminable);
    }

    public <R extends Terminable> R a(R terminable) {
        return addChild(terminable);
    }

    public <R extends Terminable> R register(R terminable) {
        return addChild(terminable);
    }

    /**
     * Takes the child and the dispose action that addChild registered for it; ArrayList.remove
     * drops only the first matching entry.
     */
    void removeChild(Terminable terminable, VoidCallback callback) {
        this.children.remove(terminable);
        removeEndCallback(callback);
    }

    /**
     * existing may be null; ending it also runs its own removal callback.
     */
    public <R extends BaseViewModel> R replaceChild(R terminable, R existing) {
        // When existing is null, remove finds nothing to drop and end is skipped, so this is a
        // plain addChild.
        children.remove(existing);
        if (null != existing) {
            existing.end();
        }
        return this.addChild(terminable);
    }

    public <T> Callbacks.Listener<T> addListener(Callbacks<T> publisher, Callbacks.Listener<T> listener) {
        publisher.addListener(listener);
        // The listener is taken off the publisher when this model ends, so the publisher stops
        // calling into an ended model.
        addEndCallback(ListenerRemovalAction.of(publisher, listener));
        return listener;
    }

    public <T> Callbacks.Listener<T> bind(Callbacks<T> publisher, Callbacks.Listener<T> listener) {
        return addListener(publisher, listener);
    }

    public <T> Callbacks.Listener<T> subscribe(Callbacks<T> publisher, Callbacks.Listener<T> listener) {
        return addListener(publisher, listener);
    }

    public <T> Callbacks.Listener<T> addBinding(Callbacks<T> publisher, Callbacks.Listener<T> listener) {
        return addListener(publisher, listener);
    }

    public <T> Callbacks.Listener<T> observe(Callbacks<T> publisher, Callbacks.Listener<T> listener) {
        return addListener(publisher, listener);
    }

    public <T> Callbacks.Listener<T> track(Callbacks<T> publisher, Callbacks.Listener<T> listener) {
        return addListener(publisher, listener);
    }

    /**
     * Each of these runs the action once when this view model ends.
     */
    public void register(VoidCallback action) {
        addEndCallback(action);
    }

    public void addBinding(VoidCallback action) {
        addEndCallback(action);
    }

    public void addCleanup(VoidCallback action) {
        addEndCallback(action);
    }

    public void addCloseAction(VoidCallback action) {
        addEndCallback(action);
    }

    public void addOnClearedCallback(VoidCallback action) {
        addEndCallback(action);
    }

    public void addOnClearedAction(VoidCallback action) {
        addEndCallback(action);
    }

    public void addEndAction(VoidCallback action) {
        addEndCallback(action);
    }

    public void addReleaseCallback(VoidCallback action) {
        addEndCallback(action);
    }

    public void addDisposer(VoidCallback action) {
        addEndCallback(action);
    }

    public void bindCancel(VoidCallback action) {
        addEndCallback(action);
    }

    /**
     * Subclasses stop their work here; the base has nothing to stop and runs onComplete.
     */
    public void onStop(VoidCallback onComplete) {
        onComplete.call();
    }

    void scheduleSubscription(Executor executor, ResultCallable action, ValueCallback2 consumer) {
        executor.execute(CompleteAction.of(this, action, consumer));
    }

    /**
     * A result that arrives after end is dropped, so a late background result never reaches an
     * ended model's consumer.
     */
    void deliver(ValueCallback2 consumer, Object value) {
        if (!isEnded()) {
            consumer.call(value);
        }
    }

    public <T> Observable<T> subscribe(ResultCallable<T> subscription) {
        // The observable is added as a child, so it ends when this view model ends.
        return addChild(Observable.create(SubscribeAction.of(this, subscription)));
    }

    public <T> Observable<T> loadAsync(ResultCallable<T> subscription) {
        return subscribe(subscription);
    }

    void subscribeAsync(ResultCallable action, ValueCallback2 consumer) {
        // Each call starts a new thread; no pool is used.
        new Thread(RunAction.of(this, action, consumer)).start();
    }

    void runSubscription(ResultCallable subscription, ValueCallback2 consumer) {
        executeAndDeliver(subscription, consumer);
    }

    public <T> Observable<T> load(ResultCallable<T> subscription, Executor exec) {
        return addChild(Observable.create(SubscribeOnAction.of(this, exec, subscription)));
    }

    void completeSubscription(ResultCallable action, ValueCallback2 consumer) {
        executeAndDeliver(action, consumer);
    }

    /**
     * The subscription runs on the calling thread and only its result is posted; if call throws,
     * the exception is printed and nothing is delivered, so the consumer never hears of the
     * failure.
     */
    private <T> void executeAndDeliver(ResultCallable<T> subscription, ValueCallback2<T> consumer) {
        try {
            DelayedRunner.post(DeliverAction.of(this, consumer, subscription.call()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
