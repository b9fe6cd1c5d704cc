/*
 * Adds notice-list parameters to the generic loader: the stored revision, a board timestamp, a
 * new-term value and category entries. Call configure first, or category and categories are passed
 * as null.
 */
package unnamed;

import java.util.ArrayList;

public class NoticeListRequest<UnifiedNoticesData> extends NoticeDataLoader<UnifiedNoticesData> {

    private String category;
    private ArrayList<String> categories;

    public void configure(String category, ArrayList<String> categories) {
        this.category = category;
        this.categories = categories;
    }

    @Override
    protected void addCommonParams(RequestParams params) {
        super.addCommonParams(params);
        params.addParam("notificationLocalRv", "" + NoticeManager2.getLastRevision());
        addBoardTimestamp(params, category, "noticeTimestamp");
        addBoardNewTerm(params, category, "noticeNewTerm");
        addLgCategoryParams(params, categories);
    }
}
