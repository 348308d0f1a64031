/*
 * BindPhoneResultHandler passes this to its failure hint dialog; finishing that hint triggers no
 * further step.
 */
package com.lorretra.xysdk.view;

//绑定手机号失败提示listener
final class BindPhoneFailHintListener extends HintFinishListener
{
    final BindPhoneResultHandler host;

    BindPhoneFailHintListener(BindPhoneResultHandler bindphoneresulthandler)
    {
        super();
        host = bindphoneresulthandler;
    }

    public final void onHintFinished()
    {
    }
}
