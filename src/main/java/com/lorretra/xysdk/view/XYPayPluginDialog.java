/*
 * Dialog that offers to download and install a payment plugin APK. onCreate inflates the layout
 * and wires the close and download buttons. startDownload runs a FileDownloader on its own thread.
 * The downloader reports progress through listener, which reposts each update to the UI thread.
 * dismiss cancels any running download, and it only works after onCreate has set canDimiss.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

/**
 *  Android端微支付安装插件dialog组件
 */
public class XYPayPluginDialog extends Dialog implements
		com.lorretra.xysdk.tools.DownloadListener {

	private final static String url = "http://203.0.113.35/tp5/XYPay.apk";

	private final static String xypay = "XYPay.apk";

	Activity activity;
	private ImageView xypay_close;
	TextView xypay_install;

	com.lorretra.xysdk.tools.FileDownloader runnable;

	public XYPayPluginDialog(Activity activitya) {
		super(
				activitya,
				com.lorretra.xysdk.tools.ResourceUtil
						.getResourceId(activitya.getApplicationContext(), "style",
								"XYSDKLoadingDialogStyle"));
		this.activity = activitya;
	}

	/**
	 *  取得xml布局中的各个对象
	 * */
	private void initView() {
		xypay_close = (ImageView) findViewById(com.lorretra.xysdk.tools.ResourceUtil
				.getResourceId(activity.getApplicationContext(), "id", "xysdk_plugin_close"));
		xypay_install = (TextView) findViewById(com.lorretra.xysdk.tools.ResourceUtil
				.getResourceId(activity.getApplicationContext(), "id",
						"xysdk_plugin_download"));
        // 关闭按钮
		xypay_close.setOnClickListener(new XYPayPluginDismissClickListener(this));

		xypay_install.setOnClickListener(new XYPayPluginDownloadClickListener(this));
    }

    final void setStatus(String paramString)
    {
        // The text is reset only when it differs after trimming, which skips redundant updates on
        // repeated progress callbacks.
        if (!this.xypay_install.getText().toString().trim().equals(paramString.trim())) {
            this.xypay_install.setText(paramString);
        }
    }

    /**
     * 启动下载方法
     */
    final void startDownload(String url, String filePath){
        //下载线程
        runnable = new com.lorretra.xysdk.tools.FileDownloader(url, filePath, this); //回调本对象

        // Each call creates a new downloader, and only the latest one is kept for cancellation in
        // dismiss.
        new Thread(runnable).start(); // 线程run中实现回调的listener(方法)
    }

    @Override
    public void dismiss()
    {
        // canDimiss stays false until onCreate runs, so dismiss does nothing before then.
        if (this.canDimiss) {
            if (this.runnable != null) {
                this.runnable.cancel();
            }
            super.dismiss();
        }
    }

    @Override
    public void listener(final int status, final long total, final long speed, long length)
    {
        // total is not passed on; only status, speed and length reach the UI task.
        activity.runOnUiThread(new XYPayPluginDownloadRunnable(this, status, speed, length));
    }

    boolean canDimiss;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(com.lorretra.xysdk.tools.ResourceUtil.getResourceId(this.activity.getApplicationContext(), "layout", "xysdk_dialog_xypay_plugin"));
        // Touching outside does not close the dialog, so it closes only through dismiss, which
        // also stops the download.
        setCanceledOnTouchOutside(false);
        this.canDimiss = true;
        initView();
    }

    @Override
    public void show()
    {
        super.show();
    }
}
