/*
 * Receiver for notices, called with or without a message key.
 */
package unnamed;

public interface NoticeCallback
{
    public void onNoticeWithKey(final long notice, final String messageKey, final NoticeType messageItem);

    public void onNotice(final long notice, final NoticeType messageItem);

}
