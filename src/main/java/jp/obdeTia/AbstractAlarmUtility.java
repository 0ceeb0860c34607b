/*
 * Keeps one local notification time (year, month, day, hour) in SharedPreferences named by
 * keyPrefix and arms an AlarmManager broadcast 15 minutes before that hour. The receiver hands
 * each broadcast to handleIntent, which tells three actions apart: boot re-arms the alarm,
 * keyPrefix+"INTENT" may show a notification and re-arms, and keyPrefix+"NOTIFICATION" tracks the
 * tap and opens activityClass. Subclasses decide through four hooks whether to notify and how the
 * time moves. The tracking id, global push flag and boot date sit in a separate "BaseAlarmUtility"
 * file that initAlarm writes.
 */
package jp.obdeTia;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.Calendar;
import java.util.Locale;

public abstract class AbstractAlarmUtility {

	protected Context context;
	protected Class<?> activityClass;
	protected Class<?> receiverClass;
	protected String keyPrefix;

	protected AbstractAlarmUtility(Context context, Class<?> activityClass,
			Class<?> reciverClass, String keyPrefix) {
		// クラス変数初期化
		GameController.isKorean = false;
		GameController.isJapanese = false;
		//端末の言語で判定
		Locale locale = context.getResources().getConfiguration().locale;
		if (locale.getLanguage().equals("ja")) {
			GameController.isJapanese = true;
		} else if (locale.getLanguage().equals("ko")) {
			GameController.isKorean = true;
		}

		this.context = context;
		this.activityClass = activityClass;
		this.receiverClass = reciverClass;
		this.keyPrefix = keyPrefix;
	}

	final static void initAlarm(GameController game) {
		// Because keyPrefix is "BaseAlarmUtility", these put calls land in the same file that
		// getTid, isPushEnabled and getBootMonth read; the null classes mean this instance only
		// writes preferences here.
		DefaultAlarmUtility bu = new DefaultAlarmUtility(game.activity,null,null,"BaseAlarmUtility");

		bu.putString("TID", game.config.tid);
		bu.putInt("BOOT_Y", BaseScene.getYear());
		bu.putInt("BOOT_M", BaseScene.getMonth());
		bu.putInt("BOOT_D", BaseScene.getDay());
	}
	private String getTid(){
		return getPreferences("BaseAlarmUtility").getString("TID", "");
	}
	/**
	 * Reads PUSH from the shared "BaseAlarmUtility" file, unlike isPushEnabledLocal, which reads
	 * this instance's keyPrefix file; showNotification needs both to be 1, and an unset value (-1)
	 * counts as off.
	 */
	public boolean isPushEnabled(){
		//未設定ならOFF
		return getPreferences("BaseAlarmUtility").getInt("PUSH", -1)==1;
	}
	public int getBootMonth(){
		return getPreferences("BaseAlarmUtility").getInt("BOOT_M", -1); //返却するのがintなので、Intにしている
	}

	private SharedPreferences getPrefs(){
		return getPreferences(keyPrefix);
	}
	private SharedPreferences getPreferences(String str) {
		int m=0;
		// MODE_MULTI_PROCESS makes a reader in another process reload the file; below API 11 mode
		// 0, which is MODE_PRIVATE, is used.
		if (Build.VERSION.SDK_INT >= 11) {//  11はHONEYCOMB

			m= Context.MODE_MULTI_PROCESS;
		}
		return context.getApplicationContext().getSharedPreferences(str,
				 m);
	}

	public void putInt(String key, int value) {
		// Each put commits on its own and synchronously, so a run of puts such as the four alarm
		// fields is not atomic.
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putInt(key, value);
		editor.commit();
	};

