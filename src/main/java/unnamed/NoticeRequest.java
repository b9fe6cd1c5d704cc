/*
 * A request naming the notice types to fetch; initDefaults creates the list when needed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class NoticeRequest {
    public List<NoticeType> types = null;

    public void initDefaults() {
        if (types == null) {
            types = new ArrayList<NoticeType>();
        }

        // These are appended, so a second call repeats all five.
        types.add(NoticeType.update);
        types.add(NoticeType.system);
        types.add(NoticeType.forceupdate);
        types.add(NoticeType.maintenance);
        types.add(NoticeType.page);
    }
}
