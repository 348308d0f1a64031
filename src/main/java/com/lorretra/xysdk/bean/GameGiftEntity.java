/*
 * Holds the current game's gift list parsed from JSON, with one NameBean per gift under "name".
 * Only status and code have setters, so a screen can mark a gift as claimed and keep its code in
 * place after a claim, without fetching the list again.
 */
package com.lorretra.xysdk.bean;

import java.io.Serializable;
import java.util.List;

/** A game's gift list: {"name":[{"name","game_name","content","date","left","total","status","code"}]}. */
public class GameGiftEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public static class NameBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name; //礼包名称
		private String game_name; //游戏名称
		private String content; //礼包内容
		private String date; //截止时间
		/**
		 * A key missing from the reply leaves this count and total at 0.
		 */
		private int left; //剩余数量
		private int total; //总数
		private int status; //1: 已领取
		private String code; //已领取的礼包码

		public String getName() {
			return name;
		}

		public String getGame_name() {
			return game_name;
		}

		public String getContent() {
			return content;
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

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}
	}

	/**
	 * Null when the key is absent. InitTask treats null and empty the same way and takes the last
	 * entry as the newest gift.
	 */
	private List<NameBean> name;

	public List<NameBean> getName() {
		return name;
	}
}
