/*
 * Downloads one URL on a background thread for an AdLoader. URLs ending in gif, jpg, jpeg or png
 * are decoded as a Drawable, and anything else is read as a list of text lines. The owner's
 * processDrawable or processArray runs on that background thread. onPostExecute then routes the
 * result to onLoadFailed, applyDrawable or applyArray.
 */
package jp.obdeTia;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

//URLから画像やテキストを取ってくる
class DownloadTask extends AsyncTask<Object, Void, Object> {
	final AdLoader owner;
	private final String url;
	DownloadTask(AdLoader owner_, String url_) { 
		owner = owner_;
		url = url_; 
	} 
	@Override
	protected Object doInBackground(Object... params) {
		DebugLog.logTriple("doInBackground ", owner.requestName, url); //urlからデータを取得する
		InputStream is = null;
		String imgPath = "";
		Object resultas = null;
		try {
			URL imageUrl = new URL(url);
			// 内容に従ってInputStreamを作り分け
			is = imageUrl.openStream(); 
			// The test looks only at the end of the URL, so a query string after the extension
			// sends an image down the text path.
			boolean b = url.endsWith("gif") || url.endsWith("jpg") || url.endsWith("png") || url.endsWith("jpeg");
			if (!b) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				ArrayList<String> array = new ArrayList<String>();
				String tmpData;
				while ((tmpData = reader.readLine()) != null) { array.add(tmpData); }
				reader.close();
				resultas = owner.processArray(array);
			} else { //jpg
				Drawable myDrawable = DrawableContainer.createFromStream(is, imgPath);
				resultas = owner.processDrawable(myDrawable);
			}
		} catch (MalformedURLException e) {
			// Errors are printed and leave resultas null, which onPostExecute turns into
			// onLoadFailed.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try { is.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
		return resultas; //失敗時はnullが戻る
	}
	@Override
	protected void onPostExecute(Object result) {
		if (result == null) { owner.onLoadFailed(); }
		else if(result instanceof  Drawable) { owner.applyDrawable((Drawable)result); }
		else if(result instanceof  ArrayList<?>) { owner.applyArray((ArrayList<String>)result); }
	} 
}
