// Stand-in for the jp.tjkapp.adfurikunsdk SDK (outside code not available here): the wall was closed.
package jp.tjkapp.adfurikunsdk;

public interface OnAdfurikunWallAdFinishListener {
	void onAdfurikunWallAdClose();
}
