// Stand-in for the jp.tjkapp.adfurikunsdk SDK (outside code not available here): how an interstitial setting's dialog ended.
package jp.tjkapp.adfurikunsdk;

public interface OnAdfurikunIntersAdFinishListener {
	void onAdfurikunIntersAdClose(int index);

	void onAdfurikunIntersAdCustomClose(int index);

	void onAdfurikunIntersAdError(int index, int errorCode);

	void onAdfurikunIntersAdMaxEnd(int index);

	void onAdfurikunIntersAdSkip(int index);
}
