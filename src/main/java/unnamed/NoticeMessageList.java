/*
 * Holds one notice-list result: a revision, a count, the notices, a timestamp and an internal
 * flag, each read and written through a getter and setter pair.
 */
package unnamed;

import java.util.List;

public class NoticeMessageList {
    private long timestamp;
    private int count;
    private List<Notice> notices;
    private boolean internal;
    /**
     * Starts at 0 until setLastRv is called; the other fields keep Java defaults until they are
     * set.
     */
    private long lastRevision = 0;

    public long getLastRv() {
        return lastRevision;
    }

    public void setLastRv(long lastRevision) {
        this.lastRevision = lastRevision;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns the list that was passed in, not a copy, and null until it has been set.
     */
    public List<Notice> getNotifications() {
        return notices;
    }

    public void setNotifications(List<Notice> notices) {
        this.notices = notices;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isInternal() {
        return internal;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    @Override
    public String toString() {
        // The labels follow the getter names, lastRv and notifications, not the field names.
        return "NotificationResultModel [lastRv=" + lastRevision + ", count=" + count
                + ", notifications=" + notices + ", timestamp="
                + timestamp + ", internal=" + internal + "]";
    }
}
