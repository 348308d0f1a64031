/*
 * loadIcon resolves the view id "iv" in the host package, then fetches the image on a new thread
 * and sets it on the RemoteViews; a null or empty URL does nothing.
 */
package com.lorretra.xysdk.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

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
				Bitmap bitmap = ImageLoader.loadBitmap(iconUrl);
				// Only the RemoteViews object changes; the notification shows the icon once those
				// views are posted again.
				if (bitmap != null) {
					views.setImageViewBitmap(iconId, bitmap);
				}
			}
		}).start();
	}
}
