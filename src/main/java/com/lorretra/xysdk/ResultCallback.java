package com.lorretra.xysdk;

/**
 * Told the answer of a booking or installed-app query: the service's reply on success, or a code
 * and message when the request failed (404: no reply) or the service refused it (its rc and msg).
 */
public interface ResultCallback<T> {
	/**
	 * PageQueryTask hands over the unparsed JSON reply text as result.
	 */
	void onSuccess(T result);

	void onError(int code, String msg);
}
