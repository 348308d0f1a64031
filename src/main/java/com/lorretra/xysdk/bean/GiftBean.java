/*
 * Holds gift data that Gson reads from JSON. The outer object carries three lists: gift entries,
 * per-game summaries and codes. Each element is one of the nested static classes. Where a field
 * has @SerializedName, Gson matches that JSON key; every other field is matched by its own field
 * name, so renaming such a field changes the key it reads. All classes are Serializable with a
 * fixed serialVersionUID, so older serialized forms still load after compatible field changes.
 */
package com.lorretra.xysdk.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GiftBean implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * One per-game summary. Every value, the gift count included, is kept as a String exactly as
	 * the JSON delivers it, so callers must parse counts themselves.
	 */
	public static class GameNameInfo implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		@SerializedName("appid")
		private String appId; //游戏id
		
		@SerializedName("source")
		private String from; //礼包来源
		
		@SerializedName("icon")
		private String iconUrl; //游戏图标
		
		@SerializedName("gift_count")
		private String giftCount; //礼包数量
		
		/**
		 * Without an annotation this field reads the JSON key gameName, unlike its siblings, which
		 * read snake_case or renamed keys.
		 */
		private String gameName; //游戏名称

		public String getAppId() {
			return appId;
		}

		public String getFrom() {
			return from;
		}

		public String getGameName() {
			return gameName;
		}

		public String getGiftCount() {
			return giftCount;
		}

		public String getIconUrl() {
			return iconUrl;
		}

		public void setAppId(String appId) {
			this.appId = appId;
		}

		public void setFrom(String from) {
			this.from = from;
		}

		public void setGameName(String gameName) {
			this.gameName = gameName;
		}

		public void setGiftCount(String giftCount) {
			this.giftCount = giftCount;
		}

		public void setIconUrl(String iconUrl) {
			this.iconUrl = iconUrl;
		}

		@Override
		public String toString() {
			return "GameNameInfo{" +
					"gameName='" + gameName + '\'' +
					", iconUrl='" + iconUrl + '\'' +
					", from='" + from + '\'' +
					", appId='" + appId + '\'' +
					", giftCount='" + giftCount + '\'' +
					'}';
		}
	}
	
	/**
	 * One gift entry. Here the key name fills giftName, while in the outer object the same key
	 * fills the list of these entries, so the key's meaning depends on the nesting level.
	 */
	public static class GiftInfo implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		@SerializedName("game_name")
		private String gameName; //游戏名称
		
		@SerializedName("icon")
		private String gameIcon; //游戏图标
		
		@SerializedName("name")
		private String giftName; //礼包名称
		
		@SerializedName("source")
		private String from; //礼包来源
		
		@SerializedName("content")
		private String description; //礼包描述
		
		@SerializedName("method")
		private String receiveMethod; //领取方式
		
		@SerializedName("date")
		private String endDate; //失效时间
		
		/**
		 * These four fields have no annotation, so the JSON must use the keys total, left, code
		 * and status exactly.
		 */
		private String total; //总数
		private String left; //剩余数量
		private String code; //实际礼包码
		
		/**
		 * When the JSON has no status, it stays at 0, the int default.
		 */
		private int status;

		public String getCode() {
			return code;
		}

		public String getDescription() {
			return description;
		}

		public String getEndDate() {
			return endDate;
		}

		public String getFrom() {
			return from;
		}

		public String getGameIcon() {
			return gameIcon;
		}

		public String getGameName() {
			return gameName;
		}

		public String getGiftName() {
			return giftName;
		}

		public String getLeft() {
			return left;
		}

		public String getReceiveMethod() {
			return receiveMethod;
		}

		public int getStatus() {
			return status;
		}

		public String getTotal() {
			return total;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setEndDate(String endDate) {
			this.endDate = endDate;
		}

		public void setFrom(String from) {
			this.from = from;
		}

		public void setGameIcon(String gameIcon) {
			this.gameIcon = gameIcon;
		}

		public void setGameName(String gameName) {
			this.gameName = gameName;
		}

		public void setGiftName(String giftName) {
			this.giftName = giftName;
		}

		public void setLeft(String left) {
			this.left = left;
		}

		public void setReceiveMethod(String receiveMethod) {
			this.receiveMethod = receiveMethod;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public void setTotal(String total) {
			this.total = total;
		}

		/**
		 * Lists every field except code.
		 */
		@Override
		public String toString() {
			return "GiftInfo{" +
					"gameName='" + gameName + '\'' +
					", gameIcon='" + gameIcon + '\'' +
					", giftName='" + giftName + '\'' +
					", from='" + from + '\'' +
					", description='" + description + '\'' +
					", receiveMethod='" + receiveMethod + '\'' +
					", endDate='" + endDate + '\'' +
					", total='" + total + '\'' +
					", left='" + left + '\'' +
					", status=" + status +
					'\'' +
					'}';
		}
	}
	
	/**
	 * Wraps a single code string, read from the JSON key code.
	 */
	public static class CodeInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String code;

		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
	}
	
	@SerializedName("name")
	private List<GiftInfo> giftInfos;
	/**
	 * gameName and code have no annotation, so they read JSON keys of the same names; a key absent
	 * from the response leaves its list null rather than empty.
	 */
	private List<GameNameInfo> gameName;
	private List<CodeInfo> code;
	
	public List<CodeInfo> getCode() {
		return code;
	}
	public List<GameNameInfo> getGameName() {
		return gameName;
	}
	public List<GiftInfo> getGiftInfos() {
		return giftInfos;
	}
	public void setCode(List<CodeInfo> code) {
		this.code = code;
	}
	public void setGameName(List<GameNameInfo> gameName) {
		this.gameName = gameName;
	}
	public void setGiftInfos(List<GiftInfo> giftInfos) {
		this.giftInfos = giftInfos;
	}

}
