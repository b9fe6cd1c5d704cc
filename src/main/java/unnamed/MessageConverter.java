/*
 * buildMessageJson copies Notice fields one to one under fixed keys and adds nested values for
 * targets, each non-zero colour and the dpi map. parseMessage reverses that mapping after
 * unwrapping an optional top-level "result" object. Keys read with get* are required, so a missing
 * id, revision, status, open, close, type or format throws. Every other key falls back to the
 * org.json defaults of "", 0 or false. Any JSONException while reading is rethrown unchecked, so
 * one malformed colour, target or dpi entry fails the whole notice.
 */
package unnamed;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts Notice to and from JSON, including targets, RGB colours and a dpi map.
 */
public final class MessageConverter extends JsonConverter<Notice> {

    @Override
    public JSONObject toJsonObject(Notice source) throws JSONException {
        return buildMessageJson(source);
    }

    @Override
    public Notice parseJson(String json) {
        return parseMessage(json);
    }

    /**
     * Precondition: source is non-null. put removes a key whose value is null, so null strings
     * such as linkUrl or title are left out rather than written as JSON null.
     */
    public JSONObject buildMessageJson(Notice source) throws JSONException {

        JSONObject json = new JSONObject();
        json.put("id", source.getId());
        json.put("revision", source.getRevision());
        json.put("status", source.getStatus());
        json.put("body", source.getBody());
        json.put("title", source.getTitle());
        json.put("contentUrl", source.getContentUrl());
        // open and close come from getOpenTime and getCloseTime; parseMessage reads them back as
        // required longs.
        json.put("open", source.getOpenTime());
        json.put("close", source.getCloseTime());
        json.put("immediately", source.isImmediately());
        json.put("startupOnly",source.isStartupOnly());
        json.put("repeat",source.isRepeat());
        json.put("type",source.getType());
        json.put("format", source.getFormat());
        json.put("btnType", source.getBtnType());
        json.put("linkUrl", source.getLinkUrl());
        json.put("marketAppLink", source.getMarketAppLink());
        json.put("interval", source.getInterval());
        // Targets and view are written only when non-null; the targets array is built in list
        // order by buildTargetsJson.
        if (source.getTargets() != null) json.put("targets", buildTargetsJson(source));
        if (source.getView() != null) json.put("view", source.getView());
        // A colour of 0 counts as unset and is skipped. Other colours are split into 0–255
        // channels and alpha is dropped: 0xFF336699 becomes {"r":51,"g":102,"b":153}, which
        // parseMessage turns back into 0xFF336699. A semi-transparent colour such as 0x80336699
        // therefore comes back opaque.
        if (source.getBgColor() != 0) {
            JSONObject jsonbgColor = new JSONObject();
            jsonbgColor.put("r", Color.red(source.getBgColor()));
            jsonbgColor.put("g", Color.green(source.getBgColor()));
            jsonbgColor.put("b", Color.blue(source.getBgColor()));
            json.put("bgColor", jsonbgColor);
        }
        json.put("bannerTitle", source.getBannerTitle());
        // The four banner colours below use the same zero check and r/g/b split as bgColor.
        if (source.getBannerTitleColor() != 0) {
            JSONObject jsonBannerTitleColor = new JSONObject();
            jsonBannerTitleColor.put("r", Color.red(source.getBannerTitleColor()));
            jsonBannerTitleColor.put("g", Color.green(source.getBannerTitleColor()));
            jsonBannerTitleColor.put("b", Color.blue(source.getBannerTitleColor()));
            json.put("bannerTitleColor", jsonBannerTitleColor);
        }
        json.put("bannerDescription", source.getBannerDescription());
        if (source.getBannerDescriptionColor() != 0) {
            JSONObject jsonBannerDescriptionColor = new JSONObject();
            jsonBannerDescriptionColor.put("r", Color.red(source.getBannerDescriptionColor()));
            jsonBannerDescriptionColor.put("g", Color.green(source.getBannerDescriptionColor()));
            jsonBannerDescriptionColor.put("b", Color.blue(source.getBannerDescriptionColor()));
            json.put("bannerDescriptionColor", jsonBannerDescriptionColor);
        }
        json.put("bannerBtn1Text", source.getBannerBtn1Text());
        if (source.getBannerBtn1Color() != 0) {
            JSONObject jsonBannerBtn1Color = new JSONObject();
            jsonBannerBtn1Color.put("r", Color.red(source.getBannerBtn1Color()));
            jsonBannerBtn1Color.put("g", Color.green(source.getBannerBtn1Color()));
            jsonBannerBtn1Color.put("b", Color.blue(source.getBannerBtn1Color()));
            json.put("bannerBtn1Color", jsonBannerBtn1Color);
        }
        json.put("bannerBtn1Url", source.getBannerBtn1Url());
        json.put("bannerBtn2Text", source.getBannerBtn2Text());
        if (source.getBannerBtn2Color() != 0) {
            JSONObject jsonBannerBtn2Color = new JSONObject();
            jsonBannerBtn2Color.put("r", Color.red(source.getBannerBtn2Color()));
            jsonBannerBtn2Color.put("g", Color.green(source.getBannerBtn2Color()));
            jsonBannerBtn2Color.put("b", Color.blue(source.getBannerBtn2Color()));
            json.put("bannerBtn2Color", jsonBannerBtn2Color);
        }
        json.put("bannerBtn2Url", source.getBannerBtn2Url());
        json.put("bannerBtnType", source.getBannerBtnType());
        // The dpi map is copied entry by entry into a nested object. An empty map still yields
        // "dpi":{}, and a null map omits the key.
        HashMap<String, String> dpi = source.getDpiImages();
        if (dpi != null) {
            JSONObject jsonDpi = new JSONObject();
            for (String key : dpi.keySet()) {
                jsonDpi.put(key, dpi.get(key));
            }
            json.put("dpi", jsonDpi);
        }
        // weight is read back with optInt, so a notice without weight parses as 0.
        json.put("countOnType", source.getCountOnType());
        json.put("weight", source.getWeight());
        return json;
    }

