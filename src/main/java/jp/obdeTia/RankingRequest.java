/*
 * Parses the reply of a ranking fetch for one card slot into the screen's per-slot arrays. The
 * reply is split on "~": field 0 goes to cardTimes, field 1 is the user count, field 2 the rank,
 * and then come score, name and rank triples. Every exit ends loading for hashCode and clears
 * cardFetching. Outside the ranking scene nothing is parsed.
 */
package jp.obdeTia;

class RankingRequest extends ApiRequest {
	private final int hashCode;
	private final int slot;
	final RankingCardScreen screen;

	RankingRequest(RankingCardScreen rc, String urlString, int hashCode, int slot) {
		super(urlString);
		screen = rc;
		this.hashCode = hashCode;
		this.slot = slot;
	}

	@Override
	public void onSuccess() {
		System.out.println("getRanking res=" + self.result);
		if(!screen.rankingBridge.isRankingScene){
			screen.prefs.endLoading(hashCode);
			screen.cardFetching[slot] = false;
		}else{
			// Set up front so that every early return below leaves the slot marked failed; it is
			// cleared only after a full parse.
			screen.cardFailed[slot] = true;
			String tmpStr = self.getSegment("~", 0);
			DebugLog.logPair("myHiScore", tmpStr);
			// A missing or empty field ends the attempt here; a non-numeric one would instead
			// throw from the parse.
			if(tmpStr == null || tmpStr.length() == 0){
				screen.prefs.endLoading(hashCode);
				screen.cardFetching[slot] = false;
				return;
			}
			screen.cardTimes[slot] = Long.parseLong(tmpStr);
			screen.cardTimesSaved[slot] = screen.cardTimes[slot];
			tmpStr = self.getSegment("~", 1);
			DebugLog.logPair("allUserNum", tmpStr);
			if(tmpStr == null || tmpStr.length() == 0){
				screen.prefs.endLoading(hashCode);
				screen.cardFetching[slot] = false;
				return;
			}
			screen.rankTotalCounts[slot] = Integer.parseInt(tmpStr);
			tmpStr = self.getSegment("~", 2);
			DebugLog.logPair("myRanking", tmpStr);
			if(tmpStr == null || tmpStr.length() == 0){
				screen.prefs.endLoading(hashCode);
				screen.cardFetching[slot] = false;
				return;
			}
			screen.rankNumbers[slot] = Integer.parseInt(tmpStr);
			// A rank above the user count, or a count of zero, rejects the reply; e.g. rank 12
			// among 10 users stops here.
			if(screen.rankNumbers[slot] > screen.rankTotalCounts[slot]){
				screen.prefs.endLoading(hashCode);
				screen.cardFetching[slot] = false;
				return;
			}
			if(screen.rankTotalCounts[slot] == 0){
				screen.prefs.endLoading(hashCode);
				screen.cardFetching[slot] = false;
				return;
			}
			int i;
			// Clears old entries so that a shorter reply leaves no stale rows.
			for(i = 0; i < screen.rankEntries[slot].length; i++)
				screen.rankEntries[slot][i] = null;
			screen.rankRowCounts[slot] = 0;
			// Starts at 100 and rises to the row count only when more than 100 entries were read.
			screen.rankTotals[slot] = 100;
			// Reads at most min(row capacity, total users) triples and stops at the first missing
			// or empty score. Entry i spans fields 3+3i to 5+3i, so entry 2 uses fields 9, 10
			// and 11.
			for(i = 0; i < screen.rankEntries[slot].length && (screen.rankTotalCounts[slot] > i); i++){
				String hoge = self.getSegment("~", 3 + i * 3);
				if(hoge == null || hoge.length() == 0) break;
				String fuga = self.getSegment("~", 4 + i * 3);
				int number = self.getIntSegment("~", 5 + i * 3);
				DebugLog.log(new StringBuilder(String.valueOf(i)).append(" ").append(hoge).append("  ").append(fuga).append(" ").append(number).toString());
				// A missing name becomes a fixed default, and every char below 0x20 becomes a
				// space.
				if(fuga == null || fuga.length() == 0)
					fuga = "ななしさん";
				char[] tmpArray = fuga.toCharArray();
				int tmpPos;
				for(tmpPos = 0; tmpPos < tmpArray.length; tmpPos++)
					if(tmpArray[tmpPos] < 0x20) tmpArray[tmpPos] = 0x20;
				fuga = String.valueOf(tmpArray);
				screen.rankEntries[slot][i] = new RankEntry(Long.parseLong(hoge), fuga, number);
				screen.rankRowCounts[slot]++;
			}
			if(screen.rankRowCounts[slot] > 100)
				screen.rankTotals[slot] = screen.rankRowCounts[slot];
			// pending is set to 1 only after a full parse. ResetRunnable sets it back to 0.
			screen.pending = 1;
			screen.prefs.endLoading(hashCode);
			screen.cardFetching[slot] = false;
			screen.cardFailed[slot] = false;
			screen.cardLoaded[slot] = true;
		}
	}
	@Override
	public void onFailure() {
		// Failure skips the scene check: the slot is marked failed and loading ends either way.
		System.out.println("getRanking resMISS = " + self.result);
		screen.cardFetching[slot] = false;
		screen.cardFailed[slot] = true;
		screen.prefs.endLoading(hashCode);
	}
};
