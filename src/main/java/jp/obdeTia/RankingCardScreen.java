/*
 * Runs the rank-card feature and the online ranking screen. When a ranking result arrives,
 * setPendingRank or rankResultScore hands it to checkRankCard, which turns the player's place into
 * a percentile and grade. If that beats the stored card, checkRankCard saves it in preferences and
 * starts a celebration that updateFrame advances and drawFrame renders over a shelf of small
 * cards. Tapping a shelf card shows it large with share and close buttons, and endCardSession
 * sends it back. The ranking screen is driven by open, which posts a request, and by
 * drawRankingPage each frame, while buildRankList, addAdViews and removeViews manage the Android
 * list and banner views over the GL canvas.
 */
package jp.obdeTia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStream;

/**
 * State for both the card overlay and the ranking screen lives in the fields below. It is shared
 * by the per-frame methods and by the runnables and listeners that are built with this object.
 * setGameActivity must run before anything else.
 */
public class RankingCardScreen
{
	   //X座標、Y座標、W、H
	   public static final int[][] cardRects = new int[][]{
	      new int[] { 1, 1, 494, 317},
	      new int[] {  },
	      new int[] {  },
	      new int[] {  },
	      new int[] {  },
	      new int[] {  },
	      new int[] { 1, 388, 70, 68},
	      new int[] { 1, 319, 489, 68},
	   };
	   /**
	    * One table per sheet in spriteSheets, indexed [sheet][sprite] as x, y, width, height.
	    * Sprite 0 is the header tile. Sprites 1 to 5 are the background strips chosen per banner
	    * section, and 5 also serves as the top and bottom bars and the banner backdrops. Sprite
	    * 6's width offsets the landscape backdrops.
	    */
	   private static final int[][][] spriteRects = new int[][][]{
	      {
	         new int[] { 2, 2, 252, 58},
	         new int[] { 2, 63, 252, 58},
	         new int[] { 2, 124, 252, 58},
	         new int[] { 257, 2, 252, 58},
	         new int[] { 257, 63, 252, 58},
	         new int[] { 257, 124, 252, 46},
	         new int[] { 1, 184, 480, 195},
	         new int[] { 1, 380, 367, 28},
	      }
	   };
	/**
	 * Scratch corners x0,y0 to x3,y3 in the order left-top, left-bottom, right-bottom, right-top.
	 * Every rotated quad in drawFrame writes all eight values before calling rotatePoints, so each
	 * quad starts from fresh corners.
	 */
	float quadCoords[] = new float[8];

	/**
	 * Best score per mode as last passed to submitScore. open sends it with the ranking request,
	 * and drawRankingPage shows it and treats any value above 0 as unlocking that mode's page.
	 */
	public long[] cardTimes;//スコア
	/**
	 * open compares this with cardTimes, and any difference forces a fresh download even inside
	 * the ten-minute cache window.
	 */
	public long[] cardTimesSaved;//スコア

	/**
	 * These references are copied from the controller in setGameActivity and stay null until it
	 * runs.
	 */
	GameController gameActivity;
	DebugFlags gameConfig;
	GameHelper prefs;
	GLTextCanvas canvas;
	BaseScene rankingBridge;
	SoundManager soundPlayer;
	AdBase adManager;
	/**
	 * Remembered from open. finishRanking uses it to bring back the app icon and passes it on to
	 * setPendingRank.
	 */
	private boolean returnToGame;
	/**
	 * Per mode, the player's place and the number of ranked players. open resets places to -1
	 * before a fresh download, and finishRanking treats a negative place or a total of 0 as no
	 * result.
	 */
	int[] rankNumbers, rankTotalCounts;
	/**
	 * Counts frames since the ranking screen opened. At 0, unlocked pages are recomputed; on steps
	 * 1 to 3 only black is drawn, and step 1 also posts the list reload.
	 */
	private int animStep;
	/**
	 * Mode whose ranking page is shown; it changes when drawRankingPage applies pageStep.
	 * currentMode, by contrast, keeps the mode open was called with, and finishRanking reports on
	 * that one.
	 */
	int currentPage;
	private int currentMode;
	/**
	 * Number of page positions the player may browse. A page is drawn only when its pageOrder
	 * position is below this value, and drawRankingPage only ever raises it.
	 */
	int unlockedPages;
	/**
	 * One Android container per mode holding that mode's list, created on first use by
	 * buildRankList and detached by removeViews.
	 */
	FrameLayout[] pageLayouts;
	private FrameLayout backButtonLayout;
	/**
	 * Scroll offset of the list, used by drawRankingPage so the GL strips and banner backdrops
	 * line up with the Android rows. buildRankList and removeViews reset it to 0.
	 */
	float topSpacer;
	/**
	 * Number of banner rows in the current list, counted in buildRankList. It also bounds the
	 * banner loops in drawRankingPage and removeViews.
	 */
	int visibleRows;
	/**
	 * Per-mode total that buildRankList uses to place the last banner row after the final entry.
	 */
	int[] rankTotals;
	/**
	 * Per-mode list rows with banner rows interleaved; row 0 is the header.
	 */
	RankRow [][] rankRows;
	/**
	 * Downloaded entries, 110 slots per mode, reallocated on each full open that fetches data.
	 */
	RankEntry [][] rankEntries;
	/**
	 * Per-mode count of entries received, which sizes that mode's row array.
	 */
	int[] rankRowCounts;
	/**
	 * Per-mode fetch state. drawRankingPage shows the failure text only when failed is set and
	 * fetching is clear; open sets fetching when a request goes out.
	 */
	boolean [] cardLoaded, cardFetching, cardFailed;
	/**
	 * Frames since the current card state began. It is reset on each state change, so the 8-frame
	 * button delay and the fly-back animation both start from zero.
	 */
	public int frameCount;
	/**
	 * Effect texture r000 holding the glow frame, ray and particle sprites. It is loaded when a
	 * card is won and deleted in endCardSession.
	 */
	CardBitmap backgroundImage=null;
	public int cardSpin = -1;
	/**
	 * Burst particles of the celebration. An age of -1 marks a free slot; ages 0 to 10 are live.
	 */
	SparkParticle[] particles = new SparkParticle[10];
	/**
	 * Rays that turn behind a newly won card. checkRankCard gives each one a random speed,
	 * direction, starting angle, alpha and size.
	 */
	Particle[] sparks = new Particle[30];
	/**
	 * Overlay state: -1 idle, 1 celebrating a won card, 2 flying the won card back to its shelf
	 * slot, 3 showing a tapped shelf card.
	 */
	public int rankIndex = -1;
	/**
	 * Mode slot whose result is being judged or celebrated, or -1 when there is none. It indexes
	 * the card arrays, so every path that drops the result sets it back to -1.
	 */
	int pendingRank = -1;
	/**
	 * Shelf slot opened by a tap, or -1 while no tapped card is shown large.
	 */
	public int selectedCard = -1;
	/**
	 * Set on a press only while a card is shown large. updateFrame's button tests run only once it
	 * is set.
	 */
	boolean touchDown = false;
	/**
	 * Last press position. After a button fires it is moved to 0,0 or -999,-999 so the same press
	 * does not trigger the buttons on later frames.
	 */
	TouchPoint touchPoint = new TouchPoint(0.0f, 0.0f);
	/**
	 * Last release position, where -999 means already consumed. A tap counts when release and
	 * press are less than 10 units apart.
	 */
	TouchPoint releasePoint = new TouchPoint(-999.0f, -999.0f);
	/**
	 * Master switch: updateFrame and drawFrame do nothing while it is false.
	 */
	public boolean showCards = false;
	public boolean isActive = false;
	/**
	 * Set by setPendingRank so the next updateFrame judges the queued result once and then clears
	 * it.
	 */
	boolean waitingResult = false;
	/**
	 * Sound played when a card is won; -1 means none has been loaded.
	 */
	int cardSoundId = -1;
	/**
	 * Press-feedback counters: index 0 for the first share button, index 2 for the second. A
	 * nonzero value dims that button in drawFrame until updateFrame counts it back to 0.
	 */
	private int[] tintValues = new int[3];
	String playerName = null;
	/**
	 * Number of times the ranking screen was opened, kept in preferences.
	 */
	public int rankViewCount = 0;
	/**
	 * Tips counter kept in preferences. From 0 upward it steers showRankTips, and makeCardBitmap
	 * sets it to -1.
	 */
	public int rankAlertStat = 0;
	int menuTimer = -1;
	/**
	 * Percentile of the last judged result, or 100 when the place or total was not positive.
	 * rankResultScore returns it.
	 */
	private float cardScale = 100.0f;
	/**
	 * Sprite sheets of the ranking screen, registered with the scene in setGameActivity and shown
	 * or hidden as a group. Only sheet 0 is drawn here.
	 */
	private GlImage []spriteSheets = new GlImage[2];
	/**
	 * pageStep is added to the current page's position when drawRankingPage sees rankStep at 1,
	 * and rankStep is then cleared.
	 */
	int pageStep = 0;
	int rankStep = 0;
	BaseAdapter rankAdapter = null;
	private ImageView adBackView = null;
	ImageView adBack2View = null;
	/**
	 * Left and right page buttons. In each, child 0 is the button image and child 1 its label;
	 * addAdViews adds them in that order and updateAdButtons and removeViews rely on it.
	 */
	private FrameLayout []adButtonLayouts = new FrameLayout[2];
	/**
	 * List positions of the banner rows: three fixed slots and a last slot that buildRankList
	 * moves after the final entry.
	 */
	private int[] rankRowIndexes = new int[] {11, 32, 53, 104};
	/**
	 * Banner ids for the rows in rankRowIndexes: 100, 101 and so on.
	 */
	int []adRowIds = new int[4];
	/**
	 * Hand-off between data arrival and the list rebuild in drawRankingPage. 1 means data is
	 * ready; 2 means a rebuild has been posted to the UI thread, and the page draws black
	 * meanwhile.
	 */
	int pending = 0;
	int spareCount = 0;
	/**
	 * Counts updateFrame calls since the last name-entry request; requestRetry acts only at 30 or
	 * more. The starting value of 100 lets the first tap through.
	 */
	private int submitBlock = 100;
	/**
	 * Player tag as it was when name entry opened. When the current tag later differs, updateFrame
	 * rebuilds every card so the new name is drawn.
	 */
	private String lastPending = null;
	public boolean sendStoreStat = false;
	/**
	 * Time of the last fresh download, for the ten-minute cache in open.
	 */
	private long lastReadTime = 0L;
	/**
	 * Card texture per mode, null when that mode has no card.
	 */
	public CardBitmap []cardBitmaps;
	/**
	 * Shelf placement per mode: x, y and angle in degrees.
	 */
	float[][] cardPositions;
	/**
	 * Card grade per mode, from 0 (top 50%) to 6 (top 0.1%), or -1 when the mode has no card.
	 */
	public int[] cardRanks;
	/**
	 * Per mode, the place, score and total of a result awaiting judgement. All three are reset to
	 * -1 once the result is judged without a card.
	 */
	int[]cardPlaces;
	long[]cardScores;
	int []cardMaxRank;

	/**
	 * Only sizes the per-slot card arrays from modeCount; all other setup waits for
	 * setGameActivity.
	 */
	public RankingCardScreen(DebugFlags config)
	{
		cardBitmaps = new CardBitmap[config.modeCount];
		cardPositions = new float[config.modeCount][3];
		cardRanks = new int[config.modeCount];
		cardPlaces = new int[config.modeCount];
		cardScores = new long[config.modeCount];
		cardMaxRank = new int[config.modeCount];
	}

    /**
     * Must run once before any other method. It takes the helpers from the controller and sizes
     * every per-mode array by modeCount. It also clears the fetch flags, restores the view and
     * tips counters from preferences and registers the sprite sheets with the scene.
     */
    public void setGameActivity(GameController app) {
    	this.gameActivity = app;
    	this.gameConfig=app.config;
    	this.prefs=app.helper;
    	this.canvas=app.textCanvas;
    	this.rankingBridge=app.scene;
    	this.soundPlayer=app.soundManager;
    	this.adManager=app.adBase;
		this.rankNumbers=new int[this.gameConfig.modeCount];
		this.cardTimes=new long[this.gameConfig.modeCount];
		this.cardTimesSaved=new long[this.gameConfig.modeCount];
		this.rankTotalCounts=new int[this.gameConfig.modeCount];
		this.pageLayouts=new FrameLayout[this.gameConfig.modeCount];
		this.rankRows=new RankRow[this.gameConfig.modeCount][];
		this.rankTotals=new int[this.gameConfig.modeCount];
		this.cardFetching=new boolean[this.gameConfig.modeCount];
		this.cardFailed=new boolean[this.gameConfig.modeCount];
		this.cardLoaded=new boolean[this.gameConfig.modeCount];
		for (int i=0;i<this.gameConfig.modeCount;i++) this.cardFetching[i]=this.cardFailed[i]=this.cardLoaded[i]=false;
		this.rankViewCount = prefs.readIntPref("game_count", "rankViewCount", 0);
		this.rankAlertStat = prefs.readIntPref("game_count", "rankCardDiscAlertStat",0);
		rankingBridge.addGroupDefault(spriteSheets, 1, "l");
    }

