/*
 * Finish callback for the new-phone code hint raised by RebindSubmitListener; it does nothing when
 * the hint ends.
 */
package com.lorretra.xysdk.view;

//新手机验证码listener
final class NewCodeHintListener extends HintFinishListener
{
    final RebindSubmitListener host;

    NewCodeHintListener(RebindSubmitListener rebindsubmitlistener)
    {
        super();
        host = rebindsubmitlistener;
    }

    public final void onHintFinished()
    {
    }
}