    /**
     * Accepts either a bare notice object or one wrapped as {"result":{...}}; if "result" exists
     * but is not an object, getJSONObject throws.
     */
    public Notice parseMessage(String json) {
        try {
            JSONObject jsonObject = null;
            jsonObject = new JSONObject(json);
            if (jsonObject.has("result")) {
                jsonObject = jsonObject.getJSONObject("result");
            }
            Notice noticeMessage = new Notice();
            // org.json getLong also accepts numeric strings, so "id":"42" parses as 42, while a
            // non-numeric value throws.
            noticeMessage.setId(jsonObject.getLong("id"));
            noticeMessage.setRevision(jsonObject.getLong("revision"));
            noticeMessage.setStatus(jsonObject.getString("status"));
            noticeMessage.setBody(jsonObject.optString("body"));
            noticeMessage.setTitle(jsonObject.optString("title"));
            noticeMessage.setContentUrl(jsonObject.optString("contentUrl"));
            noticeMessage.setOpenTime(jsonObject.getLong("open"));
            noticeMessage.setCloseTime(jsonObject.getLong("close"));
            // optBoolean and optInt return false and 0 for missing keys, so these flags and
            // numbers cannot tell an absent key from false or zero.
            noticeMessage.setImmediately(jsonObject.optBoolean("immediately"));
            noticeMessage.setStartupOnly(jsonObject.optBoolean("startupOnly"));
            noticeMessage.setRepeat(jsonObject.optBoolean("repeat"));
            noticeMessage.setType(jsonObject.getString("type"));
            noticeMessage.setFormat(jsonObject.getInt("format"));
            noticeMessage.setBtnType(jsonObject.optInt("btnType"));
            noticeMessage.setLinkUrl(jsonObject.optString("linkUrl"));
            noticeMessage.setMarketAppLink(jsonObject.optString("marketAppLink"));
            noticeMessage.setInterval(jsonObject.optInt("interval"));
            // setTargets is called only when a targets array exists; otherwise the Notice keeps
            // its own default.
            JSONArray targetsJsonArray = jsonObject.optJSONArray("targets");
            if (targetsJsonArray != null) {
                noticeMessage.setTargets(parseTargets(targetsJsonArray, noticeMessage));
            }
            // Unlike the writer, which omits a null view, this always sets view and uses "" when
            // it is absent.
            noticeMessage.setView(jsonObject.optString("view"));
            JSONObject bgColorObject = jsonObject.optJSONObject("bgColor");
            if (bgColorObject != null) {
                // Once a colour object exists, r, g and b are all required. Color.rgb packs them
                // into an opaque ARGB int, e.g. r=255, g=0, b=0 gives 0xFFFF0000.
                noticeMessage.setBgColor(Color.rgb(bgColorObject.getInt("r"), bgColorObject.getInt("g"), bgColorObject.getInt("b")));
            }
            noticeMessage.setBannerTitle(jsonObject.optString("bannerTitle"));
            JSONObject bannerTitleColor = jsonObject.optJSONObject("bannerTitleColor");
            if (bannerTitleColor != null) {
                noticeMessage.setBannerTitleColor(Color.rgb(bannerTitleColor.getInt("r"), bannerTitleColor.getInt("g"), bannerTitleColor.getInt("b")));
            }
            noticeMessage.setBannerDescription(jsonObject.optString("bannerDescription"));
            JSONObject bannerDescriptionColor = jsonObject.optJSONObject("bannerDescriptionColor");
            if (bannerDescriptionColor != null) {
                noticeMessage.setBannerDescriptionColor(Color.rgb(bannerDescriptionColor.getInt("r"), bannerDescriptionColor.getInt("g"), bannerDescriptionColor.getInt("b")));
            }
            noticeMessage.setBannerBtn1Text(jsonObject.optString("bannerBtn1Text"));
            JSONObject bannerBtn1Color = jsonObject.optJSONObject("bannerBtn1Color");
            if (bannerBtn1Color != null) {
                noticeMessage.setBannerBtn1Color(Color.rgb(bannerBtn1Color.getInt("r"), bannerBtn1Color.getInt("g"), bannerBtn1Color.getInt("b")));
            }
            noticeMessage.setBannerBtn1Url(jsonObject.optString("bannerBtn1Url"));
            noticeMessage.setBannerBtn2Text(jsonObject.optString("bannerBtn2Text"));
            JSONObject bannerBtn2Color = jsonObject.optJSONObject("bannerBtn2Color");
            if (bannerBtn2Color != null) {
                noticeMessage.setBannerBtn2Color(Color.rgb(bannerBtn2Color.getInt("r"), bannerBtn2Color.getInt("g"), bannerBtn2Color.getInt("b")));
            }
            noticeMessage.setBannerBtn2Url(jsonObject.optString("bannerBtn2Url"));
            noticeMessage.setBannerBtnType(jsonObject.optInt("bannerBtnType"));
            JSONObject dpiObject = jsonObject.optJSONObject("dpi");
            // Each dpi entry is read as a string pair. An empty object gives an empty map, and a
            // missing one leaves dpiImages unset.
            if (dpiObject != null) {
                HashMap<String, String> dpi = new HashMap<>();
                Iterator<String> keys = dpiObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    dpi.put(key, dpiObject.getString(key));
                }
                noticeMessage.setDpiImages(dpi);
            }
            noticeMessage.setCountOnType(jsonObject.optString("countOnType"));
            noticeMessage.setWeight(jsonObject.optInt("weight"));
            return noticeMessage;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Only called after buildMessageJson has checked that getTargets() is non-null.
     */
    private JSONArray buildTargetsJson(Notice source) throws JSONException {
        List<JSONObject> jsonTargets = new ArrayList<JSONObject>();
        for (NoticeTarget target : source.getTargets()) {
            jsonTargets.add(buildTargetJson(target));
        }
        return new JSONArray(jsonTargets);
    }

    private JSONObject buildTargetJson(NoticeTarget source) throws JSONException {
        JSONObject json = new JSONObject();
        // The type is written as the string form of getVersionType(), and parseTarget reads it
        // back through setType(String).
        json.put("type", source.getVersionType().toString());
        json.put("value", source.getValue());
        json.put("condition", source.getCondition());
        return json;
    }

    private List<NoticeTarget> parseTargets(JSONArray jsonarray, Notice source) throws JSONException {
        List<NoticeTarget> targets = new ArrayList<NoticeTarget>();
        for (int i = 0; i < jsonarray.length(); i++) {
            // Each element must be a JSON object; any other value fails this cast with
            // ClassCastException rather than JSONException.
            JSONObject jsonTarget = (JSONObject) jsonarray.get(i);
            // Each target is turned back into text and parsed again by parseTarget, which requires
            // type, value and condition to all be present.
            targets.add(parseTarget(jsonTarget.toString(), source));
        }
        return targets;
    }

    private NoticeTarget parseTarget(String jsonTarget, Notice source) throws JSONException {
        JSONObject json = new JSONObject(jsonTarget);
        NoticeTarget target = new NoticeTarget();
        target.setType(json.getString("type"));
        target.setValue(json.getString("value"));
        target.setCondition(json.getString("condition"));
        return target;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
