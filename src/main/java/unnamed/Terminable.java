/*
 * Base for objects that end once and run their registered end callbacks at that moment. Callbacks
 * run newest first, because each is inserted at the front: add A, then B, and end() calls B, then
 * A. A callback added after the end runs at once on the caller's thread.
 */
package unnamed;

import java.util.ArrayList;

public abstract class Terminable {
    private ArrayList<VoidCallback> endCallbacks = new ArrayList<>();
    private boolean ended = false;

    public final void end() {
        // A repeated end() call does nothing, and callbacks are cleared after they run.
        if (!ended) {
            ended = true;
            synchronized (endCallbacks) {
                for (VoidCallback callback : this.endCallbacks) {
                    if (null != callback) {
                        callback.call();
                    }
                }

                this.endCallbacks.clear();
            }
        }
    }

    public void addEndCallback(VoidCallback callback) {
        if (ended) {
            callback.call();
        } else {
            boolean runNow;
            synchronized (endCallbacks) {
                // Checks ended again under the lock; if end() has already begun, the callback runs
                // here instead of being stored.
                runNow = ended;
                if (!runNow) {
                    this.endCallbacks.add(0, callback);
                }
            }
            if (runNow) {
                callback.call();
            }
        }
    }

    public void removeEndCallback(VoidCallback callback) {
        // Has no effect after end, because the list is already empty.
        if (!ended) {
            synchronized (endCallbacks) {
                this.endCallbacks.remove(callback);
            }
        }
    }

    public boolean isEnded() {
        return this.ended;
    }

}
