/*
 * Forwards a request's success or failure to its AdLoader's onPostCompleted or onPostFailed,
 * passing this request.
 */
package jp.obdeTia;

class ServerRequest extends ApiRequest {
	@Override
	public void onSuccess() {
		owner.onPostCompleted(self);
	}
	@Override
	public void onFailure() {
		owner.onPostFailed(self);
	}
	
	final AdLoader owner;
	ServerRequest(AdLoader owner_, String string) {
		super(string);
		owner = owner_;
		
	}
}