	/**
	 * Records score s for mode i and posts a request for the player's own rank only. The response
	 * object receives the loading token, the mode and the score. Modes are sent one-based, so mode
	 * 0 is sent as score1.
	 */
	public void submitScore(long s, int i) {
		cardTimes[i] = s;
		int id=prefs.beginLoading();
		cardSpin = -1;
		BaseScene.attachPanelTo(gameActivity, new RankingResponse(this, "rankingOnlyMyRank.php", id, i, s)).put(
				"scoreNo", "score"+(i+1)).put("score", ""+s).send();
	}

    public void setPlayerName(String name) {
    	playerName = name;
    }

	/**
	 * Builds a texture for each slot whose grade and score are both 0 or more. Slots at -1 keep
	 * whatever cardBitmaps already holds, which is null after reloadCards.
	 */
	public void createTextures() {
		int i;
	   for (i=0;i<cardBitmaps.length;i++) {
		   DebugLog.logQuad("makeTexture", i, cardRanks[i], cardScores[i]);
		   if (cardRanks[i] >= 0 && cardScores[i] >= 0) {
			   cardBitmaps[i] = new CardBitmap(canvas, makeCardBitmap(cardScores[i], cardRanks[i], i));
		   }
	   }
		if (backgroundImage != null) {
			Context context = gameActivity.activity.getApplicationContext();
			this.backgroundImage = new CardBitmap(canvas, context, "r000");
		}
	}

	/**
	 * Reads slot i's stored card into cardRanks and cardScores. Both stay at -1 unless the rank is
	 * at least 0 and the score string is numeric and at least 0.
	 */
	private void loadCardState(int i) {
	   this.cardRanks[i] = -1;
	   this.cardScores[i] = -1;

	   // carry the card saved under the old keys over to the prefixed keys once
	   if ((gameConfig.dataPrefix.equals(gameConfig.legacyPrefix) || gameConfig.legacyPrefix.length()==0)
			   && prefs.getIntPref(gameConfig.dataPrefix, "checkGKoldDataToNew"+i) != 1) {
	    	 {
	    		 // Order matters: a plain number stored under rcS is copied first, and a string
	    		 // under rcS_string, when present, overwrites it.
	    		 Number x = prefs.readNumber("rcR"+i);
	    		 if (x != null) prefs.saveInt(gameConfig.dataPrefix+"rcR"+i, x.intValue());
	    	 }
	    	 {
	    		 Number x = prefs.readNumber("rcS"+i);
	    		 if (x != null) prefs.saveString(gameConfig.dataPrefix+"rcS"+i, ""+x.intValue());
	    	 }
	    	 {
	    		 String x = prefs.readString("rcS"+i+"_string");
	    		 if (x != null) prefs.saveString(gameConfig.dataPrefix+"rcS"+i, x);
	    	 }
	    	 // Marks slot i as copied, so this migration is not repeated for that slot.
	    	 prefs.putIntPref(gameConfig.dataPrefix, "checkGKoldDataToNew"+i, 1);
	   }

	   Number x = prefs.readNumber(gameConfig.dataPrefix+"rcR"+i);
	   String y = prefs.readString(gameConfig.dataPrefix+"rcS"+i);
	   // For example, rank 3 with score string 12345 loads as grade 3 and score 12345. A missing
	   // rank or a non-numeric score leaves the slot empty.
	   if (x != null && x.intValue() >= 0 && y != null && BaseScene.isNumeric(y) && Long.parseLong(y) >= 0) {
	      this.cardRanks[i] = x.intValue();
	      this.cardScores[i] = Long.parseLong(y);
	   }
	}

	/**
	 * Drops every texture reference and reloads all slots from preferences before rebuilding.
	 * References are only nulled here, so callers delete the old textures first, as updateFrame
	 * does.
	 */
	public void reloadCards() {
		for (int i=0;i<cardBitmaps.length;i++) {
			cardBitmaps[i] = null;
			loadCardState(i);
		}
		createTextures();
	}

	/**
	 * Places the shelf card of mode i at x, y, turned by a degrees (BaseScene.sendControllerEvent).
	 */
	public void setCardPosition(int i, float x, float y, float a) {
	 	// Index 2 holds the angle in degrees; drawFrame converts it to radians.
	 	cardPositions[i][0] = x;
		cardPositions[i][1] = y;
		cardPositions[i][2] = a;
	}

	/**
	 * Shows or hides the card shelf (BaseScene.setControllerEnabled).
	 */
	public void setVisible(boolean p)
	{
		this.showCards = p;
	}

	/**
	 * Loads the sound under soundId and keeps the id as the card-won sound.
	 */
	public void setCardSound(String name, int soundId)
	{
		this.gameActivity.soundManager.loadSe(name, soundId);
		cardSoundId = soundId;
	}

	/**
	 * Chooses the notice for a result that earned no card, from rankAlertStat. A negative counter
	 * only calls the ad manager's onResult, 0 shows a plain text item, and a multiple of 5 shows a
	 * dialog with a stop-showing choice. Any other value calls onResult only when r is true.
	 */
	void showRankTips(boolean r)
	{
		String disc="TIPS";
		String mess="If you Just Top Ranking 50% Over \nyou will be get the RANK CARD!!";
		String close="close";
		String not="no more show";

		if (GameController.isJapanese)
		{
			disc="ランクカード";
			mess="ランキング TOP 50％ 以上で\nいろんなカードがもらえるよ!\n\nランキング上位で\n目指せッ豪華フェニックスカード!!";
			close="とじる";
			not="もう表示しない";
		}
		if (rankAlertStat<0) gameActivity.adBase.onResult();
		else if (rankAlertStat==0) prefs.addTextItem(disc, mess);
		else if ((rankAlertStat%5) == 0) prefs.addItem(new DiscAlertResetTask(this, disc, mess, close, not, null));
		else if (r) gameActivity.adBase.onResult();
		// Non-negative counters are incremented and saved: 0 shows the text and becomes 1, and 5
		// shows the dialog and becomes 6, so the dialog returns every fifth time.
		if (rankAlertStat>=0) prefs.putIntPref("game_count", "rankCardDiscAlertStat",++rankAlertStat);
	}

	/**
	 * Renders the shareable card for a grade and score. It decodes drawable r00 plus the grade,
	 * crops the face given by cardRects[0] into a new ARGB bitmap, and writes the title, player
	 * name and mode:score in layered colours. The decoded source is recycled, and the returned
	 * bitmap belongs to the caller.
	 */
	Bitmap makeCardBitmap(long score, int cardRank, int cardType) {
		// Building any card sets the tips counter to -1 and saves it, after which showRankTips
		// only calls onResult.
		if (rankAlertStat >= 0) prefs.putIntPref("game_count", "rankCardDiscAlertStat", rankAlertStat = -1);
	      int scale = 1;
	      BitmapFactory.Options options = new BitmapFactory.Options();
	      options.inScaled = false;
	      // On reduced-size canvases the image is decoded subsampled and every coordinate is
	      // divided by the same factor. doubleSize 1 gives factor 2, so the 494 by 317 face
	      // becomes 247 by 158.
	      if (this.canvas.doubleSize > 0) {
	    	  options.inSampleSize = this.canvas.doubleSize*2;
	    	  scale = this.canvas.doubleSize*2;
	      }
	      Context context = this.gameActivity.activity.getApplicationContext();
		   Bitmap bitmap =
			         BitmapFactory.decodeResource(
			            context.getResources(),
			            context.getResources()
			               .getIdentifier("r00"+cardRank, "drawable", context.getPackageName()),
			            options
			         );

	  		int i2=cardRects[0][0]/scale, j2=cardRects[0][1]/scale;
		   int pw = cardRects[0][2]/scale;
		   int ph = cardRects[0][3]/scale;
			Bitmap bitmaps = Bitmap.createBitmap(pw, ph, Bitmap.Config.ARGB_8888 );

		    Canvas canvas2 = new Canvas(bitmaps);
	  		Rect rect1 = new Rect(i2, j2, i2 + pw, j2 + ph);
	  		Rect rect2 = new Rect(0, 0, pw, ph);
	  		  canvas2.drawBitmap(bitmap, rect1, rect2, null);

			Paint paint=new Paint();
			paint.setAntiAlias(true);
			paint.setTypeface(canvas.getTypeface(null));
	  		paint.setARGB(255, 255, 0, 0);

	  		String s0 = ""+(GameController.isJapanese?this.gameConfig.titleJa:this.gameConfig.titleEn);
	  		// With no tag, the name line is a single space, so the three-line layout stays the
	  		// same.
	  		String s2 = this.gameActivity.pendingTag.equals("")?(GameController.isJapanese?" ":" "):("Name:"+this.gameActivity.pendingTag);
	  		String y5 = String.valueOf(this.gameConfig.modeNames[GameController.isJapanese?0:1][cardType]);
	  		String s1 = y5+":"+score;
	  		String[] lines = new String[]{s0, s2, s1};

	  		float x5 = 20/scale;
			// Integer division: with scale 2 the factor is 7/2 = 3, not 3.5.
			paint.setTextSize(this.canvas.viewScale * (7/scale));
			float w5 = paint.measureText(s1);
			float h5 = paint.descent() - paint.ascent();
			// Anchors for the three lines. The score line is aligned to the right and bottom by
			// subtracting its measured width and height from 470 and 310.
			TouchPoint o = GameController.newTouchPoint(154/scale, 170/scale);
			TouchPoint o1 =  GameController.newTouchPoint(164/scale, 215/scale);
			TouchPoint o2 =  GameController.newTouchPoint(470/scale-w5, 310/scale-h5);
			TouchPoint[] textPos = new TouchPoint[]{o, o1, o2};

				// Colour scheme per grade, one flag per line. Outside grade 6, 0 draws a white
				// shadow under black text and 1 a black shadow under white text. The seven rows
				// cover grades 0 to 6.
				int[][] darkText = new int[][] { {0, 0, 0}, {0, 0, 0},
						{0, 0, 0}, {0, 0, 0}, {1, 1, 1}, {0, 0, 1}, {1, 1, 1}, };

			// Offsets for an eight-way outline plus the centre, used here at half a pixel around
			// each line.
			final int[][] gcd =new int[][]{
					new int[] {-1, -1},
					new int[] {-1, 1},
					new int[] { 1, -1},
					new int[] { 1, 1},
					new int[] { 1,  0},
					new int[] { 0,  1},
					new int[] {-1,  0},
					new int[] { 0, -1},
					new int[] { 0,  0},
			};

			for(int k = 0; k < 3; k++)
			{
				// outline only for the top rank card
				for (int i=0;i<gcd.length;i++) {
					// Grade 6 is the top 0.1% band from checkRankCard; every other grade leaves
					// this loop at once.
					if ((cardRank != 6)) break;

					if(darkText[cardRank][k] == 0) {
						paint.setARGB(0x99, 255, 0, 0);
					} else {
						paint.setARGB(255, 0, 0, 0);
					}
					// Adding -ascent makes posY the top of the text rather than its baseline.
					canvas2.drawText(lines[k],
							textPos[k].posX+gcd[i][0]*0.5f,
							textPos[k].posY+gcd[i][1]*0.5f+(int)-paint.ascent(),
							paint);

				}
				// Second layer: a shadow one pixel down and to the right.
				if(darkText[cardRank][k] == 0) {
					if(cardRank != 6) paint.setARGB(255, 255, 255, 255);
					else paint.setARGB(255, 255, 0, 0);
				} else {
					if(cardRank != 6) paint.setARGB(255, 0, 0, 0);
					else paint.setARGB(255, 0, 0, 0);
				}

				canvas2.drawText(lines[k],
						textPos[k].posX+1.0f,
						textPos[k].posY+1.0f+(int)-paint.ascent(),
						paint);

				// Last layer: the face colour at the anchor itself, drawn over the shadow.
				if(darkText[cardRank][k] == 0) {
					if(cardRank != 6) paint.setARGB(255, 0, 0, 0);
					else paint.setARGB(255, 255, 255, 0);
				} else {
					if(cardRank != 6) paint.setARGB(255, 255, 255, 255);
					else paint.setARGB(255, 255, 255, 255);
				}

				canvas2.drawText(lines[k],
						textPos[k].posX,
						textPos[k].posY+(int)-paint.ascent(),
						paint);
			}

	  		if (bitmap != null) bitmap.recycle();
	  		return bitmaps;
	}


