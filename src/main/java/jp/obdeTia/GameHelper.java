/*
 * Gathers the services the game reaches through GameController.helper: random numbers and
 * geometry, a stack of dialog items with effects, loading-dialog bookkeeping, sharing and web
 * links, file and preference storage, and reading text resources. Most UI work is passed to the
 * activity's UI thread through small Runnable tasks, so callers need not be on that thread
 * themselves. Saved numbers pass through writeNumberSegment and readNumber, and both must use the
 * same cipherOffset and cipherMask from the shared DebugFlags, because changing either makes
 * values saved earlier decode differently. File names are always resolved under the app's files
 * directory by plain string concatenation.
 */
package jp.obdeTia;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class GameHelper {
	/**
	 * endLoading dismisses this dialog only when it is non-null, and sets it back to null once no
	 * load is pending.
	 */
	ProgressDialog progressDialog;
	/**
	 * Rows hold four or five ints, and only some rows have a fifth, so a reader must check a row's
	 * length before using index 4.
	 */
	public int[][] layoutRects = new int[][]{
		new int[]{1, 1, 287, 36, 10},
		new int[]{1, 47, 287, 36, 10},
		new int[]{1, 37, 287, 10},
		new int[]{1, 46, 287, 1},
		new int[]{286, 310, 188, 100, 10},
		new int[]{1, 209, 241, 100, 10},
		new int[]{1, 310, 284, 100, 10},
		new int[]{286, 411, 188, 100},
		new int[]{243, 209, 241, 100},
		new int[]{1, 411, 284, 100},
		new int[]{290, 1, 52, 14}		
	};
	/**
	 * The stack of open items. head.prev is treated as the top, and addItem appends to the stack
	 * through GameController.addToList.
	 */
	public ListHead<Item> itemList = new ListHead<Item>();
	public boolean shouldRespondToTouch = true;
	ArrayList<String> textQueue = new ArrayList<String>();
	ArrayList<String> imageQueue = new ArrayList<String>();
	
	/**
	 * Ids are kept as strings so that remove(Object) matches by value. With an int argument,
	 * remove would take the element at that index instead.
	 */
	ArrayList<String> pendingIds = new ArrayList<String>();
	/**
	 * The counter only grows, so one helper never hands out the same id twice.
	 */
	private int idCounter = 0;

	Toast toast = null;
	GameController game;
	DebugFlags settings;

	public GameHelper(GameController g) {
		game = g;
		settings = game.config;
	}

	/**
	 * Returns 0 to i-1 for positive i, and 0 for 0.
	 */
	public int randomBelow(int i)
	{
		// For a negative i the product lies in (i, 0], so i = -3 gives -2, -1 or 0.
		if(i == 0)
		{
			return 0;
		}
		// The product is already in [0, i), so the % leaves it unchanged, and the cast truncates
		// it to an integer.
		return (int)(Math.random() * i % i);
	}

	/**
	 * The float is truncated first, so 2.9 behaves like 2.
	 */
	public int randomBelow(float i)
	{
		// A value such as 0.7 truncates to 0, so the method returns 0.
		int ii = (int)i;
		if(ii == 0)
		{
			return 0;
		}
		return (int)(Math.random() * ii % ii);
	}

	public float distance(TouchPoint p1, TouchPoint p2)
	{
		return (float)Math.sqrt((p1.posX - p2.posX)*(p1.posX - p2.posX) + (p1.posY - p2.posY)*(p1.posY - p2.posY));
	}

	public float distance(float x1, float y1, float x2, float y2)
	{
		return (float)Math.sqrt((x1 - x2)*(x1 - x2) + (y1 - y2)*(y1 - y2));
	}

	/**
	 * Quadratic Bezier through three control points. t=0 gives spline[0], t=1 gives spline[2], and
	 * t=0.5 gives 0.25*P0 + 0.5*P1 + 0.25*P2.
	 */
	public TouchPoint bezierPoint(float[][] spline, float t) {
		float m = 1.0F - t;
		float nx = 0.0F;
		float ny = 0.0F;

		// Each pair of lines adds one Bernstein term, so P0, P1 and P2 are weighted by (1-t)^2,
		// 2t(1-t) and t^2.
		nx = (float)(nx + m * m * spline[0][0]);
		ny = (float)(ny + m * m * spline[0][1]);
		nx = (float)(nx + 2 * t * m * spline[1][0]);
		ny = (float)(ny + 2 * t * m * spline[1][1]);
		nx = (float)(nx + t * t * spline[2][0]);
		ny = (float)(ny + t * t * spline[2][1]);
		// spline is only read. The resulting point comes from GameController.newTouchPoint.
		return GameController.newTouchPoint(nx, ny);
	}

	/**
	 * Fisher-Yates shuffle of 0 to n-1. arr must hold at least n elements, and each ordering is
	 * equally likely.
	 */
	public void shuffleIndices(int[] arr, int n)
	{
		for(int i = 0; i < n; i++)
		{
			arr[i] = i;
		}
		for(int iPick = 0; iPick < n; iPick++)
		{
			// randomBelow(n - iPick) gives 0 to n-iPick-1, so iSwap always stays between iPick and
			// n-1. With n = 3, the first swap picks from indexes 0 to 2.
			int iSwap = iPick + randomBelow(n - iPick);
			int ti = arr[iPick];
			arr[iPick] = arr[iSwap];
			arr[iSwap] = ti;
		}
	}

	public void rotatePoint(TouchPoint p, float centerX, float centerY, float theta)
	{
		// Adds theta radians to the angle around the center while keeping the distance, so the
		// point turns on a circle.
		float nTheta = (float)(Math.atan2(p.posY - centerY, p.posX - centerX) + theta);
		float dist = (float)Math.sqrt(
			(p.posX - centerX) * (p.posX - centerX) + 
			(p.posY - centerY) * (p.posY - centerY)
		);
		// p is changed in place. With centre (0,0), p at (1,0) and theta pi/2, the angle becomes
		// pi/2 and p moves to about (0,1).
		p.posX = centerX + (float)Math.cos(nTheta) * dist;
		p.posY = centerY + (float)Math.sin(nTheta) * dist;
	}
	
	public void rotatePoints(float[] ps, float centerX, float centerY, float theta)
	{
		// ps holds exactly four interleaved x,y pairs, so it needs at least eight elements.
		for(int i = 0; i < 4; i++)
		{
			// Each corner is turned by the same angle about the same centre, so the four points
			// keep their shape relative to one another.
			float nTheta = (float)(Math.atan2(ps[i * 2 + 1] - centerY, ps[i * 2] - centerX) + theta);
			float dist = (float)Math.sqrt(
				(ps[i * 2] - centerX) * (ps[i * 2] - centerX) + 
				(ps[i * 2 + 1] - centerY) * (ps[i * 2 + 1] - centerY)
			);
			ps[i * 2] = centerX + (float)Math.cos(nTheta) * dist;
			ps[i * 2 + 1] = centerY + (float)Math.sin(nTheta) * dist;
		}
	}
	public void setCurrentValue(int val)
	{
		// head.prev is used throughout this class as the topmost item. The value applies only
		// while nothing is selected there.
		if(itemList.head != null && ((Item)itemList.head.prev).selectedIndex == -1) {		
			((Item)itemList.head.prev).maxIndex = val;
		}
	}
	
	/**
	 * true turns state -1 into 0. Every other call, including true while state is already 0, sets
	 * -1.
	 */
	public void toggleFlag(boolean on)
	{
		if(on && this.game.alertRenderer.choice == -1)
			this.game.alertRenderer.choice = 0;
		else
			this.game.alertRenderer.choice = -1;
	}
	
	/**
	 * Returns true while at least one item is on the stack.
	 */
	public boolean hasCurrent() {
		return itemList.head != null; 
	}
	
	public void setEnabled(boolean s) {
		shouldRespondToTouch = s;
	}

	/**
	 * Wraps the title and message in a DefaultItem with the full-width OK label, and pushes it
	 * through addItem.
	 */
	public Item addTextItem(String title, String message)
	{
		return addItem(new DefaultItem(this, title, message, "ＯＫ", null, null));
	}
	
	public Item addItem(Item i)
	{
		// The item underneath loses its focus and minimum index. Only an item stacked on another
		// is forced visible, and the first item keeps its own flag.
		if(itemList.head != null)
		{
			((Item)itemList.head.prev).focusIndex = -1;
			((Item)itemList.head.prev).minIndex = -1;
			i.visible = true;
		}
		GameController.addToList(i, itemList);
		return i;
	}	
	
	public void addEffect(Effect e)
	{
		// Effects are dropped when no item is open.
		if(itemList.head != null)
		{
			GameController.addToList(e, ((Item)itemList.head.prev).children);	
		}
	}
			
	/**
	 * The language flags are checked Japanese first, then Korean, and any other locale gets the
	 * English text.
	 */
	public void showNetworkError()
	{
		if(GameController.isJapanese) {
			addTextItem("エラー", "ネットワークに接続できませんでした"); 
		} else if(GameController.isKorean) {
			addTextItem("에러", "네트워크에 접속되지 않습니다");
		} else {
			addTextItem("error", "Could not connect to the Network");
		}
	}
			
	public int pendingCount()
	{
		return pendingIds.size();
	}
	
	/**
	 * Ids are kept as decimal strings. The dialog is started only when the list goes from empty to
	 * one entry, so nested loads share one dialog.
	 */
	synchronized public int beginLoading() {
		// synchronized keeps concurrent callers from getting the same id. Pre-increment makes the
		// first id 1, and the returned id is what endLoading expects back.
		pendingIds.add(""+(++idCounter));
		if(pendingIds.size() == 1) {			
			// The dialog is shown through ProgressDialogTask on the UI thread, so a call from
			// another thread returns before it appears.
			game.activity.runOnUiThread(new ProgressDialogTask(this));
		}
		return idCounter;
	}
	
	public void endLoading(int id) {
		// Removing an unknown id changes nothing. The dialog is dismissed only once every id has
		// been ended.
		pendingIds.remove(""+(id));
		if(pendingIds.size() == 0) {
			if(progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}
	
	public void shareLineImage(String url) {		
		// Expects a PNG named after url in the files directory, and appends its full path straight
		// after the LINE image prefix.
		String path = game.activity.getFilesDir()+"/"+url+".png";
		openUrl("line://msg/image"+path);
		DebugLog.logTriple("addLineImage", url, "line://msg/image"+path);
		// Two events are sent: one to the app's own tracker, and one to a shared tracker whose
		// action is "[a]" plus appName.
		GameController.trackEventWithLabel(game.activity, game.config.trackingId, "system", "social", "line_card");
		GameController.trackEventWithLabel(game.activity, "UA-00000000-0", "social", "[a]"+game.config.appName, "line_card");
	}
	public void shareLineText(String text) {		
		// Null becomes empty so that the concatenation below does not insert the word "null".
		if(text == null) {
			text = "";
		}
		// text goes into the URL as given, without encoding, and is followed by a fixed
		// percent-encoded message chosen by language.
		if(GameController.isJapanese) {
			openUrl("line://msg/text/?"+text+"%E3%81%82%E3%81%8F%E3%81%AE%E3%81%9D%E3%81%97%E3%81%8D%20%28%EF%BD%80%28%28%E3%82%A8%29%C2%B4%29%E3%82%9E%E3%81%8A%E3%82%82%E3%81%97%E3%82%8D%E3%82%B2%E3%83%BC%E3%83%A0%21%20iPhone%20%26%20Android%0Abit.ly%2FexamplestudioJ");
		} else {
			openUrl("line://msg/text/?"+text+"EXAMPLESTUDIO%20%28%ef%bd%80%28%28%e3%82%a8%29%c2%b4%29%e3%82%9eFREE%20GAME%21%20iPhone%20%26%20Android%0d%0abit%2ely%2fexamplestudioE");
		}
		GameController.trackEventWithLabel(game.activity, game.config.trackingId, "system", "social", "line");
		GameController.trackEventWithLabel(game.activity, "UA-00000000-0", "social", "[a]"+game.config.appName, "line");
	}
			
	public void setTwitterText(String text) {
		game.tag = text+"\n\n";
		// The tag always begins with the caller's text and a blank line. A site line is then
		// appended for the matching mode or language.
		if(settings.appPassMode && game.packageName.indexOf("iaigiriheroap") != -1) {
			game.tag += "examplestudio\nexamplestudio.example/twitterPRiai.html";
		} else if(GameController.isJapanese) {
			game.tag += "examplestudio\nexamplestudio.example/twitterPRj.html";
		} else if(GameController.isKorean) {
			game.tag += "WebSite\nexamplestudio.example/twitterPRe.html";
		} else {
			game.tag += "WebSite\nexamplestudio.example/twitterPRe.html";
		}
	}
	
	public void shareFacebook() {
		// The intent is pinned to the Facebook app's package, so startActivity throws when that
		// app is missing.
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, game.config.shareText);
		sharingIntent.setPackage("com.facebook.katana");

		// Without the Facebook app, the site is opened in its place.
		try {
			game.activity.startActivity(sharingIntent);
		} catch (ActivityNotFoundException ex) {
			openUrl("https://www.facebook.com/");
		}
	}
	
	public void shareTwitterImage(String url) {		
		game.shareMode = 1;
		String path = null;
		if(url != null) {
			// path is set only for an image share. It decides both the MIME type and whether a
			// stream is attached.
			path = game.activity.getFilesDir()+"/"+url+".png";
			// url is expected to be "gkc" followed by digits. "gkc3" gives shareMode 5, and a
			// text-only share gives 1. Anything else throws here, before the share is attempted.
			game.shareMode = Integer.parseInt(url.replaceAll("gkc",""))+2;
		}
		Intent intent = new Intent();  
		intent.setAction(Intent.ACTION_SEND);  
		intent.setPackage("com.twitter.android");
		// Without a path, the intent carries only the tag text and no type is set.
		if(path != null) {
			intent.setType("image/png");  
		}
		// game.tag is sent as it stands, so setTwitterText should have filled it first.
		intent.putExtra(Intent.EXTRA_TEXT, game.tag);  
		if(path != null) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		}  
		try {
			// Any exception from startActivity, not only a missing activity, leads to the fallback
			// below.
			game.activity.startActivity(intent);
		} catch (Exception e) {
			if(url != null) {
				// -1 marks an image share that could not start, after which the user is offered
				// the app download instead.
				game.shareMode = -1;
				String lblQ = "To tweet an image\nyou must have the official twitter app";
				String lbl1 = "download";
				String lbl2 = "cancel";
				if(GameController.isJapanese) {
					lblQ = "画像をツイートするには\n公式twitterアプリが必要です";
					lbl1 = "ＤＬする";
					lbl2 = "キャンセル";
				}
				addItem(new TwitterItem(this, null, lblQ, lbl1, lbl2, null));
			} else {	
				// A text share falls back to the web tweet page, with the tag URL-encoded by
				// Uri.encode.
				openUrl("https://twitter.com/intent/tweet?text="+Uri.encode(game.tag));
			}
		}
	}
			
	public void shareTwitter() {
		shareTwitterImage(null);
	}
	
	public void openUrl(String url) {
		// OpenUrlTask opens the link on the UI thread, so a call from another thread returns
		// before the link opens.
		game.activity.runOnUiThread(new OpenUrlTask(this, url));			
	}
	
	public void openWebsite() {
		// strm is the page letter: "a" normally and "k" with useAltSite.
		String strm = "a";
		if(settings.useAltSite) {				
			strm = "k";
		}
		// Once dailyCheckDone is true, this does nothing at all.
		if(game.dailyCheckDone == false) {
			// The branches are tried in order: the App Pass dialog, the sp page, then the
			// Japanese, Korean or English page. Only the first that matches runs.
			if(game.config.appPassMode) {
				addItem(new HelpItem(this, "examplestudiowebサイト\nにアクセスしますか？", "＊ここから先は\nApp Pass外です", "はい", "いいえ", null));
			} else if(game.config.spSiteOnly) {
				game.helper.openUrl("http:/"+"/examplestudio.example/sp.html");
			} else if(GameController.isJapanese) {
				game.helper.openUrl("http:/"+"/examplestudio.example/"+strm+"j.html");
			} else if(GameController.isKorean) {
				game.helper.openUrl("http:/"+"/examplestudio.example/"+strm+"k.html");
			} else {
				game.helper.openUrl("http:/"+"/examplestudio.example/"+strm+"e.html");
			}
			// The event is sent for every branch, including the App Pass dialog, where the user
			// may still decline.
			GameController.trackEvent(game.activity, game.config.trackingId, "system", "examplestudio_web");
		}
	}
	
	public FlaggedDataOutput openWriter(String filename)
	{
		FlaggedDataOutput output = null;
		try {    
			// filename is appended to the files directory with no separator, so callers must pass
			// a leading "/". Any failure is logged and null is returned.
			output = new FlaggedDataOutput(new DataOutputStream(new FileOutputStream(game.activity.getApplicationContext().getFilesDir() + filename)));
		} catch(Exception e) {
			DebugLog.logPair("Exception", e);
		}
		return output;
	}		

	public FlaggedDataOutput recreateWriter(String fileName) {
		// A failed delete is ignored, and openWriter then opens the file afresh.
		new File(game.activity.getApplicationContext().getFilesDir() + fileName).delete();
		return openWriter(fileName);
	}
	
	public void saveInt(String filename, int i) {
		// openWriter may return null. writeNumber then fails inside its own try, and closeOutput
		// skips null, so nothing is saved and nothing is thrown.
		FlaggedDataOutput output = openWriter(filename);
		writeNumber(i, output);
		closeOutput(output);
	}

	public void saveString(String filename, String s) {
		// A null writer is handled the same way as in saveInt, because writeString catches the
		// failure.
		FlaggedDataOutput output = openWriter(filename);
		writeString(s, output);
		closeOutput(output);
	}
	
	public FlaggedDataInput openReader(String filename)
	{
		FlaggedDataInput input = null;
		try {    
			// Same path rule as openWriter. A missing file gives null without logging.
			input = new FlaggedDataInput(new DataInputStream(new FileInputStream(game.activity.getApplicationContext().getFilesDir() + filename)));
		} catch(Exception e) {
		}
		return input;
	}		

	public Number readNumber(String filename) {
		Number num = null;
		// Null when the file is missing or the stored record is rejected.
		FlaggedDataInput input = openReader(filename);
		if(input != null) {
			// Only the first record in the file is read, together with any lower segments it
			// chains to.
			num = readNumber(input);
			closeInput(input);
		}
		return num;
	}
	
	public String readString(String filename) {
		String num = null;
		FlaggedDataInput input = openReader(filename);
		if(input != null) {
			num = readString(input);
			closeInput(input);
		}
		return num;
	}
	
	public void writeNumber(int i, FlaggedDataOutput output) {
		// Segment tag 0 marks the last and lowest segment, and readNumber stops chaining when it
		// reads 0.
		writeNumberSegment(i, 0, output);
	}
	// values beyond seven digits are split into recursively written segments of six digits
	public void writeNumberSegment(int i, int segment, FlaggedDataOutput output) {
		// Nothing is written when both cipherOffset and cipherMask are -1, and readNumber then
		// returns null. Each segment is seven ints: segment tag, sign, checksum, then sp[0] to
		// sp[3].
		if(settings.cipherOffset != -1 || settings.cipherMask != -1) {
			try {
				// The high part is written first with a larger tag, and the reader recombines it
				// as high * 1000000 + low. For example, 12345678 becomes segment 1 holding 12 and
				// segment 0 holding 345678.
				if(i >= 10000000 || i <= -10000000) {
					writeNumberSegment(i/1000000, segment+1, output);
					// Java's % keeps the sign, so a negative value's low part stays negative and
					// gets its own sign field. -12345678 becomes -12 and -345678.
					i = i%1000000;
				}
				output.writeInt(segment);
				int[] sp = new int[4];
				if(i < 0) {
					// The sign travels in a random filler value. 0 to 9999 means non-negative and
					// 10000 to 19999 means negative, and readNumber tests this with >= 10000.
					output.writeInt(10000+randomBelow(10000));
					i = -1*i;
				} else {
					output.writeInt(randomBelow(10000));
				}
				// sp[0] is the digit count before shifting, so the reader knows how many digits to
				// shift back. Zero is written as one digit.
				sp[0] = Integer.toString(i).length();
				int len = 0;
				int base = 1;
				int sum1 = 0;
				while(len < sp[0]) {
					// Each decimal digit is shifted by cipherOffset mod 10. readNumber undoes this
					// by adding 10 - cipherOffset.
					sum1 += ((i%10+settings.cipherOffset)%10)*base;
					i = i/10;
					len++;
					base = base*10;
				}
				// With offset 3 and mask 5927, the number 42 has two digits: 2 becomes 5 and 4
				// becomes 7. sum1 is therefore 75, and num is 75 ^ 5927 = 5996.
				int num = sum1^settings.cipherMask;
				sp[1] = Integer.toString(num).length();
				len = 0;
				base = 1;
				// base ends as 10^(sp[1]-1), the place value of num's leading digit, which is 1000
				// for 5996.
				while(len < sp[1] - 1) {
					len++;
					base = base*10;
				}
				int sum2 = 0;
				int nums = num;
				len = 0;
				// Only sp[1]/2 digits are mixed. Each low digit is added, mod 10, to the digit at
				// the mirrored high place, and the result goes at that high place. For 5996, 6+5
				// puts 1 at the thousands and 9+9 puts 8 at the hundreds, so sum2 is 1800.
				while(len < sp[1]/2) {
					sum2 += ((nums%10+(num/base%10))%10)*base;
					nums = nums/10;
					len++;
					base = base/10;
				}
				// base is now 10 for four digits, so num%100 = 96 carries the unmixed low digits.
				// sum2 becomes 1800 + 96 + 5996 = 7892.
				sum2 = sum2 + (num%(base*10)+num);
				// sp[2] - sp[3] is num, so readNumber can take sp[3] - (sp[2] - sp[3]) = sum2 -
				// num, which is the mixed value 1896 in the example (sp[2] 13888, sp[3] 7892).
				sp[2] = num+sum2;
				sp[3] = sum2;
				// The checksum runs over the four values' digits written back to back,
				// "24138887892" for 42.
				String str = ""+sp[0]+sp[1]+sp[2]+sp[3];
				len = str.length();
				int check = 0;
				// Weighted checksum over the decimal text, read from its last character. Weights
				// alternate 3, 1, 3, and so on. For "12", the sum is 2*3 + 1 = 7. A '-' sign
				// throws NumberFormatException and adds nothing.
				for(int i2=0; i2<len; i2++) {
					try {
						if(i2%2 == 0) {
							check += Integer.valueOf(str.substring(len-i2-1,len-i2)) * 3;							
						} else {
							check += Integer.valueOf(str.substring(len-i2-1,len-i2));
						}
					} catch (NumberFormatException e) {
						//not a number
					}
				}
				// check is written before sp, so the reader reads all four values before it
				// compares.
				output.writeInt(check);
				for(int i2=0; i2<4; i2++) {
					output.writeInt(sp[i2]);
				}
			} catch(Exception e) {
			}
		}
	}

	public void writeString(String s, FlaggedDataOutput output) {
		try {
			// Length first, then UTF-16 chars. readString mirrors this order.
			output.writeInt(s.length());
			// writeChars writes two bytes per char, and a surrogate pair counts as two chars in
			// the stored length.
			output.writeChars(s);
		} catch(Exception e) {
		}
	}

	public void writeFloat(float f, FlaggedDataOutput output) {
		try {
			output.writeFloat(f);
		} catch(Exception e) {
		}
	}

	public Number readNumber(FlaggedDataInput input) {
		Number num = null;
		if(settings.cipherOffset != -1 || settings.cipherMask != -1) {
			try {
				// A record is seven ints. A file cut short throws inside the try, and the result
				// is null.
				int segment = input.readInt();
				int neg = input.readInt();
				// Fields are read in the order writeNumberSegment wrote them. td is sp[0], num2 is
				// sp[1], num1 is sp[2] and num3 is sp[3].
				int check1 = input.readInt();
				int td = input.readInt();
				int num2 = input.readInt();
				int num1 = input.readInt();
				int num3 = input.readInt();
				String str = ""+td+num2+num1+num3;
				int len = str.length();
				int check = 0;
				for(int i2=0; i2<len; i2++) {
					try {
						if(i2%2 == 0) {
							check += Integer.valueOf(str.substring(len-i2-1,len-i2)) * 3;							
						} else {
							check += Integer.valueOf(str.substring(len-i2-1,len-i2));
						}
					} catch (NumberFormatException e) {
						//not a number
					}
				}
				// A checksum mismatch or a zero digit count marks the input as closed and gives
				// null, so callers get no value rather than a wrong one.
				if(check != check1 || num2 == 0 || td == 0) {
					input.closed = true;
					DebugLog.logFive("in.isFileBreaked", check1, check, num2, td);
					num = null;
				} else {
					// Recovers the mixed value sum2 - num: 7892 - (13888 - 7892) = 1896 in the 42
					// example.
					int nums = (num3 - (num1-num3));
					int base = 1;
					int len2 = 0;
					// base becomes 10^(num2-1), which is 1000 for four digits.
					while(len2 < num2-1) {
						len2++;
						base = base*10;
					}
					int sum = 0;
					int sum1 = nums;
					len2 = 0;
					while(len2 < num2/2) {
						// Undoes the mixing by subtracting each low digit from its mirrored high
						// digit mod 10: (10-6+1)%10 = 5 and (10-9+8)%10 = 9, so sum is 5900.
						sum = sum + ((10-sum1%10+(nums/base%10))%10)*base;
						sum1 = sum1/10;
						len2++;
						base = base/10;
					}
					// Adds back the unmixed low digits: 96 + 5900 = 5996, and 5996 ^ 5927 gives
					// 75.
					sum = nums%(base*10)+sum;
					nums = sum^settings.cipherMask;
					sum = 0;
					base = 1;
					len2 = 0;
					while(len2 < td) {
						// Shifts each digit back over exactly td digits, so 5 becomes 2 and 7
						// becomes 4, giving 42. Running td times also brings back a leading digit
						// that was encoded as 0.
						sum += ((nums%10+(10-settings.cipherOffset))%10)*base;
						nums = nums/10;
						len2++;
						base = base * 10;
					}
					if(neg >= 10000) {
						sum = sum*-1;
					}
					// A non-zero tag means a lower six-digit segment follows. If that segment is
					// rejected, the whole number is null.
					if(segment != 0) {
						Number num2nd = readNumber(input);
						if(num2nd == null) {
							return null;
						} else {
							// The higher segment is read first and scaled by 1000000 before the
							// lower one is added, so -12 and -345678 give -12345678.
							sum = sum * 1000000;
							sum = sum + num2nd.intValue();
						}
					}	
					num = sum;
				}
			} catch(Exception e) {
			}
		}
		return num;
	}

	public String readString(FlaggedDataInput input) {
		String str = null;
		// Any failure, including a file cut short, gives null rather than a partial string.
		try {
			int len = input.readInt();
			str = "";
			for(int i=0; i<len; i++) {
				str += input.readChar();
			}
		} catch(Exception e) {
			str = null;
		}
		return str;
	}

	public Number readFloat(FlaggedDataInput input) {
		Number f = null;
		try {
			// Returns a boxed Float, or null when the read fails.
			f = input.readFloat();
		} catch(Exception e) {
		}
		return f;
	}

	public void closeInput(FlaggedDataInput input) {
		try {
			if(input != null) input.close();
		} catch(Exception e) {
		}
	}
	public void closeOutput(FlaggedDataOutput output) {
		try {
			if(output != null) output.close();
		} catch(Exception e) {
		}
	}

	public void markEof(FlaggedDataInput in) {
		if(in != null) {
			// Only sets the flag; the stream stays open.
			in.eofReached = true;
		}
	}

	public void markFlushed(FlaggedDataOutput out) {
		if(out != null) {
			out.flushed = true;
		}
	}

	public void copyToFile(String filename, InputStream input) {
		OutputStream output = null;
		try {
			// Both streams are closed at the end, also after a failure. filename needs a leading "/".
			output = new FileOutputStream(game.activity.getApplicationContext().getFilesDir() + filename);
			// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
			byte[] buffer = new byte[4096];
			int len;
			while(-1 != (len = input.read(buffer))) {
				output.write(buffer, 0, len);			
			}
			DebugLog.logPair("openFileForWritingInputStream OK", filename);
		} catch(FileNotFoundException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		} finally {
			// The caller's stream is closed here as well, so it cannot be read again after this
			// call.
			try { input.close(); } catch(IOException e) { }
			try { if(output != null) output.close(); } catch(IOException e) { }
		}
	}

	public InputStream openInputStream(String filename)
	{
		InputStream input = null;
		try{
			DebugLog.logPair("openFileForReadingInputStream OK?", filename);
			// A missing file prints a stack trace and gives null. On success, the caller owns the
			// stream and must close it.
			input= new FileInputStream(game.activity.getApplicationContext().getFilesDir() + filename);
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}
		return input;    			
	}

	/**
	 * -1 means the key was never stored.
	 */
	public int getIntPref(String prefix, String key) {
		return readIntPref(prefix, key, -1);
	}

	public int readIntPref(String prefix, String key, int fl) {
		// Each prefix gets its own preferences file named "pref_" plus the prefix.
		SharedPreferences pref = game.activity.getApplicationContext().getSharedPreferences("pref_"+prefix, Context.MODE_PRIVATE);
		return pref.getInt(key, fl);
	}

	public void putIntPref(String prefix, String key, int val) {
		SharedPreferences pref = game.activity.getApplicationContext().getSharedPreferences("pref_"+prefix, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, val);
		// commit writes synchronously, so the value is stored when this returns.
		editor.commit();
	}

	public void sendAnalytics(String... str) {
		// Nothing is posted once dailyCheckDone is true or analytics are disabled. Each post
		// builds a new AdLoader.
		if(game.dailyCheckDone == false) {
			if(game.config.analyticsDisabled == false) {
				new AdLoader(game).postPlayerDataUpdate(str);	
			}
		}
	}
	
	public boolean isNetworkAvailable() {
		ConnectivityManager cm =
				(ConnectivityManager)game.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean bn = false;
		// With no active network, the result is false and isConnected is never asked.
		if(cm.getActiveNetworkInfo() != null) {
			bn = cm.getActiveNetworkInfo().isConnected();
		}
		return bn;
	}
	
	public boolean checkNetwork(boolean fatal) {
		boolean result = false;
		// When offline, the error item is pushed and false is returned. When online, nothing is
		// shown.
		if(isNetworkAvailable() == false) {
			showNetworkError();
		} else {
			result = true;
		}
		return result;
	}
	
	public void showNewAppIcon() {
		DebugLog.log("showNewAppIcon");
		game.activity.runOnUiThread(new PauseTask(this));		
	}
	
	/**
	 * Shows message in a short toast on the UI thread, replacing the toast still showing.
	 */
	public void sendMessage(final String message) {
		game.activity.runOnUiThread(new ToastTask(this, message));
	}

	public void hideLoading() {
		game.activity.runOnUiThread(new ResumeTask(this));
	}
	
	/**
	 * The overlay is closed when it counts entries or has no current one.
	 */
	public void hideNewAppIconAndLoading() {
		hideLoading();
		DebugLog.logTriple("hideNewAppIcon_and_loading", game.overlay.count, game.overlay.current);
		if(game.overlay.count > 0 || game.overlay.current == null) {
			game.overlay.close();
		}
	}
		
	public ArrayList<String> findInstalledPackages(String match, boolean exactMatch) {
		ArrayList<String> matched = new ArrayList<String>();
		final PackageManager pm = game.activity.getPackageManager();
		try {
			// GET_UNINSTALLED_PACKAGES also lists apps removed with their data kept. Any
			// PackageManager failure returns whatever was matched up to that point.
			List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
			for (ApplicationInfo packageInfo : packages) {
				if (packageInfo != null
					 && (packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
					boolean b = false;
					if(exactMatch) {
						b = packageInfo.packageName.equals(match);
					} else if(packageInfo.packageName.indexOf(match) != -1) {
						b = true;
					}
					if(b) {
						DebugLog.log(packageInfo.packageName);
						matched.add(packageInfo.packageName);
					}
				}
			}
		} catch (Exception e) {
		}
		return matched;
	}

	// decodes strings stored as reversed three-digit character codes
	public void buildPackageName() {		
		// Cleared first so that a second call rebuilds the text instead of appending to it.
		game.appInfo.text = "";
		// The three parts are decoded separately and joined in order 1, 2, 3.
		String[] strings = {settings.encodedPackageName1, settings.encodedPackageName2, settings.encodedPackageName3};
		for(int part=0; part<3; part++) {
			// Groups are taken from last to first, and each three-digit group is one character
			// code, so "097098" gives "ba". Characters beyond a multiple of three are ignored.
			for(int i=strings[part].length()/3-1; i>=0; i--) {
				// parseInt throws NumberFormatException on a group that is not all digits, and
				// nothing in this method catches it.
				char sub = (char)Integer.parseInt(strings[part].substring(i*3, (i+1)*3));
				game.appInfo.text += String.valueOf(sub);
			}
		}	
		settings.decodedString = "";
		for(int i=settings.encodedString.length()/3-1; i>=0; i--) {
			char sub = (char)Integer.parseInt(settings.encodedString.substring(i*3, (i+1)*3));
			settings.decodedString += String.valueOf(sub);
		}
	}

	public void initBuffers() {
		System.out.println("global.game.packageName"+indexOfPackage(game.appInfo.text)+"  "+game.appInfo.text);
		// When the check fails, bufferA and bufferB keep whatever textCanvas already held.
		if(indexOfPackage(game.appInfo.text) != -1) {
			// 32 bytes hold eight floats, which is four x,y pairs. Direct buffers in native order
			// are what OpenGL expects. Both buffers are created only when the decoded text
			// contains "selvevik".
			ByteBuffer byteBuf = ByteBuffer.allocateDirect(32);
			byteBuf.order(ByteOrder.nativeOrder());
			game.textCanvas.bufferA = byteBuf.asFloatBuffer();
			ByteBuffer byteBuf2 = ByteBuffer.allocateDirect(32);
			byteBuf2.order(ByteOrder.nativeOrder());
			game.textCanvas.bufferB = byteBuf2.asFloatBuffer();
		}
	}

	public int indexOfPackage(String package1) {
		// Returns the position of the marker, or -1 when it is absent. package1 must not be null.
		return package1.indexOf("selvevik");
	}
	
	public ArrayList<String> readRawResource(String key) {
		ArrayList<String> lines = null;
		// getIdentifier returns 0 when no raw resource has that name, and then null is returned
		// without opening anything.
		int res = game.activity.getResources().getIdentifier(key, "raw", game.activity.getPackageName());
		if(res != 0) {
			try {
				lines = readLines(game.activity.getResources().openRawResource(res));
			} catch (Resources.NotFoundException e) {
				lines = null;
			}
		}
		return lines;
	}

	public ArrayList<String> readAssetLines(String name, String extension) {
		ArrayList<String> lines = null;
		try {
			// The name and extension are joined with a dot, so "levels" and "csv" open the asset
			// levels.csv.
			lines = readLines(game.activity.getResources().getAssets().open(name+"."+extension));
		} catch (IOException e) {
			lines = null;
		}
		return lines;
	}

	public ArrayList<String> readLines(InputStream inputStream) {
		ArrayList<String> lines = null;
		BufferedReader bufferedReader = null;
		String line;
		try {
			// InputStreamReader uses the platform default charset to decode the text.
			bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			lines = new ArrayList<String>();
			while((line = bufferedReader.readLine()) != null) {
				lines.add(line);
			}
			// Streams are closed only when reading finishes, and any I/O error gives null.
			bufferedReader.close();
			inputStream.close();
		} catch (FileNotFoundException e) {
			lines = null;
		} catch (IOException e) {
			lines = null;
		}
		return lines;
	}

	public ArrayList<CsvRow> splitLines(ArrayList<String> lines, String separator) {
		// Null input gives null here, but splitToArrays turns that into an empty list.
		ArrayList<CsvRow> split = null;
		if(lines != null) {
			split = new ArrayList<CsvRow>();
			for(int i = 0; i < lines.size(); i++) {
				String line = lines.get(i);
				if(line != null) {
					// separator is a regular expression. A limit of -1 keeps trailing empty fields, so
					// "a,," gives three fields.
					String[] strings = line.split(separator, -1);
					// split with limit -1 always returns at least one element, so even an empty
					// line becomes a row holding one empty field.
					if(strings != null && strings.length > 0) {
						split.add(new CsvRow(Arrays.asList(strings)));
					}
				}
			}
		}
		return split;
	}

	public ArrayList<String[]> splitToArrays(ArrayList<String> lines, String separator) {
		ArrayList<CsvRow> split = splitLines(lines, separator);
		ArrayList<String[]> list = new ArrayList<String[]>();
		for(int i = 0; split != null && i < split.size(); i++) {
			// toArray(new String[0]) copies each row into a new array of the right size.
			list.add(split.get(i).toArray(new String[0]));
		}
		return list;
	}

	public boolean checkPlayServices() {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(game.activity);
		// The error dialog appears only for errors the user can resolve. Any failure still returns
		// false.
		if (resultCode != ConnectionResult.SUCCESS) {
			if (apiAvailability.isUserResolvableError(resultCode)) {
				game.activity.runOnUiThread(new PlayServicesErrorTask(this, apiAvailability, resultCode));
			}
			return false;
		}
		return true;
	}

	public void showAgreement(String title, String name, boolean always) {		
		// An unknown name gives id 0, and openRawResource then throws NotFoundException, which is
		// only printed.
		int res = game.activity.getResources().getIdentifier(name, "raw", game.activity.getPackageName());
		try {
			showAgreementStream(title, name, always, game.activity.getResources().openRawResource(res));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	public void showAgreementStream(String title, String name, boolean always, InputStream stream) {
		// Shown every time when always is false. Otherwise it is shown until the stored flag for
		// name equals 1.
		if(always == false || readIntPref("alertAgreement", name, 0) != 1) {
			// The stream is handed to LicenseDialogTask unread, and the stored flag is not written
			// here.
			game.activity.runOnUiThread(new LicenseDialogTask(this, stream, title, always, name));
		}
	}

	public String hmacSha256(String data, String key)
	{
		// "HmacSHA256" is a standard JCA algorithm name, and the hex result is always 64
		// characters long.
		return hmac("HmacSHA256", data, key);
	}

	public String hmac(String algorithm, String value, String key)
	{
		String result = null;
		try {
			Mac mac = Mac.getInstance(algorithm);
			mac.init(new SecretKeySpec(key.getBytes(), algorithm));
			// Both key and data use the platform default charset. The result is lowercase hex with
			// two characters per byte, so SHA-256 gives 64 characters. Null is returned on
			// failure.
			byte[] rawResult = mac.doFinal(value.getBytes());
			StringBuilder builder = new StringBuilder(rawResult.length * 2);
			for(byte chunk: rawResult) {
				builder.append(String.format("%02x", chunk & 0xFF));
			}
			result = new String(builder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
