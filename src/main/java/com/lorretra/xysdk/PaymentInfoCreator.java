/*
 * Builds a PaymentInfo from a Parcel, and typed PaymentInfo arrays, as the Parcelable
 * unmarshalling contract requires.
 */
package com.lorretra.xysdk;

import android.os.Parcel;
import android.os.Parcelable;

final class PaymentInfoCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    PaymentInfo paymentInfo = new PaymentInfo(parcel);
    return paymentInfo;
  }

  @Override
  public final Object[] newArray(int size) {
    return new PaymentInfo[size];
  }
}
