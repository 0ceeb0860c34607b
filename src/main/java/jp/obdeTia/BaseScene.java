package jp.obdeTia;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import okhttp3.OkHttpClient;

public class BaseScene{
	// game engine reference
	public GameController game;
	// module config
	public DebugFlags config;
	// module helper
	public GameHelper helper;
	// module collisionDetector
	public Geometry collisionDetector;
	// gl renderer
	public GLTextCanvas renderer;
	public RankingCardScreen cardScreen;
	// sound manager
	public SoundManager soundManager;
	public AdBase adBase;
	// card button image
	public GlImage cardButtonImage;
	public GlImage mainImage;
	public GlImage[] images;
	public static final int[] bigImageSize = {0, 0, 665, 579};
	/**
	 * Entries 3 and 4 are empty, so passing them where a sprite rect is read throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int[][] spriteRects = {{1, 1, 80, 80}, {82, 1, 80, 80}, {163, 1, 82, 82}, {}, {}, 
		{1, 163, 80, 80}, {1, 82, 80, 80}, {82, 82, 80, 80}, {163, 84, 54, 31}, };
	public static final int[][] digitRects = {{0, 0, 97, 62}, {98, 0, 97, 62}, {98, 189, 97, 62}, {98, 126, 97, 62},
	    {98, 63, 97, 62}, {0, 126, 97, 62}, {0, 189, 97, 62}, {196, 0, 38, 29}, {0, 63, 97, 62}, };
	public GlImage fingerImage;
	public int sceneState; // scene-specific state value
	public GlImage openingImage = null; // splash screen image
	public GlImage bigLogoImage = null; // big logo background image
	public GlImage alertImage = null; // alert image
	public GlImage miniCardImage; // small card icon image
	public boolean hasFingerImage = false; // finger sprite loaded flag
	public boolean skipRequested = false; // intro skip flag
	public float[] quadVertices = new float[8];
	public String text = ""; // generic text buffer
	int frameCounter = -1; // splash frame counter
	public boolean extendIntro = false; // extend intro timer when true
	boolean introRunning = true; // intro animation in progress
	public boolean isRankingScene = false; // ranking screen active
	public boolean isTitleScene = false; // title screen active
	public boolean isResultScene = false; // result screen active
	public boolean isHelpScene = false; // help screen active
	public boolean isMenuScene = false; // menu screen active
	public boolean isPaused = false;
	public boolean isLocked = false;
	private ArrayList<TextureSet> spriteGroups = new ArrayList<TextureSet>(); // all registered sprite groups
	// key/value data of the scene
	HashMap<String, String> dataMap = new HashMap<String, String>();
    public String[] labels = new String[5];
    public XorShiftRandom random = new XorShiftRandom(this);
    protected int offsetX;
    protected int offsetY;
    protected int marginLeft;
    protected int marginTop;
    protected int spacing;
    protected int rowHeight;
    protected int colWidth;
    protected float scaleX;
    protected float scaleY;
    protected float rotation;
    protected float alphaFactor;
    protected float startX;
    protected float startY;
    protected float speedFactor;
    public int timeRequestCount = 0; // time sync request counter
    public boolean isTouchEnabled = false;
    public boolean isLandscape = false;
    public boolean isSoundOn = false;
    private float[] tempQuad = new float[8]; // reusable 4-point quad buffer
    private int lastIndex = -1;
    public int fadeAlpha = 0xff;
    public int tintR = 0;
    public int tintG = 0;
    public int tintB = 0;
    public int colorStep = 24;

    // bind the scene to the game and its modules
    public void bindGame(GameController game) {
    	// Every module field is null until this runs. onInit is called last, so overrides can use
    	// all of them.
    	this.game = game;
    	config = game.config;
    	helper = game.helper;
    	collisionDetector = game.geometry;
    	renderer = game.textCanvas;
    	cardScreen = game.cardScreen;
    	soundManager = game.soundManager;
    	adBase = game.adBase;
    	gameCenterChecker = new GameCenterChecker(this, game);
		onInit();
    }
		
    
    // set scene state value
    public void setSceneState(int sceneState) {
    	this.sceneState = sceneState;
    } 

	// set skip request
    public void requestSkip() { skipRequested = true; }
    // update touch drag state (velocity and previous position)
    public void updateTouchDrag() {
    	// process queued touch events
		ArrayList<TouchEvent> events = new ArrayList<TouchEvent>(GameController.touchEvents);
		// The queue is copied so that handled events can be removed from the shared list while
		// iterating. Events added during this loop stay queued for the next call, and null entries
		// are dropped without being handled.
		for (TouchEvent touch : events) {
			if (touch != null) game.handleTouchEvent(touch);
			GameController.touchEvents.remove(touch);
		}
		if (GameController.touchState.pointerId >= 0) {
			GameController.touchState.velocityX = (GameController.touchState.currentX - GameController.touchState.previousX);
			GameController.touchState.velocityY = (GameController.touchState.currentY - GameController.touchState.previousY);
			// While a pointer is down, pointerId counts update calls. The dead zone shrinks as it
			// grows: at 1, moves under 7 px per axis become 0, at 5 moves under 3 px, and from 8
			// on every move counts.
			GameController.touchState.pointerId += 1;
			if (GameController.touchState.pointerId < 8 && GameController.touchState.velocityX * GameController.touchState.velocityX < (8 - GameController.touchState.pointerId) * (8 - GameController.touchState.pointerId)) {
	    		GameController.touchState.velocityX = 0;
	    	}
			if (GameController.touchState.pointerId < 8 && GameController.touchState.velocityY * GameController.touchState.velocityY < (8 - GameController.touchState.pointerId) * (8 - GameController.touchState.pointerId)) {
	    		GameController.touchState.velocityY = 0;
	    	}
		} else {
			GameController.touchState.velocityY = 0; GameController.touchState.velocityX = 0;
		}
		// Previous positions are updated even with no pointer down, so the first velocity after a
		// new touch measures from the latest position.
		GameController.touchState.previousX = GameController.touchState.currentX; GameController.touchState.previousY = GameController.touchState.currentY;
    }

    public void onTouchUpdated() {}
    
    // handle touch down
    public void onTouchDown(int pointer, int screenX, int screenY) {
    	DebugLog.logQuad("isRankingScene", isRankingScene, screenX, screenY);
    	if(isRankingScene){
	    	// retry requested
	    	if((game.isLandscape && collisionDetector.overlapsRect(screenX, screenY, 50, 0, 480, 70)) || (game.isPortrait && collisionDetector.overlapsRect(screenX, screenY, 0, 30 + (2 - GameController.offsetY), 320, 100))){
		    	cardScreen.requestRetry();
		    }
    	}
    }
    public void onTouchMove(int pointer, int screenX, int screenY) {}
    public void onTouchUp(int pointer, int screenX, int screenY) {}
    // draw splash screen
    public void drawOpening() {
    	// dt scales frame counts so the splash lasts the same time at any frame rate. At 60 fps dt
    	// = 2 and the normal splash runs 120 frames, or 24 with the big logo.
    	float dt = config.frameRate / 30f;
        // frameCounter starts at -1, so this setup runs on the first call only.
        if (openingImage == null && frameCounter < 0) {
        	Context context = game.activity.getApplicationContext();
        	// set splash screen display period
        	frameCounter = (int)(60 * dt);
        	// shorter period when the big logo is used
        	if (config.useBigLogo) {
		        frameCounter = (int)(12 * dt);
		        if (GlImage.hasImage(context, "biglogo")){ bigLogoImage = new GlImage(renderer, context, "biglogo");
		        }
	        }
            openingImage = new GlImage(renderer, context, "op_jp");
            alertImage = new GlImage(renderer, context, "alert");
            // load splash SE
            soundManager.loadSe("bevil_wink", 99999);
            cardScreen.reloadCards();
            // load optional finger overlay image
            int ds = context.getResources().getIdentifier("finger", "drawable", context.getPackageName());
            // getIdentifier returns 0 when no "finger" drawable is packaged, and then the finger
            // overlay stays off.
            if(ds!=0){
            	fingerImage = new GlImage(renderer, context, "finger");
            	hasFingerImage = true;
            } else {
            	fingerImage = null;
            }
        }
        frameCounter -= 1;
        // hold the splash while extendIntro is set
        if (extendIntro && frameCounter < 58 * dt) frameCounter = (int)(58 * dt);              
        if (frameCounter > 0) {
        	// full white background
	        renderer.drawScreenQuad(0xff, 0xff, 0xff, 0xff);
	        // blink is the frame distance to 50 * dt. At dt = 1 the eyes close at counter values
	        // 56, 55, 46 and 45, and the sound plays at 57.
	        int blink = (int)(frameCounter - 50 * dt);
	        if(game.isLandscape){
		        renderer.drawImageRegion(openingImage, 107.5f, 123.5f, 256, 72.5f, 0, 0, 512, 145);
		        if (blink == 6 || blink == 5 || blink == -4 || blink == -5){
					renderer.drawImageRegion(openingImage, 107.5f, 123.5f, 65, 72, 0, 246, 130, 144);
				}
		        renderer.drawImageRegion(openingImage, 187, 293, 114, 10.5f, 1, 225, 228, 21);
			}else{
				renderer.drawImageRegion(openingImage, 27.5f, 203.5f, 256, 72.5f, 0, 0, 512, 145);
		        // blink eyes when timed
		        if (blink == 6 || blink == 5 || blink == -4 || blink == -5){
					renderer.drawImageRegion(openingImage, 27.5f, 203.5f, 65, 72, 0, 246, 130, 144);
				}
		        renderer.drawImageRegion(openingImage, 107.5f, 454, 114, 10.5f, 1, 225, 228, 21);
			} // if
	        // play wink SE when timed
	        if (blink == 7){
				soundManager.playSound(99999);
			}
	        renderer.drawImageRegion(openingImage, GameController.worldLeft / 2f - 55 - 5 , GameController.worldTop / 2f - 94 + 80, 
	        		205, 39, 1, 146, 410, 78);
	        int fadeFrame = frameCounter - 1;
 			if (config.useFadeOut) {
	            // fade out to white
	            if (fadeFrame < 0){ fadeFrame = 0; }
	            int clamped = fadeFrame > 30 ? 30 : fadeFrame;
	            // With order 0, easeInCurve(r, 30, 0) equals sin(r * π / 60). Alpha therefore goes
	            // from 0 at fadeFrame 30 to 255 at fadeFrame 0, over 30 frames not scaled by dt.
	            renderer.setColor(0xff, 0xff, 0xff, easeInCurve(30 - clamped, 30f, 0) * 255);
	            renderer.fillRect(-GameController.offsetX, -GameController.offsetY, GameController.scaleX, GameController.scaleY);
	        } else if (fadeFrame < 10 * dt) {
	        	// fade out to black during the last frames
	        	int clamped = fadeFrame < 0 ? 0 : fadeFrame;
	            // Alpha is 0 at fadeFrame = 10 * dt and 255 at fadeFrame 0, ending on full black.
	            int a = (int)(0xff - sine(clamped * 3.1415927f / 20 / dt) * 0xff);
                renderer.setColor(0, 0, 0, a);
                renderer.fillRect(-GameController.offsetX, -GameController.offsetY, GameController.scaleX, GameController.scaleY);
            }
	        // The skip request fires once the counter is below 59 * dt. With the big logo that
	        // happens on the first frame.
	        if (frameCounter < 59 * dt && !skipRequested) requestSkip();
        } else {
        	// on splash completed
        	if (!skipRequested) requestSkip();
            adBase.onOpeningEnd();
            // clear intro state
            introRunning = false;
            // release splash image
            if (openingImage != null) openingImage.deleteTexture();
            openingImage = null;
            new AdLoader(game).loadTitleAd();
            Context context = game.activity.getApplicationContext();
            cardButtonImage = new GlImage(renderer, context, "cardbutton");
            // the digits the ranking page draws the player's score with
            renderer.setDebugFontSize(20);
            if (GlImage.hasImage(game.activity, "minicard")) miniCardImage = new GlImage(renderer, context, "minicard");
        }
		// This is drawn last so that the black fill and the logo cover the splash entirely.
		if(config.useBigLogo){
			renderer.setColor(0x0, 0x0, 0x0, 0xff);
			renderer.fillRect(-GameController.offsetX, -GameController.offsetY, GameController.scaleX, GameController.scaleY);
			if (bigLogoImage != null) {
				renderer.setColor(0xff, 0xff, 0xff, 0xff);
				renderer.drawImage(bigLogoImage, -GameController.offsetX + GameController.scaleX / 2f - bigLogoImage.size.width / 2, -GameController.offsetY +  GameController.scaleY / 2f - bigLogoImage.size.height / 2);
			}
        }
    }

    public void onUpdateEnd() {}
    
    public void drawFinger(){
    	if(fingerImage!=null && hasFingerImage){
	    	// pointerId > 0 only after at least one updateTouchDrag call while touched. The
	    	// renderer keeps the pan, scale and offset set here.
	    	if(GameController.touchState.pointerId > 0){ // down
				renderer.setPanAndScale(0, 0, 100, 100);
		    	renderer.setOffset(0, 0);
		    	renderer.setColor(0xff, 0xff, 0xff, 0xff);
				// The 665x579 frame is drawn at half size with its top-left 20 px up and left of
				// the touch.
				renderer.drawImageRegion(fingerImage, GameController.touchState.currentX-20, GameController.touchState.currentY-20, bigImageSize[2]/2, bigImageSize[3]/2, bigImageSize[0], bigImageSize[1], bigImageSize[2], bigImageSize[3]);
	    	}
    	}
	}

    // load, reload or release sprite set (internal worker)
    // loadCommand: negative = release textures (-1 also resets load state), 1 = load, 2 = rebuild loaded textures
    // specifiedGroup: null to target all groups, or GlImage[] group array to target
    // specifiedSlot: -1 to all sprites in group, or group index to target
    private void refreshGroups(int loadCommand, GlImage[] specifiedGroup, int specifiedSlot, boolean isAsync) {
    	TextureSet recr;
    	int sprNum;
    	int size = spriteGroups.size();
    	Context context = game.activity.getApplicationContext();
    	for (int a = 0; a < size; a++) {
    		recr = spriteGroups.get(a);
    		if (specifiedGroup == null || recr.textures == specifiedGroup){
    			for (int i = 0; i < recr.count; i++) {
					// skip if specific sprite number given and does not match
    				if (specifiedSlot >= 0 && i != specifiedSlot) continue;
    				if(loadCommand < 0){
    					// remove textures
    					if (recr.textures[i] != null){ recr.textures[i].deleteTexture(); }
						recr.textures[i] = null;
						// Only -1 resets the state. Any other negative command deletes textures
						// but keeps state 2, so a later command 2 reloads those slots from file.
						if(loadCommand == -1){
							if(recr.loadStates[i] == 1){ // still loading asynchronously
								recr.loadStates[i] = -1;
							}else{
								recr.loadStates[i] = 0;
							}
						}
    				} else if(loadCommand == 2 && recr.textures[i] != null) {
    					// rebuild loaded texture
    					recr.textures[i].rebuild(context);
    				}else {
						// With command 2, a null texture in state 2 means it was released by a
						// negative command other than -1, and it is loaded again here. Slots in
						// any other state are left alone.
						if (recr.textures[i] != null || recr.loadStates[i] == 1 || (loadCommand == 2 && recr.loadStates[i] != 2)){
							continue; // already loaded or in progress or unable to rebuild
						}
						// The pending async load is still queued. Setting the slot back to 1
						// instead of starting a second load leaves that single task to fill it.
						if(recr.loadStates[i] == -1){
							// a pending async load will complete it
							recr.loadStates[i] = 1;
							continue;
						}else{
							recr.loadStates[i] = 1;
						}
			            // load and register sprite image
			            sprNum = i;
			            // The slot number is zero-padded to three digits: slot 7 of "tiles" gives
			            // "tiles007", slot 12 gives "tiles012", slot 123 gives "tiles0123".
			            String formatted = recr.name + ((sprNum < 10) ? "00" + sprNum : "0" + sprNum);
						if(!GlImage.hasImage(context, formatted)){
							// A missing image returns the slot to state 0, so a later call checks
							// the file again.
							recr.loadStates[i] = 0;
							continue;
						}
						if(isAsync){ // asynchronously
							loadSpriteAsync(recr, i, formatted);
						}else{ // synchronously
							recr.loadStates[i] = 2;
							recr.textures[i] = new GlImage(renderer, context, formatted, 
								new int[]{recr.minFilters[i], recr.magFilters[i]});
						}
					} // end if
					// Slot 0 does not break here, but the specifiedSlot check above skips every
					// later index anyway.
					if (specifiedSlot > 0) break;
    			} // end for i
    		} // end if
    	} // end for a
    } // end refreshGroups()
    
    private void loadSpriteAsync(TextureSet recr, int index, String name){
    	// Each call creates a new Handler on the loader thread's looper. The texture is built by
    	// TextureLoadTask on that thread, not on the caller's thread.
    	Handler handler = new Handler(game.asyncLoaderThread.getLooper());     
    	handler.post(new TextureLoadTask(this, recr, index, name));
    }
    
    private void refreshGroupsAsync(int loadCommand, GlImage[] specifiedGroup, int specifiedSlot){
    	refreshGroups(loadCommand, specifiedGroup, specifiedSlot, true);
    }
 
    // rebuild all loaded textures
    public void releaseAll() {
    	refreshGroups(2, null, -1, false);
    }
    
    // unregister a sprite group and release its textures
    public void removeGroup(GlImage[] group) {
    	for (int a = 0; a < spriteGroups.size(); a++) {
    		TextureSet recr = spriteGroups.get(a);
			if (recr.textures == group) {
				recr.loaded = true;
				for (int i = 0; i < recr.count; i++) {
					if (recr.textures[i] != null){ recr.textures[i].deleteTexture(); }
					recr.textures[i] = null;
				}
				// Removing inside the loop is harmless only because of the break right after it.
				// At most one record per array exists, since addGroup removes before it adds.
				spriteGroups.remove(a);
		        break;  
			}
    	}
    }
    
    // register and add sprite set to list
    // group = array of GlImage, name = image filenames without trailing number (e.g. "tiles" → "tiles000")
    // count = number of images, filters = texture filter values per sprite
    public void addGroup(GlImage[] group, int count, String name, int[][] filters) {
    	// Registering the same array again first deletes its old textures and record.
    	removeGroup(group);
        // add new record
		spriteGroups.add(new TextureSet(this, group, count, name, filters));
    }
    
    // register and add sprite set to list
    // group = array of GlImage, name = image filenames without trailing number (e.g. "tiles" → "tiles000")
    // count = number of images
    public void addGroupDefault(GlImage[] group, int count, String name) { 
    	addGroup(group, count, name, null); 
	    }
    
    // load sprite set
    public void showGroup(GlImage[] group) { refreshGroups(1, group, -1, false); }

    public void showGroupAt(GlImage[] group, int index) { refreshGroups(1, group, index, false); }

    // load sprite set asynchronously
    public void showGroupAsync(GlImage[] group) { refreshGroupsAsync(1, group, -1); }

    public void showGroupAsyncAt(GlImage[] group, int index) { refreshGroupsAsync(1, group, index); }

    
    // release sprite set
    public void hideGroup(GlImage[] group) { refreshGroups(-1, group, -1, false); }

    public void hideGroupAt(GlImage[] group, int index) { refreshGroups(-1, group, index, false); }

    public void onDataLoaded(HashMap<String, String> params) {
	}
    
	public boolean handleCommand(String command, int numExtParam) {
		boolean result = false;
		return result;
	}

    public boolean isBackEnabled() { return false; }
	
	public void onBackPressed() { }

	// called at the end of bindGame()
	public void onInit() { }       
	public void onShow() { }  
	public void onHide() { }
	public void onFling(float vx) { }
	public void onSettingChanged(String flag, boolean value) { }
	
	public void onNotice(String message) { }
	
	public void onScreenChanged() { }
	
    public void onPageChanged(int page, int pageNums) { }
    public void onReset() { }
	public void onSelect(int index, boolean  animate) { }
	public boolean canSelect(int index, boolean  animate) { return false; } // for override
	public void onItemPressed(int index) { }
	public void onItemReleased(int index) { }
	// called every frame while the game runs, between the card screen's update and its drawing
	public void onFrame() { }
	// called while an alert is drawn, with its fade from 0 to 1, to draw over it
	public void drawOverlay(float fade) { }
	// called when the banner with this id is tapped
	public void onAdClick(int bannerId) { }
	
// mathematics aliases
	public static float angleOf(float y, float x) {  return (float)Math.atan2(y, x); }
	public static float angleOfPoint(float y, float x) {  return (float)Math.atan2(y, x); }
	public static int roundToInt(float value) { return Math.round(value); }
	public static float arcCos(float value) {return (float)Math.acos(value); }
	public static float tangent(float value) {return (float)Math.tan(value); }
	public static float absValue(float value) {return Math.abs(value); }
	public static float floorValue(float value) {return (float)Math.floor(value); }
	public static float ceilValue(float value) {return (float)Math.ceil(value); }
	public static float sine(float value) {return (float)Math.sin(value); }
	public static float cosine(float value) {return (float)Math.cos(value); }
	public static float squareRoot(float value) {return (float)Math.sqrt(value); }
	
	// array length alias
	public static int lengthOf(Object[] array) { return array.length; }
	public static int lengthOf(int[] array) { return array.length; }
	public static int lengthOf(float[] array) { return array.length; }
	public static int lengthOf(boolean[] array) { return array.length; }
	public static int lengthOf(int[][] array) { return array.length; }
	public static int lengthOf(float[][] array) { return array.length; }
	public static int lengthOf(int[][][] array) { return array.length; }
	public static int lengthOf(float[][][] array) { return array.length; }
	public static int lengthOf(GlImage[] array) { return array.length; }
	
	// string operations aliases
	public static String identityString(String str) { return str; }
	public static String concatNonNull(Object... args) { 
		String str = "";
		for (int a = 0; a < args.length; a++) {
			// Null arguments are skipped: ("a", null, 3) gives "a3".
			if(args[a] != null) str += args[a];
		} // for a
		return str; 
	}
	
	// set 4 vertices of a rectangle
	public static void setQuad(float[] points, float dx, float dy, float dw, float dh) {
	    	// Point order: (dx, dy), (dx, dy+dh), (dx+dw, dy+dh), (dx+dw, dy+dh → dx+dw, dy).
	    	points[2] = dx; points[0] = dx; points[7] = dy; points[1] = dy;
	    	points[3] = points[5] = dy + dh; points[4] = points[6] = dx + dw; // points[x, y]  
		}
    
    /**
     * A quad centred on (dx, dy) at half frame size: an 80x80 frame at scale 1 spans 40x40,
     * starting 20 left and 20 up.
     */
    public static void setQuadFromSprite(float[] points, int[] sr, float dx, float dy, float scx, float scy) {
    	setQuad(points, dx - sr[2] * scx / 4 , dy - sr[3] * scy / 4, sr[2] * scx / 2, sr[3] * scy / 2);
	}

