/*
 * Abstract list-linked menu entry holding a name, a label, up to three label lines and layout
 * fields. Subclasses override onSelect, onHold or onRelease, which do nothing here. The
 * constructor stores the lines and then derives per-line weights from how many are set.
 */
package jp.obdeTia;

public abstract class Item extends ListNode<Item> {
	public boolean enabled = false;
	public String name = null;
	public String label = null;
	public String title = null;
	public String[] labels = new String[3];
	public float spacing = 0.0f;
	public int focusIndex = -1;
	public int margin = 0;
	public int padding = 0;
	public float scale = 1.0f;
	public int minIndex = -1;
	public int maxIndex = -1;
	public int selectedIndex = -1;
	public int threshold = 125;
	public boolean visible = false;
	public float[] sizes = new float[3];
	public int rowIndex = 0;
	public int count = 0;
	public float[] positions = new float[3];
	public float[] buttonTops = new float[3];
	public int[] weights = new int[3];
	public ListHead<Effect> children = new ListHead<Effect>();
	public Item(final String newName, String newLabel, String label1, String label2, String label3) {
		this.name = newName;
		label = newLabel;
		labels[0] = label1;
		labels[1] = label2;
		labels[2] = label3;
		computeWeights();
	}
	public void onSelect() {}
	public void onHold() {}
	public void onRelease() {}
	/**
	 * Returns this so the call can be chained after construction, e.g. new
	 * HelpItem(...).setEnabled(true).
	 */
	public Item setEnabled(final boolean v) {
		enabled = v;
		return this;
	}
	//ラベルの行数から各行の重みを決める
	void computeWeights() {
		rowIndex = -1;
		spacing = 3.5f;
		int lines;
		// The line count comes from the last non-null label, so labels[2] set with labels[1] null
		// still counts as three lines.
		if(labels[2] != null) {
			lines = 3;
		}
		else if(labels[1] != null) {
			lines = 2;
		}
		else {
			lines = 1;
		}
		for(int index = 0; index < 3; ++index) {
			// Every row weight is 7 minus the line count, giving 6 for one line, 5 for two and 4
			// for three.
			weights[index] = 7 - lines;
			if(GameController.worldLeft < GameController.worldTop) {
				if(lines == 3) {
					weights[index] = 4;
				}
			}
		}
	}
}