	/**
	 * Turns place rank out of rankMax into a percentile and grade. If the grade and score beat
	 * what the slot has stored, it saves them, starts the celebration and builds the card texture.
	 * Returns true only when a card is awarded; cardScale keeps the percentile either way.
	 * Example: place 60 of 100 is 60% and earns no card.
	 */
	private boolean checkRankCard(int rank, int rankMax, long score, int slot)
	{
		cardScale=100.0f;
		   if(rank > 0 && rankMax > 0) {
		      float frankMax = (float)rank*100.0f/(float)rankMax;
		      int cardRank = -1;
					// Grade i covers percentiles above bound i+1 and up to bound i. Place 3 of 100
					// is 3%, which is at most 5 and above 1, giving grade 4. Place 1 of 1000 is
					// 0.1%, giving grade 6.
					float[] rankIntervals = new float[]{50.0f, 30f, 15.0f, 10.0f, 5.0f, 1.0f, 0.1f, 0.0f};
					for (int i=0;i<rankIntervals.length-1;i++) {
						if (frankMax <= rankIntervals[i] && rankIntervals[i+1] < frankMax) {
							cardRank = i;
							break;
						}
					}
					cardScale=frankMax;
					if (cardRank >= 0) {
						if (cardRank > 6) {
							cardRank = 6;
						}
						{
							// Outside debug builds, a stored grade higher than the new one keeps
							// the old card, so a card is not downgraded.
							Number x = prefs.readNumber(gameConfig.dataPrefix+"rcR"+slot);
							if (x != null && x.intValue() > cardRank) {
								System.out.println("cardRank cardRank "+x.intValue());
								if (!DebugFlags.enabled)
								return false;
							}
						}
						{
							// Likewise, the new score must be greater than the stored score.
							String x = prefs.readString(gameConfig.dataPrefix+"rcS"+slot);
							if (x != null && BaseScene.isNumeric(x) && Long.parseLong(x) >= score) {
								System.out.println("cardRank cardRank "+Long.parseLong(x));
								if (!DebugFlags.enabled)
								return false;
							}
						}
				         // From here the award is committed: preferences, the grade, and the
				         // celebration state (rankIndex 1 with frameCount 0).
				         prefs.saveInt(gameConfig.dataPrefix+"rcR"+slot, cardRank);
						 prefs.saveString(gameConfig.dataPrefix+"rcS"+slot, ""+score);
				         this.frameCount = 0;
				         this.cardRanks[slot] = cardRank;
				         this.rankIndex = 1;
						// Particles start free with age -1, and updateFrame spawns them over time.
						for (int i=0;i<particles.length;i++) {
							particles[i] = new SparkParticle();
							particles[i].age = -1;
						}
						for (int i=0;i<sparks.length;i++) {
							sparks[i] = new Particle();
							sparks[i].turnSpeed = prefs.randomBelow(10);
							sparks[i].turnSign = 1-prefs.randomBelow(2)*2;
							sparks[i].angle = prefs.randomBelow(360);
							sparks[i].alpha = prefs.randomBelow(65)+20;
							sparks[i].lengthScale = (prefs.randomBelow(20)+60.0f)/100.0f;
							sparks[i].widthScale = (prefs.randomBelow(100)+30.0f)/100.0f;
						}

						  // The image is built from pendingRank's queued score and grade, so
						  // pendingRank is set to this slot before the call, as setPendingRank
						  // does.
						  Bitmap choose = makeCardBitmap(cardScores[pendingRank], cardRanks[pendingRank], pendingRank);
						   Context context = gameActivity.activity.getApplicationContext();
							   // The effect sheet is loaded once per card session; endCardSession
							   // deletes it.
							   if (backgroundImage == null) {
								   backgroundImage = new CardBitmap(canvas, context, "r000");
							   }
							   cardBitmaps[this.pendingRank] = new CardBitmap(canvas, choose);
							if (cardSoundId != -1) {
								gameActivity.soundManager.playSound(cardSoundId);
							}

							return true;
		         } else {
		        	 return false;
		         }
		      } else {
		    	  return false;
		      }
	}

	/**
	 * Queues slot i's result (place m of cm players, score s) for judging on the next updateFrame
	 * and switches the overlay on.
	 */
	public void setPendingRank(int m, int cm, long s, int i, boolean r)
	{
		 this.pendingRank = i;
		 cardPlaces[i]=m;
		 cardScores[i]=s;
		 cardMaxRank[i] = cm;
		 waitingResult = true;
		 showCards = true;
	}

	/**
	 * Judges a result at once instead of waiting for updateFrame. When it earns no card, the
	 * queued values are cleared and the scene and ad manager are told. Returns the percentile, or
	 * 100 when the place or total is not positive.
	 */
	public float rankResultScore(int m, int cm, long s,int i)
	{
		 setPendingRank(m, cm, s, i, false);
		 // Cleared first so updateFrame does not judge the same result again.
		 waitingResult = false;
		 checkRankCard(m, cm, s, i);
		   if(rankIndex != 1)
		   {
		      this.cardPlaces[i] = -1;
		      this.cardScores[i] = -1;
		      this.cardMaxRank[i] = -1;
		      this.pendingRank = -1;
		      rankingBridge.onSelect(i, false);
		      adManager.onResult();
		   }
		   return cardScale;
	}

	/**
	 * Builds the share text for slot p in the current language from its grade. It then saves a
	 * fresh card image as gkc plus p and hands that name to the share helper. up holds the band
	 * for grades 0 to 6, so the slot must hold a card.
	 */
	public void shareCard(int p)
	{
		int cardRank = this.cardRanks[p];
		String up[]={"50","30","15","10","5","1","0.1"};
		if (GameController.isJapanese)
		{
			gameActivity.tag=this.gameConfig.titleJa+"\nランク上位"+up[cardRank]+"%認定カード!\n\n"+this.gameActivity.config.appUrl+"\n↑↑↑↑おもしろゲーム!";
		}
		else if (GameController.isKorean)
		{
			gameActivity.tag=this.gameConfig.titleEn+"\n순위 상위"+up[cardRank]+"%인증 CARD!\n\n"+this.gameActivity.config.appUrl+"\n↑↑↑↑무료 게임!";
		}
		else
		{
			gameActivity.tag=this.gameConfig.titleEn+"\nRank Top "+up[cardRank]+"%CARD!\n\n"+this.gameActivity.config.appUrl+"\n*** FreeGame! ***";
		}

		saveCardBitmap("gkc"+p, makeCardBitmap(cardScores[p], cardRanks[p], p));
		prefs.shareTwitterImage("gkc"+p);
	}

	/**
	 * Closes the large card view. A won card (pendingRank set) enters state 2 and flies back to
	 * the shelf, while a tapped shelf card simply closes. The effect texture is freed either way,
	 * and frameCount restarts so the fly-back starts at frame 0.
	 */
	public void endCardSession()
	{
		frameCount = 0;
		if (gameActivity.adBase.bannerShown) gameActivity.adBase.hideAllBanners();
		// isActive records that a loading overlay was hidden when the view opened, so the app icon
		// is brought back here.
		if (isActive)
		{
			prefs.showNewAppIcon();
			isActive=false;
		}
		if (this.pendingRank >= 0)
		{
			rankIndex = 2;
		}
		else
		{
			int s=selectedCard;
			 rankIndex = -1;
			 selectedCard =-1;
			 rankingBridge.canSelect(s, false);
		}
		if (backgroundImage != null)
		{
			backgroundImage.deleteTexture();
			backgroundImage = null;
		}
		gameActivity.soundManager.playSound(rankingBridge.sceneState);
	}

	/**
	 * Advances one frame of the card overlay. It judges a queued result, counts down button
	 * feedback and handles shelf taps. While a card is shown large it handles button taps, and it
	 * steps the celebration or the fly-back.
	 */
	public void updateFrame()
	{
		if (this.showCards)
		{
			if (this.waitingResult)
			{
				// On no card, the slot's queued values are cleared, banners are hidden and tips
				// may be shown.
				if (!checkRankCard(this.cardPlaces[this.pendingRank], this.cardMaxRank[this.pendingRank], this.cardScores[this.pendingRank], this.pendingRank))
				{
					this.cardPlaces[this.pendingRank] = -1;
					this.cardScores[this.pendingRank] = -1;
					this.cardMaxRank[this.pendingRank] = -1;
					this.pendingRank = -1;
				    if (gameActivity.adBase.bannerShown) gameActivity.adBase.hideAllBanners();
				    gameActivity.adBase.onReturn();
					showRankTips(true);
				}
				this.waitingResult = false;
			}
			submitBlock++;
			// A tag that changed since requestRetry means the name on every card is out of date,
			// so all textures are deleted and rebuilt.
			if(lastPending != null && !lastPending.equals(gameActivity.pendingTag)) {
				lastPending = null;
				for (int i=0;i<cardBitmaps.length;i++) if (cardBitmaps[i] != null) cardBitmaps[i].deleteTexture();
				reloadCards();
			}

			// Vertical shift of the large card: 30 up in landscape, 50 up in portrait. drawFrame
			// uses the same values, and both must agree for taps to land on what is drawn.
			float flip = 0;
			if (gameActivity.isLandscape) flip-=30;
			else flip-=50;
			 for(int k = 0; k < 3; k++)
			   {
			      // A counter set to 1 climbs by one per frame and drops to 0 once it passes 6, so
			      // a pressed button stays dimmed for about six frames.
			      if(tintValues[k] > 0 && tintValues[k]++ > 5)
			      {
			         tintValues[k] = 0;
			      }
			   }
		   this.frameCount++;
			// Shelf taps are accepted only while no card is shown large.
			if(this.selectedCard < 0 && (this.pendingRank < 0 || this.rankIndex != 1))
			{
				// a tap that was released close to where it started picks the card under it
				if (this.rankIndex < 0 && this.selectedCard < 0 && this.pendingRank < 0 && this.showCards
						&& prefs.distance(releasePoint, touchPoint) < 10.0f)
				{
					this.selectedCard = -1;
					for (int i = 0; i < cardBitmaps.length; i++)
					{
						// Hit test by squared distance: a tap within 30 units of a card's centre
						// selects it (30 squared is 900). For a card at 100,200, a tap at 110,220
						// gives 100 + 400 = 500, which is a hit.
						if (this.cardRanks[i] < 0 || !((cardPositions[i][0]-touchPoint.posX)*(cardPositions[i][0]-touchPoint.posX)
								+ (cardPositions[i][1]-touchPoint.posY)*(cardPositions[i][1]-touchPoint.posY) < 900.0f))
						{
							continue;
						}
						gameActivity.soundManager.playSound(rankingBridge.sceneState);
						this.selectedCard = i;
						this.frameCount = 0;
						this.rankIndex = 3;
						// A loading overlay that is up gets hidden, and isActive notes it for
						// endCardSession.
						if (gameActivity.overlay.isShown() || gameActivity.overlay.isLoading())
						{
							isActive = true;
							prefs.hideLoading();
						}
						break;
					}
					// The release is consumed so one tap selects only once.
					releasePoint.posX = -999.0f;
					releasePoint.posY = -999.0f;
				}
			}
			else
			{
				if (!rankingBridge.isRankingScene && gameActivity.adBase.adPaused) {
					gameActivity.adBase.setAdPaused(true);
				}
				 // The large card is the tapped one if there is one, otherwise the won one.
				 int index;
				   if(this.selectedCard >= 0)
				   {
				      index = this.selectedCard;
				   }
				   else
				   {
				      index = this.pendingRank;
				   }
				   // Buttons ignore presses for the first 8 frames after a card appears. The hit
				   // boxes below use the positions where drawFrame draws the buttons.
				   if(this.frameCount > 7 && this.touchDown)
					{
							// First share button. With lineInstalled set it moves to 3.5/9 of the
							// width in landscape or 3/9 in portrait.
							int x = (int)(GameController.worldLeft/2.0f-BaseScene.spriteRects[0][2]/4);
							int y6 = (int)(GameController.worldTop/2.0f+cardRects[0][3]/4+10.0f+flip);
							if (gameActivity.lineInstalled) x = (int) ((gameActivity.isLandscape?3.5f:3.0f)*GameController.worldLeft/9.0f-BaseScene.spriteRects[0][2]/4);

							int w = BaseScene.spriteRects[0][2]/2, h = BaseScene.spriteRects[0][3]/2;
							if(x <= touchPoint.posX && touchPoint.posX <= x+w && y6 <= touchPoint.posY && touchPoint.posY <= y6+h)
							{
								soundPlayer.playSound(rankingBridge.sceneState);
								// With confirmExternalSite set, a confirm dialog carrying the slot
								// is queued; otherwise the card is shared at once.
								if (gameActivity.config.confirmExternalSite) prefs.addItem(new IndexedTask(this, "外部サイトへの接続", "App Pass外サイトへ接続します。\nよろしいですか？", "はい",
										"いいえ", null, index));
								else shareCard(index);
								tintValues[0] = 1;

								touchPoint.posX = touchPoint.posY = 0.0f;
							}

							// Second share button at 5.5/9 or 6/9 of the width, live only when
							// lineInstalled is set.
							x = (int)((gameActivity.isLandscape?5.5f:6.0f)*GameController.worldLeft/9.0f-BaseScene.spriteRects[6][2]/4);
							y6 = (int)(GameController.worldTop/2.0f+cardRects[0][3]/4+10.0f+flip);
							w = BaseScene.spriteRects[6][2]/2; h = BaseScene.spriteRects[6][3]/2;
							if(gameActivity.lineInstalled && x <= touchPoint.posX && touchPoint.posX <= x+w && y6 <= touchPoint.posY && touchPoint.posY <= y6+h)
							{
								DebugLog.logPair("cardBitmap_MODE_WORLD_READABLE??", prefs.readIntPref("cardBitmap_MODE_WORLD_READABLE", "gkc"+index, 0));
									soundPlayer.playSound(rankingBridge.sceneState);
									if (gameActivity.config.confirmExternalSite) prefs.addItem(new GkcSaveTask(this, "外部サイトへの接続", "App Pass外サイトへ接続します。\nよろしいですか？", "はい",
											"いいえ", null, index));
									else {
	                                    saveCardBitmap("gkc"+index, makeCardBitmap(cardScores[index], cardRanks[index], index));
	                                    prefs.shareLineImage("gkc"+index);
									}
									tintValues[2] = 1;
									touchPoint.posX = touchPoint.posY = 0.0f;
								}
							// Close button at the card's top-right corner.
							int x6 = (int)(GameController.worldLeft/2.0f+cardRects[0][2]/4-10.0f);
							y6 = (int)(GameController.worldTop/2.0f-cardRects[0][3]/4-BaseScene.spriteRects[2][3]/2+flip);
							w = BaseScene.spriteRects[2][2]/2; h = BaseScene.spriteRects[2][3]/2;
							if(x6 <= touchPoint.posX && touchPoint.posX <= x6+w && y6 <= touchPoint.posY && touchPoint.posY <= y6+h)
							{
								endCardSession();
								touchPoint.posX = -999;
								touchPoint.posY = -999;
							}

							// A tap on the card itself opens name entry, throttled by
							// requestRetry.
							if(gameActivity.geometry.containsRect(touchPoint.posX, touchPoint.posY, GameController.worldLeft/2.0f-cardRects[0][2]/4, GameController.worldTop/2.0f-cardRects[0][3]/4+flip, cardRects[0][2]/2, cardRects[0][3]/2)) {
								requestRetry();
							}
			         }
			}
			// Celebration phase: a pending slot with rankIndex 1 or lower.
			if (pendingRank >=0) {
				if (rankIndex <=1)
				{
					// A particle spawns every 10 - grade/2 frames: every 10 frames for grade 0,
					// and every 7 for grade 6 (6/2 = 3). Only the first free slot is used.
					if(frameCount%(10-(this.cardRanks[this.pendingRank])/2) == 0) {
						for(int i=0;i<particles.length;i++) {
							if (particles[i].age == -1) {
								particles[i].age = 0;
								// The spawn point is random within a box 1.2 times the size of the
								// drawn card, around the screen centre.
								particles[i].posX = GameController.worldLeft/2.0f+cardRects[0][2]*1.2f/4.0f-prefs.randomBelow(cardRects[0][2]*1.2f/2.0f);
								particles[i].posY = GameController.worldTop/2.0f+cardRects[0][3]*1.2f/4.0f-prefs.randomBelow(cardRects[0][3]*1.2f/2.0f);
								// Size in percent, from 100 up to 149+20*cardRank. colorRow picks a
								// colour row from 0 to cardRank in drawFrame, so cardRank must
								// stay at most 6.
								particles[i].size = prefs.randomBelow(this.cardRanks[this.pendingRank]*20+50)+100;
								particles[i].colorRow = prefs.randomBelow(this.cardRanks[this.pendingRank]+1);
								break;
							}
						}
					}
					for (int ii=0;ii<sparks.length;ii++) {
						// Each ray turns by turnSpeed*0.01 degrees a frame, in the direction set by
						// turnSign being +1 or -1.
						sparks[ii].angle += sparks[ii].turnSpeed*sparks[ii].turnSign*0.01f;
					}
					// Each live particle ages by one per frame and frees its slot after age 10.
					for (int i=0;i<particles.length;i++) {
						if (particles[i].age >= 0) {
							particles[i].age++;
							if (particles[i].age > 10) particles[i].age = -1;
						}
					}
					return;
				}
				// The fly-back ends after frame 7: the slot is handed to the scene and the pending
				// state is cleared. This matches drawFrame, whose motion reaches the shelf
				// position at frame 8.
				if(this.rankIndex == 2 && this.frameCount > 7)
				{
					int index = this.pendingRank;
					this.rankIndex = -1;
					this.pendingRank = -1;
				   if(!rankingBridge.canSelect(index, true)) {
					      gameActivity.adBase.onCardClosed();
					}
				   rankingBridge.onSelect(index, true);
				   return;
				}
			}
			return;
		}
	}


