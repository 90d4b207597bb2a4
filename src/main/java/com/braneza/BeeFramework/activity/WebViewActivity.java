/*
 * Hosts a WebView for a URL given as an extra or as the intent's data, shows a one-click buy
 * button on pages whose host matches a configured supported site, and swaps a loading indicator
 * with a refresh item in the menu. The WebViewClient drives the state: onPageStarted marks
 * loading, hides the button and checks the URL again a second later, while onPageFinished clears
 * loading and adopts the page title. When no configuration is held yet, the activity fetches it
 * and re-checks the current page once the reply arrives. bridgeFor runs before every loadUrl so
 * the JavaScript bridge matches the page being loaded.
 */
package com.braneza.BeeFramework.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.androidquery.callback.AjaxStatus;
import com.jalranex.activity.DrawerActivity;
import com.braneza.BeeFramework.model.BeeQuery;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.ecmobile.component.JsInterface;
import com.braneza.ecmobile.component.OneClickBuy;
import com.braneza.ecmobile.model.ConfigModel;
import com.braneza.ecmobile.model.ProtocolConst;
import com.xiuyi.haitao.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends DrawerActivity implements BusinessResponse {
	public static final String WEBTITLE = "webtitle";
	public static final String WEBURL = "weburl";

	/**
	 * Starts true so the menu shows the spinner until the first page finishes or onCreate finds no
	 * URL to load.
	 */
	private boolean isLoading = true;
	WebView webView;
	private OneClickBuy oneClickBuy;
	private JsInterface jsInterface;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		Intent intent = getIntent();
		String url = intent.getStringExtra(WEBURL);
		String title = intent.getStringExtra(WEBTITLE);

		/**
		 * 如果从Extra取不到webUrl就尝试从Intent的data取，（这是处理通过URL里面的链接跳进来的）
		 */
		if (url == null) {
			Uri data = intent.getData();
			if (data != null) {
				url = data.toString();
			}
		}

		if (title == null) {
			title = "";
		}
		this.setTitle(title);

		// The up button behaves like back: it steps back through web history and only closes the
		// activity when there is none.
		this.setOnUpClickListener(new DrawerActivity.OnUpClick() {
			@Override
			public boolean onClick() {
				if (webView.canGoBack()) {
					webView.goBack();
					return true;
				} else {
					finish();
					return true;
				}
			}
		});

		oneClickBuy = new OneClickBuy(this, findViewById(R.id.button));

		// 从链接直接打开时没有经过启动页，还没有配置，先读取配置
		ConfigModel configModel = ConfigModel.getInstance(this);
		if (null == configModel.config) {
			// This listener is one-shot; OnMessageResponse removes it when the config reply
			// arrives.
			configModel.addResponseListener(this);
			configModel.getConfig();
		}

		// 从布局中获取WebView
		webView = (WebView) findViewById(R.id.webview_webView);
		
		WebSettings webSettings = webView.getSettings();

		// 设置WebView支持JavaScript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);

		jsInterface = new JsInterface(this);

		// 设置WebView的客户端
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 在当前的webview中跳转到新的url
				bridgeFor(url);
				// Loading the URL here and returning true keeps navigation inside this WebView and
				// ensures bridgeFor runs for the new host first.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				isLoading = true;
				supportInvalidateOptionsMenu();
				// The button is reset at every page start so a previous page's button never
				// lingers on the new page.
				oneClickBuy.setWebView(null);
				oneClickBuy.hideButton();

				Log.i("daogou", "load url: " + url);
				// After one second the captured URL is checked against the supported sites, giving
				// a pending config reply time to arrive.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						if (checkUrl(url)) {
							oneClickBuy.setWebView(view);
							oneClickBuy.showButton();
						} else {
							oneClickBuy.setWebView(null);
							oneClickBuy.hideButton();
						}
					}
				}, 1000);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				isLoading = false;
				supportInvalidateOptionsMenu();

				String t = view.getTitle();
				// Titles that start with a fixed host prefix are ignored, so the previous title
				// stays.
				if (t != null && !t.startsWith("www.shop.example")) {
					WebViewActivity.this.setTitle(t);
				}
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String t) {
				super.onReceivedTitle(view, t);
				// Empty titles are ignored, keeping the last title shown.
				if (!"".equals(t) && !t.startsWith("www.shop.example")) {
					WebViewActivity.this.setTitle(t);
				}
			}
		});

		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// Downloads are not handled in the WebView; the URL is handed to whichever app
				// accepts a VIEW intent.
				Intent viewIntent = new Intent("android.intent.action.VIEW");
				viewIntent.setData(Uri.parse(url));
				startActivity(viewIntent);
			}
		});

		// With no URL nothing is loaded, so loading is cleared to show the refresh item instead of
		// the spinner.
		if (url == null || "".equals(url)) {
			isLoading = false;
		} else {
			// 使用loadUrl(URL)打开指定页面
			bridgeFor(url);
			webView.loadUrl(url);
			isLoading = true;
		}

		// Rebuilds the menu so it reflects the isLoading value just set.
		supportInvalidateOptionsMenu();

		this.setDrawerEnable(false);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		if (url.endsWith(ProtocolConst.CONFIG)) {
			ConfigModel.getInstance(this).removeResponseListener(this);
			// A reply only ever shows the button, for a page that already loaded before the config
			// existed; hiding stays with onPageStarted.
			if (checkUrl(webView.getUrl())) {
				oneClickBuy.setWebView(webView);
				oneClickBuy.showButton();
			}
		}
	}

	/**
	 * Offers the bridge HzbMobileApp only to pages of the app's own API host; set before each load.
	 */
	void bridgeFor(String url) {
		String host = Uri.parse(url).getHost();
		// The page host is compared with the host of the app's API base URL; a null host, such as
		// for an about:blank URL, always removes the bridge.
		if (host != null && host.equals(Uri.parse(BeeQuery.getAbsoluteUrl("")).getHost())) {
			webView.addJavascriptInterface(jsInterface, "HzbMobileApp");
		} else {
			webView.removeJavascriptInterface("HzbMobileApp");
		}
	}

	/**
	 * Returns false while no config is held. A host matches a site when it equals it or ends with
	 * a dot plus the site, so for site "b.com" the host "m.b.com" matches but "ab.com" does not. A
	 * malformed URL ends the loop with false.
	 */
	boolean checkUrl(String url) {
		boolean ret = false;
		if (null == ConfigModel.getInstance(this).config) {
			return ret;
		}
		List<String> sites = ConfigModel.getInstance(this).config.support_sites;
		for (String site : sites) {
			try {
				URL u = new URL(url);
				if (u.getHost().equals(site) || u.getHost().endsWith("." + site)) {
					ret = true;
					break;
				}
			} catch (MalformedURLException e) {
				break;
			}
		}
		return ret;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here: it goes back in web history, or closes the activity when
		// there is none.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Exactly one of the loading and refresh items is visible, chosen by isLoading.
	 */
	void setUpMenu(Menu menu) {
		MenuItem loading = menu.findItem(R.id.loading);
		MenuItemCompat.setActionView(loading, R.layout.loading);

		MenuItem refresh = menu.findItem(R.id.refresh);

		if (isLoading) {
			loading.setVisible(true);
			refresh.setVisible(false);
		} else {
			loading.setVisible(false);
			refresh.setVisible(true);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.webview, menu);
		setUpMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		if (item.getItemId() == R.id.refresh) {
			// Reloading fires onPageStarted, which flips the menu back to the spinner.
			webView.reload();
			ret = true;
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
}
