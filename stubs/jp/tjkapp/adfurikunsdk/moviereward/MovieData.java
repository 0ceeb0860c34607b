// Stand-in for the jp.tjkapp.adfurikunsdk.moviereward SDK (outside code not available here): what a video callback is told.
package jp.tjkapp.adfurikunsdk.moviereward;

public class MovieData {
	/** The network that served the video. */
	public String adnetworkName;

	MovieData(String adnetworkName) {
		this.adnetworkName = adnetworkName;
	}
}
