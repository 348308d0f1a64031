package com.lorretra.xysdk.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Puts an app's icon, fetched from its URL, into a download notification's view. */
public final class NotifyHelper {

	private final Context context;

	public NotifyHelper(Context context) {
		this.context = context;
	}

	public final void loadIcon(final String iconUrl, final RemoteViews views, Context ctx) {
		if (iconUrl == null || iconUrl.length() == 0) {
			return;
		}
		final int iconId = ResourceUtil.getResId(context, "id", "iv");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(iconUrl).openConnection();
					connection.setConnectTimeout(5000);
					connection.setReadTimeout(5000);
					InputStream in = connection.getInputStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap != null) {
						views.setImageViewBitmap(iconId, bitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
