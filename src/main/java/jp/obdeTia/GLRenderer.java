/*
 * Draws each GL frame for the game: it throttles to the configured frame rate, lets the ad overlay
 * open its menu ad and plays the intro while it runs. It then updates and draws either the ranking
 * page or the card screen and scene, and masks the area outside the world. attach must be called
 * before the surface callbacks, since they dereference app, state, cardScreen and overlay. attach
 * caches app.scene, so a later change of that reference is not seen here. onSurfaceCreated
 * rebuilds images for the new GL context and sets frameInterval, which the throttle reads.
 */
package jp.obdeTia;

import android.opengl.GLSurfaceView;

import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer implements GLSurfaceView.Renderer {

	
	private GameController app;
	private BaseScene state;
	
	private RankingCardScreen cardScreen;
	private long frameDelta;
	private AdBase overlay;
	
	
	@Override
	public void onDrawFrame(GL10 gl) {	
		// FPSダウンサンプリング
		long frameTime;
		long remainingSleep;
		// Sleeps in 50 ns steps until frameInterval has passed since the last frame. Before
		// onSurfaceCreated, frameInterval is 0, so only one step runs.
		do {
			try { TimeUnit.NANOSECONDS.sleep(50); } 
			catch (InterruptedException e) { }
			frameTime = System.nanoTime();
			frameDelta = frameTime - lastFrameTime;
			remainingSleep = frameInterval - frameDelta;
		} while (remainingSleep > 0);
		// Taken after the wait but before drawing, so drawing time counts toward the next
		// interval.
		lastFrameTime = System.nanoTime();
		
		app.textCanvas.beginFrame();
		if (overlay != null) { overlay.openMenuAd(); }
		
		if (state.introRunning) {
			state.drawOpening();
			app.alertRenderer.endTouch();
			// drawOpening may end the intro; if it is still running the rest of the frame is
			// skipped, otherwise the normal frame draws in the same pass.
			if (state.introRunning) { return; }
		}

		// 通常の描画 サイズセットされている場合以外は更新しない
		if (app.active) {
			state.updateTouchDrag();
			if (state.isRankingScene) { 
				cardScreen.drawRankingPage();
			} else {
				cardScreen.updateFrame(); // 先に状態を更新
				state.onFrame();
				cardScreen.drawFrame();
				
				app.alertRenderer.endTouch();
				state.drawFinger();
			}

			// 切り抜き用マスク
			app.textCanvas.clear(0, 0, 0, 255); // 黒で塗りつぶす
			app.textCanvas.fillRect(-100 - GameController.offsetX, -100 - GameController.offsetY, GameController.scaleX + 200, 100); // 上
			app.textCanvas.fillRect(GameController.worldLeft + GameController.offsetX, -100 - GameController.offsetY, 100, GameController.scaleY + 200); // 右
			app.textCanvas.fillRect(-100 - GameController.offsetX, GameController.worldTop + GameController.offsetY, GameController.scaleX + 200, 100); // 下
			app.textCanvas.fillRect(-100 - GameController.offsetX, -100 - GameController.offsetY, 100, GameController.scaleY + 200); // 左
			// The dirty flag is cleared only after a full active frame, so touches stay marked
			// through loading frames and frames that stop early in the intro.
			GameController.touchState.dirty = false;
		} else {
			// ロード中は白で塗りつぶす
			app.textCanvas.clear(255, 255, 255, 255); // 背景白で完全に塗りつぶす
			// While inactive, one rectangle covering the world plus 100 on every side is filled.
			app.textCanvas.fillRect(-100 - GameController.offsetX, -100 - GameController.offsetY, GameController.scaleX + 200, GameController.scaleY + 200); // 全領域
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		DebugLog.logTriple(" onSurfaceChanged ", width, height);
		
		app.textCanvas.onSurfaceChanged(gl, width, height);
		// Sound resumes only when a manager exists and the game is active.
		if (app.soundManager != null) { if (app.active) { app.soundManager.resume(); } }
		if (overlay != null) {
			// The banner is rebuilt from the configured screen size, not from the width and height
			// passed in.
			overlay.createBanner(0, app.config.screenWidth, app.config.screenHeight, 50, true);
		}
			
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		DebugLog.log(" onSurfaceCreated ");
		android.support.v4.app.FragmentActivity context = app.activity;
		
		// 画像を読み直す
		if(state.openingImage != null) { state.openingImage.rebuild(context); }
		if(state.bigLogoImage != null) { state.bigLogoImage.rebuild(context); }
		if(state.mainImage != null) { state.mainImage.rebuild(context); }
		if(state.fingerImage != null) { state.fingerImage.rebuild(context); }
		if(state.cardButtonImage != null) { state.cardButtonImage.rebuild(context); }
		if(state.miniCardImage != null) { state.miniCardImage.rebuild(context); }
		if(state.alertImage != null) { state.alertImage.rebuild(context); }
		
		state.releaseAll();
		if (app.textCanvas.pendingTexture != null)  { app.textCanvas.init(); } // テクスチャーをバインド
		
		// reloadCards runs at most once, and only when some mode has a card bitmap; cardBitmaps
		// must hold at least modeCount entries.
		for(int i = 0; i < app.config.modeCount; i++) {
			if (app.cardScreen.cardBitmaps != null) {
				if (app.cardScreen.cardBitmaps[i] != null) {
					app.cardScreen.reloadCards();
					break;
				}
			}
		}
		// Nanoseconds per frame, rounded down: a frameRate of 60 gives 1,000,000,000 / 60 =
		// 16,666,666.
		frameInterval = (long)Math.floor((double) TimeUnit.SECONDS.toNanos(1) / app.config.frameRate);
	}
	
	public void attach(GameController app_ ) {
		app = app_;
		state = app.scene;
		overlay = app.adBase;
		cardScreen = app.cardScreen; 
	}
	
	
	private long lastFrameTime = 0;
	private long frameInterval;
}
