/*
 * Finish callback for RebindSubmitListener's new-phone-number hint; it takes no action when the
 * hint ends.
 */
package com.lorretra.xysdk.view;

//新手机号listener
final class NewPhoneHintListener extends HintFinishListener
{
    final RebindSubmitListener host;

    NewPhoneHintListener(RebindSubmitListener rebindsubmitlistener)
    {
        super();
        host = rebindsubmitlistener;
    }

    public final void onHintFinished()
    {
    }
}
