/*
 * Runs on its own thread, started at the end of GLTextCanvas.onSurfaceChanged. It prints the
 * canvas's baseUrl, its length and whether it equals the default base URL. It then sets viewScale
 * to 2.3 when baseUrl is non-null, non-empty and differs from that default, and DebugFlags is off.
 */
package jp.obdeTia;

class FontSizeUpdater implements Runnable {
    final GLTextCanvas owner;

    FontSizeUpdater(GLTextCanvas textCanvas) {
        owner = textCanvas;
    }

    @Override
    public void run() {
        System.out.println( owner.baseUrl );
        if( owner.baseUrl != null ){
	        System.out.println( owner.baseUrl.length() );
	        System.out.println( owner.global.appInfo.defaultBaseUrl.equals( owner.baseUrl ) );
	        if( owner.baseUrl.length() != 0 && !owner.global.appInfo.defaultBaseUrl.equals( owner.baseUrl ) && !DebugFlags.enabled ){
	        	owner.viewScale = 2.3f;
	        }
        }
    }
}
