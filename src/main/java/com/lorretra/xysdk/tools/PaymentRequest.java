/*
 * Holds the fields of one payment order. PaymentTask turns it into JSON with Gson, so each field
 * name becomes the JSON key the server receives. Two factories fill it from a PaymentInfo plus the
 * global SdkStore values. initPaymentRequest serves the channel payments and carries
 * SdkState.discountId. initXYPaymentRequest serves xypay, adding the saved password and a
 * signature computed with the app secret over a name-ordered parameter list. The constructors
 * share one base that sets everything except discountid, password and sign.
 */
package com.lorretra.xysdk.tools;

import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.request.SdkStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 将支付所需参数保存并转换为json发送
 */
public class PaymentRequest {
	/**
	 * Gson serializes these package-private fields under their own names, so renaming a field
	 * changes the key sent to the server. A default Gson leaves null fields out of the JSON.
	 */
	String paytype;
	String subject;
	int amount;
	String username;
	String body;
	String appid;
	String channel;
	String hostchannel;
	String custom;
	int balance;
	String roleid;
	String rolelevel;
	String rolename;
	String serverid;
	String servername;
	String viplevel;
	String extorderno;
	int clientversion;
	String discountid;
	String password;
	String sign;

	public PaymentRequest(String paytype, String subject, int amount,
			String username, String body, String appid, String channel,
			String hostchannel, String custom, int balance, String roleid,
			String rolelevel, String rolename, String serverid,
			String servername, String viplevel, String extorderno,
			int clientversion) {
		// After this constructor, discountid, password and sign are still null.
		super();
		this.paytype = paytype;
		this.subject = subject;
		this.amount = amount;
		this.username = username;
		this.body = body;
		this.appid = appid;
		this.channel = channel;
		this.hostchannel = hostchannel;
		this.custom = custom;
		this.balance = balance;
		this.roleid = roleid;
		this.rolelevel = rolelevel;
		this.rolename = rolename;
		this.serverid = serverid;
		this.servername = servername;
		this.viplevel = viplevel;
		this.extorderno = extorderno;
		this.clientversion = clientversion;
	}

	public PaymentRequest(String paytype, String subject, int amount,
			String username, String body, String appid, String channel,
			String hostchannel, String custom, int balance, String roleid,
			String rolelevel, String rolename, String serverid,
			String servername, String viplevel, String extorderno,
			int clientversion, String discountid) {
		this(paytype, subject, amount, username, body, appid, channel,
				hostchannel, custom, balance, roleid, rolelevel, rolename,
				serverid, servername, viplevel, extorderno, clientversion);
		this.discountid = discountid;
	}

	/**
	 * Parameter order differs from the other constructors: password follows username, and sign
	 * comes just before clientversion. Because most neighbours are Strings, a swapped argument
	 * still compiles.
	 */
	public PaymentRequest(String paytype, String subject, int amount,
			String username, String password, String body, String appid,
			String channel, String hostchannel, String custom, int balance,
			String roleid, String rolelevel, String rolename, String serverid,
			String servername, String viplevel, String extorderno,
			String sign, int clientversion) {
		this(paytype, subject, amount, username, body, appid, channel,
				hostchannel, custom, balance, roleid, rolelevel, rolename,
				serverid, servername, viplevel, extorderno, clientversion);

		this.password = password;
		this.sign = sign;
	}

	/**
	 * 初始化支付请求参数 初始化请求的参数类型
	 */

	public static PaymentRequest initPaymentRequest(String payType,
			PaymentInfo info) {
		// The field mapping is: appid from SdkStore.gameParamInfo, channel from SdkStore.gameId,
		// hostchannel from SdkStore.appId, and extorderno from info.getTradeno(). password and
		// sign stay null. A null info throws NullPointerException.
		PaymentRequest pRequest = null;
		// Only the preceding constructors feed username from SdkStore.userName and the coupon
		// from SdkState.discountId; the client version is fixed at 510.
		pRequest = new PaymentRequest(payType, info.getProductName(),
				info.getAmount(), SdkStore.userName,
				info.getProductBody(), SdkStore.gameParamInfo.getAppid(),
				SdkStore.gameId, SdkStore.appId, info.getCustomInfo(),
				info.getBalance(), info.getRoleId(), info.getRoleLevel(),
				info.getRoleName(), info.getServerId(), info.getServerName(),
				info.getVipLevel(), info.getTradeno(), 510,
				SdkState.discountId);
		return pRequest;
	}