    public void updateLayer(float x, float y, float width, float height) {
    	setQuad(quadVertices, x, y, width, height);
    }
    
    public void postData(String... params){
	    // The last argument is dropped: ("a", "b", "c") posts {"a", "b"}. At least one argument is
	    // required, since an empty call gives a negative array size.
	    String[] pms = new String[params.length - 1];
	    for(int i=0; i<pms.length; i++){
	    	pms[i] = params[i];
	    } 
    	new AdLoader(game).postPlayerDataUpdate(pms);
    }
    
    public void fetchPlayerData() {
    	ApiRequest request = addPanel(new PlayerDataResponse(this, "playerDataGet.php"));
	    request.send();
    }
    
    public String getParam(String key){
	    	return dataMap.get(key);
	}
    
    public String putParam(String key, String value){
    	return dataMap.put(key, value);
	}

    public void refreshHelper(int value) {
    	helper.initBuffers();
    }

    public void setControllerEnabled(boolean enabled) {
    	cardScreen.setVisible(enabled);
    }

    public void sendControllerEvent(int type, float x, float y, float value) {
    	cardScreen.setCardPosition(type, x, y, value);
    }

    public void startHelperTask() {
    	helper.beginLoading();
    }

    public void stopHelperTask() {
    	helper.hideNewAppIconAndLoading();
    }

