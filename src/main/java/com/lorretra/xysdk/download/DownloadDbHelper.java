/*
 * Opens the SQLite file that holds the download records and creates download_table the first time
 * the database is opened.
 */
package com.lorretra.xysdk.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The download records DownloadDao reads and writes; qrid numbers each record and its notification. */
final class DownloadDbHelper extends SQLiteOpenHelper {

	DownloadDbHelper(Context context) {
		// Schema version 1. onUpgrade has an empty body, so raising this number leaves the
		// existing table untouched.
		super(context, "xysdk_download.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// packageName is UNIQUE, so each package has at most one row. Sizes are TEXT to match
		// DownloadInfo's string fields.
		db.execSQL("CREATE TABLE download_table (qrid INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "appName TEXT, packageName TEXT UNIQUE, downloadPath TEXT, totalSize TEXT, "
				+ "currentSize TEXT, filePath TEXT, iconUrl TEXT, downloadfrom TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
