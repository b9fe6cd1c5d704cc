/*
 * Converts a NoticeMessageList to and from JSON and delegates each notice to a MessageConverter
 * wrapped in a JsonMapper. Writing emits lastRv, count, timestamp and internal, plus a
 * notifications array built item by item. Reading unwraps an optional "result" object, requires
 * lastRv, count, timestamp and notifications, and parses every array element as a separate notice.
 * count is stored as given and is not compared with the array length.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageListConverter extends JsonConverter<NoticeMessageList> {

    /**
     * One mapper per converter instance is used for both directions, so notices here follow
     * MessageConverter's required-key and default rules.
     */
    JsonMapper<Notice> messageConverter = new JsonMapper<Notice>(new MessageConverter());

    @Override
    public JSONObject toJsonObject(NoticeMessageList source) throws JSONException {
        return buildMessageListJson(source);
    }

    @Override
    public NoticeMessageList parseJson(String json) {
        return parseMessageList(json);
    }

    public JSONObject buildMessageListJson(NoticeMessageList source) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("lastRv", source.getLastRv());
        json.put("count", source.getCount());
        json.put("timestamp", source.getTimestamp());
        json.put("internal",source.isInternal());
        // Without a notifications list the key is omitted, and parseMessageList then fails on that
        // output because it requires the array.
        if (source.getNotifications() != null) {
            json.put("notifications", buildMessagesJson(source));
        }
        return json;
    }

    public NoticeMessageList parseMessageList(String json) {
        try {
            JSONObject jsonObject = null;
            jsonObject = new JSONObject(json);
            if (jsonObject.has("result")) {
                jsonObject = jsonObject.getJSONObject("result");
            }
            NoticeMessageList noticeMessageList = new NoticeMessageList();
            noticeMessageList.setLastRv(jsonObject.getLong("lastRv"));
            noticeMessageList.setCount(jsonObject.getInt("count"));
            noticeMessageList.setTimestamp(jsonObject.getLong("timestamp"));
            // internal is the only optional key and defaults to false. Example:
            // {"lastRv":9,"count":1,"timestamp":100,"notifications":[{...}]} gives a list of one
            // notice with internal false.
            noticeMessageList.setInternal(jsonObject.optBoolean("internal"));

            // getJSONArray throws when notifications is missing or is not an array.
            JSONArray jsonArray = jsonObject.getJSONArray("notifications");
            if (jsonArray != null) {
                noticeMessageList.setNotifications(parseMessages(jsonArray));
            }
            return noticeMessageList;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    private JSONArray buildMessagesJson(NoticeMessageList source) throws JSONException {
        List<JSONObject> jsonMessages = new ArrayList<JSONObject>();
        for (Notice message : source.getNotifications()) {
            jsonMessages.add(toMessageJson(message));
        }
        return new JSONArray(jsonMessages);
    }

    private JSONObject toMessageJson(Notice source) throws JSONException {
        return messageConverter.toJsonObject(source);
    }

    private List<Notice> parseMessages(JSONArray jsonarray) throws JSONException {
        List<Notice> notifications = new ArrayList<Notice>();
        for (int i = 0; i < jsonarray.length(); i++) {
            // Each element must be an object. It is re-serialised and parsed by MessageConverter,
            // which accepts its own "result" wrapper, and a JSONException raised there surfaces
            // through the catch in parseMessageList as the same exception.
            JSONObject jsonMessage = (JSONObject) jsonarray.get(i);
            notifications.add(parseMessage(jsonMessage.toString()));
        }
        return notifications;
    }

    private Notice parseMessage(String jsonMessage) throws JSONException {
        return messageConverter.fromJsonString(jsonMessage);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