	public void putString(String key,String value){
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void putLong(String key,long value) {
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public int getInt(String key) {
		// -1 is the "unset" marker that the alarm fields and the PUSH flag rely on.
		return getPrefs().getInt(key, -1);
	}

	public String getString(String key){
		return getPrefs().getString(key, "");
	}

	public long getLong(String key) {
		return getPrefs().getLong(key, -1);
	}

	private void setAlarmYear(int i){
		putInt("alarmY", i);
	}
	private void setAlarmMonth(int i){
		putInt("alarmM", i);
	}
	private void setAlarmDay(int i){
		putInt("alarmD", i);
	}
	private void setAlarmHour(int i){
		putInt("alarmH", i);
	}

	public int getAlarmYear(){
		return getInt("alarmY");
	}
	public int getAlarmMonth(){
		return getInt("alarmM");
	}
	public int getAlarmDay(){
		return getInt("alarmD");
	}
	public int getAlarmHour(){
		return getInt("alarmH");
	}

	public void setPushEnabled(boolean b) {
		putInt("PUSH", b ? 1 : 0);
	}

	public boolean isPushEnabledLocal() {
		return getInt("PUSH") == 1;
	}

	public void setNotificationText(String main, String sub) {
		putString("mainText", main);
		putString("subText", sub);
	}

	public String getMainText() {
		return getString("mainText");
	}

	public String getSubText() {
		return getString("subText");
	}

	public void handleIntent(Intent intent, String receiverAction) {
		logDebug("AlarmUtility onReceive :" + keyPrefix);
		if (receiverAction.equals("android.intent.action.BOOT_COMPLETED")) {
			logDebug("再起動した");
			setSystemAlarm(0);

		} else if (receiverAction.equals(keyPrefix + "INTENT")) {
			logDebug("通知を出す");
			int y = getInt("alarmY"), m = getInt("alarmM"), d = getInt("alarmD"), h = getInt("alarmH");
			AlarmTime alarmTime = new AlarmTime(this, y, m, d, h);
			// -1 のときは今日の日時を使う
			if (alarmTime.year == -1 || alarmTime.month == -1 || alarmTime.day == -1 || alarmTime.hour == -1) {
				alarmTime.year = BaseScene.getYear();
				alarmTime.month = BaseScene.getMonth();
				alarmTime.day = BaseScene.getDay();
				alarmTime.hour = BaseScene.getHour();
			}

			// onAlarmUpdated runs only when shouldNotify agrees, and whatever alarmTime holds
			// afterwards is saved and re-armed; if it is not ahead of the current time by more
			// than 15 minutes, no new alarm is set.
			boolean willNotice = shouldNotify(alarmTime);
			if (willNotice) {
				showNotification();
				onAlarmUpdated(alarmTime);
			}

			setAlarmYear(alarmTime.year);
			setAlarmMonth(alarmTime.month);
			setAlarmDay(alarmTime.day);
			setAlarmHour(alarmTime.hour);

			setSystemAlarm(0);

		} else if (receiverAction.equals(keyPrefix + "NOTIFICATION")) {
			logDebug("通知からアプリ起動");
			Bundle extras = intent.getExtras();
			// The hour comes from the extra that showNotification put on the tap intent, and
			// defaults to 0 when there are no extras.
			GameController.trackEventWithLabel( context,getTid(),
					keyPrefix, "boot", "hour" + ((extras != null) ? extras.getInt("hour") : 0));
			onAlarmTriggered();
			Intent _intent = new Intent(context.getApplicationContext(), activityClass);
			// The context here is the receiver's, not an Activity, so the activity must start in a
			// new task.
			_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// Activity外から起動するため
			context.startActivity(_intent);

		}
	}

	/**
	 * 通知の時刻をセットする いずれかが-1なら現在の日時を使う
	 *
	 * @param _y -1 今日
	 * @param _m -1 今日
	 * @param _d -1 今日
	 * @param _h -1 今の時
	 */
	public void setAlarm(int _y, int _m, int _d, int _h) {
		// As in handleIntent, one -1 replaces all four values; at 14:30 with all -1 the stored
		// hour is 14, so the system alarm would be 13:45, which has passed, and none is set unless
		// onAlarmScheduled moves the time.
		if (_y == -1 || _m == -1 || _d == -1 || _h == -1) {
			_y = BaseScene.getYear();
			_m = BaseScene.getMonth();
			_d = BaseScene.getDay();
			_h = BaseScene.getHour();
		}

		AlarmTime alarmTime = new AlarmTime(this, _y, _m, _d, _h);
		onAlarmScheduled(alarmTime);

		setAlarmYear(alarmTime.year);
		setAlarmMonth(alarmTime.month);
		setAlarmDay(alarmTime.day);
		setAlarmHour(alarmTime.hour);

		setSystemAlarm(0);
	}

	/**
	 * 保存された時刻の15分前にアラームをセットする
	 *
	 * @param offset
	 *            秒単位で入れる
	 */
	private void setSystemAlarm(int offset) {
		// Runs when offset is nonzero or all four fields are stored; callers here always pass 0.
		if (offset != 0 || !(this.getInt( "alarmY")==-1 || this.getInt("alarmM")==-1 || this.getInt("alarmD")==-1 || this.getInt("alarmH")==-1)) {
			Calendar c = Calendar.getInstance();
			// Months are stored 1-based, while Calendar months are 0-based; for example, alarmM 3
			// and alarmH 20 give 19:45 on that day in month index 2.
			c.set(this.getInt("alarmY"), this.getInt("alarmM") - 1, this.getInt("alarmD"), this.getInt("alarmH"), 0, 0);
			long time = c.getTimeInMillis() - 15 * 60 * 1000;
			// A positive offset ignores the stored time and fires offset seconds from now; a
			// negative offset only passes the check above and keeps the stored time.
			if (offset > 0) {// 現在時刻を使う
				time = System.currentTimeMillis() + offset*1000;
			}
			logDebug("time  " + time + "  " + System.currentTimeMillis() + "  " + (time <= System.currentTimeMillis()));
			if (time > System.currentTimeMillis()) {// 時間が過去の時はセットしない

				Intent intent = new Intent(context.getApplicationContext(), receiverClass);
				intent.setAction(keyPrefix + "INTENT");
				// The same class, action and request code 0 give an equal PendingIntent each time,
				// so AlarmManager replaces the earlier alarm for this keyPrefix rather than adding
				// one.
				PendingIntent alarmSender = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, 0);

				// アラーム設定
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				am.set(AlarmManager.RTC_WAKEUP, time, alarmSender);
				long gan = (time - System.currentTimeMillis());
				logDebug("  あと秒:" + (gan / 1000) + "  あと分;" + (gan / 1000 / 60) + "  あと時;" + (gan / 1000 / 60 / 60) + "  あと日;"
						+ (gan / 1000 / 60 / 60 / 24));

			}
		}
	}

	private void showNotification() {
		logDebug("makeNotification " + isPushEnabledLocal() + "  " + isPushEnabled());
		if (isPushEnabledLocal() && isPushEnabled()) {// デフォルトで強制OFFの判定が入る
				GameController.trackEventWithLabel( context,getTid(), keyPrefix, "show", "hour"
						+ getInt("alarmH"));

				// 通知セット
				Intent intent = new Intent(context.getApplicationContext(), receiverClass);
				intent.setAction(keyPrefix + "NOTIFICATION");
				// The hour travels with the tap intent so the NOTIFICATION branch can label its
				// tracking event.
				intent.putExtra("hour", getInt("alarmH"));

				PendingIntent alarmSender = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, 0);
				// The icon is looked up by name in the drawable resources of the package.
				int resID = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
				Bitmap _largeIcon = BitmapFactory.decodeResource(context.getResources(), resID);

				Notification noti;
				android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context.getApplicationContext());
				builder.setContentIntent(alarmSender);
				builder.setTicker(getMainText());
				builder.setSmallIcon(resID);//アイコンやで
				builder.setContentTitle(getMainText());
				builder.setContentText(getSubText());
				builder.setLargeIcon(_largeIcon);
				builder.setWhen(System.currentTimeMillis());
				builder.setAutoCancel(true);
				noti=builder.build();

			((NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE)).notify(111, noti);;
		}
	}

	// *************************
	// *********Utility************
	// *************************

	public static int randomBelow(int denominator) {
		// Math.random() * d lies in [0, d), so the modulo leaves it unchanged and truncation gives
		// 0 to d-1; for example, d = 6 yields 0..5, and d = 0 yields 0.
		return (int) (Math.random() * denominator % denominator);
	}

	public static void logDebug(String string) {
		Log.d("mydebug", string);
	}

	public abstract void onAlarmUpdated(AlarmTime alarmTime);

	/**
	 * Called from handleIntent when the alarm fires, and gates both showNotification and
	 * onAlarmUpdated.
	 */
	public abstract boolean shouldNotify(AlarmTime alarmTime);

	/**
	 * ユーザーが通知に反応して アプリ起動した時だけ呼ばれる
	 */
	public abstract void onAlarmTriggered();

	/**
	 * Runs before setAlarm saves alarmTime, so any change it makes to the fields is what gets
	 * stored and scheduled.
	 */
	public abstract void onAlarmScheduled(AlarmTime alarmTime);

}