	/**
	 * Draws the card shelf and, over it, a tapped card, the celebration of a won card, or the
	 * fly-back animation. While a card is shown large it also draws the share and close buttons.
	 * It only reads state that updateFrame and checkRankCard set.
	 */
	public void drawFrame()
	{
	   if(this.showCards)
	   {
		canvas.setOffset(0.0f, 0.0f);
		canvas.setPanAndScale(0.0f, 0.0f, 100.0f, 100.0f);
		canvas.setColor(255.0f, 255.0f, 255.0f, 255.0f);

		float flip = 0;
		if (gameActivity.isLandscape) flip-=30;
		else flip-=50;
			// Shelf cards are drawn at 13% size around their centres and turned by their angle;
			// the card shown large is left out of the shelf. With integer halves of 247 and 158, a
			// shelf card spans about 64 by 41 units.
			for(int i = 0; i < cardBitmaps.length; i++)
	      {
	    	  if (!((this.rankIndex>0 && i == this.pendingRank)||(i==selectedCard)))
	    	  {
	    		  quadCoords[0] =  quadCoords[2] = cardPositions[i][0]-cardRects[0][2]/2*0.13f;
	    		  quadCoords[1] =  quadCoords[7] =  cardPositions[i][1]-cardRects[0][3]/2*0.13f;
	    		  quadCoords[4] = quadCoords[6] = cardPositions[i][0]+cardRects[0][2]/2*0.13f;
	    		  quadCoords[3] =  quadCoords[5] =  cardPositions[i][1]+cardRects[0][3]/2*0.13f;
	    		  prefs.rotatePoints(quadCoords, cardPositions[i][0], cardPositions[i][1], cardPositions[i][2]*(float)Math.PI/180.0f);
	    		  if(cardBitmaps[i] != null)
	    		  {
	    			  canvas.drawImageClipped(cardBitmaps[i], quadCoords,
	    					  0.0f, 0.0f,
	               cardRects[0][2],
	               cardRects[0][3]);
	    		  }
	    	}
	      }
			// Tapped card: a dark veil at alpha 205 that reaches 44 units past every edge, then
			// the card at half size, centred and raised by flip.
			if (selectedCard >= 0)
			{
				canvas.setColor(0.0f, 0.0f, 0.0f, 205.0f);
				canvas.fillRect(-44.0f, -44.0f, GameController.worldLeft+88.0f, GameController.worldTop+88.0f);
				canvas.setColor(255.0f, 255.0f, 255.0f, 255.0f);
				canvas.drawImageScaled( cardBitmaps[this.selectedCard], GameController.worldLeft/2.0f-cardRects[0][2]/4, GameController.worldTop/2.0f-cardRects[0][3]/4+flip, 50.0f, 50.0f);
			}
			 else if (pendingRank >=0)
			 {
					if (rankIndex > 0) {
						if (rankIndex <=1)
						{
							canvas.setColor(0.0f, 0.0f, 0.0f, 205.0f);
							canvas.fillRect(-44.0f, -44.0f, GameController.worldLeft+88.0f, GameController.worldTop+88.0f);
							canvas.setBlendMode(1);
							// Rays: quads that start at the centre and reach right by half the ray
							// sprite's width times lengthScale. Each is turned by its ray's angle
							// and drawn with blend mode 1, with a small random flicker added to
							// its alpha.
							for (int i=0;i<sparks.length;i++) {
								canvas.setColor(255.0f, 255.0f, 255.0f, (int)(sparks[i].alpha+prefs.randomBelow(1.0f+sparks[i].alpha/8.0f)));

					    		 quadCoords[0] =  quadCoords[2] = GameController.worldLeft/2.0f;
					    		 quadCoords[1] =  quadCoords[7] =  GameController.worldTop/2.0f-cardRects[7][3]/4*sparks[i].widthScale+flip;
					    		 quadCoords[4] = quadCoords[6] = GameController.worldLeft/2.0f+cardRects[7][2]/2*sparks[i].lengthScale;
					    		 quadCoords[3] =  quadCoords[5] =  GameController.worldTop/2.0f+cardRects[7][3]/4*sparks[i].widthScale+flip;
							    	  prefs.rotatePoints(quadCoords, GameController.worldLeft/2.0f, GameController.worldTop/2.0f+flip, sparks[i].angle*(float)Math.PI/180.0f);
									canvas.drawImageClipped(backgroundImage, quadCoords,
							               cardRects[7][0],
							               cardRects[7][1],
							               cardRects[7][2],
							               cardRects[7][3]);
							}

							canvas.setBlendMode(0);
						    	canvas.setColor(255.0f, 255.0f, 255.0f, 255.0f);
						    	canvas.drawImageScaled( cardBitmaps[this.pendingRank], GameController.worldLeft/2.0f-cardRects[0][2]/4, GameController.worldTop/2.0f-cardRects[0][3]/4+flip, 50.0f, 50.0f);
						    	{
						    		canvas.setBlendMode(1);
							    	// Glow: six copies of the effect sheet's frame region at 105%
							    	// down to 80% size. Their alpha pulses from 0 up to 5 and back
							    	// over every 80 frames, following sin over 0 to pi.
							    	canvas.setColor(100.0f, 255.0f, 255.0f, (int)(Math.sin(frameCount%80*(float)Math.PI/80.0f)*5.0));
								    	float kj[]={105.0f, 102.0f, 101.0f, 95.0f, 92.0f, 80.0f};
									for (int i=0;i<6;i++) {
										float xwq=kj[i]/100.0f;
								    	canvas.drawImageRegion(backgroundImage, GameController.worldLeft/2.0f-cardRects[0][2]*xwq/4.0f, GameController.worldTop/2.0f-cardRects[0][3]*xwq/4.0f+flip, cardRects[0][2]/2*xwq, xwq*(cardRects[0][3]/2), cardRects[0][0],cardRects[0][1],cardRects[0][2],cardRects[0][3]);
									}

							    	canvas.setBlendMode(0);
							    	{
							    		canvas.fontSize = 16;

							    		 final int[][] gcd =new int[][]{
							    					new int[] {-1, -1},
							    					new int[] {-1, 1},
							    					new int[] { 1, -1},
							    					new int[] { 1, 1},
							    					new int[] { 1,  0},
							    					new int[] { 0,  1},
							    					new int[] {-1,  0},
							    					new int[] { 0, -1},
							    					new int[] { 0,  0},
							    			};
							    		 // The congratulation text sits 70 units higher in
							    		 // landscape.
							    		 int y7 = gameActivity.isLandscape?-70:0;
									    	// Nine passes: eight black offsets form an outline,
									    	// and the last pass, at offset 0,0, draws the white
									    	// text on top.
									    	for (int i=0;i<9;i++) {
									    		 if (i == 8) canvas.setColor(255.0f, 255.0f, 255.0f, 255.0f);
									    		 else canvas.setColor(0.0f, 0.0f, 0.0f, 255.0f);
									    		if (GameController.isJapanese) {
										    		canvas.drawText("ランキング上位入選", GameController.worldLeft/2.0f+gcd[i][0], gcd[i][1]+110+y7+flip, 1, null);
										    		canvas.drawText("おめでとうございます！", GameController.worldLeft/2.0f+gcd[i][0], gcd[i][1]+130+y7+flip, 1, null);
									    		} else if (GameController.isKorean) {
									    			canvas.drawText("랭킹 상위 진입", GameController.worldLeft/2.0f+gcd[i][0], gcd[i][1]+110+y7+flip, 1, null);
									    			canvas.drawText("축하드립니다!!", GameController.worldLeft/2.0f+gcd[i][0], gcd[i][1]+130+y7+flip, 1, null);
									    		} else {
										    		canvas.drawText("Congratulations!", GameController.worldLeft/2.0f+gcd[i][0], gcd[i][1]+110+y7+flip, 1, null);
										    		canvas.drawText("High score ranking!!", GameController.worldLeft/2.0f+gcd[i][0], gcd[i][1]+130+y7+flip, 1, null);
									    		}
									    	}
							    		}
							    	canvas.setBlendMode(1);
								         // Seven colour rows, indexed by a particle's colorRow,
								         // which ranges from 0 up to the grade.
								         final int[][] pcks= new int[][]{
								        		 new int[]{255,255,255},//しろ
								        		 new int[]{255,255,  0},//黄
								        		 new int[]{255,  0,255},//赤青
								        		 new int[]{  0,255,255},//緑青
								        		 new int[]{  0,255,  0},//緑
								        		 new int[]{  0,  0,255},//青
								        		 new int[]{255,  0,  0},//赤
								         };
								    	for (int i=0;i<particles.length;i++) {
								    		if (particles[i].age >= 0) {
												// Particles fade linearly at 255 - age*255/10, so
												// age 5 gives about 128 and age 10 gives 0. size is
												// a percentage of half the sprite.
												canvas.setColor(pcks[particles[i].colorRow][0], pcks[particles[i].colorRow][1], pcks[particles[i].colorRow][2], 255-particles[i].age*255/10);
									    		canvas.drawImageRegion(backgroundImage, particles[i].posX-cardRects[6][2]/2*particles[i].size/100.0f/2.0f, particles[i].posY-cardRects[6][3]/2*particles[i].size/100.0f/2.0f+flip, cardRects[6][2]/2*particles[i].size/100.0f, cardRects[6][3]/2*particles[i].size/100.0f, cardRects[6][0],cardRects[6][1],cardRects[6][2],cardRects[6][3]);
								    		}
								    	}
							    	canvas.setBlendMode(0);
				    	}
						}
						else if (rankIndex == 2) {
							// Fly-back: the veil fades as 205/(frameCount+1), giving 205 at frame
							// 0 and 41 at frame 4.
							if (frameCount < 155) {
								canvas.setColor(0.0f, 0.0f, 0.0f, 205/(frameCount+1));
								canvas.fillRect(-44.0f, -44.0f, GameController.worldLeft+88.0f, GameController.worldTop+88.0f);
							}
							canvas.setColor(255.0f, 255.0f, 255.0f, 255.0f);
							// tv goes 50, 45, 40 and so on down to a floor of 13, the shelf size,
							// while c stops at 8. sc runs from 10 to 0 as sin(c*pi/16) goes from 0
							// to 1, moving the card from the centre to its shelf slot. The angle
							// eases to the shelf angle because sin(c*c*pi/128) reaches 1 at c = 8.
							float tv=50-frameCount*5;
							float c=frameCount;
							if (tv<13) tv=13;
							if(c>8) c=8;
							float rot = (float) (Math.sin(c*c*(float)Math.PI/128.0f)*cardPositions[this.pendingRank][2]);
							float sc = (float) (10.0-Math.sin(c*(float)Math.PI/16.0f)*10.0);
							float px = (GameController.worldLeft/2.0f-cardPositions[this.pendingRank][0])*sc/10.0f+cardPositions[this.pendingRank][0];
							float y = sc*(GameController.worldTop/2.0f-cardPositions[this.pendingRank][1]+flip)/10.0f+cardPositions[this.pendingRank][1];
				    		quadCoords[0] =  quadCoords[2] = px-cardRects[0][2]/2*tv/100.0f;
				    		quadCoords[1] =  quadCoords[7] =  y-cardRects[0][3]/2*tv/100.0f;
				    		quadCoords[4] = quadCoords[6] = cardRects[0][2]/2*tv/100.0f+px;
				    		quadCoords[3] =  quadCoords[5] = tv*(cardRects[0][3]/2)/100.0f+y;
				    		  prefs.rotatePoints(quadCoords, px, y, rot*(float)Math.PI/180.0f);

							canvas.drawImageClipped(cardBitmaps[this.pendingRank], quadCoords,
									 0.0f, 0.0f,
									 cardRects[0][2],
									 cardRects[0][3]);
						}
					}
				}

			 // Captions and buttons are drawn only while a card is shown large, the same test
			 // updateFrame uses before taking button presses.
			 if (selectedCard < 0 && (pendingRank < 0 || rankIndex != 1)) return;
		      final int[][] gcd =new int[][]{
				        		 new int[] {-1, -1},
				        		 new int[] {-1, 1},
				        		 new int[] { 1, -1},
				        		 new int[] { 1, 1},
				        		 new int[] { 1,  0},
				        		 new int[] { 0,  1},
				        		 new int[] {-1,  0},
				        		 new int[] { 0, -1},
				        		 new int[] { 0,  0},
				        };
		      // Each caption gets the same eight-offsets-plus-centre outline as the congratulation
		      // text.
		      for (int g2=0;g2<BaseScene.lengthOf(gcd);g2++) {
		    	  canvas.fontSize = 12;
			    		 if (g2 == BaseScene.lengthOf(gcd)-1) canvas.setColor(255.0f, 255.0f, 255.0f, 255.0f);
			    		 else canvas.setColor(0.0f, 0.0f, 0.0f, 255.0f);
			    		 if (GameController.isJapanese) {
				    		 canvas.drawText(gameActivity.lineInstalled?"(カードの画像を送れます)":"(カードの画像でつぶやきます)", GameController.worldLeft/2.0f+gcd[g2][0], GameController.worldTop/2.0f+cardRects[0][3]/4+10.0f+flip+BaseScene.spriteRects[0][3]/2+5.0f, 1);
						}else if (GameController.isKorean) {
				    		canvas.drawText("(이미지 첨부해서 Tweet하기)",GameController.worldLeft*0.5f-70.0f+gcd[g2][0],  GameController.worldTop/2.0f+cardRects[0][3]/4+10.0f+flip+BaseScene.spriteRects[0][3]/2+5.0f);
				    	} else {
				    		canvas.drawText("<Tweet with the picture>", GameController.worldLeft*0.5f-67.0f+gcd[g2][0],  GameController.worldTop/2.0f+cardRects[0][3]/4+10.0f+flip+BaseScene.spriteRects[0][3]/2+5.0f);
				    	}
			    	if (playerName != null) {
			    		// the name blinks on the final (white) pass
			    		if (g2 == BaseScene.lengthOf(gcd)-1) {
			    			// Over each 60 frames, alpha falls from 255 to about 55 in the first
			    			// 40 and climbs back in the last 20.
			    			if(frameCount%60<40) {
			    				canvas.setColor(255.0, 255.0, 255.0, 255.0-200.0*Math.sin(frameCount%60*(float)Math.PI/80.0f));
			    			} else {
			    				canvas.setColor(255.0, 255.0, 255.0, 55.0+200.0*Math.sin((frameCount%60-40)*(float)Math.PI/40.0f));
			    			}
			    		}
			    		canvas.fontSize = 16;
		    		 rankingBridge.drawTextAt(playerName, GameController.worldLeft*1.0f/2.0f+gcd[g2][0],  GameController.worldTop/2.0f+cardRects[0][3]/4+10.0f+flip+BaseScene.spriteRects[0][3]/2+5.0f+20.0f, "2", "Arial-BoldMT");
			    	}
			    	// The name prompt shows for 40 of every 60 frames while no tag is set.
			    	if (this.gameActivity.pendingTag == null || this.gameActivity.pendingTag.length() == 0)
			    	{
			    		canvas.fontSize = 14;
				    			if(frameCount%60<40) {
				    				rankingBridge.drawTextAt(GameController.isJapanese?"タップで名前入力":"imput your name", GameController.worldLeft*1.0f/2.0f+gcd[g2][0]+30.0f,  GameController.worldTop/2.0f+28.0f+flip+gcd[g2][1], "2", null);
				    			}
			    	}
		      }

			// Centre of the first share button as a fraction of the width, matching its hit box in
			// updateFrame: 3.5/9 or 3/9 when lineInstalled is set, otherwise the middle.
			float ox;
			if (gameActivity.lineInstalled)
			{
				if (gameActivity.isLandscape) ox=0.3888889f;
				else ox=0.33333334f;
			}
			else ox=0.5f;

			if(tintValues[0] == 0) {
			    	 canvas.setColor(255.0f, 255.0f, 255.0f, 255.0f);
			     }
			     else {
			    	 canvas.setColor(155.0f, 155.0f, 155.0f, 255.0f);
			     }

			// Japanese and other languages use different button sprites, 0 and 1.
			if (GameController.isJapanese)
		    	canvas.drawImageRegion(rankingBridge.cardButtonImage, ox*GameController.worldLeft-BaseScene.spriteRects[0][2]/4, GameController.worldTop/2.0f+cardRects[0][3]/4+10.0f+flip, BaseScene.spriteRects[0][2]/2, BaseScene.spriteRects[0][3]/2, BaseScene.spriteRects[0][0],BaseScene.spriteRects[0][1],BaseScene.spriteRects[0][2],BaseScene.spriteRects[0][3]);
			else
		    	canvas.drawImageRegion(rankingBridge.cardButtonImage, ox*GameController.worldLeft-BaseScene.spriteRects[1][2]/4, GameController.worldTop/2.0f+cardRects[0][3]/4+10.0f+flip, BaseScene.spriteRects[1][2]/2, BaseScene.spriteRects[1][3]/2, BaseScene.spriteRects[1][0],BaseScene.spriteRects[1][1],BaseScene.spriteRects[1][2],BaseScene.spriteRects[1][3]);

		     if(tintValues[2] == 0) {
		    	 canvas.setColor(255.0f, 255.0f, 255.0f, 255.0f);
		     }
		     else {
		    	 canvas.setColor(155.0f, 155.0f, 155.0f, 255.0f);
		     }

		     if (gameActivity.lineInstalled)
		      canvas.drawImageRegion(rankingBridge.cardButtonImage, (gameActivity.isLandscape?GameController.worldLeft*5.5f/9.0f:GameController.worldLeft*6.0f/9.0f)-BaseScene.spriteRects[6][2]/4, GameController.worldTop/2.0f+cardRects[0][3]/4+10.0f+flip, BaseScene.spriteRects[6][2]/2, BaseScene.spriteRects[6][3]/2, BaseScene.spriteRects[6][0],BaseScene.spriteRects[6][1],BaseScene.spriteRects[6][2],BaseScene.spriteRects[6][3]);

		     canvas.setColor(255.0f, 255.0f, 255.0f, 255.0f);
		      // Close button, always at full brightness.
		      canvas.drawImageRegion(rankingBridge.cardButtonImage, GameController.worldLeft/2.0f+cardRects[0][2]/4-10.0f, GameController.worldTop/2.0f-cardRects[0][3]/4-BaseScene.spriteRects[2][3]/2+flip, BaseScene.spriteRects[2][2]/2, BaseScene.spriteRects[2][3]/2, BaseScene.spriteRects[2][0],BaseScene.spriteRects[2][1],BaseScene.spriteRects[2][2],BaseScene.spriteRects[2][3]);
		      return;
		}
	}

