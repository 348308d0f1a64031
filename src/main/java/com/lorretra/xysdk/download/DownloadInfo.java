/*
 * Carries one download between the database, the service and the task, and across Intents through
 * Parcelable. Several setters write the same field, so a value set through any alias reads back
 * through every getter of that field.
 */
package com.lorretra.xysdk.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One download: what DownloadDao keeps in download_table and DownloadService hands to
 * DownloadTask. The one-letter accessors are the forms the download package calls; the long
 * ones are the forms the screens call. Sizes are byte counts kept as strings; savePath ends with
 * a separator, since the finished file is savePath + appName + ".apk".
 */
public class DownloadInfo implements Parcelable {

	private String appName;
	private String packageName;
	private String downloadUrl;
	/**
	 * Both sizes start as "0" rather than null, so a record that has not started reads as zero of
	 * zero bytes.
	 */
	private String totalSize = "0";
	private String currentSize = "0";
	private String savePath;
	/**
	 * Stays 0 until a(int) sets it.
	 */
	private int qrid;
	private String iconUrl;
	private String downloadFrom;

	public DownloadInfo() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. A new field must take the same
	 * slot in both, or every later field shifts.
	 */
	private DownloadInfo(Parcel in) {
		appName = in.readString();
		packageName = in.readString();
		downloadUrl = in.readString();
		totalSize = in.readString();
		currentSize = in.readString();
		savePath = in.readString();
		qrid = in.readInt();
		iconUrl = in.readString();
		downloadFrom = in.readString();
	}

	/**
	 * From c on, letters do not pair up: setter n writes what getter n+1 reads. For example,
	 * c(String) writes savePath, which d() returns, while c() returns qrid, which a(int) sets.
	 */
	public final String a() {
		return downloadFrom;
	}

	public final void a(String downloadFrom) {
		this.downloadFrom = downloadFrom;
	}

	public final void a(int qrid) {
		this.qrid = qrid;
	}

	public final String b() {
		return iconUrl;
	}

	public final void b(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public final int c() {
		return qrid;
	}

	public final void c(String savePath) {
		this.savePath = savePath;
	}

	public final String d() {
		return savePath;
	}

	public final void d(String currentSize) {
		this.currentSize = currentSize;
	}

	public final String e() {
		return currentSize;
	}

	public final void e(String totalSize) {
		this.totalSize = totalSize;
	}

	public final String f() {
		return totalSize;
	}

	public final void f(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public final String g() {
		return downloadUrl;
	}

	public final void g(String packageName) {
		this.packageName = packageName;
	}

	public final String h() {
		return packageName;
	}

	public final void h(String appName) {
		this.appName = appName;
	}

	public final String i() {
		return appName;
	}

	/**
	 * setAppName, setName and h(String) all write appName, which i() returns.
	 */
	public final void setAppName(String appName) {
		this.appName = appName;
	}

	public final void setName(String appName) {
		this.appName = appName;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * setDownloadUrl, setUrl and f(String) all write downloadUrl, which g() returns.
	 */
	public final void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public final void setUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public final void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	/**
	 * setTotalSize, setApkSize, setFileSize and e(String) write totalSize, which f(), getApkSize
	 * and getFileSize return.
	 */
	public final void setTotalSize(String totalSize) {
		this.totalSize = totalSize;
	}

	public final void setApkSize(String totalSize) {
		this.totalSize = totalSize;
	}

	public final void setFileSize(String totalSize) {
		this.totalSize = totalSize;
	}

	public final String getApkSize() {
		return totalSize;
	}

	public final String getFileSize() {
		return totalSize;
	}

	/**
	 * setCurrentSize, setProgress, setDownloadedSize and d(String) write currentSize, which e()
	 * returns.
	 */
	public final void setCurrentSize(String currentSize) {
		this.currentSize = currentSize;
	}

	public final void setProgress(String currentSize) {
		this.currentSize = currentSize;
	}

	public final void setDownloadedSize(String currentSize) {
		this.currentSize = currentSize;
	}

	public final void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public final void setIcon(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * setDownloadFrom, setSource, setShowType and a(String) all write downloadFrom, which a()
	 * returns.
	 */
	public final void setDownloadFrom(String downloadFrom) {
		this.downloadFrom = downloadFrom;
	}

	public final void setSource(String downloadFrom) {
		this.downloadFrom = downloadFrom;
	}

	public final void setShowType(String downloadFrom) {
		this.downloadFrom = downloadFrom;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// This order must match the private Parcel constructor, with qrid as the only int in
		// seventh place.
		out.writeString(appName);
		out.writeString(packageName);
		out.writeString(downloadUrl);
		out.writeString(totalSize);
		out.writeString(currentSize);
		out.writeString(savePath);
		out.writeInt(qrid);
		out.writeString(iconUrl);
		out.writeString(downloadFrom);
	}

	/**
	 * Parcelable requires a static field named CREATOR, which rebuilds objects from a Parcel on
	 * the receiving side.
	 */
	public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
		@Override
		public DownloadInfo createFromParcel(Parcel in) {
			return new DownloadInfo(in);
		}

		@Override
		public DownloadInfo[] newArray(int size) {
			return new DownloadInfo[size];
		}
	};
}
