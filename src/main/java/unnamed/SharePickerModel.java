/*
 * Builds the list of share targets offered to the user. The country code picks an ordered platform
 * list once at construction; rebuildItems keeps only platforms that are enabled and support the
 * current media type, marks each selected or not, and publishes a new list to shareItems. Each
 * setter that changes enabledShares, videoMode or selectedShares calls rebuildItems, so shareItems
 * follows every change.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

import com.linecorp.looks.android.data.ShareRequest;
import com.linecorp.looks.android.share.SharePlatform;

public class SharePickerModel extends BaseViewModel {
    /**
     * Stays empty until a setter first calls rebuildItems, even though allShares is filled in the
     * constructor.
     */
    public final ObservableValue<ArrayList<ShareRequest>> shareItems = new ObservableValue<>(new ArrayList<ShareRequest>());

    private ArrayList<SharePlatform> allShares = new ArrayList<>();
    /**
     * Empty by default, so nothing is listed until setEnabledShares runs; the list passed there is
     * stored as given.
     */
    private ArrayList<SharePlatform> enabledShares = new ArrayList<>();
    private ArrayList<SharePlatform> selectedShares = new ArrayList<>();
    private boolean videoMode = false;

    public SharePickerModel(String countryCode) {
        this.allShares = getDefaultShares(countryCode);
    }

    private void rebuildItems() {
        ArrayList<ShareRequest> items = new ArrayList<>();
        for (SharePlatform sp : allShares) {
            // In video mode only supportsVideo counts, otherwise only supportsImage.
            boolean isVisible = (videoMode && sp.supportsVideo) || (!videoMode && sp.supportsImage);
            boolean isEnabled = enabledShares.contains(sp);
            if (isVisible && isEnabled) {
                // Items follow allShares order, so the country list decides display order: for KR
                // with LINE and INSTAGRAM enabled and both supporting the mode, INSTAGRAM comes
                // first whatever order enabledShares has.
                items.add(new ShareRequest(sp, selectedShares.contains(sp)));
            }
        }
        shareItems.setValue(items);
    }

    /**
     * Exact, case-sensitive match; a null, lower-case or unlisted code falls through to the
     * default list. Each branch returns a new mutable ArrayList.
     */
    private ArrayList<SharePlatform> getDefaultShares(String countryCode) {
        if ("CN".equals(countryCode)) {
            return new ArrayList<>(Arrays.asList(
                    SharePlatform.WECHAT, SharePlatform.QQ,
                    SharePlatform.SINA_WEIBO, SharePlatform.TENCENT_WEIBO,
                    SharePlatform.OTHERS
            ));
        } else if ("KR".equals(countryCode)) {
            return new ArrayList<>(Arrays.asList(
                    SharePlatform.KAKAOTALK, SharePlatform.INSTAGRAM,
                    SharePlatform.FACEBOOK, SharePlatform.LINE,
                    SharePlatform.TWITTER, SharePlatform.OTHERS
            ));
        } else if ("JP".equals(countryCode) || "TH".equals(countryCode) || "TW".equals(countryCode) || "ID".equals(countryCode)) {
            return new ArrayList<>(Arrays.asList(
                    SharePlatform.LINE, SharePlatform.INSTAGRAM,
                    SharePlatform.FACEBOOK, SharePlatform.TWITTER,
                    SharePlatform.OTHERS
            ));
        } else if ("RU".equals(countryCode)) {
            return new ArrayList<>(Arrays.asList(
                    SharePlatform.INSTAGRAM, SharePlatform.VK,
                    SharePlatform.FACEBOOK, SharePlatform.TWITTER,
                    SharePlatform.LINE, SharePlatform.OTHERS
            ));
        } else {
            return new ArrayList<>(Arrays.asList(
                    SharePlatform.FACEBOOK, SharePlatform.INSTAGRAM,
                    SharePlatform.TWITTER, SharePlatform.WHATSAPP,
                    SharePlatform.LINE, SharePlatform.OTHERS
            ));
        }
    }

    public void setEnabledShares(ArrayList<SharePlatform> enabled) {
        this.enabledShares = enabled;
        rebuildItems();
    }

    public void setVideoMode(boolean video) {
        this.videoMode = video;
        rebuildItems();
    }

    /**
     * Returns true whether or not the platform was added; a repeat call changes neither
     * selectedShares nor shareItems.
     */
    public boolean selectShare(SharePlatform platform) {
        if (!selectedShares.contains(platform)) {
            selectedShares.add(platform);
            rebuildItems();
        }
        return true;
    }

    public void deselectShare(SharePlatform platform) {
        if (selectedShares.contains(platform)) {
            // remove(Object) drops only the first match, which covers it because selectShare never
            // adds a duplicate.
            selectedShares.remove(platform);
            rebuildItems();
        }
    }
}
