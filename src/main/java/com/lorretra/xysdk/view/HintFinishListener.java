/*
 * Callback invoked when a hint dialog finishes; subclasses supply the follow-up action.
 */
package com.lorretra.xysdk.view;

public abstract class HintFinishListener {

  public abstract void onHintFinished();
}
