/*
 * Fetches one JSON resource over HTTP and turns it into a TaskResult: load validates the
 * configuration, builds the common query parameters, opens a fresh CustomSimpleHttpClient per
 * attempt and parses the body with the parser given to setParser. An IOException may repeat the
 * attempt as the client's retry policy allows; other failures end the loop with a typed
 * NoticeError. The other protected helpers add board and category parameters for subclasses.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import jp.quatenex.common.android.notice.board.BoardRequester;

import org.json.JSONException;

import unnamed.NoticeError.ErrorType;

public class NoticeDataLoader<T>{
	private static JsonMapper<ErrorResponse> errorParser = new JsonMapper<ErrorResponse>(new ErrorConverter());
	private JsonMapper<T> dataParser;
	protected final LanLogger logger = new LanLogger("LAN-LineNoticeGetter");
	
	/**
	 * Counts retries for this instance against the retry limit; load never resets it, so it
	 * carries over between calls.
	 */
	private int retryCount = 0;
	
	public TaskResult<T> load(String url) {
		logger.debug("getData url : " + url);
		// The same result object is kept across attempts; a retried attempt sets nothing, so only
		// the final attempt's data or error remains.
		TaskResult<T> tr = new TaskResult<T>();
		if (!isValidParams()) {
			tr = new TaskResult<T>(new NoticeError(ErrorType.ILLEGAL_PARAMETER));
		} else {
			boolean breakWhile;
			do {
				long startTime = System.currentTimeMillis();
				breakWhile = true;
				logger.debug("getData while start breakWhile: " + breakWhile);
				logger.debug("getData while start retryCount: " + retryCount);
				
				CustomSimpleHttpClient httpClient = new CustomSimpleHttpClient(ServerUrls.getUserAgent());
				httpClient.setRetryPolicy(new DefaultRetryPolicy());
				// add common parameters
				RequestParams params = new RequestParams(10);
				addCommonParams(params);
				try {
					// Without a prior setParser call, a 2xx response reaches a null dataParser and
					// the NullPointerException ends as UNKNOWN_ERROR.
					InputStream content = httpClient.openStream(url, params);
					int statusCode = httpClient.getStatusCode();
					logger.debug("getData return code:"+statusCode);
					if (200 <= statusCode && statusCode < 300) {
						T responseData = dataParser.fromStream(content);
						if (responseData != null) {
							tr.setData(responseData);
						} else {
							tr.setError(new NoticeError(ErrorType.SERVER_ERROR, "api responseData null"));
						}
					} else {
						ErrorResponse code = errorParser.fromStream(content);
						tr.setError(new NoticeError(ErrorType.SERVER_ERROR, code.getErrorMessage()));
					}
				} catch (IOException e){
					logger.error("IOException", e);
					// Retrying needs both the cache flag and the policy's consent; with a limit of
					// 2 and a qualifying exception class, counts 0 and 1 retry and the third
					// IOException becomes NETWORK_ERROR.
					if(LineNoticeConfig.isCacheEnabled() && httpClient != null &&
							httpClient.getRetryPolicy() != null &&
							httpClient.getRetryPolicy().shouldRetry(e, retryCount)){
						retryCount++;
						breakWhile = false;
					}else{
						tr.setError(new NoticeError(ErrorType.NETWORK_ERROR, e));
						breakWhile = true;
					}
				} catch (JSONException e) {
					logger.error("JSONException", e);
					tr.setError(new NoticeError(ErrorType.SERVER_ERROR, e));
					breakWhile = true;
				} catch (Exception e) {
					logger.error("Exception", e);
					tr.setError(new NoticeError(ErrorType.UNKNOWN_ERROR, e));
					breakWhile = true;
				} finally {
					// Each attempt closes its own client, even on retry, so the next pass starts
					// with a new connection.
					if (httpClient != null) {
						try {
							httpClient.close();
						} catch (Exception e) {
							Log.e("error", "getData e:" + e);
						}
					}
				}
				
				logger.debug("getData while end breakWhile: " + breakWhile);
				
				logger.debug("getData while end time: " + (System.currentTimeMillis() - startTime));
			}while(breakWhile != true);
		}

		return tr;
	}
	
	/**
	 * Checks six configuration values in order and fails on the first empty one, making load
	 * return ILLEGAL_PARAMETER without any request.
	 */
	protected boolean isValidParams() {
		if (StringUtil2.isEmpty(LineNoticeConfig.getLanguage())) {
			logger.debug("isValidParams language");
			return false;
		}

		if (StringUtil2.isEmpty(LineNoticeConfig.getCountry())) {
			logger.debug("isValidParams country");
			return false;
		}

		if (StringUtil2.isEmpty(NoticeEnvironment.getAppVersion())) {
			logger.debug("isValidParams appVer");
			return false;
		}

		if (StringUtil2.isEmpty(NoticeEnvironment.getPlatformVersion())) {
			logger.debug("isValidParams platformVer");
			return false;
		}

		if (StringUtil2.isEmpty(NoticeEnvironment.getDevice())) {
			logger.debug("isValidParams device");
			return false;
		}

		if (StringUtil2.isEmpty(LineNoticeConfig.getMarketName())) {
			logger.debug("isValidParams marketCode");
			return false;
		}

		return true;
	}

	protected void addCommonParams(RequestParams params) {
		addNewlyParam(params);
		addExtraParams(params);
	}

	protected void addNewlyParam(RequestParams params) {
		// add testing parameter.
		if (LineNoticeConfig.isTestMode()) {
			params.addParam("isNewly", "true");
		}
	}

	protected void addExtraParams(RequestParams params) {
		// add extra parameters.
		Map<String, String> extraParams = LineNoticeConfig.getExtraParams();
		if (extraParams != null) {
			for (String key : extraParams.keySet()) {
				params.addParam(key, extraParams.get(key));
			}
		}
	}

	/**
	 * A stored value of 0, also the default when nothing is stored, adds no parameter; a null name
	 * falls back to "timestamp", so category "notice" with 1500 stored adds timestamp=1500.
	 */
	protected void addBoardTimestamp(RequestParams params, String category, String param) {
		// add board params.
		long timestamp = PrefsUtil.getLong("board_request_timestamp_" + category, 0L);
		
		if (timestamp != 0) {
			if (param == null)
				param = "timestamp";
			params.addParam(param, "" + timestamp);
		}
	}

	/**
	 * Only a positive newMarkTerm from BoardRequester's board info is sent, under "newTerm" unless
	 * another name is given.
	 */
	protected void addBoardNewTerm(RequestParams params, String category, String param) {
		// add the board's new mark term param
		int newTerm = BoardRequester.getBoardInfo(category).newMarkTerm;
		if(newTerm > 0){
			if (param == null)
				param = "newTerm";
			params.addParam(param, "" + newTerm);
		}
	}

	/**
	 * Joins non-empty categories as category_timestamp plus "|", omitting a negative timestamp and
	 * keeping the trailing bar: ["a", "", "b"] with 5 stored for a and -1 for b gives "a_5|b|".
	 * Nothing is added when every entry is empty.
	 */
	protected void addLgCategoryParams(RequestParams params, ArrayList<String> lgCategorys) {
		if (lgCategorys != null && lgCategorys.size() > 0) {
			boolean isNotEmpty = false;
			StringBuilder sb = new StringBuilder();

			for (int i = 0, l = lgCategorys.size(); i < l; i++) {
				String lgCategory = lgCategorys.get(i);
				if (StringUtil2.isEmpty(lgCategory)) 
					continue;
				
				isNotEmpty = true;
				sb.append(lgCategory);
				
				long timestamp = PrefsUtil.getLgCategoryTimestamp(lgCategory);
				if (timestamp >= 0) {
					sb.append("_").append(timestamp);
				}
				sb.append("|");
			}
			
			if(isNotEmpty){
				params.addParam("lgNoticeCategoryAndTimestamp", sb.toString());
				
				if (LineNoticeConfig.isDebugEnabled()) {
					logger.debug("setLgCategoryParameters " + sb.toString());
				}
			}
		} else {
			logger.debug("lgCategorys not exits");
		}
	}

	/**
	 * Must be called before load; the parser turns a successful response body into T.
	 */
	public void setParser(JsonMapper<T> dataParser) {
		this.dataParser = dataParser;
	}
}
