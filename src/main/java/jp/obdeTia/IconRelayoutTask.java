package jp.obdeTia;

/**
 * Runnable wrapper that hands the same positions, count and start index to animateIcons on the UI
 * thread.
 */
class IconRelayoutTask implements Runnable {

    final AdController outer;
    private final float[][] positions;
    private final int count;
    private final int startIndex;

    IconRelayoutTask(AdController adController, float[][] positions, final int count, int startIndex) {
        this.outer = adController;
        this.positions = positions;
        this.count = count;
        this.startIndex = startIndex;
    }

    @Override
    public void run() {
        this.outer.animateIcons(this.positions, this.count, this.startIndex);
    }
}
