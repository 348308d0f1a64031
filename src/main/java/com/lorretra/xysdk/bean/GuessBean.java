/*
 * Parses the recommendation reply that ThreeStringQueryTask fetches. Each AppBean pairs a promo
 * image URL with a nested AppInfo, and the task passes getApps() to its callback rather than the
 * whole bean.
 */
package com.lorretra.xysdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * "Guess you like" answer:
 * {"apps":[{"imageurl","appinfo":{"name","packagename","iconurl","downloadurl","apksize","downloadtimes"}}]}.
 */
public class GuessBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public static class AppBean implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * No rename annotation is used, so the field names must match the lower-case JSON keys
		 * exactly. Only the getter names are camel-cased.
		 */
		private AppInfo appinfo;
		private String imageurl; //推荐图地址

		public AppInfo getAppInfo() {
			return appinfo;
		}

		public String getImageUrl() {
			return imageurl;
		}
	}

	public static class AppInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name; //应用名称
		private String packagename; //包名
		private String iconurl; //图标地址
		private String downloadurl; //下载地址
		/**
		 * Size and download count stay strings as sent, so parse them before doing any arithmetic.
		 */
		private String apksize; //安装包大小(字节)
		private String downloadtimes; //下载次数

		public String getName() {
			return name;
		}

		public String getPackageName() {
			return packagename;
		}

		public String getIconUrl() {
			return iconurl;
		}

		public String getDownloadUrl() {
			return downloadurl;
		}

		public String getApkSize() {
			return apksize;
		}

		public String getDownloadTimes() {
			return downloadtimes;
		}
	}

	/**
	 * Null when the reply has no "apps" key, and ThreeStringQueryTask then passes null to
	 * onSuccess.
	 */
	private List<AppBean> apps;

	public List<AppBean> getApps() {
		return apps;
	}
}