	/**
	 * Takes press and release positions from touch events. The action packs the pointer index in
	 * bits 8 to 15 and the action code in the low byte. Codes 0 and 5 are first and further
	 * presses and 1 and 6 are releases, as in Android's MotionEvent. Pointers at or past
	 * maxTouches are ignored.
	 */
	public void handleTouch(TouchEvent evt) {
		int action = evt.action;
		int pid = ((action&0xff00)>>8);
		if(pid < gameConfig.maxTouches)
		{
			switch(action&0xff)
			{
				case 0://DOWN
				case 5://down2
					// touchDown is set only while a card is shown, so shelf presses alone do not
					// arm the buttons.
					if (this.rankIndex > 0 || this.selectedCard >=0)
					{
						this.touchDown = true;
					}

					TouchPoint temp = evt.points.get(pid);
					this.touchPoint.posX = temp.posX;
					this.touchPoint.posY = temp.posY;
					break;
				case 1://UP
				case 6://UP2
					temp = evt.points.get(pid);
					this.releasePoint.posX = temp.posX;
					this.releasePoint.posY = temp.posY;
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Writes bitmap as name.png into the app's file storage; PNG ignores the quality value of 100.
	 * Once the file is written it records name in preferences; on an I/O error it only logs and
	 * the preference is not set.
	 */
	void saveCardBitmap(String name, Bitmap bitmap) {
         try {
                  OutputStream fos = gameActivity.activity.getApplicationContext().openFileOutput(name+".png", Context.MODE_WORLD_READABLE);
                  bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                  fos.flush();
                  fos.close();
                  prefs.putIntPref("cardBitmap_MODE_WORLD_READABLE", name, 1);
				DebugLog.logPair("saveBitmap", name);
         } catch(IOException e)
         {
                  e.printStackTrace();
                  DebugLog.logTriple("saveBitmap MISS", name, e);
         }
  }

    /**
     * Leaves the ranking screen. It tells the ad manager and hides the sprite sheets. It then
     * returns to the game when the current mode has no valid place, or queues that place for card
     * judging through setPendingRank. The flag reset is posted to the UI thread.
     */
    private void finishRanking() {
    	soundPlayer.playSound(rankingBridge.sceneState);
        adManager.onRankingClosed();
		gameActivity.adBase.setRankingMode(false);
		canvas.clearTextCache();
        rankingBridge.hideGroup(spriteSheets);
        if (rankNumbers[currentMode] < 0 || rankTotalCounts[currentMode] <= 0) {
        	if(returnToGame) {
				prefs.showNewAppIcon();
			}
            if (adManager.bannerShown)
            {
                Thread t=new Thread(new LayoutRunnable(this));
                t.start();
            }
        	gameActivity.adBase.onReturn();

        } else {
            setPendingRank(rankNumbers[currentMode], rankTotalCounts[currentMode], cardTimes[currentMode], currentMode, returnToGame);
        }
        gameActivity.activity.runOnUiThread(new ResetFlagRunnable(this));
        canvas.fontSize = 20;
    }

   /**
    * Undoes addAdViews and buildRankList. It puts the top banner back and destroys the row
    * banners. It detaches each page's container, the page buttons and the back button, then resets
    * the counters. Button animations are cleared before the views are removed.
    */
   final void removeViews() {
         int i;
         // A bannerY of -1 selects the configured alignment slot; any other value is passed on as
         // a fixed setting.
         if (gameConfig.bannerY==-1.0f) adManager.setBannerSlot(0,gameConfig.bannerAlign);
         else adManager.setBannerScale(0, gameConfig.bannerY);
         for (i = 0; i < visibleRows; i++) {
                  adManager.destroyBanner(adRowIds[i]);
         }
         for (i = 0; i < pageLayouts.length; i++) {
                  if (pageLayouts[i] != null) {
                           pageLayouts[i].removeAllViews();
                           if (pageLayouts[i].getParent() != null) ((FrameLayout)pageLayouts[i].getParent()).removeView(pageLayouts[i]);
                           pageLayouts[i] = null;
                           rankAdapter = null;
                  }
                  if (rankRows[i] != null) {
                           rankRows[i]=null;
                  }
         }
		 if (adBackView != null) {
			 gameActivity.rootLayout.removeView(adBackView);
		     adBackView = null;
		 }
         for (i=0;i<2;i++) {
        	 if (adButtonLayouts[i] != null) {
        	     adButtonLayouts[i].getChildAt(0).clearAnimation();
        	     adButtonLayouts[i].getChildAt(1).clearAnimation();
        	     adButtonLayouts[i].removeAllViews();
        		 gameActivity.rootLayout.removeView(adButtonLayouts[i]);
        		adButtonLayouts[i]= null;
        	 }
         }
		 if (backButtonLayout != null) {
		     backButtonLayout.removeAllViews();
	    	 gameActivity.rootLayout.removeView(backButtonLayout);
	    	 backButtonLayout = null;
		 }
		 visibleRows = 0;
		 topSpacer = 0;

		 pageStep = 0;
   }

   /**
    * Adds the banner backdrop, the left and right page buttons with their labels, and the back
    * button over the GL view, positioned in screen pixels.
    */
   final void addAdViews() {
	   // left and right are the screen x of the world area's edges: a 1080-wide view with a
	   // 480-wide world at viewScale 2 gives 60 and 1020.
	   int left = (int) (GameController.viewWidth-GameController.worldLeft*this.canvas.viewScale)/2;
	   int right = (int) (GameController.viewWidth+GameController.worldLeft*this.canvas.viewScale)/2;
	   float f=this.gameActivity.density;
	   // ratio relates the canvas scale to the screen density. Page buttons are scaled to 0.4 of
	   // it, or 0.28 in portrait.
	   float ratio=this.gameActivity.textCanvas.viewScale/this.gameActivity.density;
		 Context context = gameActivity.activity.getApplicationContext();

		 	    		adBackView = new ImageView(gameActivity.activity);
		 	    		int k = context.getResources().getIdentifier("ad_back", "drawable", context.getPackageName());
		 	    		adBackView.setImageResource(k);
		 	    		adBackView.setPadding((int) (GameController.viewWidth-480.0f*this.canvas.viewScale)/2, (int) (((gameActivity.isLandscape?-44:-16)+80)*this.canvas.viewScale+this.canvas.viewportY), 0, 0);
		 	    		adBackView.setScaleType(ImageView.ScaleType.MATRIX);

		 	    		 Matrix matrix = new Matrix();
		 	    		    matrix.preScale(0.5f*this.gameActivity.textCanvas.viewScale/this.gameActivity.density, 0.5f*this.gameActivity.textCanvas.viewScale/this.gameActivity.density);
		 	    		    adBackView.setImageMatrix(matrix);

		 	    		gameActivity.rootLayout.addView(adBackView);

		 	    		adBack2View = new ImageView(gameActivity.activity);
		 	    		adBack2View.setImageResource(context.getResources().getIdentifier("ad_back2", "drawable", context.getPackageName()));
		 	    		FrameLayout.LayoutParams l=new FrameLayout.LayoutParams((int) (960.0f*this.canvas.viewScale/2.0f), (int) (106.0f*this.canvas.viewScale/2.0f));
		 	    		adBack2View.setLayoutParams(l);
		 	    		adBack2View.setPadding((int) ((GameController.worldLeft/2.0f-240.0f)*this.canvas.viewScale), 0, 0, 0);
		 	    		adBack2View.setScaleType(ImageView.ScaleType.MATRIX);
		 	    		    matrix = new Matrix();
		 	    		    matrix.preScale(0.5f*this.gameActivity.textCanvas.viewScale/this.gameActivity.density, 0.5f*this.gameActivity.textCanvas.viewScale/this.gameActivity.density);
		 	    		    adBack2View.setImageMatrix(matrix);
	   for (int ii=0;ii<2;ii++) {
	    		float des2=0.4f*ratio;
	    		if (gameActivity.isPortrait) des2=0.28f*ratio;
	    		adButtonLayouts[ii] = new FrameLayout(context);
	    		if (ii==0) adButtonLayouts[ii].setPadding(left, (int) ((gameActivity.isLandscape?160:220)*this.canvas.viewScale-57.0f*f*(1.0f-des2)) + this.canvas.viewportY, 0, 0);
	    		else adButtonLayouts[ii].setPadding((int) (right-109.0f*f), (int) ((gameActivity.isLandscape?160:220)*this.canvas.viewScale-57.0f*f*(1.0f-des2)) + this.canvas.viewportY, 0, 0);
	    		 ImageView prView= new ImageView(gameActivity.activity);
	    		 prView.setImageResource(context.getResources().getIdentifier("ad_pr", "drawable", context.getPackageName()));
	    		 prView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
				 prView.setPadding((int) ((ii==0?10:30)*f), (int) (84.0f*f), 0, 0);
				 GameController.setImageAlphaCompat(prView,170);
	    		 ImageView buttonView= new ImageView(gameActivity.activity);
	    		 buttonView.setImageResource(context.getResources().getIdentifier("ad_button"+(ii==0?"":"2"), "drawable", context.getPackageName()));
	    		 buttonView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
				 GameController.setImageAlphaCompat(buttonView,170);
			 adButtonLayouts[ii].addView(buttonView);
			 adButtonLayouts[ii].addView(prView);
		    gameActivity.rootLayout.addView(adButtonLayouts[ii]);

				// Pulses between 80% and 100% of the button scale. The pivot is the left edge for
				// the left button and 109 dp across, its right edge, for the right button.
				ScaleAnimation an = new
						ScaleAnimation(0.8f*des2, 1.0f*des2,
						               0.8f*des2, des2*1.0f,
						               (ii==0?0:109)*f, 57.0f*f );
				an.setDuration(800);
				an.setRepeatMode(2); // 正方向逆方向でアニメーションを設定
				an.setRepeatCount(-1);
				buttonView.startAnimation(an);
				prView.startAnimation(an);

				buttonView.setClickable(true);
                // The listener receives -1 for the left button and +1 for the right one.
                buttonView.setOnClickListener(new CardClickListener(this, ii*2-1));
	   }
                 DebugLog.logTriple("global.g.i_to_a_scale", this.gameActivity.textCanvas.viewScale, this.gameActivity.density);
              float scale=0.6f*ratio;
                 backButtonLayout = new FrameLayout(gameActivity.activity);
                 // Back button at the right edge, scaled to 0.6 of ratio, with its padding
                 // adjusted for that scale.
                 backButtonLayout.setPadding((int) (-54.0f*f+27.0f*f*(1.0f-scale))+right, (int) (5.0f*this.canvas.viewScale-27.0f*f*(1.0f-scale)+this.canvas.viewportY), 0, 0);
                 ImageView i2 = new ImageView(gameActivity.activity);
                 i2.setImageResource(context.getResources().getIdentifier("ad_backbutton", "drawable", context.getPackageName()));
                 GameController.setImageAlphaCompat(i2,200);
                 i2.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
                 ScaleAnimation an = new
											ScaleAnimation(0.8f*scale, 1.0f*scale,
														   0.8f*scale, scale*1.0f,
														   27.0f*f, 27.0f*f );
				an.setDuration(800);
				an.setRepeatMode(2); // 正方向逆方向でアニメーションを設定
				an.setRepeatCount(-1);
				i2.startAnimation(an);
                 backButtonLayout.addView(i2);
                 gameActivity.rootLayout.addView(backButtonLayout);

		         i2.setClickable(true);
		         i2.setOnClickListener(new ReadyClickListener(this));

                 // Raised last so the new overlays sit above the list.
                 bringAdsToFront();
                 updateAdButtons(currentPage);
   }

   /**
    * Rebuilds the list for currentPage. It re-raises the overlays only when addAdViews has already
    * created all of them.
    */
   final void refreshAdViews() {
	   buildRankList();
	   if (adBackView == null || backButtonLayout == null || adButtonLayouts[0] == null || adButtonLayouts[1] == null) return;
       bringAdsToFront();
       updateAdButtons(currentPage);
   }

   /**
    * Order sets the stacking: each bringToFront puts its view on top, so the banner, raised last,
    * ends above the buttons. Banner 0 gets 71 in landscape or 101 in portrait.
    */
   private void bringAdsToFront() {
	   adBackView.bringToFront();
       backButtonLayout.bringToFront();
       adButtonLayouts[0].bringToFront();
       adButtonLayouts[1].bringToFront();
       adManager.setBannerScale(0, (float) (113+(gameActivity.isLandscape?-42:-12)));
       if (adManager.getBannerView(0) != null) adManager.getBannerView(0).bringToFront();
   }

   /**
    * Sets the page buttons for page p. With noAds all of them are hidden. Otherwise the left label
    * shows only at the first position and the right label only at the last unlocked one. Without a
    * wall ad, those end buttons are hidden entirely. Example: with 3 unlocked pages, position 2 is
    * the last, so the right label shows.
    */
   final void updateAdButtons(int p) {
	   if (gameActivity.config.noAds) {
		   GameController.setImageAlphaCompat((ImageView) adButtonLayouts[0].getChildAt(0), 0);
		   GameController.setImageAlphaCompat((ImageView) adButtonLayouts[0].getChildAt(1), 0);
		   GameController.setImageAlphaCompat((ImageView) adButtonLayouts[1].getChildAt(0), 0);
		   GameController.setImageAlphaCompat((ImageView) adButtonLayouts[1].getChildAt(1), 0);
	   } else {
		   GameController.setImageAlphaCompat((ImageView) adButtonLayouts[0].getChildAt(0), 170);
		   GameController.setImageAlphaCompat((ImageView) adButtonLayouts[1].getChildAt(0), 170);
		   if (gameConfig.pageOrder[p] == 0) GameController.setImageAlphaCompat((ImageView) adButtonLayouts[0].getChildAt(1), 170);
		   else GameController.setImageAlphaCompat((ImageView) adButtonLayouts[0].getChildAt(1), 0);
		   if (gameConfig.pageOrder[p] >= unlockedPages - 1) GameController.setImageAlphaCompat((ImageView) adButtonLayouts[1].getChildAt(1), 170);
		   else GameController.setImageAlphaCompat((ImageView) adButtonLayouts[1].getChildAt(1), 0);
		   if (!adManager.hasWallAd()) {
			   if (gameConfig.pageOrder[p] == 0) {
		         GameController.setImageAlphaCompat((ImageView) adButtonLayouts[0].getChildAt(0), 0);
		         GameController.setImageAlphaCompat((ImageView) adButtonLayouts[0].getChildAt(1), 0);
			   }
		       if (gameConfig.pageOrder[p] >= unlockedPages - 1) {
		          GameController.setImageAlphaCompat((ImageView) adButtonLayouts[1].getChildAt(0), 0);
		          GameController.setImageAlphaCompat((ImageView) adButtonLayouts[1].getChildAt(1), 0);
			   }
		    }
	   }
   }

   /**
    * Builds currentPage's list: it counts the banner rows that fit and creates their banners. It
    * fills the other rows with entries in order and adds a new ListView with a RankingListAdapter
    * to the page container.
    */
   private void buildRankList() {
	   int currPage =  currentPage;
	   Activity host = gameActivity.activity;
       int i, j;
       visibleRows = 0;
       // The last banner slot goes after the final entry.
       rankRowIndexes[rankRowIndexes.length-1] = rankTotals[currPage]+rankRowIndexes.length;
       // A slot counts when it falls within the rows so far, each earlier banner adding one row.
       // With 100 entries and a total of 100, the last slot is 104 and all four fit: rows 11, 32,
       // 53 and 104 of a 105-row array.
       for(i = 0; i < rankRowIndexes.length; i++) {
                if(rankRowIndexes[i] <= rankRowCounts[currPage]+1+visibleRows) visibleRows++;
       }
       for (i=0;i<visibleRows;i++) {
                adRowIds[i] = i+100;
				if (!gameConfig.skipAds && !gameConfig.noAds)
				{
					adManager.createBanner(adRowIds[i], -1, -1, 50, false);
					adManager.setBannerLayout(adRowIds[i], "ad_back2", (int)(GameController.worldLeft/2.0f-160.0f), 0);
			    }
       }
       // Row 0 is the header. Banner rows are placed first so the fill loop below skips them.
       rankRows[currPage] = new RankRow[rankRowCounts[currPage]+1+visibleRows];
       rankRows[currPage][0] = new RankRow(this, 0);
       for(i = 0; i < visibleRows; i++) {
                rankRows[currPage][rankRowIndexes[i]] = new RankRow(this, adRowIds[i]);
       }
       // i walks the entries while j walks the rows, so entries keep their order around the
       // banners.
       for(i = 0, j = 1; j < rankRows[currPage].length; j++) {
                if(rankRows[currPage][j] == null) {
                         rankRows[currPage][j] = new RankRow(this, rankEntries[currPage][i]);
                         i++;
                }
       }
       // Each page's container is created once, padded to the world area and placed below 112 or
       // 144 world units of header.
       if (pageLayouts[currPage] == null) {
                pageLayouts[currPage] = new FrameLayout(host);
                int left = (int)(GameController.viewWidth-GameController.worldLeft*this.canvas.viewScale)/2;
       			 pageLayouts[currPage].setPadding(left, (int) ((gameActivity.isLandscape?112:144)*this.canvas.viewScale+this.canvas.viewportY), left, this.canvas.viewportY);
                gameActivity.rootLayout.addView(pageLayouts[currPage]);
       }
       topSpacer = 0.0f;
       // Each call makes a new ListView and adapter.
       ListView list = new ListView(host);
       list.setOnScrollListener(new ScrollPositionListener(this, list, currPage));

       LinearLayout layout = new LinearLayout(host);
       RelativeLayout layRel=new RelativeLayout(host);

       TextView textView = new TextView(host);

       textView.setText(gameConfig.modeNames[GameController.isJapanese?0:1][currPage]);
       textView.setTextColor(Color.rgb(255, 255, 0));
       textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22.0f*this.canvas.viewScale);
       textView.setTypeface(this.canvas.getTypeface(null));
       textView.setPadding(0, (int) (((gameActivity.isPortrait?5:0)+20)*this.canvas.viewScale), 0, 0);
       RelativeLayout.LayoutParams paramsText=new RelativeLayout.LayoutParams((int) (GameController.scaleX*this.canvas.viewScale), FrameLayout.LayoutParams.WRAP_CONTENT);
       textView.setGravity(Gravity.CENTER);
       layRel.addView(textView, paramsText);

       layout.addView(layRel, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,  (int) (50.0f*this.canvas.viewScale)));

       int[][] fontSizes = new int[][] {
       		       {  18, 22, 13, 25 },
       		       {  15, 20, 13, 22 },
       		       {  12, 16, 10, 18 },
       		};

       list.setDividerHeight(0);
       list.setVerticalScrollBarEnabled(false);
       list.setScrollingCacheEnabled(false);
       list.setCacheColorHint(Color.TRANSPARENT);
       list.setAdapter(rankAdapter = new RankingListAdapter(this, currPage, layout, host, fontSizes));
       pageLayouts[currPage].addView(list);
}
   /**
    * Draws the ranking screen each frame on the GL canvas behind the Android list and drives its
    * steps. These cover page unlocking, leaving the screen, page changes and the list rebuild
    * hand-off. It also draws background strips and banner backdrops that follow the list scroll,
    * the header with place, score and name, and the failure notice.
    */
   public void drawRankingPage() {
		int i;
		if(animStep == 0) {
		    // A mode with a score above 0 unlocks pages up to its position. For example, positions
		    // 0, 1, 2 with scores 500, 0, 300 give unlockedPages 3.
		    for(i = 0; i < gameConfig.modeCount; i++) {
		           if(i < BaseScene.lengthOf(gameConfig.pageOrder) && cardTimes[i] > 0 && unlockedPages < gameConfig.pageOrder[i]+1) {
		                    unlockedPages = gameConfig.pageOrder[i]+1;
		           }
		    }
		}
		// isTitleScene asks to leave; it is cleared first so finishRanking runs once.
		if(rankingBridge.isTitleScene) {
		    rankingBridge.isTitleScene = false;
		    finishRanking();
		} else {
		 canvas.setBlendMode(0);
		 canvas.setColor(0.0f, 0.0f, 0.0f, 255.0f);
		    canvas.fillRect(-100.0f-GameController.offsetX, -100.0f-GameController.offsetY, GameController.scaleX+200.0f, GameController.scaleY+200.0f);

		    // A locked or negative page gets only the black fill.
		    if(currentPage >= 0 && gameConfig.pageOrder[currentPage] < unlockedPages) {
		           // The first three frames after opening are black. Frame 1 also posts the list
		           // reload with the current pending value and sets pending to 0.
		           if(++animStep < 4) {
		                    if (animStep == 1) {
		                             int cp = pending;pending=0;
		         	            gameActivity.activity.runOnUiThread(new ReloadRunnable(this, cp));
		                    }
		               canvas.setColor(0.0f, 0.0f, 0.0f, 255.0f);
		               canvas.fillRect(0.0f, 0.0f, GameController.worldLeft, GameController.worldTop);

		           } else {
		                    if(rankStep == 1) {
		                             // pageOrder maps a page to its position and is also read back
		                             // as position to page. A move that would leave the array is
		                             // ignored.
		                             if( gameConfig.pageOrder[currentPage]+pageStep >= 0
		                                  && gameConfig.pageOrder[currentPage]+pageStep < gameConfig.pageOrder.length
		                             ) currentPage = gameConfig.pageOrder[gameConfig.pageOrder[currentPage]+pageStep];
		                             if(currentPage >= 0 && gameConfig.pageOrder[currentPage] < unlockedPages) {
		                                  if (!cardLoaded[currentPage]) {
		                                      // A page not yet loaded is fetched with
		                                      // loadImmediately, which skips the full opening
		                                      // setup; a loaded page goes straight to the rebuild.
		                                      open(currentPage, returnToGame, true);
		                                  } else pending = 1;
		                             }
		                             rankStep = 0;
		                    }
		                    // Data is ready: post the rebuild once and mark it as posted.
		                    if(pending == 1) {
		                        pending = 2;
		                        gameActivity.activity.runOnUiThread(new ResetRunnable(this));
		                    }
		                    // The page is drawn only when no rebuild is waiting; otherwise control
		                    // falls through to the black fill at the end.
		                    if(pending != 2) {
		                             canvas.setOffset(0.0f, -GameController.offsetY);
		                             canvas.setColor(255.0f, 255.0f, 255.0f, 255.0f);
		                             int top = gameActivity.isLandscape?112:150;
		                             float y = top+topSpacer;
		                             int habSet = 1;

		                             // Background strips repeat every half sprite height (29
		                             // units) starting at the scroll offset. Each row is drawn as
		                             // two halves scaled by m to fill the width; on a 480-wide
		                             // world m is 240/126.
		                             for(; y < GameController.scaleY; y += (float) (spriteRects[0][1][3]/2)) {
		                                     if(top-60 < y) {
		                                         float m=GameController.worldLeft/2.0f*1.0f/(spriteRects[0][1][2]/2);
		                                      canvas.setTextAlign(2);
		                                      drawSpriteHalfHeight(0,habSet,spriteRects[0][1][2]/2*m, y,spriteRects[0][1][2]/2*m);
		                                      canvas.setTextAlign(0);
		                                      drawSpriteHalfHeight(0,habSet,0.0f, y,spriteRects[0][1][2]/2*m);
		                                     }
		                                     if(rankRows[currentPage] != null) {
		                                      for(i = 0; i < visibleRows; i++) {
		                                         if(rankRows[currentPage][rankRowIndexes[i]] != null
		                                        		 && rankRows[currentPage][rankRowIndexes[i]].column != 0
		                                        		 && top+topSpacer+rankRows[currentPage][rankRowIndexes[i]].row < spriteRects[0][1][3]/2+y) {
		                                                         // Below banner row i the strips switch to sprite
		                                                         // i+2, so each section between banners has its own
		                                                         // strip.
		                                                         habSet = i+2;
		                                         }
		                                      }
		                                     }
		                             }
		                             // Backdrops above and below each banner row, skipped once the
		                             // row has scrolled more than 20 units above the top.
		                             for(i = 0; i < visibleRows; i++) {
		                                      if(rankRows[currentPage] != null && rankRows[currentPage][rankRowIndexes[i]] != null
		                                    		  && rankRows[currentPage][rankRowIndexes[i]].column != 0
		                                    		  && !(topSpacer+rankRows[currentPage][rankRowIndexes[i]].row < -20.0f)) {
		                                            	  float m=GameController.worldLeft/2.0f*1.0f/(spriteRects[0][1][2]/2);
		                                                        if(gameActivity.isLandscape)
		                                                        {
		                                            	  canvas.setTextAlign(1);
		                                                        drawSprite(0,5, GameController.worldLeft/2.0f-spriteRects[0][6][2]/2, top+topSpacer+rankRows[currentPage][rankRowIndexes[i]].row-24.0f-20.0f,
		                                                                 spriteRects[0][1][2]/2*m*2.0f, 10.0f+spriteRects[0][1][3]/2*m);
		                                            	  canvas.setTextAlign(0);
		                                                   drawSprite(0,5, GameController.worldLeft/2.0f-spriteRects[0][6][2]/2, top+topSpacer+rankRows[currentPage][rankRowIndexes[i]].row+50.0f-10.0f-20.0f,
		                                                            spriteRects[0][1][2]/2*m*2.0f, 10.0f+spriteRects[0][1][3]/2*m);
		                                                        }
		                                                        else
		                                                        {
		                                            	  canvas.setTextAlign(1);
		                                                        drawSprite(0,5, 0.0f, top+topSpacer+rankRows[currentPage][rankRowIndexes[i]].row-24.0f-25.0f,
		                                                                 spriteRects[0][1][2]/2*m*2.0f, spriteRects[0][1][3]/2*m+50.0f);
		                                            	  canvas.setTextAlign(0);
		                                                   drawSprite(0,5, 0.0f, top+topSpacer+rankRows[currentPage][rankRowIndexes[i]].row+50.0f-25.0f,
		                                                            spriteRects[0][1][2]/2*m*2.0f, spriteRects[0][1][3]/2*m+50.0f);
		                                                        }
		                                      }
		                             }
		                             canvas.setColor(255.0f, 255.0f, 255.0f, 255.0f);
		                             // Header tiles: 4 rows in landscape and 5 in portrait, two
		                             // halves each.
		                             for(i = 0; i < (gameActivity.isLandscape?4:5)*2; i++) {
		                            	 float m=GameController.worldLeft/2.0f*1.0f/(spriteRects[0][1][2]/2);
		                            if(i%2 == 1) canvas.setTextAlign(2);
		                            else canvas.setTextAlign(0);
		                                      drawSpriteHalfHeight(0,0, i%2*spriteRects[0][0][2]/2*m, i/2*spriteRects[0][0][3]/2, spriteRects[0][1][2]/2*m);
		                             }
		                             canvas.setTextAlign(0);
		                             canvas.setColor(255.0f, 255.0f, 255.0f, 150.0f);
		                             drawSpriteHalfHeight(0,5,0.0f, 0.0f, GameController.worldLeft);
		                             canvas.setColor(255.0f, 255.0f, 255.0f, 255.0f);
		                             canvas.setPanAndScale(0.0f, GameController.scaleY-GameController.offsetY, 100.0f, 200.0f);
		                             canvas.setTextAlign(1);
		                             drawSpriteHalfHeight(0,5,0.0f, GameController.scaleY-spriteRects[0][5][3]/2+5.0f, GameController.worldLeft);
		                             canvas.setTextAlign(0);
		                             canvas.setPanAndScale(0.0f, 0.0f, 100.0f, 100.0f);
		                             canvas.setOffset(0.0f, (gameActivity.isLandscape?2:4)+(-GameController.offsetY));
		                             int cWidth = (gameActivity.isLandscape?400:270);

		                             canvas.setColor(0.0f, 0.0f, 0.0f, 105.0f);
		                             canvas.fillRect(GameController.worldLeft/2.0f-cWidth/2, 0.0f, cWidth, gameActivity.isLandscape?54:75);
		                             canvas.setColor(255.0f, 255.0f, 0.0f, 255.0f);
		                             canvas.fillRect(GameController.worldLeft/2.0f-cWidth/2, 0.0f, cWidth, 1.0f);
		                             canvas.fillRect(GameController.worldLeft/2.0f-cWidth/2, 0.0f, 1.0f, 30.0f);
		                             canvas.fillRect(GameController.worldLeft/2.0f-cWidth/2, 30.0f-1.0f, cWidth, 1.0f);
		                             canvas.fillRect(GameController.worldLeft/2.0f-cWidth/2+cWidth-1.0f, 0.0f, 1.0f, 30.0f);
		                             canvas.fillRect(GameController.worldLeft/2.0f-cWidth/2, 30.0f-1.0f, cWidth, 1.0f);
		                             canvas.fillRect(GameController.worldLeft/2.0f-cWidth/2, 30.0f-1.0f, 1.0f, (gameActivity.isLandscape?54:75)-30+1.0f);
		                             canvas.fillRect(GameController.worldLeft/2.0f-cWidth/2, (gameActivity.isLandscape?54:75)-1.0f, cWidth, 1.0f);
		                             canvas.fillRect(cWidth+(GameController.worldLeft/2.0f-cWidth/2)-1.0f, 30.0f-1.0f, 1.0f, (gameActivity.isLandscape?54:75)-30+1.0f);

		                             // The place panel appears only once a place is known.
		                             if(rankNumbers[currentPage] >= 0) {
		                              canvas.fontSize = 20;
		                              canvas.setColor(255.0f, 255.0f, 0.0f, 255.0f);
		                              float x = canvas.drawText(""+rankNumbers[currentPage], (gameActivity.isLandscape?40:25)+5, 5.0f);
		                              canvas.fontSize = 15;
		                              canvas.setColor(255.0f, 255.0f, 0.0f, 155.0f);
		                              x = canvas.drawText("/"+rankTotalCounts[currentPage], x, 10.0f);
		                              canvas.drawText((GameController.isJapanese?" ランク":" RANK"), x, 10.0f);
		                              canvas.setColor(255.0f, 255.0f, 0.0f, 255.0f);
		                              // measured off screen so the score can be right-aligned
		                              float n = canvas.drawText((GameController.isJapanese?gameConfig.scoreUnitJa:gameConfig.scoreUnitEn), canvas.drawDebugNumber(cardTimes[currentPage], 0.0f, -200.0f), -200.0f);
		                              // For example, if the number and unit together are 80 wide,
		                              // in landscape the number starts at 440 - 80 - 6 = 354.
		                              float k = canvas.drawDebugNumber(cardTimes[currentPage], (gameActivity.isLandscape?440:295)-n-6.0f, gameActivity.isLandscape?5:51);
		                              canvas.drawText((GameController.isJapanese?gameConfig.scoreUnitJa:gameConfig.scoreUnitEn), k, gameActivity.isLandscape?10:54);
		                              cWidth = (gameActivity.isLandscape?400:270)-40;
		                              canvas.setColor(255.0f, 255.0f, 255.0f, 155.0f);
		                              canvas.fillRect(GameController.worldLeft/2.0f-cWidth/2, 31.0f, cWidth, 22.0f);
		                              canvas.setColor(0.0f, 0.0f, 0.0f, 255.0f);
		                              canvas.drawRectOutline(GameController.worldLeft/2.0f-cWidth/2, 31.0f, cWidth, 22.0f);
		                              canvas.setColor(0.0f, 0.0f, 0.0f, 255.0f);
		                              // The name field shows the tag, or a grey prompt when no tag
		                              // is set.
		                              if (gameActivity.pendingTag.length() != 0) canvas.drawText(gameActivity.pendingTag, GameController.worldLeft/2.0f-cWidth/2+10.0f, 35.0f);
		                              else {
		                            	  canvas.setColor(0.0f, 0.0f, 0.0f, 120.0f);
			                              canvas.drawText((GameController.isJapanese?"ここに名前を入力してください":(GameController.isKorean?"터치해서 자기 이름을 입력":"touch here and imput your name")), GameController.worldLeft/2.0f, 35.0f, 1);
		                              }
		                             }

		                             canvas.setOffset(0.0f, -GameController.offsetY);
		                             // The failure notice stays after a failed fetch until a new
		                             // request for this page starts.
		                             if(cardFailed[currentPage] && !cardFetching[currentPage]) {
		                                      canvas.setColor(0.0f, 0.0f, 0.0f, 200.0f);
		                                      canvas.fillRect(0.0f, 160.0f, GameController.worldLeft, 50.0f);
		                                      canvas.setColor(255.0f, 255.0f, 255.0f, 255.0f);
		                                      if (gameActivity.isLandscape)
		                                      {
		                                    	  if (GameController.isJapanese) canvas.drawText("データ取得に失敗しました", GameController.worldLeft/2.0f, 170.0f, 1);
		                                    	  else if (GameController.isKorean) canvas.drawText("데이터 취득에 실패하였습니다", GameController.worldLeft/2.0f, 170.0f, 1);
		                                      else canvas.drawText("cannot conect network", GameController.worldLeft/2.0f, 170.0f, 1);
		                                      canvas.setColor(0.0f, 0.0f, 0.0f, 155.0f);
		                                      if (GameController.isJapanese) {
		                                      canvas.drawText("申し訳ございません", GameController.worldLeft/2.0f, 220.0f, 1);
		                                      canvas.drawText("しばらく時間をあけてお試しください", GameController.worldLeft/2.0f, 240.0f, 1);
		                                      }
		                                      }
		                                      else {
		                                    	  if (GameController.isJapanese) canvas.drawText("データ取得に失敗しました", GameController.worldLeft/2.0f, 170.0f, 1);
		                                    	  else if (GameController.isKorean) canvas.drawText("데이터 취득에 실패하였습니다", GameController.worldLeft/2.0f, 170.0f, 1);
		                                    	  else canvas.drawText("cannot conect network", GameController.worldLeft/2.0f, 170.0f, 1);
		                                      canvas.setColor(0.0f, 0.0f, 0.0f, 155.0f);
		                                      if (GameController.isJapanese) {
		                                      canvas.drawText("申し訳ございません", GameController.worldLeft/2.0f, 220.0f, 1);
		                                      canvas.drawText("しばらく時間をあけて", GameController.worldLeft/2.0f, 240.0f, 1);
		                                      canvas.drawText("お試しください", GameController.worldLeft/2.0f, 270.0f, 1);
		                                      }
		                                      }
		                                      canvas.setOffset(0.0f, 0.0f);
		                                      return;
		                             }
		                             canvas.setOffset(0.0f, 0.0f);
		                             return;
		                    }
		                    canvas.setColor(0.0f, 0.0f, 0.0f, 255.0f);
		                    canvas.fillRect(0.0f, 0.0f, GameController.worldLeft, GameController.worldTop);
		           }
		    }
		}
		}

    /**
     * Opens name entry at most once every 30 updateFrame calls. It remembers the current tag so
     * updateFrame can notice a change.
     */
    public void requestRetry() {
        if (submitBlock >= 30) {
	        submitBlock = 0;
	    	this.lastPending = gameActivity.pendingTag;
	  		gameActivity.activity.runOnUiThread(new NameInputRunnable(this));
        }
    }

   /**
    * Draws one sprite from a sheet, stretched to w by h; it does nothing until the sheet is
    * loaded.
    */
   private void drawSprite(int sheet, int sprite, float x, float y, float w, float h) {
	   if (this.spriteSheets[sheet] != null)
	   this.canvas.drawImageRegion(this.spriteSheets[sheet], x, y, w, h, spriteRects[sheet][sprite][0] , spriteRects[sheet][sprite][1],spriteRects[sheet][sprite][2] , spriteRects[sheet][sprite][3]);
}

   /**
    * Like drawSprite, but the height is fixed at half the source height, for example 29 for the
    * 58-tall strips.
    */
   private void drawSpriteHalfHeight(int sheet, int sprite, float x, float y, float w) {
		if (this.spriteSheets[sheet] != null)
		 canvas.drawImageRegion(spriteSheets[sheet], x, y, w, spriteRects[sheet][sprite][3]/2, spriteRects[sheet][sprite][0] , spriteRects[sheet][sprite][1],spriteRects[sheet][sprite][2] , spriteRects[sheet][sprite][3]);
	}

	/**
	 * Opens the ranking for mode option. With loadImmediately false it does the full entry:
	 * banners, step counters, scene flags, view counter and tracking. With true it only fetches,
	 * as drawRankingPage does on page changes. Fresh cached data is reused; otherwise a request
	 * for 100 entries goes out unless one is already running for that mode.
	 */
	public void open(int option, boolean toGame, boolean loadImmediately) {

		menuTimer = -20;
        if(gameActivity.overlay.isShown() || gameActivity.overlay.isLoading())
  		   {
        	   isActive = true;
  			   this.prefs.hideLoading();
  		   }
        adManager.onRankingOpened();
		gameActivity.adBase.setRankingMode(true);
	      currentPage = option;
	      // cached data is reused for ten minutes unless the best score changed
	      boolean getData = !(!DebugFlags.enabled && System.currentTimeMillis()-lastReadTime < 600000L && cardLoaded[option]);
	      if (cardTimesSaved[option]!=cardTimes[option]) {
	    	  getData=true;
	      }
	      if (getData) lastReadTime = System.currentTimeMillis();
           // A loading token is taken only for a real download; otherwise it is -1.
           int token = (!gameActivity.offline && getData) ? this.prefs.beginLoading() : -1;
	         if (!loadImmediately) {
	        	 this.adManager.hideAllBanners();
	        	 this.adManager.setBannerScale(0, 9999.0f);
	         pending = 0; animStep = 0;
	         rankingBridge.isRankingScene = true;
	         rankingBridge.isTitleScene = false;
	         returnToGame = toGame;
	      // A fresh download invalidates every mode's place and loaded flag, not only this mode's.
	      for(int i = 0; getData && i < rankNumbers.length; i++) {
	               rankNumbers[i] = -1;
	               cardLoaded[i] = false;
	      }
	         currentMode = option;
             this.canvas.clearTextCache();
             rankingBridge.showGroup(spriteSheets);
             this.prefs.putIntPref("game_count", "rankViewCount",++rankViewCount);
             GameController.trackEventWithValue(gameActivity.activity, this.gameActivity.config.trackingId, "system", "rankView", "mode"+option, cardTimes[option]);
             GameController.trackEventWithLabel(gameActivity.activity, "UA-XXXXXXXX-X", "ranking", "[a]" +
	            		 this.gameConfig.titleJa, "mode"+option);
	         }
	         // Cached data goes straight to the list rebuild.
	         if (!getData) pending = 1;
	         else if (!cardFetching[option]) {
                  cardFetching[option] = true;
                  cardFailed[option] = false;
                  if (!loadImmediately) {
                           // Entries are reallocated only on a full open, so pages fetched while
                           // browsing keep their lists.
                           rankEntries = new RankEntry[this.gameConfig.modeCount][110];
                           for(int j1 = 0; j1 < rankEntries.length; j1++) {
	                              for(int j2 = 0; j2 < rankEntries[0].length; j2++) {
	                                 rankEntries[j1][j2] = null;
	                              }
	                           }
                           rankRowCounts = new int[this.gameConfig.modeCount];
                  }
                  // Offline, the page is marked failed at once and no request is sent.
                  if (gameActivity.offline) {
                	  this.prefs.endLoading(token);
  		            cardFailed[option] = true;
  		            cardFetching[option] = false;
  		            cardLoaded[option] = false;
  		        } else {
                  // Sends the score, the one-based score key, the name language and 100 entries.
                  // stat is 0 unless sendStoreStat is set, in which case it carries the store id.
                  BaseScene.attachPanelTo(gameActivity, new RankingRequest(this, "ranking2.php", token, option)).put(
                		  "score", ""+cardTimes[option]).put(
                                  "scoreNo", "score"+(option+1)).put("nameLanguage", GameController.isJapanese?"userNameJP":GameController.isKorean?"userNameKR":"userNameEN")
                                  .put("rankingNum", "100")
                                  .put("stat", "" + (!sendStoreStat ? (Object) Integer.valueOf(0) : (Object) gameActivity.storeId))
                                  .send();
  		        }
         }
}
}