    public void pauseHelperTask() {
    	helper.showNewAppIcon();
    }

    public void sendHelperMessage(String message) {
    	helper.sendMessage(message);
    }

    public void resumeHelperTask() {
    	helper.hideLoading();
    }
    
    public boolean isSkippable() { return false; }
    
    // get direction multiplier (-1 or +1)
    public int getDirectionSign() { return 1 - (helper.randomBelow(2) * 2); }

	// ease-out coefficient shaping
	public static float easeOutCurve(float remaining, float total, int order) {
		float dx = 0.0f;
		if (remaining != 0) {
			 float fraction = 1 - sine((total - remaining) * 3.1415927f / (2 * total));
			 dx = (float)(fraction / (order + 1) + Math.pow(fraction, order + 1) * ((order + 1) - 1) / (order + 1));
		}
		return dx;
	}

	// ease-in coefficient shaping
	public static float easeInCurve(float remaining, float total, int order) {
		float dx = 0.0f;
		if (remaining != 0) {
			 float fraction = 1 + sine((total * 2 + remaining) * 3.1415927f / (total * 2));
			 dx = (float)(1 - (fraction / (order + 1) + Math.pow(fraction, order + 1) * ((order + 1) - 1) / (order + 1)));
		}
		return dx;
	}

	// ease-in-out coefficient shaping
	public static float easeInOutCurve(float remaining, float total, int order) {
		float dx = 0.0f;
		if (remaining != 0) {
			// The first half uses easeOut over half the span, scaled to 0..0.5. The second adds
			// 0.5 plus easeIn. At remaining = total / 2 the result is exactly 0.5.
			if (remaining < total / 2) {
				dx = easeOutCurve(remaining, total / 2, order) / 2;
			} else {
				dx = 0.5f + easeInCurve(remaining - total / 2, total / 2, order) / 2;
			}
		}
		return dx;
	}
	
