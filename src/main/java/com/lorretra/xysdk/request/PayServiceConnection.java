/*
 * Receives the bind result for the pay plugin service, then caches its interface in SdkStore
 * unless one is already cached. It then sends the payment that startPayment left in
 * SdkStore.pendingPayment.
 */
package com.lorretra.xysdk.request;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.lorretra.xysdk.XYPayService;
import com.lorretra.xysdk.tools.SdkState;

// 支付服务连接
final class PayServiceConnection implements ServiceConnection {
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		if (SdkStore.payService == null) {
			SdkStore.payService = XYPayService.Stub.asInterface(service);
		}
		try {
			SdkStore.payService.sendPayRequest(
					"wx", SdkStore.pendingPayment, 
					SdkStore.userName, SdkStore.gameParamInfo.getAppid(),
					SdkStore.gameId, SdkStore.appId, 510, SdkState.discountId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// Clearing the cache makes the next startPayment bind again.
		SdkStore.payService = null;
	}
}
