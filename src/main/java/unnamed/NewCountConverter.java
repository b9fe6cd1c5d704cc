/*
 * Converts a NoticeList of per-category new counts to and from JSON. The total is written as
 * newCount, and each item as {categoryCode: title, newCount: number} inside lgNewCount. Reading is
 * lenient: it unwraps an optional "result" object, treats every key as optional and drops array
 * elements that are not objects. Only malformed JSON or a non-object "result" makes it throw.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NewCountConverter extends JsonConverter<NoticeList> {

    @Override
    public JSONObject toJsonObject(NoticeList source) throws JSONException {
        return buildNewCountJson(source);
    }

    @Override
    public NoticeList parseJson(String json) {
        return parseNewCount(json);
    }

    public JSONObject buildNewCountJson(NoticeList vList) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("newCount", vList.getTotalCount());
        ArrayList<NoticeList.NoticeItem> vItems = vList.getItems();
        // lgNewCount is written only for a non-empty list, and null items are skipped, so the
        // array can be shorter than the item list.
        if (vItems != null && vItems.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < vItems.size(); i++) {
                NoticeList.NoticeItem vItem = vItems.get(i);
                if (vItem != null) {
                    JSONObject jItem = new JSONObject();
                    jItem.put("categoryCode", vItem.title);
                    jItem.put("newCount", vItem.number);
                    jsonArray.put(jItem);
                }
            }
            jSONObject.put("lgNewCount", jsonArray);
        }
        return jSONObject;
    }

    public NoticeList parseNewCount(String json) {
        try {
            JSONObject jsonObject = null;
            jsonObject = new JSONObject(json);
            if (jsonObject.has("result")) {
                jsonObject = jsonObject.getJSONObject("result");
            }
            NoticeList vList = new NoticeList();
            // Example:
            // {"result":{"newCount":3,"lgNewCount":[{"categoryCode":"A","newCount":2},5]}} gives
            // total 3 and one item with title A and number 2; the element 5 is dropped. A missing
            // newCount gives 0.
            vList.setTotalCount(jsonObject.optInt("newCount"));
            JSONArray jsonArray = jsonObject.optJSONArray("lgNewCount");
            // A missing or empty array leaves items unset rather than setting an empty list.
            if (jsonArray != null && jsonArray.length() > 0) {
                ArrayList<NoticeList.NoticeItem> vItems = new ArrayList<NoticeList.NoticeItem>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jItem = jsonArray.optJSONObject(i);
                    if (jItem != null) {
                        NoticeList.NoticeItem vItem = new NoticeList.NoticeItem();
                        // A missing categoryCode gives an empty title, and a missing newCount
                        // gives 0.
                        vItem.title = jItem.optString("categoryCode");
                        vItem.number = jItem.optInt("newCount");
                        vItems.add(vItem);
                    }
                }
                vList.setItems(vItems);
            }
            return vList;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
