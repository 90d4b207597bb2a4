/*
 * Hosts a WebView that loads the URL and title held in the static WEBURL and WEBTITLE fields at
 * the moment the view is created. Callers must therefore set these fields beforehand, and every
 * instance shares them. A WebViewClient keeps link navigation inside the view and shows the back
 * control only while there is history. It also swaps the refresh icon for a progress bar while a
 * page loads.
 */
package com.braneza.ecmobile.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiuyi.haitao.R;

public class WebViewFragment extends Fragment {

    /**
     * Read only in onCreateView, so changing it later does not affect a view that already exists.
     */
    public static String WEBURL = "";
    public static String WEBTITLE = "浏览器";

    private TextView title;
    private View back;
    private ImageView refresh;
    private LinearLayout view;
    private ProgressBar loading;
    WebView webView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	view = (LinearLayout) inflater.inflate(R.layout.webview, null);

        final String url = WEBURL;

        String webTitle = WEBTITLE;

        title = (TextView) view.findViewById(R.id.top_view_text);
        title.setText(webTitle);
        back = (View) view.findViewById(R.id.top_view_back_wrapper);
        // Hidden until the WebView has history to go back to.
        back.setVisibility(View.INVISIBLE);

        back.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
            {
				webView.goBack();
			}
		});
        refresh = (ImageView) view.findViewById(R.id.top_right_refresh);
        loading = (ProgressBar) view.findViewById(R.id.top_right_refreshing);
        refresh.setVisibility(View.VISIBLE);
        webView = (WebView) view.findViewById(R.id.webview_webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

                view.loadUrl(url);

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                // Recomputed at both page start and page finish so the back control tracks the
                // history as navigation proceeds.
                if(webView.canGoBack())
                {
                	back.setVisibility(View.VISIBLE);
                }
                else
                {
                	back.setVisibility(View.INVISIBLE);
                }
                refresh.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                if(webView.canGoBack())
                {
                	back.setVisibility(View.VISIBLE);
                }
                else
                {
                	back.setVisibility(View.INVISIBLE);
                }
                refresh.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            }
        });

        // Skipped only if WEBURL has been set to null.
        if (url != null)
        {
            webView.loadUrl(url);
        }
        
        refresh.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				// Reloads the current page; onPageStarted then shows the progress bar again.
				webView.reload();
			}
		});

        return view;
    }

}
