/*
 * Handles the result of the gift bag request and posts every UI change through runOnUiThread. A
 * non-empty result is split by GiftbagActivity.isNotExpired into two lists, which
 * GiftbagListUpdateRunnable shows in that order. A null or empty list shows the empty layout, and
 * an error only hides loading.
 */
package com.lorretra.xysdk.view;

import com.lorretra.xysdk.bean.GiftbagEntity;
import com.lorretra.xysdk.tools.Callback;

import java.util.ArrayList;
import java.util.List;

final class GiftbagRequestCallback implements Callback {

  GiftbagRequestCallback(GiftbagActivity activity) {
    this.activity = activity;
  }

  final GiftbagActivity activity;

  @Override
  public final void onSuccess(Object obj) {
    final GiftbagEntity giftbagEntity = (GiftbagEntity) obj;
    if (giftbagEntity.getUsergifts() != null
        && giftbagEntity.getUsergifts().size() != 0) {

      List<GiftbagEntity.UsergiftsBean> notExpired = new ArrayList<>();
      List<GiftbagEntity.UsergiftsBean> expired = new ArrayList<>();

      // gifts whose date still passes the check are listed first
      for (GiftbagEntity.UsergiftsBean usergiftsBean : giftbagEntity.getUsergifts()) {
        if (GiftbagActivity.isNotExpired(usergiftsBean.getDate())) {
          notExpired.add(usergiftsBean);
        } else {
          expired.add(usergiftsBean);
        }
      }

      // Each gift lands in exactly one of the two lists, so the combined size equals the response
      // size.
      activity.runOnUiThread(new GiftbagListUpdateRunnable(this, notExpired, expired));
    } else {
      activity.runOnUiThread(new GiftbagEmptyListRunnable(this));
    }
  }

  @Override
  public final void onError(int errorCode, String errorMsg) {
    activity.runOnUiThread(new GiftbagHideLoadingRunnable(this));
  }
}
