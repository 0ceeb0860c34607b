/*
 * Posts a score and shows the player's percentile within a leaderboard. The reply is "total~rank".
 * The loading indicator is always ended first. A missing or non-positive value shows a network
 * error dialog. Otherwise the percentile is turned into a label and a RankingDialog is queued,
 * with the rank index set as the spinning card.
 */
package jp.obdeTia;

class RankingResponse extends ApiRequest {
	final RankingCardScreen screen;
	private final int leaderboardId;
	private final int rankIndex;
	private final long rankingScore;

	RankingResponse(RankingCardScreen screen, String url, int leaderboard, int rankIndex, long rankingScore) {
		super(url);
		this.screen = screen;
		this.leaderboardId = leaderboard;
		this.rankIndex = rankIndex;
		this.rankingScore = rankingScore;
	}

	@Override
	public void onSuccess() {
		this.screen.prefs.endLoading(this.leaderboardId);
		int total = this.self.getIntSegment("~", 0);
		int rank = this.self.getIntSegment("~", 1);
		System.out.println("checkRankingNonShowLeaderboard " + total + "  " + rank);

		if (rank <= 0 || total <= 0) {
			if (GameController.isJapanese) {
				this.screen.prefs.addTextItem("エラー", "ネットワークに接続できませんでした\nしばらく時間をあけてお試しください");
				return;
			} else {
				this.screen.prefs.addTextItem("error", "Could not connect to the Network");
				return;
			}
		}

		// Find the percentile tier the rank falls into
		float percent = (100.0f * ((float) rank)) / ((float) total);
		// Each tier i covers percentiles in (tiers[i+1], tiers[i]].
		float[] tiers = new float[]{50.0f, 30.0f, 15.0f, 10.0f, 5.0f, 1.0f, 0.1f, 0.0f};
		int tier = -1;
		// Example: rank 30 of 200 gives 15.0. That is not above 15 for tier 1, so it lands in tier
		// 2. A percentile above 50 matches nothing and leaves tier at -1.
		for (int i = 0; i < tiers.length - 1; i++) {
			if (percent <= tiers[i] && tiers[i + 1] < percent) {
				tier = i;
				break;
			}
		}

		String pctLabel;
		// Tiers 0 to 4 and -1 use whole percents, raised above the lower bound. Rank 30 of 200
		// shows "15". Percentile 80 with tier -1 shows "80".
		if (tier <= 4) {
			int pct = (int) percent;
			if (((float) pct) <= tiers[tier + 1]) {
				pct = (int) (tiers[tier + 1] + 1.0f);
			}
			pctLabel = "" + pct;
		} else if (tier == 5) {
			// Percentiles from 0.1 up to 1 are shown in hundredths: 0.5 gives 50 and shows "0.5",
			// 0.25 shows "0.25", and 1.0 shows "1".
			int pct = (int) (percent * 100.0f);
			if (pct == 100) {
				pctLabel = "1";
			} else {
				if (pct <= 10) {
					pct = 11;
				}
				pctLabel = "0." + (pct % 10 == 0 ? pct / 10 : pct);
			}
		} else if (tier == 6) {
			// Percentiles at or below 0.1 are shown in thousandths: 0.05 gives 50 and shows
			// "0.05", and 0.1 shows "0.1".
			int pct = (int) (1000.0f * percent);
			if (pct == 100) {
				pctLabel = "0.1";
			} else {
				if (pct <= 0) {
					pct = 1;
				}
				pctLabel = (pct < 10 ? "0.00" : "0.0") + (pct % 10 == 0 ? pct / 10 : pct);
			}
		} else {
			pctLabel = "";
		}

		String headerText = "★★★ 上位 " + pctLabel + "％ ★★★";
		String bodyText = "";
		// A card rank of -1 adds the hint about earning a card at the top 50%.
		if (this.screen.cardRanks[this.rankIndex] == -1) {
			bodyText = "\n\nランキング TOP 50％ 以上で\nいろんなカードがもらえるよ!";
		}

		String titleText;
		if (!GameController.isJapanese) {
			headerText = "****** Top Ranking " + pctLabel + "% ******";
			if (this.screen.cardRanks[this.rankIndex] == -1) {
				titleText = "YOUR RANK";
				bodyText = "\n\nIf you Just Top Ranking 50% Over \nyou will be get the RANK CARD!!";
			} else {
				titleText = "YOUR RANK";
			}
		} else {
			titleText = "あなたのランキング";
		}

		this.screen.cardSpin = this.rankIndex;
		// The dialog gets the player's rank as its mode argument and the leaderboard total as
		// count2.
		this.screen.prefs.addItem(new RankingDialog(this, titleText, headerText + bodyText, "ＯＫ", null, null, total, this.rankingScore, this.rankIndex, rank));
	}

	@Override
	public void onFailure() {
		this.screen.prefs.endLoading(this.leaderboardId);
	}
}
