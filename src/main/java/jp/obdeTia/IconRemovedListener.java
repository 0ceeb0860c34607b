package jp.obdeTia;

import android.animation.Animator;
import android.view.View;
import android.widget.FrameLayout;

import com.directtap.DirectTapIcon;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.tjkapp.adfurikunsdk.AdfurikunLayout;

/**
 * Finishes an icon's removal animation. It releases or pauses the icon's ad, detaches the layout
 * from its parent, and stops the shared icon loaders once no icon layout is visible and attached.
 * The layout stays in iconLayouts, so IconAdPlacer can reattach it later because its parent is now
 * null.
 */
class IconRemovedListener implements Animator.AnimatorListener {

    final AdController outer;
    private final FrameLayout iconLayout;
    private final Integer iconKey;

    IconRemovedListener(AdController adController, FrameLayout iconLayout, Integer iconKey) {
        this.outer = adController;
        this.iconLayout = iconLayout;
        this.iconKey = iconKey;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (this.iconLayout.getChildAt(0) != null) {
            // The key's hundreds digit gives the type: 3 is DirectTap, whose icon is released and
            // cleared, and 4 is Adfurikun, which is advanced and then stopped.
            if (this.iconKey / 100 == 3) {
                ((DirectTapIcon) this.iconLayout.getChildAt(0)).release();
                this.iconLayout.removeAllViews();
            } else if (this.iconKey / 100 == 4) {
                AdfurikunLayout adfuriLayout = (AdfurikunLayout) this.iconLayout.getChildAt(0);
                adfuriLayout.nextAd();
                adfuriLayout.stopRotateAd();
            }
        }
        FrameLayout parentLayout = (FrameLayout) this.iconLayout.getParent();
        if (parentLayout != null) {
            parentLayout.removeView(this.iconLayout);
        }
        boolean allHidden = true;
        // Every icon layout is checked, including the one just detached, which no longer counts
        // because its parent is null.
        for (Integer key : this.outer.iconLayouts.keySet()) {
            if (this.outer.iconLayouts.get(key).getVisibility() == View.VISIBLE && this.outer.iconLayouts.get(key).getParent() != null) {
                allHidden = false;
            }
        }
        if (allHidden) {
            DebugLog.logTagged("adTrace", "全てのアイコン広告が不要");
            if (this.outer.iconLoader != null) {
                this.outer.iconLoader.stopLoading();
            }
            // The i-mobile spot is stopped only if it is configured and its source has a positive
            // weight.
            if (this.outer.config.imobileIconSpotId.length() > 0 && this.outer.getWeight("iconIMOBILE") > 0) {
                ImobileSdkAd.stop(this.outer.config.imobileIconSpotId);
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
