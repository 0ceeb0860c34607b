/*
 * Runs the request's onSuccess hook when the UI thread executes this task.
 */
package jp.obdeTia;

class SuccessDelivery implements Runnable {
	final ApiRequest request;

	SuccessDelivery(ApiRequest request) {
		this.request = request;
	}

	@Override
	public void run() {
		this.request.onSuccess();
	}
}
