/*
 * Hint-finish callback for a failed password change; it does nothing when the error hint closes,
 * so the user stays on the form.
 */
package com.lorretra.xysdk.view;

final class ModifyPasswordErrorHintListener extends HintFinishListener
{

    final com.lorretra.xysdk.view.ModifyPasswordHandler handler;

    ModifyPasswordErrorHintListener(ModifyPasswordHandler modifypasswordhandler)
    {
        super();
        handler = modifypasswordhandler;
    }

    @Override
    public final void onHintFinished()
    {

    }
}
