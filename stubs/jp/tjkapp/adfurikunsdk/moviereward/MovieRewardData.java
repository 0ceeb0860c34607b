// Stand-in for the jp.tjkapp.adfurikunsdk.moviereward SDK (outside code not available here): the data of a reward video.
package jp.tjkapp.adfurikunsdk.moviereward;

public class MovieRewardData extends MovieData {
	MovieRewardData(String adnetworkName) {
		super(adnetworkName);
	}
}
