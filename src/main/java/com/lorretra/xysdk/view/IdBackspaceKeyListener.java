/*
 * Key listener for the ID number field: backspace clears the whole field when it holds the masked
 * number, and returns true to consume the key.
 */
package com.lorretra.xysdk.view;

import android.view.KeyEvent;
import android.view.View;

final class IdBackspaceKeyListener implements View.OnKeyListener {

  IdBackspaceKeyListener(IDActivity activity) {
    this.activity = activity;
  }

  final IDActivity activity;

  @Override
  public final boolean onKey(View v, int keyCode, KeyEvent event) {

    // a masked ID number is cleared as a whole on backspace
    boolean result = false;
    if (keyCode == KeyEvent.KEYCODE_DEL) {
      if (activity.idCardEdit.getText().toString().contains("*")) {
        activity.idCardEdit.setText("");
        result = true;
      }
    }
    // Other keys, or backspace on unmasked text, return false so normal editing applies.
    return result;
  }
}
