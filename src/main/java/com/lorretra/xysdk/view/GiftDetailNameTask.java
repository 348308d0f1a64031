/*
 * Runnable that shows one gift's details on the GiftDetailActivity owned by a
 * GiftDetailSearchCallback, using the name bean it was built with.
 */
package com.lorretra.xysdk.view;

import com.lorretra.xysdk.bean.GiftDetails;

final class GiftDetailNameTask implements Runnable {

  final GiftDetailSearchCallback owner;

  GiftDetailNameTask(GiftDetailSearchCallback owner, GiftDetails.NameBean nameBean) {
    this.owner = owner;
    this.nameBean = nameBean;
  }

  private final GiftDetails.NameBean nameBean;

  @Override
  public final void run() {
    GiftDetailActivity.showGiftDetails(owner.activity, nameBean);
  }
}
