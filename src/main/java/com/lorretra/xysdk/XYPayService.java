/*
 * Defines a two-call Binder interface, cancel order and pay request, under the descriptor
 * com.lorretra.xysdk.IXYPayService. A client gets an instance from Stub.asInterface: the local
 * object in the same process, or a Proxy that writes the arguments into a Parcel and transacts
 * with code 1 or 2. On the service side, Stub.onTransact checks the descriptor, reads the
 * arguments in the same order and calls the implementing methods. Proxy and onTransact must
 * therefore change together.
 */
package com.lorretra.xysdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface XYPayService extends IInterface {

  void sendCancelOrder(String str) throws RemoteException;

  void sendPayRequest(
      String str,
      PaymentInfo paymentInfo,
      String str2,
      String str3,
      String str4,
      String str5,
      int p7,
      String str6)
      throws RemoteException;

  public abstract class Stub extends Binder implements XYPayService {

    public static XYPayService asInterface(IBinder localIBinder) {
      if (localIBinder == null) {
        return null;
      }
      // queryLocalInterface returns an object only when the binder lives in this process under
      // this descriptor; otherwise calls go through a Proxy.
      IInterface interface_ = localIBinder.queryLocalInterface("com.lorretra.xysdk.IXYPayService");
      if (interface_ == null || !(interface_ instanceof XYPayService)) {
        return new Proxy(localIBinder);
      }
      return (XYPayService) interface_;
    }


    private static final class Proxy implements XYPayService {
      private IBinder remote;

      Proxy(IBinder paramIBinder) {
        this.remote = paramIBinder;
      }

      @Override
      public final IBinder asBinder() {
        return this.remote;
      }

        @Override
        public final void sendCancelOrder(String payload) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.lorretra.xysdk.IXYPayService");
                data.writeString(payload);
                // Flags 0 makes the call synchronous; readException rethrows any exception the
                // service side reported through the reply.
                remote.transact(1, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public final void sendPayRequest(String arg1, PaymentInfo arg2, String arg3,
                                   String arg4, String arg5, String arg6, int arg7, String arg8) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.lorretra.xysdk.IXYPayService");
                data.writeString(arg1);
                // A leading int of 1 or 0 marks whether a PaymentInfo follows, so null can be
                // sent; onTransact reads this marker before deciding to unparcel.
                if (arg2 != null) {
                    data.writeInt(1);
                    arg2.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeString(arg3);
                data.writeString(arg4);
                data.writeString(arg5);
                data.writeString(arg6);
                data.writeInt(arg7);
                data.writeString(arg8);
                remote.transact(2, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply,
            int flags) throws RemoteException {
        boolean result;
        switch (code) {
            case 1: // TRANSACTION_sendCancelOrder
                data.enforceInterface("com.lorretra.xysdk.IXYPayService");
                sendCancelOrder(data.readString());
                reply.writeNoException();
                result = true;
                break;
            case 2: // TRANSACTION_sendPayRequest
                data.enforceInterface("com.lorretra.xysdk.IXYPayService");
                // Java evaluates these arguments left to right, which matches the Proxy's write
                // order: string, marker and optional PaymentInfo, four strings, the int, the last
                // string.
                sendPayRequest(data.readString(), data.readInt() != 0 ?
                                PaymentInfo.CREATOR.createFromParcel(data) : null,
                        data.readString(), data.readString(), data.readString(),
                        data.readString(), data.readInt(), data.readString());
                reply.writeNoException();
                result = true;
                break;
            // Answers the framework's descriptor query with the same string the Proxy writes as
            // its token.
            case IBinder.INTERFACE_TRANSACTION: //0x5f4e5446
                reply.writeString("com.lorretra.xysdk.IXYPayService");
                result = true;
                break;
            default:
                result = super.onTransact(code, data, reply, flags);
                break;
        }
        return result;
    }
  }
}
