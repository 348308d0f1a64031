package com.lorretra.xysdk;

/**
 * CallBack Result Code
 */
public class ResultCode {
	/**
	 * 成功
	 */
	public static final int SUCCESS = 200;
	/**
	 * 失败
	 */
	public static final int FAILURE = 201;
	/**
	 * 支付完成
	 */
	public static final int PAY_FINISH = 202;
	/**
	 * 支付未完成
	 */
	public static final int PAY_UNFINISH = 203;

}
