// Stand-in for the video-ad vendor's core (outside code not available here): a callback run when a task completes, with or without a value.
package jp.co.vendor.sdk.core.callback;

public class CompletionHandler<T> {

	/** Runs when the task completes without a value. */
	public void completionBlock() {
	}

	/** Runs when the task completes with a value; by default it runs completionBlock(). */
	public void completionBlock(final T value) {
		completionBlock();
	}
}