	// interpolate ease-out coefficients with fractional order
	public static float interpolateEaseOut(float remaining, float total, float order) {
		// The fractional part of order, in hundredths, is the blend weight. Order 1.25 mixes 75%
		// of order 1 with 25% of order 2.
		int intOrder = (int)(order * 100) % 100;
		float mix = intOrder * 0.01f;
		float dx = easeOutCurve(remaining, total, (int)order) * (1 - mix);
		dx += mix * easeOutCurve(remaining, total, (int)order + 1);
		return dx;
	}

	// interpolate ease-in coefficients
	public static float interpolateEaseIn(float remaining, float total, float order) {
		int intOrder = (int)(order * 100) % 100;
		float mix = intOrder * 0.01f;
		float dx = easeInCurve(remaining, total, (int)order) * (1 - mix);
		dx += mix * easeInCurve(remaining, total, (int)order + 1);
		return dx;
	}

	// interpolate ease-in-out coefficients
	public static float interpolateEaseInOut(float remaining, float total, float order) {
		int intOrder = (int)(order * 100) % 100;
		float mix = intOrder * 0.01f;
		float dx = easeInOutCurve(remaining, total, (int)order) * (1 - mix);
		dx += mix * easeInOutCurve(remaining, total, (int)order + 1);
		return dx;
	}

	public GameCenterChecker gameCenterChecker;
	// time zone used for the game calendar
	static String timeZoneId = null;
	public static long lastSyncTime = 0;
	boolean tryLoadTimezone() {
		String timeZone = helper.readString("checkLocationTimezone");
		if (timeZone != null) {
			timeZoneId = timeZone;
			return true;
		}
		return false;
	}
	
	// request server time
	public void requestServerTime(){
		// The counter restarts for each new time request.
		timeRequestCount = 0;
		ApiRequest request = addPanel(new TimeSyncResponse(this, identityString("getTimeFromUnixEpoch.php")));
		request.send();
	}

	void requestLocation() {
		// The location is requested at most once per process, and not at all when a zone was
		// stored before.
		if (tryLoadTimezone() || locationRequested) return;
		locationRequested = true;
        ApiRequest request = addPanel(new LocationResponse(this, identityString("getLocation.php")));
		request.send();
	}
	
    static Calendar getGameCalendar() {
    	// Without a stored zone the device default is cached here. A later tryLoadTimezone
    	// replaces it.
    	if (timeZoneId == null) {
    		timeZoneId = TimeZone.getDefault().getID();
    	}
        return Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
    }

	// offset between server time and local clock in seconds
	static long timeOffset = 0;
	static boolean locationRequested = false; // request location only once
	static OkHttpClient httpClient = new OkHttpClient();
	public static String cachedCode = null;
	
	private static int getCalendarField(int calendarField) {
	  	// The local clock plus the server offset in seconds, read in the game time zone.
	  	Date time = new Date(System.currentTimeMillis() + (timeOffset * 1000));
	  	Calendar c = getGameCalendar();
	  	c.setTime(time);
	  	return c.get(calendarField);
	}
	
	// retrieve year, month, date, and hour as value.
	static public int getYear() { return getCalendarField(Calendar.YEAR); }
	static public int getMonth() { return getCalendarField(Calendar.MONTH) + 1; }
	static public int getDay() { return getCalendarField(Calendar.DAY_OF_MONTH); }
	static public int getHour() { return getCalendarField(Calendar.HOUR_OF_DAY); }
	
	public static int getWeekday() { return getCalendarField(Calendar.DAY_OF_WEEK) - 1; }
	
	// fill { year, month, day, hour, minute, weekday (0 = Sunday) } of the current game time
	public static void fillDateFields(int[] date){
		Date time = new Date(System.currentTimeMillis() + (timeOffset * 1000));
		Calendar c = getGameCalendar();
	  	c.setTime(time);
	  	date[0] = c.get(Calendar.YEAR);
	  	date[1] = c.get(Calendar.MONTH) + 1;
	  	date[2] = c.get(Calendar.DAY_OF_MONTH);
	  	date[3] = c.get(Calendar.HOUR_OF_DAY);
	  	date[4] = c.get(Calendar.MINUTE);
	  	date[5] = c.get(Calendar.DAY_OF_WEEK) - 1;
	}
	
	public static int getWeekdayOf(int[] date) {
		return computeWeekday(date[0], date[1], date[2]);
	}
	
	public static int computeWeekday(int year, int month, int date) {
		Calendar c = getGameCalendar();
		c.clear();
		// month is 1-based, and the result is 0 for Sunday through 6 for Saturday.
		c.set(year, month - 1, date);
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}
	
	public static int daysBetween(int y1, int m1, int d1, int y2, int m2, int d2){
		Calendar c = getGameCalendar();
		c.clear();
		c.set(y1, m1 - 1, d1);
		Calendar c2 = getGameCalendar();
		c2.clear();
		c2.set(y2, m2 - 1, d2);
		// The milliseconds between the two midnights are divided down to days and rounded, so a
		// 23- or 25-hour day at a daylight saving change counts as one. The result is negative
		// when the second date comes first, and the 31st of one month to the 1st of the next
		// gives 1.
		return (int)Math.round((c2.getTime().getTime() - c.getTime().getTime()) / 1000.0 / 60 / 60 / 24);
	}
	
	// add years, months, days and hours to date
	public static void addToDate(int[] date, int y, int m, int d, int hours) {
		Calendar c = getGameCalendar();
		c.clear();
		// The calendar is lenient by default, so overflowing parts roll over: month 12 plus 1
		// becomes January of the next year. Minutes are set to 0.
		c.set(date[0] + y, date[1] - 1 + m, date[2] + d, date[3] + hours, 0);
		date[0] = c.get(Calendar.YEAR);
		date[1] = c.get(Calendar.MONTH) + 1;
		date[2] = c.get(Calendar.DAY_OF_MONTH);
		date[3] = c.get(Calendar.HOUR_OF_DAY);
	}
	
	
	// add years, months and days to date
	public static void addDateOffset(int[] date, int y, int m, int d) {
		// temporary date array
		int[] dest = new int[4];
		dest[0] = (int)date[0];
		dest[1] = (int)date[1];
		dest[2] = (int)date[2];
		// The hour passed is 0 and date[3] is never written back.
		addToDate(dest, y, m, d, 0);
		date[0] = dest[0];
		date[1] = dest[1];
		date[2] = dest[2];
	}
	
