/*
 * Parses the gift-code claim reply that TwoStringQueryTask fetches. The code arrives inside a
 * list, so a reader needs to check the list for null or empty first.
 */
package com.lorretra.xysdk.bean;

import java.io.Serializable;
import java.util.List;

/** The answer to a gift-code claim: {"code":[{"code":"..."}]}. */
public class GiftResultCode implements Serializable {

	private static final long serialVersionUID = 1L;

	public static class CodeBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String code; //礼包码

		public String getCode() {
			return code;
		}
	}

	private List<CodeBean> code;

	public List<CodeBean> getCode() {
		return code;
	}
}
