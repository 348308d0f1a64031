/*
 * Stand-in for UnionPay's com.unionpay.UPPayAssistEx (not on Maven Central). Only the member the
 * pay screens call: offering the UnionPay plugin's installation, which a stand-in cannot do.
 */
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

	public static boolean installUPPayPlugin(Context context) {
		return false;
	}
}
