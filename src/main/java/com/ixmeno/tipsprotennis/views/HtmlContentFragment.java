/*
 * Shows a title and a web page in a WebView. The caller sets title and contentURL on the instance
 * before the fragment's activity is created. Both are applied once in onActivityCreated, and the
 * title also serves as the screen name.
 */
package com.ixmeno.tipsprotennis.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixmeno.tipsprotennis.R;
import com.ixmeno.tipsprotennis.views.base.BaseFragment;

public class HtmlContentFragment extends BaseFragment {

	TextView txtTitle;
	WebView webView;
	
	public String title = "";
	public String contentURL = "";

	@Override
	public String getScreenName() {
		return title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params from the container are not applied to the
		// root view.
		rootView = inflater.inflate(R.layout.fragment_web, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		txtTitle = rootView.findViewById(R.id.title);
		webView = rootView.findViewById(R.id.webview);
		// Caching is turned off, so each load fetches the page from the network again.
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		initContent();

	}

	private void initContent() {


		// The title is shown upper-cased; an empty default gives a blank title rather than a null
		// error.
		txtTitle.setText(title.toUpperCase());

		webView.loadUrl(contentURL);

	}

}