	// returns elapsed time from 1970/01/01 in seconds
	public long getServerTimeSeconds() { return (System.currentTimeMillis() / 1000) + timeOffset; }
	public long secondsSince(long start) { return getServerTimeSeconds() - start; }
	
	// ask the server whether this device is redirected
	public void checkRedirect() {
		String url = "http://service.example/redirect.php";
		addPanel(new DeviceBrandResponse(this, url)).put("check", Build.FINGERPRINT).send();
	}

	public static boolean equalsNullSafe(String str1, String str2) {
		// Two nulls compare as not equal.
		return (str1 == null || str2 == null) ? false : str1.equals(str2); 
	}
	
    public static String[] splitString(String str, String searchWord) {
		// searchWord is a regular expression. Limit -1 keeps trailing empty parts, so "a,,b,"
		// split on "," gives "a", "", "b", "".
		return str.split(searchWord, -1);
	}
 
    public static boolean containsSafe(String str1, String str2) {
		return (str1 == null || str2 == null) ? false : (str1.indexOf(str2) >= 0); 
	}
    
	public static int countOccurrences(String str1, String str2) {
		// Counts non-overlapping matches, so "aaaa" with "aa" gives 2. str2 must be non-empty,
		// because its length is the divisor.
		return (str1 == null || str2 == null) ? 0 : (str1.length() - str1.replace(str2, "").length()) / str2.length();
	}

    public static String replaceSafe(String str1, String str2, String str3) {
		return (str1 == null || str2 == null || str3 == null) ? null : str1.replace(str2, str3);
	}
 
    public static int digitCount(int num) {
		// Integer.MIN_VALUE stays negative after negation, so its minus sign is counted as a
		// digit.
		if (num < 0){ num *= -1;
		}
	    return ("" + num).length();
	}
 
	// parsing number from string alias
	public static int toIntSafe(String str) { return parseIntOrZero(str); }
	public static int parseIntOrZero(String str) {
	    // Only null and "" map to 0. Any other non-numeric text throws NumberFormatException.
	    return (str == null || str.length() == 0) ? 0 : Integer.parseInt(str);
	}
	// parsing float number from string alias
	public static float toFloatSafe(String str) { return parseFloatOrZero(str); }
	public static float parseFloatOrZero(String str) {
	    return (str == null || str.length() == 0) ? 0 : Float.parseFloat(str);
	}
	// parsing long integer from string alias
	public static long toLongSafe(String str) { return parseLongOrZero(str); }
	public static long parseLongOrZero(String str) {
	    return (str == null || str.length() == 0) ? 0 : Long.parseLong(str);
	}
	public static boolean isNumeric(String str) {
	    // A null string also throws NumberFormatException here and so yields false. A leading "+"
	    // or "-" is accepted.
	    try {
	        Long.parseLong(str);
	    } catch(NumberFormatException nfe) {
	        return false;
	    }
	    return true;
	}
	
	// draw sprite frame at scaled destination size
	public void drawSprite(GlImage image, int[] sr, float x, float y, float dstWidth, float dstHeight) {
		renderer.drawImageRegion(image, x, y, dstWidth, dstHeight, 
				sr[0], sr[1], sr[2], sr[3]);
	}
   
    public void drawSpriteAt(GlImage image, int[] sr, float x, float y) {
    	drawSprite(image, sr, x, y, sr[2] / 2f, sr[3] / 2f);
	}
    
    public void drawSpriteScaled(GlImage image, int[] sr, float x, float y, float scale) {
    	drawSprite(image, sr, x, y, sr[2] * scale / 2, sr[3] * scale / 2);
	}
    
    public void drawSpriteRotated(GlImage image, int[] sr, float x, float y, float scale, float scaleY, float offsetX, float offsetY, float angle) {
    	setQuadFromSprite(tempQuad, sr, x + (offsetX * scale), y + (offsetY * scaleY), scale, scaleY);
    	// angle is in degrees and the rotation pivot is (x, y). The offsets are scaled before the
    	// quad is built.
    	helper.rotatePoints(tempQuad, x, y, 3.1415927f * angle / 180f);
    	renderer.drawImageClipped(image, tempQuad, sr[0], sr[1], sr[2], sr[3]);
	}

    public void drawSpriteCenteredAt(GlImage image, int[] sr, float x, float y) {
    	drawSpriteCenteredScaled(image, sr, x, y, 1);
	}
    
    public void drawSpriteCenteredScaled(GlImage image, int[] sr, float x, float y, float scale) {
    	drawSprite(image, sr, x - (sr[2] * scale / 4), y - (sr[3] * scale / 4), sr[2] * scale / 2, sr[3] * scale / 2);
	}
    // draw centered sprite with individual scaling
    public void drawSpriteCentered(GlImage image, int[] sr, float dstX, float dstY, float scaleX, float scaleY) {
    	drawSprite(image, sr, dstX - (sr[2] * scaleX / 4), dstY - (sr[3] * scaleY / 4), sr[2] * scaleX / 2, sr[3] * scaleY / 2);
	}
    
    // draw number with digit sprites; alignment "0" = left, "1" = right, "2" = center
    public float drawNumberAligned(GlImage image, int[][] sprFrames, int baseIndex, int number, float destX, float destY, String alignment, float digitSpacing, float scale) {
        float dx = 0f; float nw = 0f;
        if (alignment == null) { alignment = "0"; }
        int place = digitCount(number);
        nw = digitSpacing * scale;
        for (int a = 0; a < place; a++) {
        	if (equalsNullSafe(alignment, "0")){ dx = (float)(place - a - 1) * nw; }
            if (equalsNullSafe(alignment, "1")) { dx = (float)(place - a - 1) * nw - (float)place * nw; }
            if (equalsNullSafe(alignment, "2")) { dx = (float)(place - a - 1) * nw - (float)(place * nw / 2); }
            drawSprite(image, sprFrames[baseIndex + number % 10], destX + dx, destY, sprFrames[baseIndex][2] * scale / 2, sprFrames[baseIndex][3] * scale / 2);
            number /= 10;
	    } // for
        // Example: 305 with nw = 10. Alignment "0" draws at +0, +10, +20 and returns destX + 30.
        // Alignment "1" draws at -30, -20, -10 and returns destX - 30. Alignment "2" draws at -15,
        // -5, +5 and returns the total width, not a position.
        if (equalsNullSafe(alignment, "0")) return (float)(place * nw + destX); 
		if (equalsNullSafe(alignment, "1")) return (float)(dx + destX);
		return (float)(place * (sprFrames[baseIndex][2] * scale / 2));
	}
    
    public float drawNumberScaled(GlImage image, int[][] sprFrames, int baseIndex, int number, float destX, float destY, String alignment, float digitSpacing) {
    	return drawNumberAligned(image, sprFrames, baseIndex, number, destX, destY, alignment, digitSpacing, 1);
	}
    
    public float drawNumber(GlImage image, int[][] sprFrames, int baseIndex, int number, float destX, float destY, String alignment) {
    	// The default spacing is the drawn width of one digit at scale 1, half the frame width.
    	return drawNumberScaled(image, sprFrames, baseIndex, number, destX, destY, alignment, sprFrames[baseIndex][2] / 2f);
	}
    
