/*
 * Both fields start as empty strings and are read and written only by other classes. This class
 * holds no logic of its own.
 */
package jp.obdeTia;

/**
 * What GameController knows about the running app. text is filled by
 * GameHelper.buildPackageName from the config's package name parts, and initBuffers makes the
 * quad buffers only when it holds this app's package. FontSizeUpdater enlarges the view when
 * GameController.baseUrl is set and differs from defaultBaseUrl.
 */
public class AppInfo {
	public String text = "";
	public String defaultBaseUrl = "";
}
