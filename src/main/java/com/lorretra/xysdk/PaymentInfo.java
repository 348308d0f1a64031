/*
 * Carries one purchase order from the game into the pay screens: role, server, product, amount,
 * game balance, trade number and a free custom field. XYSDK.showPayView stores it in SdkStore and
 * also passes its name, body and amount as intent extras. It implements Parcelable. writeToParcel
 * and the Parcel constructor must handle the twelve fields in exactly the same order and with the
 * same types, or values shift into the wrong fields.
 */
package com.lorretra.xysdk;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentInfo implements Parcelable {
	/**
	 * Android's Parcelable contract needs this public static field named CREATOR to rebuild
	 * instances; the implementing class is PaymentInfoCreator.
	 */
	public static final Parcelable.Creator<PaymentInfo> CREATOR = new PaymentInfoCreator();
	private String tradeno;
	// 角色等级
	private String roleLevel;
	// 角色ID
	private String roleId;
	// vip等级
	private String vipLevel;
	// 游戏币帐户余额
	private int balance;
	// 充值金额
	private int amount;
	// 角色名称
	private String roleName;
	// 游戏服名称
	private String serverName;
	// 服务器ID
	private String serverId;
	// 图标流水ID等特殊参数
	private String customInfo;
	// 商品名称做记录，例如：测试大礼包, 充值:1160钻
	private String productName;
	// 商品描述
	private String productBody;

	public PaymentInfo() {
	}

	/**
	 * 反序列化对象，当前对象的值为流中对象属性的值。
	 * 
	 * @see #writeToParcel(android.os.Parcel, int)
	 */
	public PaymentInfo(Parcel in) {
		// Reads in the same order writeToParcel writes: four strings, then balance and amount as
		// ints, then six strings. A new field must go at the same position in both methods.
		tradeno = in.readString();
		roleLevel = in.readString();
		roleId = in.readString();
		vipLevel = in.readString();
		balance = in.readInt();
		amount = in.readInt();
		roleName = in.readString();
		serverName = in.readString();
		serverId = in.readString();
		customInfo = in.readString();
		productName = in.readString();
		productBody = in.readString();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	public int getAmount() {
		return amount;
	}

	public int getBalance() {
		return balance;
	}

	/**
	 * 返回图标流水ID等特殊参数
	 */
	public String getCustomInfo() {
		// Turns a null field into "" for callers. The stored field itself is left unchanged.
		if (customInfo == null || customInfo.equals(""))
			return "";
		return customInfo;
	}

	/**
	 * 返回商品描述
	 */
	public String getProductBody() {
		return productBody;
	}

	/**
	 * 返回商品名称做记录，例如：测试大礼包, 充值:1160钻
	 */
	public String getProductName() {
		return productName;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public String getTradeno() {
		// Same null-to-empty rule as getCustomInfo, applied to the trade number.
		if (tradeno == null || tradeno.equals(""))
			return "";
		return tradeno;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public void setProductBody(String productBody) {
		this.productBody = productBody;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setTradeno(String tradeno) {
		this.tradeno = tradeno;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	/**
	 * 序列化当前对象到输出流。
	 * 
	 * @see #PaymentInfo(android.os.Parcel)
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// This write order defines the layout that PaymentInfo(Parcel) reads back. The flags
		// argument is not used.
		out.writeString(tradeno);
		out.writeString(roleLevel);
		out.writeString(roleId);
		out.writeString(vipLevel);
		out.writeInt(balance);
		out.writeInt(amount);
		out.writeString(roleName);
		out.writeString(serverName);
		out.writeString(serverId);
		out.writeString(customInfo);
		out.writeString(productName);
		out.writeString(productBody);
	}
}