    public float drawTextScaled(String line, float destX, float destY, String alignment, String fontId, float scale) {
        float dx = 0f;
        if (alignment == null) { alignment = "0"; }
        // A null line draws nothing and returns destX unchanged.
        if(line == null) return destX;
        // render string from texture cache
        float maxWidth = renderer.getTextWidth(line, fontId) * scale;
        int recordIdx = renderer.findTextSlot(line, fontId);
        float drawX = destX;
        if (equalsNullSafe(alignment, "2")) { drawX -= maxWidth / 2; }
		if (equalsNullSafe(alignment, "1")) { drawX -= maxWidth; }
		// draw string texture
        renderer.drawImageRegion(renderer.cachedTexts[recordIdx], drawX, destY, renderer.cachedTexts[recordIdx].getWidth() * scale, (renderer.cachedTexts[recordIdx].getHeight() - 5) * scale, 0, 0, renderer.cachedTexts[recordIdx].getWidth(), renderer.cachedTexts[recordIdx].getHeight() - 5); 

		// Alignment "0" returns the right end, and "1" returns the left edge. "2" returns maxWidth
		// / 2, because dx stays 0.
		if (equalsNullSafe(alignment, "0")) { destX += maxWidth; }
		else if (equalsNullSafe(alignment, "2")) { destX = dx + maxWidth / 2; }
		else if (equalsNullSafe(alignment, "1")) destX -= maxWidth;
        return destX;
    }
    
    // draw text with the given alignment and font
    public float drawTextAt(String line, float destX, float destY, String alignment, String fontId) {
    	return drawTextScaled(line, destX, destY, alignment, fontId, 1);
	}

    // draw text with the given alignment and default font
    public float drawTextSimple(String line, float destX, float destY, String alignment) {
    	return drawTextScaled(line, destX, destY, alignment, null, 1);
	}
    
