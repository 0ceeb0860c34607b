/*
 * Fetches ad and server-configuration data over HTTP and turns it into game state. The data covers
 * an ad CSV chosen by build flavour, title-ad records, per-ad icon images, version and notice
 * values, and player-data posts. Every load call first stores a key in requestName, and image
 * loads also store the file name in currentName. The callbacks from ServerRequest and DownloadTask
 * then branch on that key through isCurrentRequest, so one instance tracks only its latest
 * request. Results land in app.pendingList, app.pendingItems, app.overlay and dialogs queued on
 * app.helper, and the static pickAdApp draws one weighted app from such a list.
 */
package jp.obdeTia;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;

public class AdLoader {

	GameController app;
	/**
	 * File name of the icon most recently requested; assignTitleIcon and showUpperIcon match
	 * against it when the image arrives, so one instance should carry only one icon load at a
	 * time.
	 */
	private String currentName = ""; 
	/**
	 * Overwritten by every load call before the request starts; callbacks compare against it, so
	 * the last call made on this instance decides how any result is handled.
	 */
	String requestName = ""; //これをkeyに通信内容を変える
	
	//画像がロードされた通知を受け取る
	public void onImageLoaded(Drawable drawable){}
	
	public AdLoader(GameController app_) {
		app = app_;
	}
	
	/**
	 * The first true flag wins, in the order isAp, isSp, isKindle, then the default file. The file
	 * name has no image extension, so DownloadTask reads it as lines and processArray hands them
	 * to parseAdAppList.
	 */
	public void loadAdCsv() {//adDataCSVを取得
		if (app.config.isAp) {
			downLoadFile("initWithGetAdCSVData", "http://ap.studio.example/php/newApp/adData_a_ap.csv");
		} else if (app.config.isSp) {
			downLoadFile("initWithGetAdCSVData", "http://ap.studio.example/php/newApp/adData_a_sp.csv");
		} else if (app.config.isKindle) {
			downLoadFile("initWithGetAdCSVData", "http://ap.studio.example/php/newApp/adData_kindle.csv");
		} else {
			downLoadFile("initWithGetAdCSVData", "http://ap.studio.example/php/newApp/adData_a.csv");
		}
	}
	// 今のTitleAd表示に必要な情報を持ってくる 
	public void loadTitleAd() {
		// The reply arrives in onPostCompleted and, under this key, is parsed by parseAdDataList.
		loadDataFromAPI("initWithGetTitleAdData", "http://ap.studio.example/php/newApp/getTitleAd.php");
	}
	
	/**
	 * parseAdDataList calls this on a fresh instance per item. The .jpg ending makes DownloadTask
	 * decode an image, and processDrawable then attaches it to matching pending items through
	 * assignTitleIcon.
	 */
	private void loadTitleIcon(String name) { //画像を取得
		currentName = name;
		downLoadFile("initWithGetTitleIconImage", "http://ap.studio.example/php/newApp/icon/" + name + ".jpg");
	}
	
	/**
	 * Same URL shape as loadTitleIcon, but the image goes to applyDrawable after the task finishes
	 * and then to showUpperIcon; a failed download makes onLoadFailed call app.overlay.reload().
	 */
	public void loadTitleUpperIcon(String name) {
		currentName = name;
		downLoadFile("initWithGetTitleUpperIcon", "http://ap.studio.example/php/newApp/icon/" + name + ".jpg");
	}

	public void loadOtherValue() {//その他の値を持ってくる
		// Platform is "k" for Kindle builds and "a" otherwise; locale is jp, kr or en, with
		// Japanese checked first. The four pairs go to loadDataFromAPI and the answer is parsed by
		// parseOtherValues.
		String platform = "a";
		if (app.config.isKindle) { platform = "k"; }
		String local = "en";
		if (GameController.isJapanese) { local = "jp";} 
		else if (GameController.isKorean) { local = "kr";}
		loadDataFromAPI("initWithGetOtherValue", "http://ap.studio.example/php/otherValueSet.php", 
				"appName", app.config.appName, "platform", platform, "local", local, "version", "" + app.verName);
	}
	
	// パラメータの後ろにUUIDとappNameを付けて送る
		public void postPlayerDataMake(String... p) {
			// The array grows by 4: for p = {"score","10"}, params becomes score, 10, UUID,
			// storeId, appName, app name. p must hold whole pairs, since loadDataFromAPI reads
			// params two at a time; the reply goes to handleTestResponse.
			int n = p.length + 4;
			String[] params = new String[n];
			for(int i  = 0; i < p.length; i++) { params[i] = p[i]; }
			params[p.length + 0] = "UUID";
			params[p.length + 1] = app.storeId;
			params[p.length + 2] = "appName";
			params[p.length + 3] = app.config.appName;
			loadDataFromAPI("initWithPostPlayerDataMake", "http://ap.studio.example/php/playerDataMake.php", params);
		}
	
