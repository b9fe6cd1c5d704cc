/*
 * Converts UnifiedNoticesData, which holds three sections (notifications, noticeNewCount and app),
 * each carrying either data or an error. Each section is delegated to its own JsonMapper. Building
 * picks the data converter when the data field is non-null and the error converter otherwise.
 * Parsing decides per section by whether that section's object carries a "result" key. The
 * sections are handled independently, so one can hold an error while the others hold data.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseConverter extends JsonConverter<UnifiedNoticesData> {

    JsonMapper<NoticeMessageList> notificationsConverter = new JsonMapper<NoticeMessageList>(new MessageListConverter());
    JsonMapper<NoticeList> noticeCountConverter = new JsonMapper<NoticeList>(new NewCountConverter());
    JsonMapper<AppInfoData> appConverter = new JsonMapper<AppInfoData>(new VersionConverter());
    JsonMapper<ErrorResponse> errorConverter = new JsonMapper<ErrorResponse>(new ErrorConverter());

    @Override
    public JSONObject toJsonObject(UnifiedNoticesData source) throws JSONException {
        return buildResponseJson(source);
    }

    @Override
    public UnifiedNoticesData parseJson(String json) {
        return parseResponse(json);
    }

    public JSONObject buildResponseJson(UnifiedNoticesData source) throws JSONException {
        JSONObject json = new JSONObject();

        if(source.notifications != null){
            // toJson returns text, so each section is stored as a JSON string value rather than a
            // nested object. The error branch needs a non-null error, because toJson on null
            // throws NullPointerException.
            json.put("notifications", notificationsConverter.toJson(source.notifications));
        }else{
            json.put("notifications", errorConverter.toJson(source.notificationError));
        }

        if(source.newCount != null){
            json.put("noticeNewCount", noticeCountConverter.toJson(source.newCount));
        }else{
            json.put("noticeNewCount", errorConverter.toJson(source.newCountError));
        }

        if(source.appInfo != null){
            json.put("app", appConverter.toJson(source.appInfo));
        }else{
            json.put("app", errorConverter.toJson(source.appInfoError));
        }
        return json;
    }

    public UnifiedNoticesData parseResponse(String json) {
        try {
            JSONObject jsonObject = null;
            jsonObject = new JSONObject(json);
            if (jsonObject.has("result")) {
                jsonObject = jsonObject.getJSONObject("result");
            }

            UnifiedNoticesData resp = new UnifiedNoticesData();

            // All three section keys are required objects, and a missing one throws. A section
            // with "result" is passed whole to its converter, which unwraps it; otherwise
            // ErrorConverter reads its "error" child. Example:
            // "app":{"error":{"errorCode":"E1","timestamp":5}} sets appInfoError and leaves
            // appInfo unassigned.
            JSONObject notificationsObject = jsonObject.getJSONObject("notifications");
            if(notificationsObject.has("result")){
                // Only one field of each data/error pair is assigned per section.
                resp.notifications = notificationsConverter.fromJsonString(notificationsObject.toString());
            }else{
                resp.notificationError = errorConverter.fromJsonString(notificationsObject.toString());
            }

            JSONObject newCountObject = jsonObject.getJSONObject("noticeNewCount");
            if(newCountObject.has("result")){
                resp.newCount = noticeCountConverter.fromJsonString(newCountObject.toString());
            }else{
                resp.newCountError = errorConverter.fromJsonString(newCountObject.toString());
            }

            JSONObject appObject = jsonObject.getJSONObject("app");
            if(appObject.has("result")){
                resp.appInfo = appConverter.fromJsonString(appObject.toString());
            }else{
                resp.appInfoError = errorConverter.fromJsonString(appObject.toString());
            }

            return resp;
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
