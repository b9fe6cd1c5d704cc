/*
 * Shared Runnable that starts notice display through NoticeManager.startNotices; one instance
 * serves every caller.
 */
package unnamed;

final class NoticeStarter implements Runnable{

    private static final NoticeStarter instance = new NoticeStarter();
    private NoticeStarter(){}

    public static Runnable get()
    {
            return instance;
    }

    @Override
    public void run() {
        NoticeManager.startNotices();
    }

}
