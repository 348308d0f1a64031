/*
 * Models a list of a user's gifts that Gson reads from a JSON object whose usergifts array holds
 * one entry per gift. The entries are Serializable, and every value, dates included, stays a
 * String.
 */
package com.lorretra.xysdk.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GiftbagEntity implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public static class UsergiftsBean implements Serializable{
		
		private static final long serialVersionUID = 1L;

		private String code; //礼包码
		/**
		 * Only this field is renamed; the rest read JSON keys equal to their field names, such as
		 * giftsName and gameName.
		 */
		@SerializedName("start_date")
		private String startDate; //开始时间
		private String date; //截止时间
		private String icon; //礼包图标
		private String gameName; //游戏名称
		private String giftsName; //礼包名称
		private String source; //礼包来源

		public String getCode() {
			return code;
		}

		public String getDate() {
			return date;
		}

		public String getGameName() {
			return gameName;
		}

		public String getGiftsName() {
			return giftsName;
		}

		public String getIcon() {
			return icon;
		}

		public String getSource() {
			return source;
		}

		public String getStartDate() {
			return startDate;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public void setGameName(String gameName) {
			this.gameName = gameName;
		}

		public void setGiftsName(String giftsName) {
			this.giftsName = giftsName;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public void setStartDate(String startDate) {
			this.startDate = startDate;
		}
	}
	
	/**
	 * Stays null, not empty, when the response has no usergifts key.
	 */
	private List<UsergiftsBean> usergifts;

	public List<UsergiftsBean> getUsergifts() {
		return usergifts;
	}

	public void setUsergifts(List<UsergiftsBean> usergifts) {
		this.usergifts = usergifts;
	}
}
