/*
 * Fetches raw response text for an app key and id from the URL built by ServerUrls.getStatUrl and
 * logs the result. getCachedResult only checks that LineNoticeConfig can supply a context, and
 * returns an error result when it cannot. fetchApiResult performs the load with a parser that
 * keeps the text unchanged, and onResultReady writes the result to the debug log.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoTask extends NoticeAsyncTask<String> {

    private static LanLogger LOG = new LanLogger("LAN-SendLogTask");

    private String appKey;

    private String id;

    public AppInfoTask(String appKey, String id, ResultCallback<String> resultCallback){
        super(resultCallback);
        this.appKey = appKey;
        this.id = id;
    }

    @Override
    protected NoticeResult<String> getCachedResult() {
        // Stays null, meaning no cached result, unless getContext throws; in that case an
        // ILLEGAL_PARAMETER error result is returned instead.
        NoticeResult<String> result = null;
        try {
            // only checks that a context is available
            LineNoticeConfig.getContext();
        }
        catch(Exception e){
            LOG.error("AppInfoTask context is null");
            NoticeError fromCacheError = new NoticeError(NoticeError.ErrorType.ILLEGAL_PARAMETER, "context is null");
            result = new NoticeResult<String>(fromCacheError);
            return result;
        }
        return  result;
    }

    @Override
    protected TaskResult<String> fetchApiResult() {
        NoticeDataLoader<String> loader = new NoticeDataLoader<String>();
        // parseJson passes the text through untouched, so the loaded value is the raw response
        // body as a String.
        loader.setParser(new JsonMapper<String>(new JsonConverter<String>() {
             @Override
             public JSONObject toJsonObject(String source) throws JSONException {
                 return toJsonObjectFromString(source);
             }

             @Override
             public String parseJson(String json) {
                return parseJsonString(json);
             }

            public JSONObject toJsonObjectFromString(String str) throws JSONException {
                return new JSONObject(str);
            }

            public String parseJsonString(String json) {
                return json;
            }
        }));

        TaskResult<String> result = loader.load(ServerUrls.getStatUrl(appKey, id));
        return result;
    }

    @Override
    protected void onResultReady(NoticeResult<String> result){
        LOG.debug(result);
    }

}
