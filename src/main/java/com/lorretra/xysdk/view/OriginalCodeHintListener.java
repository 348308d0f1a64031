/*
 * RebindSubmitListener uses this when the original phone's code fails its check; the finish
 * callback performs no action.
 */
package com.lorretra.xysdk.view;

//原手机验证码listener
final class OriginalCodeHintListener extends HintFinishListener
{
    final RebindSubmitListener host;

    OriginalCodeHintListener(RebindSubmitListener rebindsubmitlistener)
    {
        super();
        host = rebindsubmitlistener;
    }

    public final void onHintFinished()
    {
    }
}
