/*
 * Pauses icon ads. It hides every icon layout in slots 0–9 and stops Adfurikun rotation in those
 * slots. If no icon layout in slot 10 or above is still visible and attached, it also stops the
 * shared IconLoader and the i-mobile spot.
 */
package jp.obdeTia;

import android.view.View;
import android.widget.FrameLayout;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.tjkapp.adfurikunsdk.AdfurikunLayout;

class IconPauseTask implements Runnable {

    final AdController outer;

    IconPauseTask(AdController adController) {
        this.outer = adController;
    }

    @Override
    public void run() {
        boolean allHidden = true;
        for (Integer k : this.outer.iconLayouts.keySet()) {
            FrameLayout layout = this.outer.iconLayouts.get(k);
            // slots 10 and above are left as they are
            if (k % 100 < 10) {
                layout.setVisibility(View.INVISIBLE);
                // Only type 4, the Adfurikun layouts, have a rotation to stop.
                if (layout.getChildAt(0) != null && k / 100 == 4) {
                    ((AdfurikunLayout) layout.getChildAt(0)).stopRotateAd();
                }
            } else if (layout.getVisibility() == View.VISIBLE && layout.getParent() != null) {
                // allHidden is cleared only by a visible, attached layout in slot 10 or above,
                // because the layouts in slots 0–9 were hidden above.
                allHidden = false;
            }
        }
        if (allHidden) {
            DebugLog.logTagged("adTrace", "全てのアイコン広告が不要");
            if (this.outer.iconLoader != null) {
                this.outer.iconLoader.stopLoading();
            }
            // The i-mobile spot is stopped only if an id is configured and the source has a
            // positive weight.
            if (this.outer.config.imobileIconSpotId.length() > 0 && this.outer.getWeight("iconIMOBILE") > 0) {
                ImobileSdkAd.stop(this.outer.config.imobileIconSpotId);
            }
        }
    }
}
