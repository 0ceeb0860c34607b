/*
 * Builds the rows of one ranking list, picked by i, from screen.rankRows. Entry rows are assembled
 * in code as a dark band behind a yellow-bordered field that holds a rank box, name, score and
 * unit label. A recycled view is reused unless it is the footer or an ad view. getView also writes
 * each entry and ad row's offset and height in unscaled units, which ScrollPositionListener reads
 * back.
 */
package jp.obdeTia;

import static android.widget.RelativeLayout.ALIGN_BASELINE;
import static android.widget.RelativeLayout.ALIGN_PARENT_LEFT;
import static android.widget.RelativeLayout.ALIGN_PARENT_RIGHT;
import static android.widget.RelativeLayout.CENTER_IN_PARENT;
import static android.widget.RelativeLayout.CENTER_VERTICAL;
import static android.widget.RelativeLayout.LEFT_OF;
import static android.widget.RelativeLayout.RIGHT_OF;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Adapter over screen.rankRows[i]. Each RankRow's index picks the row kind: 0 gives the footer
 * view, a negative index gives a ranking entry, and a positive index gives an ad row keyed by that
 * index.
 */
class RankingListAdapter extends BaseAdapter {
	/**
	 * Selects the list: rankRows[i] supplies the rows and rankNumbers[i] the rank drawn as the
	 * player's own.
	 */
	private final int i;
	/**
	 * Returned as the view for index-0 rows, and never recycled into an entry row.
	 */
	private final LinearLayout footerView;
	/**
	 * Only fontSize[1] is read: entry k sizes the view with id k+2, so 0 is the name and 3 the
	 * rank.
	 */
	private final int[][] fontSize;
	final RankingCardScreen screen;
	private final Context context;

