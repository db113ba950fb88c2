/*
 * Stores device connection records in one SQLite table. The constructor opens or creates a
 * database file at a fixed app-data path and creates the table if it is absent. Writes go through
 * MakeContentValues overloads that map arguments to column names: the 12-argument forms fill every
 * column, and the 7-argument forms fill only the first seven. Lookups read all columns of every
 * row and compare column 0, the record name, with the given string. The connection stays open
 * until close() or finalization, and each method needs it open.
 */
package com.video.h264;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

/**
 * 管理数据库
 */
public class SqlHelper {
	private SQLiteDatabase db;
	private String table  = "rsee";
	public final static String RECORD_NAME   = "recordname";
	public final static String USERNAME      = "username";
	public final static String PASSWORD      = "passwrold";
	public final static String IPADDRESS     = "ipadress";
	public final static String PORT          = "port";
	public final static String DEFAULT_RECORD= "default_record";
	public final static String TOTAL_COUNT   = "total_count";
	public final static String ALARM_OPEN    = "alarm_open";
	public final static String ALARM_COUNT   = "alarm_count";
	public final static String DEVICEID      = "deviceid";
	public final static String VERSION       = "version";
	public final static String CURRENT_RECORD = "current_record";
	public final static String DEFAULT_CHANNEL = "default_channel";
	
	public final static String VERIFICATION  = "verification";
	
	public final static String LISTRECORD    = "slect_record";
			
	public SqlHelper(){
		// Passing a null cursor factory gives SQLite's default cursors; the "if not exists" clause
		// lets every new SqlHelper reuse the same table.
		db = SQLiteDatabase.openOrCreateDatabase("/data/data/" + "rsee.com" + "/" +"rsee5_4" +".db", null);
		String sql = "create table if not exists " + table + "(recordname text not null,"
				             + "username text not null,"
				             + "passwrold text not null,"
				             + "ipadress text not null,"
				             + "port integer,"
				             + "default_record integer," 
				             + "total_count integer,"
				             + "alarm_open integer,"
				             + "alarm_count integer,"
				             + "deviceid text not null,"
				             + "verification integer,"
				             + "version integer)";
		db.execSQL(sql);
	}

	/**
	 * Closes the connection when the object is garbage collected, if close() has not already done
	 * so; garbage collection timing is unpredictable.
	 */
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}
	
	private ContentValues MakeContentValues(
			String recordname,
			String username,
			String passwrold,
			String ipadress,
			int port,
			int default_record,
			int total_count,
			int alarm_open,
			int alarm_count,
			String deviceId,
			int verification,
			int version
			){
		ContentValues values = new ContentValues();
		values.put(RECORD_NAME, recordname);
		values.put(USERNAME, username);
		values.put(PASSWORD, passwrold);
		values.put(IPADDRESS, ipadress);
		values.put(PORT, port);
		values.put(DEFAULT_RECORD, default_record);
		values.put(TOTAL_COUNT, total_count);
		values.put(ALARM_OPEN, alarm_open);
		values.put(ALARM_COUNT, alarm_count);
		values.put(DEVICEID, deviceId);
		values.put(VERIFICATION, verification);
		values.put(VERSION, version);
		return values;
	}
	
	public void insert(
			String recordname,
			String username,
			String passwrold,
			String ipadress,
			int port,
			int default_record,
			int total_count,
			int alarm_open,
			int alarm_count,
			String deviceId,
			int veri,
			int version){
		ContentValues values = MakeContentValues(
				recordname,
				username,
				passwrold,
				ipadress,
				port,
				default_record,
				total_count,
				alarm_open,
				alarm_count,
				deviceId,
				veri,
				version);
		db.insert(table, null, values);
	}
	
	public void update(String _where, 
			String recordname,
			String username,
			String passwrold,
			String ipadress,
			int port,
			int default_record,
			int total_count,
			int alarm_open,
			int alarm_count,
			String deviceId,
			int veri,
			int version,
			String... whereArgs){
				ContentValues values = MakeContentValues(
							recordname,
							username,
							passwrold,
							ipadress,
							port,
							default_record,
							total_count,
							alarm_open,
							alarm_count,
							deviceId,
							veri,
							version);
				// _where is raw SQL whose ? marks take whereArgs, and a null _where updates every row.
				db.update(table, values, _where, whereArgs);
			}

	public void update2(String _where, 
			String recordname,
			String username,
			String passwrold,
			String ipadress,
			int port,
			int default_record,
			int total_count
			){
				// Only the seven leading columns go into the values, so update2 leaves alarm,
				// device id, verification and version unchanged in matching rows.
				ContentValues values = MakeContentValues(
							recordname,
							username,
							passwrold,
							ipadress,
							port,
							default_record,
							total_count);
				// With null whereArgs, _where must hold literal values and no ? marks; a null
				// _where updates every row.
				db.update(table, values, _where, null);
			}
	
