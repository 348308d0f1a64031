/*
 * Main-thread message handler that drives the QR download screen by writing straight into the
 * activity's views and fields. Message 4 shows the loading layout and starts its animation, and
 * message 5 hides it again. Message 0 carries a JSON reply: it queues a 5, reads the app entries,
 * builds a QR bitmap for a page address containing the app id, and shows it with the app icon.
 * Message 1, a null bitmap and a JSON parse error all show an error drawable and hide the icon
 * layout.
 */
package com.lorretra.xysdk.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.lorretra.xysdk.tools.QrCodeUtil;
import com.lorretra.xysdk.tools.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class QRDownHandler extends Handler {
	final QRDownActivity activity;

	QRDownHandler(final QRDownActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
			case 0: {
				// success
				activity.messageHandler.sendEmptyMessage(5);
				try {
					final JSONArray array = new JSONObject(msg.obj.toString()).getJSONArray("apk");
					// Each element overwrites qrContent and qrUrl, so after the loop they hold the
					// last entry's values; optString gives an empty string for a missing key, and
					// an empty array leaves both fields unchanged.
					for (int i = 0; i < array.length(); i++) {
						final JSONObject json = (JSONObject) array.opt(i);
						activity.qrContent = json.optString("iconUrl");
						activity.qrUrl = json.optString("id");
					}

					final Bitmap bitmap = QrCodeUtil.createQrBitmap(
							"http://www.appmarket.example/apps-" + activity.qrUrl + "-1.html", 500, 3);

					// A null bitmap is shown like a failed fetch: the error drawable becomes the
					// background and the icon row is hidden, so no icon load starts.
					if (bitmap == null) {
						activity.qrCodeImage.setBackgroundResource(ResourceUtil.getResourceId(
								activity.getApplicationContext(), "drawable", "xysdk_qrcode_error"));
						activity.qrIconLayout.setVisibility(View.GONE);
					} else {
						activity.qrCodeImage.setImageBitmap(bitmap);
						activity.imageLoader.displayImage(activity.qrIconImage, activity.qrContent);
					}
				} catch (JSONException e) {
					// A reply that is not a JSON object or lacks the apk array lands here and gets
					// the same error display as message 1.
					activity.qrCodeImage.setBackgroundResource(ResourceUtil.getResourceId(
							activity.getApplicationContext(), "drawable", "xysdk_qrcode_error"));
					activity.qrIconLayout.setVisibility(View.GONE);
				}
				break;
			}
			case 1: {
				// failed
				activity.messageHandler.sendEmptyMessage(5);
				activity.qrCodeImage.setBackgroundResource(ResourceUtil.getResourceId(
						activity.getApplicationContext(), "drawable", "xysdk_qrcode_error"));
				activity.qrIconLayout.setVisibility(View.GONE);
				break;
			}
			case 5: {
				// Cases 0 and 1 send this message before showing their result, so the loading
				// image, its animation and the layout are all cleared first.
				activity.loadingImage.setVisibility(View.GONE);
				activity.loadingImage.clearAnimation();
				activity.loadingLayout.setVisibility(View.GONE);
				break;
			}
			case 4: {
				// A new animation is loaded only when none is stored or the stored one has not
				// started, so a 4 that arrives after the stored animation has started is ignored.
				if (activity.loadingAnimation == null || !activity.loadingAnimation.hasStarted()) {
					activity.loadingLayout.setVisibility(View.VISIBLE);
					activity.loadingAnimation = AnimationUtils.loadAnimation(
							activity.getApplicationContext(),
							ResourceUtil.getResourceId(activity.getApplicationContext(), "anim",
									"xysdk_loading_animation"));
					activity.loadingImage.startAnimation(activity.loadingAnimation);
					activity.loadingImage.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}
}
