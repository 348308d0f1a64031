/*
 * Holds a game's detail parsed from a JSON reply, with a single AppBean under "app". The fields
 * are private and no setter or constructor writes them, so only a reflective parser fills them.
 * Every value is kept as a string.
 */
package com.lorretra.xysdk.bean;

import java.io.Serializable;

/** A game's detail: {"app":{"name","packagename","icon","size","downloadTimes","download"}}. */
public class GameDetailEntity implements Serializable {

	/**
	 * Fixed at 1, so serialized copies stay readable across builds until this ID is changed.
	 */
	private static final long serialVersionUID = 1L;

	public static class AppBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name; //游戏名称
		private String packagename; //包名
		private String icon; //游戏图标
		private String size; //安装包大小(字节)
		private String downloadTimes; //下载次数
		private String download; //下载地址

		public String getName() {
			return name;
		}

		public String getPackagename() {
			return packagename;
		}

		public String getIcon() {
			return icon;
		}

		public String getSize() {
			return size;
		}

		public String getDownloadTimes() {
			return downloadTimes;
		}

		public String getDownload() {
			return download;
		}
	}

	/**
	 * Null when the reply has no "app" object, so check getApp() before reading any of its fields.
	 */
	private AppBean app;

	public AppBean getApp() {
		return app;
	}
}