	/**
	 * 初始化 xypay 的请求参数, 并对参数签名
	 */
	public static PaymentRequest initXYPaymentRequest(PaymentInfo info) {
		// The same payment values go into a LoginRequest, whose fields then supply the signed
		// values listed below.
		LoginRequest lequest = new LoginRequest("xypay", info.getProductName(),
				info.getAmount(), SdkStore.userName,
				SdkStore.getSavedPassword(), info.getProductBody(),
				SdkStore.gameParamInfo.getAppid(), SdkStore.gameId,
				SdkStore.appId, info.getCustomInfo(), info.getBalance(),
				info.getRoleId(), info.getRoleLevel(), info.getRoleName(),
				info.getServerId(), info.getServerName(), info.getVipLevel(),
				info.getTradeno());

		// Reads each value again for the PaymentRequest built at the end, so
		// SdkStore.getSavedPassword() is called twice.
		String productName = info.getProductName();
		int amount = info.getAmount();
		String username = SdkStore.userName;
		String password = SdkStore.getSavedPassword();
		String productBody = info.getProductBody();
		String appid = SdkStore.gameParamInfo.getAppid();
		String channel = SdkStore.gameId;
		String hostchannel = SdkStore.appId;
		String customInfo = info.getCustomInfo();
		int balance = info.getBalance();
		String roleId = info.getRoleId();
		String roleLevel = info.getRoleLevel();
		String roleName = info.getRoleName();
		String serverId = info.getServerId();
		String serverName = info.getServerName();
		String vipLevel = info.getVipLevel();
		String tradeno = info.getTradeno();

		// 参与签名的参数, 按名称排序
		List<RequestParam> params = new ArrayList<>();
		// Entries are listed in ascending name order; a new signed field must be inserted at its
		// sorted place. LoginRequest's constructor keeps these values under its own field names.
		params.add(new BasicKeyValue("amount", String.valueOf(lequest.clientType)));
		params.add(new BasicKeyValue("appid", lequest.appid));
		params.add(new BasicKeyValue("balance", String.valueOf(lequest.os)));
		params.add(new BasicKeyValue("body", lequest.token));
		params.add(new BasicKeyValue("channel", lequest.channel));
		params.add(new BasicKeyValue("clientversion", String.valueOf(lequest.protocolVersion)));
		params.add(new BasicKeyValue("custom", lequest.ipAddress));
		params.add(new BasicKeyValue("extorderno", lequest.resolution));
		params.add(new BasicKeyValue("hostchannel", lequest.hostChannel));
		params.add(new BasicKeyValue("password", lequest.password));
		params.add(new BasicKeyValue("paytype", lequest.appKey));
		params.add(new BasicKeyValue("roleid", lequest.imei));
		params.add(new BasicKeyValue("rolelevel", lequest.mac));
		params.add(new BasicKeyValue("rolename", lequest.model));
		params.add(new BasicKeyValue("serverid", lequest.osVersion));
		params.add(new BasicKeyValue("servername", lequest.sdkVersion));
		params.add(new BasicKeyValue("subject", lequest.deviceId));
		params.add(new BasicKeyValue("username", lequest.username));
		params.add(new BasicKeyValue("viplevel", lequest.brand));

		PaymentRequest pRequest = null;
		// The paytype is fixed to "xypay". sign is SdkUtils.signParams over the list above with
		// SdkStore.gameParamInfo.getAppsecret(). discountid stays null, so no coupon id is sent on
		// this path.
		pRequest = new PaymentRequest("xypay", productName, amount,
				username, password, productBody, appid, channel, hostchannel,
				customInfo, balance, roleId, roleLevel, roleName, serverId,
				serverName, vipLevel, tradeno,
				SdkUtils.signParams(params, SdkStore.gameParamInfo.getAppsecret()), 510);
		return pRequest;
	}
}
