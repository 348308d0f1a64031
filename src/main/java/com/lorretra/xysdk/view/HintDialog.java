/*
 * Floating hint dialog that shows a text with an icon or a loading spinner. Each show call
 * rebuilds the content through setDialogStyle. That method inflates a fresh layout, picks the icon
 * or animation by dialog type, and sizes and places the window from screen density and size.
 * showDialogInternal shows it only when the dialog was built from an Activity that is not
 * destroyed, and with a non-negative timeout it starts a CountdownHint whose finish goes to a
 * HintDialogFinishListener. Type and position constants share one int range but are passed in
 * separate parameters.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.view.common.CountDownTimer2;
import com.lorretra.xysdk.view.common.UiHelper;

public class HintDialog extends Dialog {

	/**
	 * Values 0 to 3 and 7 select the dialog type, and 4 to 6 select the position.
	 */
	public static final int DIALOG_INFO = 0;// 信息消息对话框
	public static final int DIALOG_LOADING = 1;// 加载对话框
	public static final int DIALOG_SUCCESS = 2;// 成功信息对话框
	public static final int DIALOG_ERROR = 3;// 错误信息对话框
	public static final int DIALOG_TOP = 4;// 提示信息在最上方
	public static final int DIALOG_CENTER = 5;// 提示信息在中间
	public static final int DIALOG_BOTTOM = 6;// 提示信息在下方
	public static final int DIALOG_AD_LOADING = 7;//广告加载对话框

	private TextView tipTextView;
	private boolean isLoginActivity = false;
	Activity owner = null;
	
	/**
	 * Updates only while the text is visible, so it does nothing before the first show assigns
	 * tipTextView, or for DIALOG_AD_LOADING, which hides the text.
	 */
	public void updateTipsContent(String content){
		if(this.tipTextView!=null&&this.tipTextView.getVisibility()==View.VISIBLE){
			this.tipTextView.setText(content);
		}
	}
	public HintDialog(Context context, String style){
		super(context,ResourceUtil.getStyleId(context,style));
		// owner stays null for a non-Activity context, and then every show call returns without
		// showing anything.
		if (context instanceof Activity) {
			owner = (Activity)context;
		}
	}
	
	public HintDialog(Context context, String style,boolean isLoginActivity) {
		this(context, style);
		this.isLoginActivity = isLoginActivity;
	}
	
	private void setDialogStyle(int dialogType, int tipDirection, String content, boolean autoDismiss){
		// 获得屏幕分辨率
		DisplayMetrics metrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		
		// A new view is inflated on every call and replaces the content, so tipTextView always
		// points at the latest one.
		View view = LayoutInflater.from(getContext()).inflate(
				ResourceUtil.getResourceId(getContext(), "layout", "xysdk_hint_dialog"),
				null);
		LinearLayout layout = (LinearLayout) view.findViewById(ResourceUtil.getResourceId(getContext(), "id", "xysdk_dialog_view"));
		final ImageView img = (ImageView) view.findViewById(ResourceUtil.getResourceId(getContext(), "id", "xysdk_img"));
		tipTextView = (TextView) view.findViewById(ResourceUtil.getResourceId(getContext(), "id", "xysdk_tipTextView"));
		if (dialogType == DIALOG_LOADING || dialogType == DIALOG_AD_LOADING) {
			// 设置对话框图片
			Animation anim = AnimationUtils.loadAnimation(getContext(),
					ResourceUtil.getResourceId(getContext(), "anim", "xysdk_loading_animation"));
			img.startAnimation(anim);
		} else {
			if (dialogType == DIALOG_SUCCESS) {
				img.setBackgroundResource(ResourceUtil.getResourceId(getContext(), "drawable", "xysdk_success"));
			}else if (dialogType == DIALOG_ERROR) {
				img.setBackgroundResource(ResourceUtil.getResourceId(getContext(), "drawable", "xysdk_failure"));
			}else if (dialogType == DIALOG_INFO) {
				img.setBackgroundResource(ResourceUtil.getResourceId(getContext(), "drawable", "xysdk_info"));
			}
		}
		
		// Only the ad loading type hides the text; a plain loading dialog still shows its content.
		if (dialogType == DIALOG_AD_LOADING) {
			tipTextView.setVisibility(View.GONE);
		} else {
			tipTextView.setText(content);
		}
		// 对话框不能通过返回键取消
		this.setCancelable(false);
		//点击对话框外是否取消对话框
		if (autoDismiss) {
			// Nothing sets this back to false, so once enabled it stays on for later shows of the
			// same dialog; the back key stays disabled either way.
			this.setCanceledOnTouchOutside(true);
		}
		this.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		Window win = getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		win.setGravity(Gravity.TOP | Gravity.LEFT);
		// 设置宽度及背景透明度
			double scale = (SdkStore.screenDensityDpi*1.0)/192;
			if (isLoginActivity) {
				params.width = (int)(408*scale);
				img.getBackground().setAlpha(255);
			}else if(dialogType != DIALOG_AD_LOADING){
				img.getBackground().setAlpha(255);
				params.width = (int)(408*scale);
			}else {
				params.width = (int)(100*scale);
				UiHelper.setViewSize(img,50*SdkStore.screenDensityDpi/192,50*SdkStore.screenDensityDpi/192);
				img.getBackground().setAlpha(160);
			}
			params.height = (int)(50*scale);
			// With top-left gravity, x centers the window: on a 1080 px wide screen with width
			// 1020, x = 540 - 510 = 30.
			params.x = metrics.widthPixels / 2 - params.width/2;// 设置x坐标
			// y is a pixel offset from the top: 70 for top, half the screen height for center and
			// the full height for bottom, with white text in the last two.
			params.y = 70;
			if (tipDirection == DIALOG_CENTER) {
				params.y = metrics.heightPixels / 2;
				tipTextView.setTextColor(Color.WHITE);
			}else if (tipDirection == DIALOG_BOTTOM) {
				tipTextView.setTextColor(Color.WHITE);
				params.y = metrics.heightPixels;
			}
			win.setAttributes(params);
	}
	
	final class CountdownHint extends CountDownTimer2 {

		private HintFinishListener listener;

		public CountdownHint(long millisInFuture, long Interval,
				HintFinishListener finishListener) {
			super(millisInFuture, Interval);

			listener = finishListener;
		}

		@Override
		public final void onFinish() {
			// Runs when the countdown ends; onTick is empty, so only the finish has an effect.
			listener.onHintFinished();
		}

		@Override
		public final void onTick(long millisUntilFinished) {
		}

	}
	
	private void showDialogInternal(int dialogType, int tipDirection, String content, boolean autoDismiss, long timeout, HintFinishListener finishListener){
		// Skipped silently without an owning Activity or once that Activity is destroyed, so no
		// window is shown for it.
		if (owner == null) {
			return;
		}
		if (owner.isDestroyed()) {
			return;
		}
		setDialogStyle(dialogType, tipDirection, content, autoDismiss);
		this.show();
		// A negative timeout, such as the -1 passed by the showDialog overloads, means no timer;
		// otherwise the same value serves as both total time and tick interval.
		if(timeout>=0){
			new CountdownHint(timeout, timeout, new HintDialogFinishListener(this, finishListener) ).start2();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public void showDialog(int dialogType, int tipDirection, String content){
		showDialogInternal(dialogType, tipDirection, content, false, -1, null);
	}
	public void showDialog(int dialogType, int tipDirection, String content, boolean autoDismiss){
		showDialogInternal(dialogType, tipDirection, content, autoDismiss, -1, null);
	}
	public void showDialogTimeout(int dialogType, String content, long timeout, HintFinishListener finishListener){
		showDialogInternal(dialogType, DIALOG_TOP, content, false, timeout, finishListener);
	}

	/**
	 * Always placed in the center, with empty text content.
	 */
	public void showDialogTimeoutCenter(int dialogType,  long timeout, HintFinishListener finishListener){
		showDialogInternal(dialogType, DIALOG_CENTER, "", false, timeout, finishListener);
	}

}