	// パラメータの後ろにUUIDとappNameを付けて送る
		public void postPlayerDataUpdate(String ...p) {
			// Same layout as postPlayerDataMake, but onPostCompleted has no branch for this key,
			// so the reply is only logged.
			int n = p.length + 4;
			String[] params = new String[n];
			for(int i  = 0; i < p.length; i++) { params[i] = p[i]; }
			params[p.length + 0] = "UUID";
			params[p.length + 1] = app.storeId;
			params[p.length + 2] = "appName";
			params[p.length + 3] = app.config.appName;
			loadDataFromAPI("initWithPostPlayerDataUPDATE", "http://ap.studio.example/php/playerDataUPDATE.php", params);
		}	
		
	private boolean isCurrentRequest(String key) {
		// A null key or a null requestName gives false instead of throwing.
		if (requestName == null || key == null) { return false; }
		return requestName.equals(key);
	}	
	
	//通信がうまくいったら
	void onPostCompleted(ApiRequest rec) {
		// The checks below are separate ifs, but requestName holds one key, so at most one parser
		// runs; keys that match none only get this log line.
		DebugLog.logPair("onPostCompleted " + requestName, " res=" + rec.result);
		if (isCurrentRequest("initWithGetTitleAdData")) { // データセット開始
			parseAdDataList(rec);
		}
		if (isCurrentRequest("initWithGetOtherValue")) {
			parseOtherValues(rec);
		}
		if (isCurrentRequest("initWithPostPlayerDataMake")) {
			handleTestResponse(rec);
		}
	}
	
	//通信失敗したら
	void onPostFailed(ApiRequest rec) {
		// Failures are only logged; nothing here changes state.
		DebugLog.logPair("onPostFailed " + requestName, "MISS=" + rec.result);
		if (isCurrentRequest("getNetworkData_adAllApp")) {

		}
	}
	
	// ダウンロードに失敗した場合
	final void onLoadFailed() {
		// Reached from downLoadFile when the URL is null, and from DownloadTask when the
		// background step produced null, which covers network errors and images that fail to
		// decode.
		DebugLog.logTriple(requestName, "onPostExecuteFailed", currentName);
		if (isCurrentRequest("initWithGetTitleUpperIcon")) {
			// Only the upper icon has a recovery, reloading the overlay; other failed downloads
			// leave state as it was.
			app.overlay.reload();
		}
		return;
	}
	
	// 画像をダウンロードした後
	Object processDrawable(Drawable drawable) {
		// Runs on the download thread inside doInBackground. Its return value becomes the task
		// result, so returning null for a missing drawable routes to onLoadFailed.
		DebugLog.logPair(requestName, "doInBackgroundDrawable");
		if (drawable == null) { return null; }
		// Only title icons are attached here; upper icons and initWithLoadImage wait for
		// applyDrawable.
		if (isCurrentRequest("initWithGetTitleIconImage")) {
			assignTitleIcon(drawable);
		}
		return drawable;
	}
	
	// AdApp画像をダウンロードのAdImageArray以外の処理をする
	Object processArray(ArrayList<String> list) {
		// Also runs on the download thread. Only the ad CSV key triggers parsing, and the list is
		// returned so onPostExecute calls applyArray rather than onLoadFailed.
		DebugLog.logPair(requestName, "doInBackgroundArray");
		if (list == null) { return null; }
		if (isCurrentRequest("initWithGetAdCSVData")) {
			parseAdAppList(list);
		}
		return list;
	}
	
	void applyDrawable(Drawable drawable){
		// Runs after the task finishes, with the decoded image. The initWithLoadImage key hands it
		// to onImageLoaded, which does nothing unless overridden.
		DebugLog.logPair(requestName, "onPostExecuteDrawable");
		if (isCurrentRequest("initWithGetTitleUpperIcon")) {
			showUpperIcon(drawable);
		}
		if (isCurrentRequest("initWithLoadImage")) {
			onImageLoaded(drawable);
		}
	}
	
