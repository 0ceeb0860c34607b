/*
 * Places icon ads on screen for a range of slots. It picks one ad source, maps it to a numeric
 * type, and builds or reuses a black FrameLayout for each slot in the controller's iconLayouts
 * map. Each layout is keyed by type times 100 plus the slot index, then sized and positioned from
 * the game coordinates scaled by viewScale, and added to the root layout. Slots whose layout is
 * still attached are skipped. When the loop ends, showAdIcon2 runs, and for DirectTap the icons
 * are loaded in one batch.
 */
package jp.obdeTia;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.directtap.DirectTap;

import java.util.ArrayList;

import jp.co.imobile.sdkads.android.ImobileIconParams;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.maru.mrd.IconCell;
import jp.maru.mrd.IconLoader;
import jp.tjkapp.adfurikunsdk.AdfurikunLayout;

class IconAdPlacer implements Runnable {

    final AdController outer;
    private final float[][] positions;
    private final int count;
    private final int startIndex;
    private final float[][] offsets;

    IconAdPlacer(AdController adController, float[][] positions, final int count, int startIndex, float[][] offsets) {
        this.outer = adController;
        this.positions = positions;
        this.count = count;
        this.startIndex = startIndex;
        this.offsets = offsets;
    }

    @Override
    @SuppressLint({"NewApi"})
    public void run() {
        int type;
        float curveOffset = 0.0f;
        // Debug builds always use DirectTap. Otherwise pickAd chooses from iconSources with an
        // empty list, and a null result places nothing.
        String adType = DebugFlags.enabled ? "iconDTAP" : this.outer.pickAd(AdController.iconSources, new ArrayList<String>());
        DebugLog.logTagged("adTrace", "adIconName", adType);
        if (adType != null) {
            // DirectTap keeps the first slot's width as its base size. The other sources below use
            // a fixed base size of 70 or 75 and a 2-unit vertical shift.
            float iconSize = this.positions[0][2];
            if (adType.equals("iconAST") && this.outer.config.astMediaCode.length() > 0) {
                type = 0;
                curveOffset = 2.0f;
                iconSize = 70.0f;
                // The IconLoader is created once and shared by every AST IconCell, with a refresh
                // interval of 20.
                if (this.outer.iconLoader == null) {
                    this.outer.iconLoader = new IconLoader(this.outer.config.astMediaCode, this.outer.settings.activity);
                    this.outer.iconLoader.setRefreshInterval(20);
                }
            } else if (adType.equals("iconIMOBILE") && this.outer.config.imobileIconSpotId.length() > 0) {
                type = 1;
                curveOffset = 2.0f;
                iconSize = 70.0f;
            } else if (adType.equals("iconDTAP") && this.outer.config.directTapIconId.length() > 0) {
                type = 3;
            } else if (!adType.equals("iconADFURI") || this.outer.config.adfuriIconAppKey.length() <= 0) {
                return;
            } else {
                type = 4;
                curveOffset = 2.0f;
                iconSize = 75.0f;
            }

            DebugLog.logTagged("adTrace", "global.g.i_to_a_scale", this.outer.settings.textCanvas.viewScale, this.outer.settings.density);
            // The base size is converted through viewScale/density: iconSize 70, viewScale 2 and
            // density 1 give an adDpiSize of 35.
            float adDpiSize = iconSize / (this.outer.settings.textCanvas.viewScale / this.outer.settings.density);
            // The loop handles at most 100 slots. The key's type / 100 and slot % 100 decode
            // correctly only while startIndex + index stays below 100: type 4, startIndex 2, index
            // 1 gives key 403.
            for (int index = 0; index < this.count && index < 100; index++) {
                // layout key: type * 100 + slot index
                int adIndex = this.startIndex + index + type * 100;
                FrameLayout layout = this.outer.iconLayouts.get(adIndex);
                // A slot is rebuilt only if it has no layout yet or its layout was detached from
                // its parent.
                if (layout == null || layout.getParent() == null) {
                    View iconView = null;
                    // A detached layout's first child is taken out so the same ad view can be put
                    // back later.
                    if (layout != null && layout.getChildCount() != 0) {
                        iconView = layout.getChildAt(0);
                        layout.removeAllViews();
                    }

                    // An old i-mobile container is emptied and dropped, so a fresh showAd call
                    // fills a new one.
                    if (type == 1 && iconView != null) {
                        ((FrameLayout) iconView).removeAllViews();
                        iconView = null;
                    }

                    DebugLog.logTagged("adTrace", "fl", layout, iconView);
                    if (layout == null || iconView == null) {
                        if (layout == null) {
                            layout = new FrameLayout(this.outer.settings.activity);
                            layout.setBackgroundColor(Color.BLACK);
                        }

                        if (type == 0) {
                            IconCell iconCell = new IconCell(this.outer.settings.activity, null);
                            iconView = iconCell;
                            iconCell.addToIconLoader(this.outer.iconLoader);
                            iconCell.setTitleColor(Color.argb(255, 255, 185, 0));
                            iconCell.setTitleShadowColor(Color.argb(255, 0, 0, 0));
                        } else if (type == 1) {
                            DebugLog.logTagged("adTrace", "iconIMOBILE");
                            iconView = new FrameLayout(this.outer.settings.activity);
                            ImobileIconParams iconParams = new ImobileIconParams();
                            iconParams.setIconNumber(1);
                            // The i-mobile icon is requested at 90% of the base size.
                            iconParams.setIconSize((int) (0.9f * adDpiSize));
                            iconParams.setIconTitleFontColor("#FFAA00");
                            iconParams.setIconTitleShadowEnable(true);
                            ImobileSdkAd.showAd(this.outer.settings.activity, this.outer.config.imobileIconSpotId, (FrameLayout) iconView, iconParams);
                            // Software rendering; setLayerType exists only from API 11.
                            if (this.outer.settings.sdkVersion >= 11) {
                                layout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            }
                        } else if (type == 3) {
                            DebugLog.logTagged("adTrace", "new DirectTap");
                            // DirectTap icons are sized to the slot width and do not load on
                            // creation; the DirectTap.Icon.load call after the loop loads them.
                            iconView = new DirectTap.Icon(this.outer.settings.activity).setIconSize((int) this.positions[index][2]).setLoadOnCreate(false).setRefreshTimeInterval(10000L).setReleaseOnDetached(false).build();
                        } else if (type == 4) {
                            AdfurikunLayout adfuriLayout = new AdfurikunLayout(this.outer.settings.activity);
                            iconView = adfuriLayout;
                            adfuriLayout.setAdfurikunAppKey(this.outer.config.adfuriIconAppKey);
                            adfuriLayout.setTransitionType(-2);
                            adfuriLayout.startRotateAd();
                            adfuriLayout.onResume();
                        }
                    }
                    // The slot's width and height are scaled to pixels, with 1 added before the
                    // cast: a width of 60 at viewScale 1.5 gives 91.
                    layout.setLayoutParams(new FrameLayout.LayoutParams((int) (1.0f + this.positions[index][2] * this.outer.settings.textCanvas.viewScale), (int) (1.0f + this.positions[index][3] * this.outer.settings.textCanvas.viewScale)));
                    // The layout is cleared so that only the icon and tracking view added below
                    // remain.
                    layout.removeAllViews();
                    boolean cancelAnimation = false;
                    // If an animator is still running for this key, it is cancelled, and the new
                    // slide starts from the layout's current position.
                    if (this.outer.iconAnimators.containsKey(adIndex)) {
                        this.outer.iconAnimators.get(adIndex).cancel();
                        this.outer.iconAnimators.remove(adIndex);
                        cancelAnimation = true;
                    }
                    float toX = (this.positions[index][0] + GameController.offsetX) * this.outer.settings.textCanvas.viewScale;
                    float toY = (this.positions[index][1] + GameController.offsetY) * this.outer.settings.textCanvas.viewScale;
                    // Zero offsets place the layout at once. Otherwise it slides for 600 ms from
                    // the target plus the scaled offset to the target.
                    if (this.offsets[index][0] == 0.0f && this.offsets[index][1] == 0.0f) {
                        layout.setX(toX);
                        layout.setY(toY);
                    } else {
                        float fromX = toX + (this.offsets[index][0] * this.outer.settings.textCanvas.viewScale);
                        float fromY = toY + (this.offsets[index][1] * this.outer.settings.textCanvas.viewScale);
                        if (cancelAnimation) {
                            fromX = layout.getX();
                            fromY = layout.getY();
                        }
                        ObjectAnimator.ofPropertyValuesHolder(layout, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("translationX", new float[]{fromX, toX}), PropertyValuesHolder.ofFloat("translationY", new float[]{fromY, toY})}).setDuration(600).start();
                    }
                    if (iconView != null) {
                        layout.addView(iconView, new LinearLayout.LayoutParams((int) (this.outer.settings.textCanvas.viewScale * adDpiSize), (int) (this.outer.settings.textCanvas.viewScale * adDpiSize)));
                        // The ad view is laid out at the base size and then scaled to the slot
                        // size.
                        iconView.setScaleX(this.positions[index][2] / adDpiSize);
                        iconView.setScaleY(this.positions[index][3] / adDpiSize);
                        // Scaling pivots on the view's centre, so shifting it by half the size
                        // difference puts its visible edge at the slot's origin: base 35 and slot
                        // 50 give x = 7.5 × viewScale. The y value also adds curveOffset.
                        iconView.setX(-((adDpiSize / 2.0f) - (this.positions[index][2] / 2.0f)) * this.outer.settings.textCanvas.viewScale);
                        iconView.setY((-((adDpiSize / 2.0f) - (this.positions[index][3] / 2.0f)) + curveOffset) * this.outer.settings.textCanvas.viewScale);
                        // A TrackingView is laid on top of the icon at the slot's size and
                        // labelled with the source and slot number.
                        layout.addView(new TrackingView(this.outer.settings, "ad", "[a]" + this.outer.settings.config.appName, adType + "_" + (adIndex % 100)), new LinearLayout.LayoutParams((int) (this.positions[index][2] * this.outer.settings.textCanvas.viewScale), (int) (this.positions[index][3] * this.outer.settings.textCanvas.viewScale)));
                    }
                    this.outer.iconLayouts.put(adIndex, layout);
                    this.outer.settings.rootLayout.addView(layout);
                }
            }
            this.outer.showAdIcon2();
            if (type == 3) {
                DirectTap.Icon.load(this.outer.settings.activity);
            }
        }
    }
}
