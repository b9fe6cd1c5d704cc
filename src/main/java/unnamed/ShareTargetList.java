/*
 * Holds a URI, an optional fallback URI and a list of share targets, each naming an app component
 * by package and class, with an icon URI and a label.
 */
package unnamed;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public class ShareTargetList {
    private Uri uri;
    private Uri fallbackUri;
    private List<ShareTargetList.ShareTarget> targets;

    public ShareTargetList(Uri uri, List<ShareTargetList.ShareTarget> targets, Uri fallbackUri) {
        this.uri = uri;
        // A null list becomes an empty immutable list, so targets is never null; a list that is
        // passed in is kept as given.
        this.targets = targets == null ? Collections.<ShareTargetList.ShareTarget>emptyList() : targets;
        this.fallbackUri = fallbackUri;
    }

    public static class ShareTarget {
        private final String packageName;
        private final String className;
        private final Uri iconUri;
        private final String label;

        public ShareTarget(String packageName, String className, Uri iconUri, String label) {
            this.packageName = packageName;
            this.className = className;
            this.iconUri = iconUri;
            this.label = label;
        }
    }
}
