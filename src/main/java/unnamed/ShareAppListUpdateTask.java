/*
 * Runnable that carries a list of available share platforms and hands it to
 * ShareAppViewModel.updateTargets, which publishes it as shareTargets; it is created after loading
 * finishes on the loader thread.
 */
package unnamed;

import java.util.ArrayList;

final class ShareAppListUpdateTask implements Runnable {
    private final ShareAppViewModel owner;
    private final ArrayList list;

    private ShareAppListUpdateTask(ShareAppViewModel owner, ArrayList list) {
        this.owner = owner;
        this.list = list;
    }

    public static Runnable create(ShareAppViewModel owner, ArrayList list) {
        return new ShareAppListUpdateTask(owner, list);
    }

    @Override
    public void run() {
        owner.updateTargets(list);
    }
}
