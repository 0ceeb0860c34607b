/*
 * Resumes icon ads. It restarts the shared IconLoader and the i-mobile spot, makes every icon
 * layout visible, and restarts Adfurikun rotation. Unlike the pause, it acts on every slot,
 * including slots 10 and above.
 */
package jp.obdeTia;

import android.view.View;
import android.widget.FrameLayout;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.tjkapp.adfurikunsdk.AdfurikunLayout;

class IconResumeTask implements Runnable {

    final AdController outer;

    IconResumeTask(AdController adController) {
        this.outer = adController;
    }

    @Override
    public void run() {
        if (this.outer.iconLoader != null) {
            this.outer.iconLoader.startLoading();
        }
        // Starting the i-mobile spot uses the same condition as stopping it: a configured id and a
        // positive weight.
        if (this.outer.config.imobileIconSpotId.length() > 0 && this.outer.getWeight("iconIMOBILE") > 0) {
            ImobileSdkAd.start(this.outer.config.imobileIconSpotId);
        }
        for (Integer k : this.outer.iconLayouts.keySet()) {
            FrameLayout layout = this.outer.iconLayouts.get(k);
            layout.setVisibility(View.VISIBLE);
            // Type 4 layouts, decoded from the key's hundreds digit, hold an Adfurikun view whose
            // rotation restarts.
            if (layout.getChildAt(0) != null && k / 100 == 4) {
                ((AdfurikunLayout) layout.getChildAt(0)).restartRotateAd();
            }
        }
    }
}
