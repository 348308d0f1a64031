/*
 * Parses the reply to the getgiftdetail query that UrlQueryTask sends, with one NameBean per gift
 * under "name". No setters exist, so the object is read-only once parsed.
 */
package com.lorretra.xysdk.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** The gifts of a game as the detail screen reads them. */
public class GiftDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	public static class NameBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name; //礼包名称
		/**
		 * The JSON key is game_name and this annotation maps it to the camel-case field. The field
		 * can be renamed freely, but the string must match the key.
		 */
		@SerializedName("game_name")
		private String gameName; //游戏名称
		private String icon; //游戏图标
		private String content; //礼包内容
		private String method; //领取方式
		private String date; //截止时间
		private int left; //剩余数量
		private int total; //总数

		public String getName() {
			return name;
		}

		public String getGameName() {
			return gameName;
		}

		public String getIcon() {
			return icon;
		}

		public String getContent() {
			return content;
		}

		public String getMethod() {
			return method;
		}

		public String getDate() {
			return date;
		}

		public int getLeft() {
			return left;
		}

		public int getTotal() {
			return total;
		}
	}

	/**
	 * Null when the reply has no "name" key.
	 */
	private List<NameBean> name;

	public List<NameBean> getName() {
		return name;
	}
}