    // draw an image stretched over the part of a quadrilateral cut along the given angle
	public void drawRibbon(GlImage image, float[] coords, float u, float v, float w, float h, float ratio, float angle, float offset, float limit, int subdivY) {
		float[] segmentCoords = new float[8];
		int[] dims = {subdivY + 7, 4};
		float[][] outerCorner = (float[][]) Array.newInstance(float.class, dims); // cut segments stored as [x, y, x, y]
		int cornerCnt = 0;
		int[] innerscCnt = new int[2]; // corner indices at both ends of the cut
		float[] scCorner = new float[2]; // first cut point, used as distance reference
		// loop through quadrilateral corners
		for (int p = 0; p < 4; p++) {
			// The corners in coords must follow setQuad's order: top-left, bottom-left,
			// bottom-right, top-right. The UV code below relies on that order to tell the
			// left/right and bottom/top edges apart.
			segmentCoords[0] = coords[p * 2 + 0] - cosine(angle) * 99999; 
			segmentCoords[1] = coords[p * 2 + 1] - sine(angle) * 99999;
			segmentCoords[2] = coords[p * 2 + 0] + cosine(angle) * 99999;
			segmentCoords[3] = coords[p * 2 + 1] + sine(angle) * 99999;
			// For corner p, p1 = 0 tests the edge from corner p+1 to p+2, and p1 = 1 tests the
			// edge from p+2 to p+3 (indices mod 4). Only the first edge that the line crosses is
			// used for each corner.
			for (int p1 = 0; p1 < 2; p1++) {
				segmentCoords[4] = coords[(p * 2 + p1 * 2 + 2 + 0) % 8];
				segmentCoords[5] = coords[(p * 2 + p1 * 2 + 3 + 0) % 8];
				segmentCoords[6] = coords[(p * 2 + p1 * 2 + 4 + 0) % 8];
				segmentCoords[7] = coords[(p * 2 + p1 * 2 + 5 + 0) % 8];
				// skip when the line does not cross this edge
				if(!collisionDetector.inTriangle(segmentCoords[0],segmentCoords[1],segmentCoords[2],segmentCoords[3],segmentCoords[4],segmentCoords[5],segmentCoords[6],segmentCoords[7])) continue;
				TouchPoint t = collisionDetector.intersectLines(segmentCoords[0], segmentCoords[1], segmentCoords[2], segmentCoords[3], segmentCoords[4], segmentCoords[5], segmentCoords[6], segmentCoords[7]);
				// skip corners already used
				if (cornerCnt >= 1 && innerscCnt[0] == p) continue;
				if (cornerCnt >= 2 && innerscCnt[1] == p) continue;
				int t0 = 0;
				// t0 chooses whether the corner or the intersection point goes in the first x,y
				// pair, so that all end segments share one orientation.
				if (p == 1 && p1 == 1) t0 = 2;
				if (p == 2) t0 = 2;
				
				if (p == 3 && p1 == 0) t0 = 2;
				// The recorded index is p+1 for p1 = 0 and p-1 for p1 = 1, mod 4.
				innerscCnt[cornerCnt] = (p + 1 + p1 * 2) % 4;
				outerCorner[cornerCnt][t0 + 0] = coords[p * 2 + 0];
				outerCorner[cornerCnt][t0 + 1] = coords[p * 2 + 1];
				outerCorner[cornerCnt][2 - t0] = t.posX;
				outerCorner[cornerCnt][3 - t0] = t.posY;
				cornerCnt += 1;
				break;
			} // for p1
		} // for p
		// avoid a ratio of exactly 1
		if ((ratio - 1) * (ratio - 1) < 0.0001f) {
			ratio = 1.01f;
		}
		// A ratio of exactly 1 would put (u0, v0) on the first end corner, pd would then be 0 and
		// the method would return below without drawing, so 1 is moved to 1.01.
		float u0 = coords[innerscCnt[0] * 2] * ratio + coords[innerscCnt[1] * 2] * (1 - ratio);
		float v0 = coords[innerscCnt[0] * 2 + 1] * ratio + coords[innerscCnt[1] * 2 + 1] * (1 - ratio);
		segmentCoords[0] = u0 - cosine(angle) * 99999; 
		segmentCoords[1] = v0 - sine(angle) * 99999;
		segmentCoords[2] = u0 + cosine(angle) * 99999;
		segmentCoords[3] = v0 + sine(angle) * 99999;
		int pd = collisionDetector.orientation(segmentCoords[0], segmentCoords[1], segmentCoords[2], segmentCoords[3], coords[innerscCnt[0] * 2], coords[innerscCnt[0] * 2 + 1]);
		// the corner lies on the line: log and stop
		if (pd == 0) {
		  	DebugLog.logEight(9999, pd, segmentCoords[0], segmentCoords[1], segmentCoords[2], segmentCoords[3], coords[innerscCnt[0] * 2], coords[innerscCnt[0] * 2 + 1]);
			return;													  
	  	}
		if (ratio >= 1) pd *= -1;
		// flip the ratio to the other side
		if (pd < 0) ratio = 1 - ratio;
		int ii;
		// There are subdivY + 3 cut lines. The first three sit at the ratio point, offset
		// perpendicular by 0, -limit and +limit. The rest split the corner-to-corner line into
		// subdivY + 1 equal parts, with n running from 1 to subdivY.
		for (ii = 0; ii < subdivY + 3; ii++) {
			// distance of parallel line (alternating sides)
			float dsf = (float)((ii + 1) / 2) * limit  * (1 - (ii%2) * 2);
			float dsx = 0f; float dsy = 0f;
			if (ii < 3) {
				dsx = coords[innerscCnt[0] * 2] * ratio + coords[innerscCnt[1] * 2] * (1 - ratio);
				dsy = coords[innerscCnt[0] * 2 + 1] * ratio + coords[innerscCnt[1] * 2 + 1] * (1 - ratio);
				dsx += cosine(1.5707964f + angle) * dsf;
				dsy += sine(1.5707964f + angle) * dsf;
			} else {
				int n = ii - 3 + 1;
				// division point between the two corners
				dsx = coords[innerscCnt[0] * 2] * (subdivY + 1 - n) / (subdivY + 1) + coords[innerscCnt[1] * 2] * n / (subdivY + 1);
				dsy = coords[innerscCnt[0] * 2 + 1] * (subdivY + 1 - n) / (subdivY + 1);
				dsy += n * coords[innerscCnt[1] * 2 + 1] / (subdivY + 1);
			}
			// The unshifted ratio point is the reference for the offset falloff further down.
			if(ii == 0){
				scCorner[0] = dsx;
				scCorner[1] = dsy;
			}
			segmentCoords[0] = dsx - cosine(angle) * 999; 
			segmentCoords[1] = dsy - sine(angle) * 999;
			segmentCoords[2] = dsx + cosine(angle) * 999;
			segmentCoords[3] = dsy + sine(angle) * 999;
			// collect up to two intersection points with the quadrilateral edges
			TouchPoint[] crossPoint = new TouchPoint[2];
			int cpCnt = 0;
			for (int p1 = 0; p1 < 4; p1++) {
				segmentCoords[4] = coords[p1 * 2 + 0]; 
				segmentCoords[5] = coords[p1 * 2 + 1];
			    segmentCoords[6] = coords[(p1 * 2 + 2) % 8];
			    segmentCoords[7] = coords[(p1 * 2 + 3) % 8];
				if(collisionDetector.inTriangle(segmentCoords[0],segmentCoords[1],segmentCoords[2],segmentCoords[3],segmentCoords[4],segmentCoords[5],segmentCoords[6],segmentCoords[7])){
					TouchPoint t = collisionDetector.intersectLines(segmentCoords[0], segmentCoords[1], segmentCoords[2], segmentCoords[3], segmentCoords[4], segmentCoords[5], segmentCoords[6], segmentCoords[7]);
					// skip hits on the end corner of the edge
					if (floorValue(t.posX) == floorValue(segmentCoords[6]) && floorValue(t.posY) == floorValue(segmentCoords[7])) continue;
					// skip duplicates
					if (cpCnt == 1 && crossPoint[0].posX == t.posX && crossPoint[0].posY == t.posY) continue;
					crossPoint[cpCnt] = t;
					cpCnt += 1;
					if (cpCnt == 2) break;
				}
			} // for p1
			if(cpCnt == 2) {
				// keep the point order consistent with the second segment
				float dx1 = angle + 1.5707964f;
				int l1 = collisionDetector.orientation(
				  outerCorner[1][0] - cosine(dx1) * 999,
				  outerCorner[1][1] - sine(dx1) * 999,
				  outerCorner[1][0] + cosine(dx1) * 999,
				  outerCorner[1][1] + sine(dx1) * 999,
				  outerCorner[1][2], outerCorner[1][3]);
				int l2 = collisionDetector.orientation(
				  crossPoint[0].posX - cosine(dx1) * 999,
				  crossPoint[0].posY - sine(dx1) * 999,
				  crossPoint[0].posX + cosine(dx1) * 999,
				  crossPoint[0].posY + sine(dx1) * 999,
				  crossPoint[1].posX, crossPoint[1].posY);
				if (l1 == l2) {
					outerCorner[cornerCnt][0] = crossPoint[0].posX;
					outerCorner[cornerCnt][1] = crossPoint[0].posY;
					outerCorner[cornerCnt][2] = crossPoint[1].posX;
					outerCorner[cornerCnt][3] = crossPoint[1].posY;
				} else {
					outerCorner[cornerCnt][0] = crossPoint[1].posX;
					outerCorner[cornerCnt][1] = crossPoint[1].posY;
					outerCorner[cornerCnt][2] = crossPoint[0].posX;
					outerCorner[cornerCnt][3] = crossPoint[0].posY; 				
				}
				cornerCnt += 1;
			} // if
			// stop when the segment buffer is full
			if (outerCorner.length == cornerCnt) break;
		} // for ii
		if (cornerCnt == 0) return;						  
		int[] sortedDims = {cornerCnt, 4};
		float[][] nrOuterCorner = (float[][]) Array.newInstance(float.class, sortedDims);
		boolean[] internedArr = new boolean[cornerCnt]; // already ordered records become true
		
		for (int n = 0; n < cornerCnt; n++){ internedArr[n] = false; }
		// order segments by distance from the first corner
		for (int ob = 0; ob < cornerCnt; ob++) {
			int b1 = -1; // nearest segment
			float minlen = 999999f;
			for (int sc = 0; sc < cornerCnt; sc++) {
				if (internedArr[sc]) continue;
				float f1 = collisionDetector.distanceToLine(outerCorner[sc][0], outerCorner[sc][1], outerCorner[sc][2], outerCorner[sc][3], 
					coords[innerscCnt[0] * 2], coords[innerscCnt[0] * 2 + 1]);
				if (minlen > f1) {
					minlen = f1;
					b1 = sc;
				}
			} // for sc
			if (b1 == -1) break;
			nrOuterCorner[ob][0] = outerCorner[b1][0];
			nrOuterCorner[ob][1] = outerCorner[b1][1];
			nrOuterCorner[ob][2] = outerCorner[b1][2];
			nrOuterCorner[ob][3] = outerCorner[b1][3];
			internedArr[b1] = true;
		} // for ob
		// the two end corners of the cut
		int[] edgeDims = {2, 2};
		float[][] edgeCorners = (float[][]) Array.newInstance(float.class, edgeDims);
		for (int side = 0; side < 2; side++) {
			edgeCorners[side][0] = coords[innerscCnt[side] * 2];
			edgeCorners[side][1] = coords[innerscCnt[side] * 2 + 1];
		}
		// texture coordinates of each segment end
		int[] uvDims = {cornerCnt, 4};
		float[][] ringUv = (float[][]) Array.newInstance(float.class, uvDims);
		// Texture coordinates come from distance ratios to opposite edges. A point midway between
		// the left and right edges gets u + w / 2. v is measured from the top, so a point on the
		// bottom edge gets v + h.
		for (int c2 = 0; c2 < cornerCnt; c2++) {
			for (int c3 = 0; c3 < 2; c3++) {
				for (int c4 = 0; c4 < 2; c4++) {
					float d1 = collisionDetector.distanceToLine(coords[c4 * 2], coords[c4 * 2 + 1], coords[c4 * 2 + 2], coords[c4 * 2 + 3],
						nrOuterCorner[c2][c3 * 2 + 0], nrOuterCorner[c2][c3 * 2 + 1]);
					float d2 = collisionDetector.distanceToLine(coords[c4 * 2 + 4], coords[c4 * 2 + 5], coords[(c4 * 2 + 6) % 8], coords[(c4 * 2 + 7) % 8],
						nrOuterCorner[c2][c3 * 2 + 0], nrOuterCorner[c2][c3 * 2 + 1]);
					if (c4 == 0) {
						ringUv[c2][c3 * 2 + c4] = w * d1 / (d2 + d1) + u;
					} else {
						ringUv[c2][c3 * 2 + c4] = v + h - h * d1 / (d2 + d1);
					}
				} // for c4
			} // for c3
		} // for c2
		
		// shift segments near the first cut point
		for (int c2 = 0; c2 < cornerCnt; c2++) {
			float d1 = collisionDetector.distanceToLine(nrOuterCorner[c2][0], nrOuterCorner[c2][1], nrOuterCorner[c2][2], nrOuterCorner[c2][3], scCorner[0], scCorner[1]);
			// Displacement falls off linearly. At distance 0 a segment moves by the full offset
			// along the angle, at limit / 2 by half, and from limit on not at all.
			if (d1 >= limit) continue;
			nrOuterCorner[c2][0] += cosine(angle) * offset * (limit - d1) / limit;
			nrOuterCorner[c2][1] += sine(angle) * offset * (limit - d1) / limit;
			nrOuterCorner[c2][2] += cosine(angle) * offset * (limit - d1) / limit;
			nrOuterCorner[c2][3] += sine(angle) * offset * (limit - d1) / limit;
		} // for c2
		// shift end corners near the first cut point
		for (int c1 = 0; c1 < 2; c1++) {
			float d2 = helper.distance(
				coords[innerscCnt[c1] *2], coords[innerscCnt[c1] *2 + 1],
				scCorner[0], scCorner[1]
			);
			if (d2 >= limit) continue;
			edgeCorners[c1][0] += cosine(angle) * offset * (limit - d2) / limit;
			edgeCorners[c1][1] += sine(angle) * offset * (limit - d2) / limit;
		} // for c1
		
		float[] drawRectUv = new float[8];
		// draw quads between neighbouring segments
		for (int l2 = 0; l2 < cornerCnt - 1; l2++) {
			segmentCoords[0] = nrOuterCorner[l2][0];
			segmentCoords[1] = nrOuterCorner[l2][1];
			segmentCoords[2] = nrOuterCorner[l2 + 1][0];
			segmentCoords[3] = nrOuterCorner[l2 + 1][1];
			segmentCoords[4] = nrOuterCorner[l2 + 1][2];
			segmentCoords[5] = nrOuterCorner[l2 + 1][3];
			segmentCoords[6] = nrOuterCorner[l2][2];
			segmentCoords[7] = nrOuterCorner[l2][3];
			drawRectUv[0] = ringUv[l2][0];
			drawRectUv[1] = ringUv[l2][1];
			drawRectUv[2] = ringUv[l2 + 1][0];
			drawRectUv[3] = ringUv[l2 + 1][1];
			drawRectUv[4] = ringUv[l2 + 1][2];
			drawRectUv[5] = ringUv[l2 + 1][3];
			drawRectUv[6] = ringUv[l2][2];
			drawRectUv[7] = ringUv[l2][3];
			renderer.drawImageWithUV(image, segmentCoords, drawRectUv);
		} // for l2
		// draw triangles from both end corners to the outermost segments
		for (int l2 = 0; l2 < 2; l2++) {
			// l1 is 0 for the first end corner and cornerCnt - 1 for the last. Each triangle is
			// sent as a quad whose first and last vertices are equal.
			int l1 = l2 * (cornerCnt -1) + 0;
			segmentCoords[0] = segmentCoords[6] = edgeCorners[l2][0];
			segmentCoords[1] = segmentCoords[7] = edgeCorners[l2][1];
			segmentCoords[2] = nrOuterCorner[l1][0];
			segmentCoords[3] = nrOuterCorner[l1][1];
			segmentCoords[4] = nrOuterCorner[l1][2];
			segmentCoords[5] = nrOuterCorner[l1][3];
			// Corner index to UV: 0 gives (u, v), 1 gives (u, v+h), 2 gives (u+w, v+h), 3 gives
			// (u+w, v). This matches the setQuad corner order.
			drawRectUv[0] = drawRectUv[6] = u + (innerscCnt[l2] / 2) * w;
			drawRectUv[1] = drawRectUv[7] = v + ((innerscCnt[l2] + 1) % 4 / 2) * h;
			drawRectUv[2] = ringUv[l1][0];
			drawRectUv[3] = ringUv[l1][1];
			drawRectUv[4] = ringUv[l1][2];
			drawRectUv[5] = ringUv[l1][3];
			renderer.drawImageWithUV(image, segmentCoords, drawRectUv);
		} // for l2
	} // drawRibbon()
	

