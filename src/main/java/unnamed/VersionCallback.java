/*
 * Receives the notice-board result requested by NoticeManager.fetchMarketVersion and passes the
 * market version back to the caller's listener.
 */
package unnamed;

// Stores the market version from the board response and always reports it to the listener.
final class VersionCallback implements ResultCallback {
    private final NoticeManager.VersionListener listener;

    private VersionCallback(NoticeManager.VersionListener listener)
    {
        this.listener = listener;
    }

    public static ResultCallback ofListener(NoticeManager.VersionListener listener)
    {
        return new VersionCallback(listener);
    }

    @Override
    public void onResult(boolean success, NoticeResult result) {
        try {
            UnifiedNotices data = (UnifiedNotices) result.getData();
            if (data != null) {
                if (data.appInfo != null) {
                    NoticeManager.marketVersion = data.appInfo.version;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {

            this.listener.onVersion(NoticeManager.marketVersion);
        }
    }
}
