/*
 * Keeps link navigation inside the WebView the client is set on.
 */
package usa.radio.buttonshow;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the pages a WebView links to inside that WebView instead of a browser.
 */
public class InnerWebViewClient extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Returning true tells the WebView that the load has been handled here.
		return true;
	}
}
