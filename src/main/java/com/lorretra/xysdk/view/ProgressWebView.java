/*
 * Adds a thin horizontal progress bar to a WebView that shows page-load progress and hides it when
 * loading completes. The bar's position follows the scroll offset, so it stays at the visible top
 * edge.
 */
package com.lorretra.xysdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.lorretra.xysdk.tools.ResourceUtil;

public class ProgressWebView extends WebView {

	private ProgressBar progressBar;

	@SuppressWarnings("deprecation")
	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		// Full width, 3 pixels high, placed at x 0, y 0. WebView inherits AbsoluteLayout, so it
		// accepts these absolute layout params.
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.FILL_PARENT, 3, 0, 0));
		Drawable drawable = getResources()
				.getDrawable(
						ResourceUtil.getResourceId(
								context.getApplicationContext(),
								"drawable",
								"xysdk_webview_proress_shape"));
		progressBar.setProgressDrawable(drawable);
		addView(progressBar);
		setWebViewClient(new ProgressWebViewClient(this));
		setWebChromeClient(new ProgressChromeClient());
	}

	public final class ProgressChromeClient extends WebChromeClient {
		public final void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden. Any lower value shows it again, so the next page load
			// makes it reappear.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

	}

	protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
		// Moves the bar to the new scroll offset, so it stays pinned to the top of the visible
		// area and doesn't scroll out of view.
		LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
		lp.x = left;
		lp.y = top;
		progressBar.setLayoutParams(lp);
		super.onScrollChanged(left, top, oldLeft, oldTop);
	}

}
