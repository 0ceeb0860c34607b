/*
 * Runs the request's onFailure hook when the UI thread executes this task.
 */
package jp.obdeTia;

class FailureDelivery implements Runnable {
	final ApiRequest request;

	FailureDelivery(ApiRequest request) {
		this.request = request;
	}

	@Override
	public void run() {
		this.request.onFailure();
	}
}
