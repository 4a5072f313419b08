/*
 * Callback contract taking a status code at success, failure and finish.
 */
package com.fendatro.base.net;

public interface FendatroHttpManagerListener {

	void onSuccess(int statusCode, Object data);

	void onFailure(int statusCode);

	void onFinish(int statusCode);
}
