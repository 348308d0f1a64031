/*
 * Click handler for one gift bag row: it reports the click, copies that gift's code to the
 * clipboard and shows a short toast.
 */
package com.lorretra.xysdk.view;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.lorretra.xysdk.bean.GiftbagEntity;
import com.lorretra.xysdk.tools.StatsReporter;

final class GiftbagCopyCodeClickListener implements View.OnClickListener {

  GiftbagCopyCodeClickListener(GiftbagActivity.GiftbagAdapter adapter, int position) {
    this.position = position;
    this.adapter = adapter;
  }

  private final int position;
  final GiftbagActivity.GiftbagAdapter adapter;

  @Override
  public final void onClick(View v) {

    // The page tag is the activity's parent tag plus a mygift suffix, and the row index is sent as
    // text, so row 2 gives "2".
    StatsReporter.reportClick(
        "" + adapter.activity.parent + "-mygift",
        "13",
        "" + position);

    ClipboardManager copy = (ClipboardManager) adapter.context
        .getSystemService(Context.CLIPBOARD_SERVICE);
    copy.setText(((GiftbagEntity.UsergiftsBean) adapter.gifts.get(position)).getCode());
    Toast.makeText(adapter.context, "复制成功", Toast.LENGTH_SHORT).show();
  }
}
