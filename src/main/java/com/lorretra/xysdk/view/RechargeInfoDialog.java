/*
 * Shows the recharge-info dialog, always inflating the landscape layout whatever the current
 * orientation. It attaches separate listeners to the confirm text, the cancel icon and the root
 * view, each given this activity.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.tools.ResourceUtil;

public class RechargeInfoDialog extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int orientation= this.getResources().getConfiguration().orientation;
		View view;
		
		// Inflating with a null parent means the layout root's own layout_ attributes are not
		// applied before setContentView.
		view = LayoutInflater.from(this).inflate(ResourceUtil.getResourceId(getApplicationContext(), "layout", "xysdk_dialog_recharge_info_landscape"), null);
		
		this.setContentView(view);
		
		// 获取控件
		TextView rechargeTextView = (TextView) this.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyRechargeTextView"));
		ImageView cancelImageView = (ImageView) this.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyCancelImageView"));
		LinearLayout rootView = (LinearLayout)this.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "rootView"));
		
		rechargeTextView.setOnClickListener(new RechargeInfoOkClickListener(this));
		cancelImageView.setOnClickListener(new RechargeInfoCancelClickListener(this));
		
		// Taps on the root layout, outside the text and icon, go to the close listener.
		rootView.setOnClickListener(new RechargeInfoCloseClickListener(this));
		
	}
}