	void applyArray(ArrayList<String> array) {
		// Text results are fully handled in processArray, so nothing is left to do here.
		DebugLog.logPair(requestName, "onPostExecuteArray");
	}
	
	
	//------------ここから　パラメータに関して----------------------------
	private void loadDataFromAPI(String key, String url, String... params) {//パラメータに関して

		// The key is set before the request is built and sent, so its callbacks see it.
		requestName = key;
		ApiRequest request = BaseScene.attachPanelTo(app, new ServerRequest(this, url)); 
		// Params are read as key/value pairs; an odd count makes params[i + 1] run past the end
		// and throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i+= 2) {
			DebugLog.logPair(requestName, params[i] + "=" + params[i + 1]);
			request.put(params[i], params[i + 1]);
		}
		request.send();

	}
	
	// キーとURLダウンロード開始
	private void downLoadFile(String key, String url) {
		requestName = key;
		// A null URL fails at once through onLoadFailed, without starting a task.
		if (url == null) { onLoadFailed(); } 
		else { new DownloadTask(this, url).execute(this); } 
	}
	
	private void handleTestResponse(ApiRequest rec) {
		// Only the first ~ segment matters: exactly "1" stores 1 under "testdaze"; any other value
		// or a missing segment leaves the stored value untouched.
		String res = rec.getSegment("~", 0);
		DebugLog.logPair("res", res);
		if (res != null && res.equals("1")) {
			DebugLog.logPair("??????shokika????????????", app.storeId);
			app.helper.saveInt("testdaze", 1);
		}
	} 
	
	//---------------------------------------------------------------------------------------------------------

	//-------------otherValue　　ダウンロード後----------------------------------------------------------------
	private void parseOtherValues(ApiRequest rec) { //通信後に取得したデータを解析する
		DebugLog.log("setOtherValue");

		// The reply is a flat ~ list alternating key and value, so
		// "versionNumber~12~versionDisc~a@nb" gives {versionNumber=12, versionDisc=a@nb}. Reading
		// stops at the first missing key segment, a key with no value segment maps to null, and a
		// repeated key keeps its last value.
		HashMap<String,String> serverDataMap = new HashMap<String,String>();
		int idx = 0; String key, value;
		while ((key = rec.getSegment("~", idx * 2)) != null) {
			value = rec.getSegment("~", idx * 2 + 1);
			serverDataMap.put(key, value);
			idx++;
		}
		DebugLog.logPair("serverDataMap", serverDataMap.toString() );
		
		// バージョンチェックしてダイアログを出す
		boolean isAlert = false;
		String titleStr = "Updata version available";
		String messageStr = "";
		String cancelStr = "close";
		String okStr = "Updata new version";
		// An update prompt appears only when the installed versionCode is below the server's
		// versionNumber, such as 11 < 12; English labels are the defaults and are replaced on
		// Japanese devices.
		if (serverDataMap.containsKey("versionNumber")) {
			// A missing package or a non-numeric versionNumber lands in the empty catch and leaves
			// isAlert false, so no update dialog is shown.
			try {
				PackageInfo pInfo = app.activity.getPackageManager().getPackageInfo(app.packageName, PackageManager.GET_META_DATA);
				int versionCode = pInfo.versionCode;
				int version = Integer.parseInt(serverDataMap.get("versionNumber"));
				if (versionCode < version) {
					isAlert = true;
					if (GameController.isJapanese) {
						titleStr = "最新アップデートがあります";
						cancelStr = "とじる";
						okStr = "アップデートする";
					}
					String temp = serverDataMap.get("versionDisc");
					if(temp == null) { temp = ""; }
					// "@n" in the server text is turned into a line break.
					messageStr = BaseScene.replaceSafe(temp, "@n", "\n");
				}
			} catch (PackageManager.NameNotFoundException | NumberFormatException e) {
			}
		}
		if (isAlert) {
			app.helper.addItem(new UpdateDialog(this, titleStr, messageStr, cancelStr, okStr, null));
		}
		// The server notice does not depend on the version check, so both dialogs can be queued.
		// The notice reuses messageStr and cancelStr only after the update dialog has been built
		// with their earlier values.
		if (serverDataMap.containsKey("serverInformation")) {
			String temp = serverDataMap.get("serverInformation");
			if(temp == null) { temp = ""; }
			messageStr = BaseScene.replaceSafe(temp, "@n", "\n");
			cancelStr = GameController.isJapanese ? "とじる" : "close";
			app.helper.addItem(new InfoDialog(this, null, messageStr, cancelStr, null, null));
		}
			
		
		
		// The whole map goes to the scene afterwards, including keys already used here.
		app.scene.onDataLoaded(serverDataMap);
		return;
	}
	
	//---------------------------------------------------------------------------------------------------------

	//--------------AdApp 画像以外　ダウンロード後-----------------------------------------------------------------
	private void parseAdAppList(ArrayList<String> array) {
		// Runs on the download thread. Row 0 of the ;-separated CSV is the header that names each
		// column. A row is skipped if it is empty or has more cells than the header; a shorter row
		// maps only its leading columns.
		final ArrayList<String[]> lines = app.helper.splitToArrays(array, ";");
		for (int i = 1; lines != null && i < lines.size(); i++) {
			String[] words = lines.get(i);
			if (words == null || words.length == 0) { continue; }
			if (lines.get(0) == null || lines.get(0).length < words.length) { continue; }
			HashMap<String, String> params = new HashMap<String, String>();
			for (int j = 0; j < words.length; j++) {
				// Null cells are stored as "", and cells under a null header name are dropped.
				String value = words[j] == null ? "" : words[j];
				if (lines.get(0)[j] != null) { params.put(lines.get(0)[j], value); }
			}
			if (params.size() > 0) {
				// Absent columns reach the constructor as null; isNew and isForce are true only
				// when the cell is exactly "1".
				final AdAppData adApp = new AdAppData(params.get("appName"),
						params.get("packageName"), params.get("url"), params.get("viewNum"), isFlagSet(params, "isNew", "1"),
						isFlagSet(params, "isForce", "1"), params.get("bannerNum"), params.get("bannerVersion"), 
						params.get("bannerImgType"), params.get("rectNum"), params.get("rectVersion"), params.get("rectImgType"),  
						params.get("iconNum"), params.get("iconVersion"), params.get("iconImgType"), params.get("iconInterval"), 
						params.get("descriptionIconJP0"), params.get("descriptionIconJP1"), params.get("descriptionIconJP2"), 
						params.get("descriptionIconEN0"), params.get("descriptionIconEN1"), params.get("descriptionIconEN2")
				);
				
				// installed is set when a package with this name is found on the device. The debug
				// flag then forces it back to false, so every app stays eligible in pickAdApp.
				if (app.helper.findInstalledPackages(params.get("packageName"), true).size() > 0) {adApp.installed = true;}
				System.out.println("packageName " + params.get("packageName") + " " + adApp.installed);
				if (DebugFlags.enabled) { adApp.installed = false; }
				// Rows are appended without clearing, so parsing the CSV twice adds every app
				// twice.
				app.pendingList.add(adApp);
			} else {
				continue;
			}
		}
	}
	
	//値のチェック
	private boolean isFlagSet(final HashMap<String,String> p, String key, String expected) {
		// A null map or a missing key gives false, so absent flags read as off.
		if (p == null) { return false; }
		String value = p.get(key);
		if (value == null) { return false; }
		return value.equals(expected);
	}
	
	
	//---------------------------------------------------------------------------------------------------------

	//--------------AdData ダウンロード後。俺に流ADとiconの取得----------------------------------------------------
	//全ての広告データがrecに入っている
	private void parseAdDataList(ApiRequest rec) {//画像タイトルなど、広告データの取得
		// Each group in the ~ reply starts with one skipped segment, followed by key/value pairs
		// up to "end". For x~ID~7~imgName~a~end: n=0 reads x and skips it, n=1 reads ID with its
		// value at 2, n=3 reads imgName with its value at 4, n=5 reads end, and the next group
		// starts at n=6. A group without "end" consumes segments until they run out.
		ArrayList<HashMap<String, String>> adData = new ArrayList<HashMap<String, String>>();
		int n = 0; String temp, s;
		//広告データが何段組かわからない
		//"ID" "aURL" "aPow" "imgName"の組が何個もあるイメージ
		while ((temp = rec.getSegment("~", n)) != null) { n++;//各組の先頭要素は読み飛ばす
			HashMap<String, String> map = new HashMap<String, String>();
			//"end"までキーと値の組をとってくる
			while ((s = rec.getSegment("~", n++)) != null) {
				if (s.equals("end")) { break; }
				map.put(s, rec.getSegment("~", n++));
			}
			adData.add(map);
			DebugLog.logPair("map", map.toString());
		}
		
		//広告ごと←ここで広告ごとに指定してしまっている
		for (HashMap<String, String> map : adData) {
			// The a-prefixed keys are copied to the names ListItem reads. An aURL of "-1" is not
			// copied, so URL keeps any value sent directly under that key, or stays null.
			if (map.get("aPow") != null) { map.put("pow", map.get("aPow")); }//aPow を pow に変換
			if (map.get("aURL") != null && !map.get("aURL").equals("-1")) { map.put("URL", map.get("aURL")); }//aURL を URL 変換
			ListItem item = new ListItem(map.get("ID"), map.get("URL"), map.get("imgName"), map.get("pow") );
			//既存の表示対象がないか調べる
			for (ListItem oldItem : app.pendingItems) {
				if (oldItem.name.equals(item.name)) { // 同じ名前なら上書き
					item.view = oldItem.view; 
					app.pendingItems.remove(oldItem); break;
				}
			}
			//項目を追加するのと同時に画像を取得しに行く
			app.pendingItems.add(item); //pendingItemにアイテム情報を入れる
			// A download starts only for items with a nonzero index, a file name other than "-1"
			// and no inherited view. Each item gets its own AdLoader, because requestName and
			// currentName belong to one instance and parallel downloads on a shared one would
			// overwrite them.
			if (item.index != 0 && !item.fileName.equals("-1") && item.view == null) {//空じゃない場合
				// itemのImageを読み込む imgNameをkeyで持ってる→これで画像とるんだ
				AdLoader client = new AdLoader(app);
				//この処理はアイテムの数分行われる
				client.loadTitleIcon(item.fileName);
			}
		}
	}
	
	//ダウンロード後の処理
	private void assignTitleIcon(Drawable drawable) { //currentNameとpendingItemsを比較する
		// Runs on the download thread. Every pending item whose fileName equals currentName gets
		// its own banner view built from the same drawable, so items that share an image all
		// receive it.
		for (ListItem item : app.pendingItems) {
			if (item.fileName.equals(currentName)) {
				AdBannerView adView = new AdBannerView(app.activity, drawable, item.category);
				adView.game = app;
				adView.bannerKey = item.name;
				adView.label = "icon";
				item.view = adView; //広告パネルデータをAdBannerViewに格納
			}
		}
	}
	//---------------------------------------------------------------------------------------------------------
	
	//--------------取得画像表示-----------------------------------------------------------------------------------
	private void showUpperIcon(Drawable drawable) {
		// The ad entry is looked up by currentName, the name passed to loadTitleUpperIcon.
		app.overlay.setIcon(drawable, AdAppData.findByName(app.pendingList, currentName));
	}
	//---------------------------------------------------------------------------------------------------------





	//--------------適合AdApp	----------------------------------------------------------------------------------
	public static AdAppData pickAdApp(
			final GameController app, final ArrayList<AdAppData> list,
			int index, int count, String type, String replace 
	) {
		// Builds a weighted pool from list and returns a pick only on every count-th index. A
		// count of 0 returns null before the modulo below could divide by zero.
		DebugLog.logQuad("getAdAppData", index, count, type);
		if(count==0) { return null; }
		ArrayList<AdAppData> pendingApps = new ArrayList<AdAppData>(); // 毎回生成しないほうがいい
		for (AdAppData weightApp : list) {  // 毎回判定しないほうがいい
			DebugLog.logSix("getAdAppData", weightApp.appName, weightApp.installed, 
					weightApp.countForSize(50), weightApp.countForSize(250),
					pendingApps.size()
			);
			// An app is skipped when its name contains replace, or when the requested type has no
			// matching asset. banner50 needs size-50 banners, icon needs iconNum, and banner250 or
			// banner300 need size-250 banners. It is also skipped when it is marked installed, not
			// forced and still installed on the device.
			if( 
					(replace != null && (replace.equals("") || 		
							weightApp.appName.indexOf(replace) >= 0))
					|| (type.equals("banner50") && weightApp.countForSize(50)==0 )
					|| (type.equals("icon") && weightApp.iconNum==0 )
					|| ((type.equals("banner250") || type.equals("banner300")) && weightApp.countForSize(250)==0 )
				    || 	( weightApp.installed && 
				    		!weightApp.isForce && 
				    		DataBroadcastReceiver.isInstalled(app.activity, weightApp.packageName) 
				    )
					
			) {
			} else {
				System.out.println("選択に追加 "+weightApp.appName+"  " +index +"  "+count );
				// Each eligible app is added weight times, so a weight of 0 or below leaves it out
				// and a weight of 2 doubles its share.
				for (int i = 0; i < weightApp.weight; i++) { pendingApps.add(weightApp); } //重み付け
			}
		}
		if (pendingApps.size() == 0) {  return null; }  //候補がなければnull
		if(index % count == 0) {System.out.println("これ "+pendingApps.get(index / count % pendingApps.size()).appName); } 
		// With pool [A,B,B] and count 3: index 6 gives 6/3=2 and 2%3=2, so B; index 7 returns
		// null; index 9 gives 3%3=0, so A. An empty pool has already returned null.
		return index % count == 0? pendingApps.get((index / count) % pendingApps.size()) : null;
	}
}
