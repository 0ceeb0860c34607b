/*
 * A plain mutable holder with no checks on its values. The owner argument is accepted but not
 * stored, so an instance keeps no link back to its utility.
 */
package jp.obdeTia;

/**
 * The time of one alarm of an alarm utility: year, month (1-12), day and hour. The utility's
 * subclass may change the fields in its onAlarmScheduled/shouldNotify/onAlarmUpdated hooks, and
 * the utility then stores them as the next alarm.
 */
public class AlarmTime {
	public int year;
	public int month;
	public int day;
	public int hour;

	AlarmTime(AbstractAlarmUtility owner, int year, int month, int day, int hour) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
	}
}
