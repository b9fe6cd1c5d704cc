package unnamed;

import unnamed.NoticeError.ErrorType;

/**
 * <pre>
 * Fetch notice data asynchronously then return the result.
 * Get data from network or cache (cache option).
 * </pre>
 * @param <T>
 */
public abstract class NoticeAsyncTask<T> extends CustomAsyncTask{
	protected static LanLogger logger = new LanLogger("NoticeAsyncTask");

	/**
	 * <pre>
	 * When the task completes, the listener will be notified with the return result.
	 * </pre>
	 */
	ResultCallback<T> listener = null;

	public NoticeAsyncTask(ResultCallback<T> listener) {
		this.listener = listener;
	}
	
	/**
	 * get the cached data from the local storage. 
	 * Just return null if you don't want to use cache.
	 * @return
	 */
	protected NoticeResult<T> getCachedResult(){
		return null;
	};

	/**
	 * <pre>
	 * If not use cached data, or local storage data is expired.
	 * Get the data from the API and return the result.
	 * </pre>
	 * @return
	 */
	protected abstract TaskResult<T> fetchApiResult();

	@Override
	protected Object doInBackground(Object... params) {
		// Assumes the params passed in are a Void array; any other array type fails the cast.
		return loadResult((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		@SuppressWarnings("unchecked")
		NoticeResult<T> casted = (NoticeResult<T>)result;
		onResult(casted);
	}


	/**
	 * <pre>
	 * Builds the result from the cache or the fetch api task and returns it.
	 * Override to use another method.
	 * </pre>
	 * @param params
	 * @return
	 */
	protected NoticeResult<T> loadResult(Void... params) {
		// context should not be null.
		try{
			// Called only to force a failure when no context is set; the returned value is
			// ignored.
			LineNoticeConfig.getContext();
		}catch(Exception e){
			logger.error("NoticeAsyncTask context is null");
			NoticeError err = new NoticeError(ErrorType.ILLEGAL_PARAMETER, "context is null");
			return new NoticeResult<T>(err);
		}
		
		NoticeResult<T> rslt = null;

		// if cached. just return the cache.
		rslt = getCachedResult();

		// else get the data from the API.
		if (rslt == null) {
			TaskResult<T> taskRslt = fetchApiResult();
			// A null from fetchApiResult is reported as UNKNOWN_ERROR so callers always get a
			// result.
			if(taskRslt == null){
				rslt = new NoticeResult<T>(new NoticeError(ErrorType.UNKNOWN_ERROR, "api result null"));
			}else if (taskRslt.isSuccess()) {
				// get success. map the data from raw to result.
				rslt = new NoticeResult<T>(taskRslt.getData());
			} else {
				// failed. map the error to result.
				rslt = new NoticeResult<T>(taskRslt.getError());
			}
		}
		
		return rslt;
	}

	/**
	 * Calling the callback to notify the result
	 * @param rslt
	 */
	protected void onResult(NoticeResult<T> rslt) {
		super.onPostExecute(rslt);
		logger.debug("Notice result : " + rslt.toString());

		// Subclasses store the result before the listener sees it.
		onResultReady(rslt);

		if (listener != null) {
			listener.onResult(rslt.isSuccess(), rslt);
		}
	}

	/**
	 * override to store result.
	 * Sub class may want to store result.
	 * @param rslt
	 */
	protected void onResultReady(NoticeResult<T> rslt) {
		;
	}
}