private ContentValues MakeContentValues(
			String recordname,
			String username,
			String passwrold,
			String ipadress,
			int port,
			int default_record,
			int total_count
			){
		ContentValues values = new ContentValues();
		values.put(RECORD_NAME, recordname);
		values.put(USERNAME, username);
		values.put(PASSWORD, passwrold);
		values.put(IPADDRESS, ipadress);
		values.put(PORT, port);
		values.put(DEFAULT_RECORD, default_record);
		values.put(TOTAL_COUNT, total_count);
		return values;
	}
	
	public void insert2(
			String recordname,
			String username,
			String passwrold,
			String ipadress,
			int port,
			int default_record,
			int total_count){
		ContentValues values = MakeContentValues(
				recordname,
				username,
				passwrold,
				ipadress,
				port,
				default_record,
				total_count);
		db.insert(table, null, values);
	}
		
	public void delete(String where){
		// where is raw SQL without arguments, and a null where deletes every row.
		db.delete(table, where, null);
	}
	
	public boolean query(String where){
		// All columns come back in table order, so column 0 is recordname.
		Cursor cursor = db.query(table, null, null, null, null, null, null,null);
		if(cursor.moveToFirst()){
		do{
			// The match is an exact, case-sensitive equals; recordname is declared not null, so
			// getString(0) has a value on each row.
			if(cursor.getString(0).equals(where)){
				Log.e("","find it");
				cursor.close();
				return true;
			}
		}
		while(cursor.moveToNext());
		}
		cursor.close();
		return false;
	}
	
	public int queryIndex(String where){
		Cursor cursor = db.query(table, null, null, null, null, null, null,null);
		// Counts the rows passed before a match, so a name on the third row returned yields 2.
		int result = 0;
		if(cursor.moveToFirst()){
		do{
			if(cursor.getString(0).equals(where)){
				cursor.close();
				return result;
			}
			
			result++;
		}
		while(cursor.moveToNext());
		}
		cursor.close();
		// No match also returns 0, the same result as a match on the first row.
		return 0;
	}
	
	public Cursor getCursor(String where){
		// The caller owns the returned cursor and must close it; where is raw SQL, and null
		// selects all rows.
		return db.query(table, null, where, null, null, null,null,null);
	}
	
	public String[] getList(){
		// Stays null when the table has no rows, so callers get null rather than an empty array.
		String[] arrayString = null;
		ArrayList<String> arraysString  ;
		Cursor cursor = db.query(table, null, null, null, null, null, null,null);
		int count = 0;
		if(cursor.moveToFirst()){
			arraysString = new ArrayList<String>();
			do{
				arraysString.add(cursor.getString(0));
				count ++ ;
			}
			while(cursor.moveToNext());
			if(count == 0)return null;
			arrayString = new String[count];
			for(int i = 0 ; i < count ; i ++){
				arrayString[i] = arraysString.get(i);
			}
		}
		cursor.close();
		return arrayString;
	}
	
	public void close(){
		// The isOpen check makes repeated close() calls, including the one from finalize, do
		// nothing after the first.
		if(db.isOpen()){
			db.close();
		}
	}
		
	public interface IterateCallBack{
		public void onIterate(Cursor cursor);
	}
	
	public void iterate(IterateCallBack cb){
		// A null callback returns before any query runs.
		if(cb == null) return;
		Cursor cursor = db.query(table, null, null, null, null, null, null,null);
		if(cursor.moveToFirst()){
		do{
			// The loop advances the cursor itself, so the callback should read the current row
			// only, without moving or closing the cursor. The cursor is closed after the last row,
			// so the callback must not keep it.
			cb.onIterate(cursor);
		}
		while(cursor.moveToNext());
		}
		cursor.close();
 	}
	
}
