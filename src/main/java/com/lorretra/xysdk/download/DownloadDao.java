/*
 * Reads and writes download records in the SQLite table download_table through DownloadDbHelper,
 * with packageName as the lookup key in every filtered query. Each method opens the database, does
 * one operation and closes it again, so no connection is held between calls. DownloadService
 * inserts a record when a download starts and reloads all records on creation. DownloadTask
 * updates the stored sizes as bytes arrive, and the broadcaster deletes the row once the file is
 * complete.
 */
package com.lorretra.xysdk.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

public final class DownloadDao {

	private final DownloadDbHelper helper;
	
	/**
	 * Replaced by a fresh list on each loadAll call, and the caller receives that same list.
	 */
	private ArrayList<DownloadInfo> downloads;
	
	public DownloadDao(Context context){
		helper = new DownloadDbHelper(context);
	}
	
	/**
	 * Returns the number of rows removed, which is 0 when no row has this package name.
	 */
	public final int deleteByPackage(String packageName){
		SQLiteDatabase db = helper.getWritableDatabase();
		int affected = db.delete("download_table", "packageName=?",new String[]{packageName});
		db.close();
		return affected;
	}
	
	/**
	 * Both sizes are written as text. Returns how many rows matched, 0 if the package has no
	 * record yet.
	 */
	public final int updateProgress(String packageName, String total, String progress){
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("totalSize", total);
		values.put("currentSize", progress);
		int affected = db.update("download_table", values, "packageName=?", new String[]{packageName});
		db.close();
		return affected;
	}
	
	/**
	 * Returns the new row id, or -1 if SQLite rejects the insert. qrid is not among the inserted
	 * values, so whatever the row holds for it is read back afterwards with getQrid.
	 */
	public final long insert(DownloadInfo info){
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("appName", info.i());
		values.put("packageName", info.h());
		values.put("downloadPath", info.g());
		values.put("totalSize", info.f());
		values.put("currentSize", info.e());
		values.put("filePath", info.d());
		values.put("iconUrl", info.b());
		values.put("downloadfrom", info.a());
		long id = db.insert("download_table", null, values);
		db.close();
		return id;
	}
	
	/**
	 * Reads every row with no filter or order. Column indexes are resolved once before the loop,
	 * and each row becomes a new DownloadInfo; an empty table yields an empty list, not null.
	 */
	public final ArrayList<DownloadInfo> loadAll(){
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("download_table", 
				new String[]{"packageName","appName",
				"downloadPath","totalSize","currentSize",
				"filePath","qrid","iconUrl",
				"downloadfrom"}, 
				null, null, null, null, null);
		downloads = new ArrayList<DownloadInfo>();
		int packageNameColumn = cursor.getColumnIndex("packageName");
		int appnameColumn = cursor.getColumnIndex("appName");
		int urlColumn = cursor.getColumnIndex("downloadPath");
		int totalSizeColumn = cursor.getColumnIndex("totalSize");
		int currentSizeColumn = cursor.getColumnIndex("currentSize");
		int filePathColumn = cursor.getColumnIndex("filePath");
		int iconUrlColumn = cursor.getColumnIndex("iconUrl");
		int qridColumn = cursor.getColumnIndex("qrid");
		int downloadfromColumn = cursor.getColumnIndex("downloadfrom");
		while (cursor.moveToNext()) {
			String appname = cursor.getString(appnameColumn);
			String url = cursor.getString(urlColumn);
			String totalSize = cursor.getString(totalSizeColumn);
			String currentSize = cursor.getString(currentSizeColumn);
			String filePath = cursor.getString(filePathColumn);
			String packageName = cursor.getString(packageNameColumn);
			String iconUrl = cursor.getString(iconUrlColumn);
			int qrid = cursor.getInt(qridColumn);
			String downloadfrom = cursor.getString(downloadfromColumn);
			DownloadInfo downloadInfo = new DownloadInfo();
			downloadInfo.g(packageName);
			downloadInfo.f(url);
			downloadInfo.h(appname);
			downloadInfo.d(currentSize);
			downloadInfo.e(totalSize);
			downloadInfo.c(filePath);
			downloadInfo.b(iconUrl);
			downloadInfo.a(qrid);
			downloadInfo.a(downloadfrom);
			downloads.add(downloadInfo);
		}
		cursor.close();
		db.close();
		return downloads;
	}
	
	/**
	 * Returns null when packageName is null or empty or when no row matches. When several rows
	 * share the name, only the first one the cursor yields is used.
	 */
	public final DownloadInfo findByPackage(String packageName){
		DownloadInfo downloadInfo = null;
		if(!TextUtils.isEmpty(packageName)){
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor cursor = db.query("download_table", 
					new String[]{"appName",
					"downloadPath","totalSize","currentSize",
					"filePath","qrid","iconUrl",
					"downloadfrom"}, 
					"packageName=?", new String[]{packageName}, 
					null, null, null);
			int appnameColumn = cursor.getColumnIndex("appName");
			int urlColumn = cursor.getColumnIndex("downloadPath");
			int totalSizeColumn = cursor.getColumnIndex("totalSize");
			int currentSizeColumn = cursor.getColumnIndex("currentSize");
			int filePathColumn = cursor.getColumnIndex("filePath");
			int iconUrlColumn = cursor.getColumnIndex("iconUrl");
			int qridColumn = cursor.getColumnIndex("qrid");
			int downloadfromColumn = cursor.getColumnIndex("downloadfrom");
			if (cursor.moveToNext()) {
				String appname = cursor.getString(appnameColumn);
				String url = cursor.getString(urlColumn);
				String totalSize = cursor.getString(totalSizeColumn);
				String currentSize = cursor.getString(currentSizeColumn);
				String filePath = cursor.getString(filePathColumn);
				String iconUrl = cursor.getString(iconUrlColumn);
				int qrid = cursor.getInt(qridColumn);
				String downloadfrom = cursor.getString(downloadfromColumn);
				downloadInfo = new DownloadInfo();
				downloadInfo.g(packageName);
				downloadInfo.f(url);
				downloadInfo.h(appname);
				downloadInfo.d(currentSize);
				downloadInfo.e(totalSize);
				downloadInfo.c(filePath);
				downloadInfo.a(qrid);
				downloadInfo.b(iconUrl);
				downloadInfo.a(downloadfrom);
			}
			cursor.close();
			db.close();
		}
		return downloadInfo;
	}
	
	/**
	 * Returns the qrid of the first matching row, or 0 when none exists, so a missing row looks
	 * the same as a stored 0.
	 */
	public final int getQrid(String packageName){
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("download_table", new String[]{"qrid"}, "packageName=?", new String[]{packageName}, null, null, null);
		int qridColumn = cursor.getColumnIndex("qrid");
		int qrid = cursor.moveToNext() ? cursor.getInt(qridColumn) : 0;
		cursor.close();
		db.close();
		return qrid;
	}
}