	// hue to RGB: colorSV frames per color segment
	public void hsvToRgb(int[] destChecker, int h, int colorSV) {
		if(colorSV == 0) return;
		while (h < 0) h += 6 * colorSV;
		int colorRange = (h/colorSV)%6;
		int ratio = h % colorSV;
		if (colorRange == 0) {
			destChecker[0] = 0xff;
			destChecker[1] = (int)(0xff * ((float)ratio / colorSV));
			destChecker[2] = 0;
		} else if (colorRange == 1) {
			destChecker[0] = (int)(0xff - 0xff * ((float)ratio / colorSV));
			destChecker[1] = 0xff;
			destChecker[2] = 0;
		} else if (colorRange == 2) {
			destChecker[0] = 0;
			destChecker[1] = 0xff;
			destChecker[2] = (int)(0xff * ((float)ratio / colorSV));
		} else if (colorRange == 3) {
			destChecker[0] = 0;
			destChecker[1] = (int)(0xff - 0xff * ((float)ratio / colorSV)) ;
			destChecker[2] = 0xff;
		} else if (colorRange == 4) {
			destChecker[0] = (int)(0xff * ((float)ratio / colorSV));
			destChecker[1] = 0;
			destChecker[2] = 0xff;
		} else if (colorRange == 5) {
			destChecker[0] = 0xff;
			destChecker[1] = 0;
			destChecker[2] = (int)(0xff - 0xff * ((float)ratio / colorSV));
		}
	}
	
	public void hsvToRgbDefault(int[] destChecker, int h) {
		hsvToRgb(destChecker, h, 24);
	}
	
	/** synchronization alias of boolean value */	
	public boolean syncBoolean(boolean value, FlaggedDataOutput fdestChecker, FlaggedDataInput fc) {
		// An IOException keeps the value that was passed in.
		try {
	    	if(fdestChecker != null) fdestChecker.writeBoolean(value);
	    	if(fc != null) value = fc.readBoolean();
	    } catch (IOException e) { }
		return value;
	}
	
	/** synchronization alias of int value */	
	public int syncInt(int value, FlaggedDataOutput fdestChecker, FlaggedDataInput fc) {
		// The stream flags pick the format: flushed or eofReached use plain writeInt/readInt,
		// otherwise helper handles the encoding. An IOException leaves value as it was, and a null
		// result from readNumber reads as 0.
		if (fdestChecker != null) {
	    	if (fdestChecker.flushed){
	    		try { fdestChecker.writeInt(value); } catch (IOException e) { }
	    	} else {
	    		helper.writeNumber(value, fdestChecker);
	    	}
	    } if (fc != null) { 
	    	if (fc.eofReached){
	    		try { value = fc.readInt(); } catch (IOException e) { }
    		} else {
    			Number variant = helper.readNumber(fc);
    			value = (variant != null) ? variant.intValue() : 0;
    		}
	    }
		return value;
	}
	
	/** synchronization alias of float value */	
	public float syncFloat(float value, FlaggedDataOutput fdestChecker, FlaggedDataInput fc) {
		float flt = 0;
		int intValue = 0;
		// Floats travel as thousandths truncated toward zero: 1.2345 gives 1234 and comes back as
		// 1.234. Magnitudes above about 2147483 hit the int limits.
		intValue = (int)(value * 1000);
		intValue = syncInt(intValue, fdestChecker, fc);
		flt = (0f + (float)intValue) * 0.001f;
		return flt;
	}
	
	public String syncString(String str, FlaggedDataOutput fdestChecker, FlaggedDataInput fc) {
	    try {
	    	if(fdestChecker != null) {
		    	// The length is sent as an int, followed by the raw bytes in the platform default
		    	// charset.
		    	byte[] data = str.getBytes();
		    	syncInt(data.length, fdestChecker, fc);
	    		fdestChecker.write(data);
		    }
	    	if(fc != null) {
	    		int len = syncInt(0, fdestChecker, fc);
	    		byte[] data = new byte[len];
	    		fc.read(data);
	    		str = new String(data);
	    	}
	    } catch (IOException e) { }
		return str;
	}
	
	public long syncLong(long value, FlaggedDataOutput fdestChecker, FlaggedDataInput fc) {
		// long values are stored as strings
		if (fdestChecker != null) syncString(value + "", fdestChecker, null);
		if (fc != null) { 
			String str = syncString("0", null, fc);
	    	if (str == null || str.length() <= 0) return 0;
	    	try {
	    		if (str.length() > 0) value = Long.parseLong(str);
	    	} catch(NumberFormatException nfe) {
		        value = 0;
		    }
		}
		return value;
	}
	
	public static ApiRequest attachPanelTo(GameController game, ApiRequest request) { 
		request.attach(game); 
		return request; 
	}
	
	public ApiRequest addPanel(ApiRequest request) { 
		request.attach(game); 
		return request; 
	}

	public void trackEvent(String category, String action) {
		// Nothing is sent while trackingId is empty. The tracker is fetched through initTracker on
		// every event.
		if (config.trackingId.length() != 0 && !config.trackingId.equals("")) {
			Tracker tracker = GameController.initTracker(game.activity, config.trackingId);
			if (tracker != null){
				// send analytics value
				tracker.send(new HitBuilders.EventBuilder()
					.setCategory(category)
					.setAction(action)
					.build());
			}
		}
	}  

	public void trackEventWithLabel(String category, String action, String label) {
		if (config.trackingId.length() != 0 && !config.trackingId.equals("")) {
			Tracker tracker = GameController.initTracker(game.activity, config.trackingId);
			if (tracker != null){
				// send analytics value
				tracker.send(new HitBuilders.EventBuilder()
				    .setCategory(category)
				    .setAction(action)
				    .setLabel(label)
				    .build());
				}
			}
	}

} // class BaseScene