	RankingListAdapter(RankingCardScreen rc, int i, LinearLayout footerView, Context context, int[][] fontSize) {
		super();
		screen = rc;
		this.i = i;
		this.footerView = footerView;
		this.context = context;
		this.fontSize = fontSize;
	}
	@Override
	public long getItemId(int position) { return 0; }
	@Override
	public int getCount() { return screen.rankRows[i].length; }
	@Override
	public boolean isEnabled(int position) { return false; }
	@Override
	public Object getItem(int position) { return null; }
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewGroup vg;
		int id = screen.rankRows[i][position].index;
		if(id == 0){
			vg = footerView;
			// The footer adds 50 units to the offset sum; its own row offset is left untouched.
			screen.rankRows[i][position].column = 50;
		}else if(id < 0){ // ranking entry row
			// A recycled ad-off frame (id 99999) is discarded here. With ads on, the loop below
			// also discards a recycled view that is one of the visible banners, so no ad view is
			// restyled as an entry.
			if((screen.gameConfig.skipAds || screen.gameConfig.noAds) && v != null && v.getId() == 99999)
				v = null;
			for(int a = 0; a < screen.visibleRows; a++)
				if(!screen.gameConfig.skipAds && !screen.gameConfig.noAds && v == screen.gameActivity.adBase.getBannerView(screen.adRowIds[a]))
					v = null;
			FrameLayout frame = new FrameLayout(context);
			vg = frame;
			if(v == footerView)
				v = null;
			// The tree is built once per new frame, and later code reaches its children by id: 1
			// rank box, 2 name, 3 score, 4 unit label, 5 rank text, 8 the field.
			if(v == null){
				FrameLayout frame2 = new FrameLayout(context);
				// Row height is 24 units in landscape and 42 in portrait, scaled; e.g. a viewScale
				// of 2 in portrait gives 84 pixels.
				int col = (int)((screen.gameActivity.isLandscape ? 24 : 42) * screen.canvas.viewScale);
				frame2.setBackgroundColor(Color.argb(150, 0, 0, 0));
				frame2.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,col));
				frame.addView(frame2);
				RelativeLayout field = new RelativeLayout(context);
				if(screen.gameActivity.isLandscape)
					field.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,col));
				// Square corners with a hole inset 1 unit left and right and 0.5 top and bottom,
				// so the yellow paint shows only as a thin border round the field.
				ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(new float[] { 0,0,0,0,0,0,0,0 },
					new RectF(1 * screen.canvas.viewScale,0.5f * screen.canvas.viewScale,1 * screen.canvas.viewScale,0.5f * screen.canvas.viewScale), null));
				drawable.getPaint().setColor(Color.rgb(255,255,0));
				GameController.setViewBackground(field, drawable);
				RelativeLayout internal = new RelativeLayout(context);
				internal.setId(1);
				TextView rankView = new TextView(context);
				rankView.setId(5);
				rankView.setTypeface(screen.canvas.getTypeface((String)null));
				rankView.setPadding(0,(int)(-3 * screen.canvas.viewScale),0,0);
				RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				para.addRule(CENTER_IN_PARENT);
				internal.addView(rankView,para);
				if(screen.gameActivity.isLandscape)
					para = new RelativeLayout.LayoutParams((int)(45 * screen.canvas.viewScale),(int)(24 * screen.canvas.viewScale));
				else
					para = new RelativeLayout.LayoutParams((int)(40 * screen.canvas.viewScale),(int)(42 * screen.canvas.viewScale));
				para.addRule(ALIGN_PARENT_LEFT);
				para.addRule(CENTER_VERTICAL);
				// Insets are near zero except 1 unit on the right, so the rank box shows a yellow
				// line mainly along its right edge.
				ShapeDrawable sd = new ShapeDrawable(new RoundRectShape(new float[] { 0,0,0,0,0,0,0,0 },
					new RectF(0.01f,0.01f,1 * screen.canvas.viewScale,0.01f), null));
				sd.getPaint().setColor(Color.rgb(255,255,0));
				sd.setPadding(0,0,0,0);
				GameController.setViewBackground(internal, sd);
				field.addView(internal,para);
				TextView nameView = new TextView(context);
				nameView.setId(2);
				nameView.setTypeface(screen.canvas.getTypeface((String)null));
				if(screen.gameActivity.isLandscape)
					nameView.setPadding(0,0,0,0);
				else
					nameView.setPadding((int)(0 * screen.canvas.viewScale),(int)(0 * screen.canvas.viewScale),0,0);
				para = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				if(screen.gameActivity.isLandscape){
					para.addRule(CENTER_VERTICAL);
					para.addRule(RIGHT_OF,1);
				}else{
					para.addRule(RIGHT_OF,1);
				}
				field.addView(nameView,para);
				TextView scoreView = new TextView(context);
				scoreView.setId(3);
				scoreView.setTypeface(screen.canvas.getTypeface((String)null));
				scoreView.setTextColor(Color.rgb(255,255,0));
				if(screen.gameActivity.isLandscape)
					scoreView.setPadding((int)(12 * screen.canvas.viewScale),(int)(-2 * screen.canvas.viewScale),0,0);
				else
					scoreView.setPadding(0,(int)(15 * screen.canvas.viewScale),0,0);
				// The score sits left of the unit label (id 4), which hugs the right edge on the
				// score's baseline.
				para = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				if(screen.gameActivity.isLandscape){
					para.addRule(CENTER_VERTICAL);
					para.addRule(LEFT_OF,4);
				}else{
					para.addRule(LEFT_OF,4);
				}
				field.addView(scoreView,para);
				TextView scoreUnitView = new TextView(context);
				scoreUnitView.setId(4);
				scoreUnitView.setTypeface(screen.canvas.getTypeface((String)null));
				scoreUnitView.setText(new StringBuilder(String.valueOf(GameController.isJapanese ? screen.gameConfig.labelJa : screen.gameConfig.labelEn)).append("  ").toString());
				scoreUnitView.setTextColor(Color.rgb(255,255,0));
				para = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				para.addRule(ALIGN_PARENT_RIGHT);
				para.addRule(ALIGN_BASELINE,3);
				field.addView(scoreUnitView,para);
				field.setId(8);
				frame.addView(field);
				if(screen.gameActivity.isLandscape)
					frame.setPadding((int)(40 * screen.canvas.viewScale),0,(int)(40 * screen.canvas.viewScale),0);
				else
					frame.setPadding((int)(28 * screen.canvas.viewScale),0,(int)(28 * screen.canvas.viewScale),0);
			}else{
				// A reused frame already holds the full tree, so only texts, sizes and colours are
				// updated below.
				frame = (FrameLayout)v;
				vg = frame;
			}
			frame.setBackgroundColor(0);
			int currentNumber = screen.rankRows[i][position].entry.rank;
			((TextView)frame.findViewById(5)).setText(new StringBuilder().append(currentNumber).toString());
			((TextView)frame.findViewById(3)).setText(new StringBuilder().append(screen.rankRows[i][position].entry.score).toString());
			// Resets every text size on each bind, which also undoes any shrink from an earlier
			// rank over 100.
			for(int start = 2; start <= 5; start++){
				((TextView)frame.findViewById(start)).setTextSize(0,fontSize[1][start - 2] * screen.canvas.viewScale);
			}
			// Ranks over 100 shrink the rank text to fit the box width minus 5 units. Each pass
			// measures at one size and then steps down 1 pixel, so the size kept is one below the
			// first size that fits; text of size 30 that fits at 31 stays 30. Before the first
			// layout the width is 0, the available width is negative and the size stays unchanged.
			if(currentNumber > 100){
				TextView view = (TextView)frame.findViewById(5);
				int availableWidth = (int)(((RelativeLayout)frame.findViewById(1)).getWidth() - 5 * screen.canvas.viewScale);
				float fontSize = view.getTextSize() + 1;
				float minSize = 22 * screen.canvas.viewScale;
				Paint paint = new Paint();
				paint.setTypeface(screen.canvas.getTypeface((String)null));
				while(true) {
					paint.setTextSize(fontSize);
					fontSize -= 1;
					DebugLog.logFive("measureText", availableWidth, paint.measureText(view.getText().toString()), fontSize, minSize);
					if(availableWidth < 0 || fontSize < 5 || !(availableWidth < paint.measureText(view.getText().toString()))) break;
				}
				view.setTextSize(0,fontSize);
			}
			// A rank equal to rankNumbers[i] marks the player's row: a faint yellow band, white
			// rank text and the pending name plus a you suffix.
			if(screen.rankNumbers[i] == currentNumber){
				frame.getChildAt(0).setBackgroundColor(Color.argb(30,255,255,0));
				((TextView)frame.findViewById(5)).setTextColor(Color.rgb(255,255,255));
				((TextView)frame.findViewById(2)).setTextColor(Color.rgb(255,255,255));
				((TextView)frame.findViewById(2)).setText(new StringBuilder("  ").append(screen.gameActivity.pendingTag).append(GameController.isJapanese ? "(あなた)" : "(you)").toString());
			}else{
				// Any other row gets the dark band, yellow rank and the entry's own name, which
				// also undoes the player styling on a recycled view.
				frame.getChildAt(0).setBackgroundColor(Color.argb(150,0,0,0));
				((TextView)frame.findViewById(5)).setTextColor(Color.rgb(255,255,0));
				((TextView)frame.findViewById(2)).setTextColor(Color.rgb(255,255,255));
				((TextView)frame.findViewById(2)).setText("  " + screen.rankRows[i][position].entry.name);
			}
			// Rank -1 draws as a placeholder: two ad_point images (ids 6 and 7), blank texts and a
			// transparent unit label. Their sizes come from boxes 1 and 8, which report 0 before
			// the first layout. A recycled placeholder row's old pair is removed first.
			if(currentNumber == -1){
				if(frame.findViewById(6) != null){
					frame.removeView(frame.findViewById(6));
					frame.removeView(frame.findViewById(7));
				}
				for(int adc = 0; adc < 2; adc++){
					ImageView adImg = new ImageView(screen.gameActivity.activity);
					adImg.setId(adc + 6);
					adImg.setImageResource(context.getResources().getIdentifier("ad_point", "drawable", context.getPackageName()));
					adImg.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,((RelativeLayout)frame.findViewById(1)).getHeight()));
					adImg.setScaleType(ScaleType.MATRIX);
					Matrix dstMatrix = new Matrix();
					// Each image is scaled by half the text canvas scale over density; e.g. scale
					// 3 with density 1.5 gives 1.0.
					dstMatrix.preScale((0.5f * screen.gameActivity.textCanvas.viewScale) / screen.gameActivity.density,(0.5f * screen.gameActivity.textCanvas.viewScale) / screen.gameActivity.density);
					adImg.setImageMatrix(dstMatrix);
					// The first image is padded to sit near the rank box centre; the second is
					// padded left by the field width minus the rank box width.
					if(adc == 0)
						adImg.setPadding((int)(((RelativeLayout)frame.findViewById(1)).getWidth() / 2 - 1.5f * screen.canvas.viewScale),(int)(((RelativeLayout)frame.findViewById(1)).getHeight() / 2 - 7 * screen.canvas.viewScale),0,0);
					else
						adImg.setPadding(((RelativeLayout)frame.findViewById(8)).getWidth() - ((RelativeLayout)frame.findViewById(1)).getWidth(),(int)(((RelativeLayout)frame.findViewById(1)).getHeight() / 2 - 7 * screen.canvas.viewScale),0,0);
					frame.addView(adImg);
				}
				((TextView)frame.findViewById(2)).setText("");
				((TextView)frame.findViewById(3)).setText("");
				((TextView)frame.findViewById(4)).setTextColor(Color.argb(0,255,255,0));
				((TextView)frame.findViewById(5)).setText("");
			}else{
				((TextView)frame.findViewById(4)).setTextColor(Color.argb(255,255,255,0));
				// A recycled placeholder row that now shows a real rank drops its two images.
				ImageView adImg = (ImageView)frame.findViewById(6);
				if(adImg != null){
					frame.removeView(adImg);
					frame.removeView((ImageView)frame.findViewById(7));
				}
			}
			// The offset is the previous row's offset plus its height, e.g. 92 plus 42 gives 134,
			// so an entry row needs a row before it.
			screen.rankRows[i][position].row = screen.rankRows[i][position - 1].row + screen.rankRows[i][position - 1].column;
			// Both results of each rank test are the same, so the height is 24 units in landscape
			// and 42 in portrait.
			if(screen.gameActivity.isLandscape){
				if(currentNumber > 10)
					screen.rankRows[i][position].column = 24;
				else
					screen.rankRows[i][position].column = 24;
			}else{
				if(currentNumber > 5)
					screen.rankRows[i][position].column = 42;
				else
					screen.rankRows[i][position].column = 42;
			}
			return vg;
		}else{ // ad row
			screen.rankRows[i][position].row = screen.rankRows[i][position - 1].row + screen.rankRows[i][position - 1].column;
			screen.rankRows[i][position].column = 52;
			// A view can have only one parent, so adBack2View is detached from its old frame
			// before it is added again below.
			FrameLayout parentView = (FrameLayout)screen.adBack2View.getParent();
			if(parentView != null) parentView.removeView(screen.adBack2View);
			// With ads off, the slot shows adBack2View in a fresh frame with id 99999, which the
			// entry branch checks. Otherwise the banner view for this row's index is returned.
			if(screen.gameConfig.skipAds || screen.gameConfig.noAds){
				FrameLayout frame = new FrameLayout(context);
				vg = frame;
				frame.addView(screen.adBack2View);
				frame.setId(99999);
			}else{
				vg = screen.gameActivity.adBase.getBannerView(id);
			}
		}
		return vg;
	}
}
