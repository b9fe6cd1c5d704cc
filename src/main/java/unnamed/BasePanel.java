package unnamed;

import java.util.ArrayList;

public abstract class BasePanel extends Terminable {
    private final ArrayList<Terminable> children = new ArrayList();

    /**
     * Ties lifetimes both ways: ending this panel ends the child, and a child ending on its own
     * drops itself and its dispose callback from this panel.
     */
    public <R extends Terminable> R addChild(R terminable) {
        this.children.add(terminable);
        GlConfig disposeAction = DisposeAction.of(terminable);
        this.addEndCallback(disposeAction);
        terminable.addEndCallback(ChildRemovalAction.of(this, terminable, disposeAction));
        return terminable;
    }

    void removeChild(Terminable terminable, GlConfig callback) {
        this.children.remove(terminable);
        removeEndCallback(callback);
    }

    /**
     * existTerminalbe may be null; ending it also runs its own removal callback.
     */
    public <R extends BasePanel> R replaceChild(R terminable, R existTerminalbe) {
        children.remove(existTerminalbe);
        if (null != existTerminalbe) {
            existTerminalbe.end();
        }
        return this.addChild(terminable);
    }

    /**
     * The listener is removed from publisher when this panel ends.
     */
    public <T> Listener.ResultListener<T> addListener(Listener<T> publisher, Listener.ResultListener<T> listener) {
        publisher.addListener(listener);
        addEndCallback(ListenerRemovalAction.of(publisher, listener));
        return listener;
    }

    void scheduleSubscription(FaceTask executor, ResultCallable action, Action consumer) {
        executor.execute(CompleteAction.of(this, action, consumer));
    }

    void deliver(Action consumer, Object value) {
        // Values arriving after end are dropped.
        if (!isEnded()) {
            consumer.call(value);
        }
    }

    /**
     * The result is computed on a new thread and delivered on the UI handler; an exception leaves
     * the handle without a value.
     */
    public <T> RecodingHandle<T> subscribe(ResultCallable<T> subscription) {
        return addChild(RecodingHandle.create(SubscribeAction.of(this, subscription)));
    }

    void subscribeAsync(ResultCallable action, Action consumer) {
        new Thread(RunAction.of(this, action, consumer)).start();
    }

    void runSubscription(ResultCallable subscription, Action consumer) {
        executeAndDeliver(subscription, consumer);
    }

    public <T> RecodingHandle<T> subscribeOn(ResultCallable<T> subscription, FaceTask exec) {
        return addChild(RecodingHandle.create(SubscribeOnAction.of(this, exec, subscription)));
    }

    void completeSubscription(ResultCallable action, Action consumer) {
        executeAndDeliver(action, consumer);
    }

    /**
     * Runs the subscription on the calling thread and posts the result for delivery.
     */
    private <T> void executeAndDeliver(ResultCallable<T> subscription, Action<T> consumer) {
        try {
            UiHandler.post(DeliverAction.of(this, consumer, subscription.call()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
