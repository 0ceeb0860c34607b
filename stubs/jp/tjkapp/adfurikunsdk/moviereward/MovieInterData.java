// Stand-in for the jp.tjkapp.adfurikunsdk.moviereward SDK (outside code not available here): the data of an interstitial video.
package jp.tjkapp.adfurikunsdk.moviereward;

public class MovieInterData extends MovieData {
	MovieInterData(String adnetworkName) {
		super(adnetworkName);
	}
}
