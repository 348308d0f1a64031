/*
 * Dialog that shows one gift code beside a copy control, themed by a style resource found by name.
 * The constructor stores the code, and onCreate writes it into the layout. initView must follow
 * setContentView because it finds its views in that content. Touching outside the dialog closes
 * it.
 */
package com.lorretra.xysdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.tools.ResourceUtil;

public class GiftCodeDialog extends Dialog {
    /**
     * Set through setDialogClickListener. The interface declares no methods.
     */
    DialogClickListener dialogClickListener;
    private Context context;
    String code;
    private TextView tv_gift_code;
    private LinearLayout ll_copy_code;

    public interface DialogClickListener {
    }

    public GiftCodeDialog(Context context, String code) {
        // The theme is resolved from the style resource name through the application context.
        super(context, ResourceUtil.getIdentifier(context.getApplicationContext(), "style", "XYSDKLoadingDialogStyle"));
        this.context = context;
        this.code = code;
    }

    private void initView() {
        this.tv_gift_code = (TextView) findViewById(ResourceUtil.getIdentifier(this.context.getApplicationContext(), "id", "tv_gift_code"));
        this.tv_gift_code.setText(this.code);
        this.ll_copy_code = (LinearLayout) findViewById(ResourceUtil.getIdentifier(this.context.getApplicationContext(), "id", "ll_copy_code"));
        // The copy listener is built with this dialog.
        this.ll_copy_code.setOnClickListener(new GiftCodeCopyListener(this));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getIdentifier(this.context.getApplicationContext(), "layout", "xysdk_dialog_gift_code"));
        setCanceledOnTouchOutside(true);
        initView();
    }

    public void setDialogClickListener(DialogClickListener _dialogClickListener) {
        this.dialogClickListener = _dialogClickListener;
    }

    @Override
    public void show() {
        super.show();
    }
}
