/*
 * Hint-finish callback that keeps a reference to a BindResultHandler but performs no action when
 * the hint ends.
 */
package com.lorretra.xysdk.view;

//空的提示完成callback
final class BindPhoneEmptyHintListener extends HintFinishListener
{
    final BindResultHandler host;

    BindPhoneEmptyHintListener(BindResultHandler resultHandler1)
    {
        super();
        host = resultHandler1;
    }

    public final void onHintFinished()
    {
    }
}
