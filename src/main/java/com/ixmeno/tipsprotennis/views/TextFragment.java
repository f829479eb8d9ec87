/*
 * Shows either a URL or an HTML string in a WebView, with an optional title. Callers set the
 * public fields url, txt and title before onActivityCreated, where initContent reads them once.
 */
package com.ixmeno.tipsprotennis.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixmeno.tipsprotennis.R;
import com.ixmeno.tipsprotennis.views.base.BaseFragment;

public class TextFragment extends BaseFragment {

    public String url = null;
    public String txt = null;
    public String title=null;

    public TextFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.z_sy_fragment_txt_b, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initContent();
    }

    private void initContent() {
        WebView webView = rootView.findViewById(R.id.web);
        // Inline HTML is used only when url is null and txt is set; if both are set, url wins.
        if (url == null && txt != null) {
            // The null base URL means relative links in the string have no page address to resolve
            // against, and the content is decoded as UTF-8.
            webView.loadDataWithBaseURL(null, txt, "text/html", "UTF-8", null);
        } else {
            webView.loadUrl(url);
        }

        TextView titleTxt = rootView.findViewById(R.id.title);
        // A null title hides the title view instead of showing empty text.
        if(title==null){
            titleTxt.setVisibility(View.GONE);
        }else{
            titleTxt.setText(title);
        }
    }


    @Override
    public String getScreenName() {
        return "Text";
    }

}
