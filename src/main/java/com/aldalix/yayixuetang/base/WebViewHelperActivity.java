/*
 * Shows a web page in an X5WebView under a title taken from the intent's "title" extra. A "url"
 * extra is loaded at once and the page is marked successful. Without one the page is set to
 * loading, and onPageLoad asks LoginDataManager for the address by the "explainId" extra. Either
 * way setWebViewData enables hardware acceleration, loads the address and drives the progress bar
 * from the load progress.
 */
package com.aldalix.yayixuetang.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.view.X5WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.datamanager.LoginDataManager;

/**
 * webView公共页面
 */

public class WebViewHelperActivity extends HHSoftUIBaseLoadActivity {
	private X5WebView webView;
	private String url;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topViewManager().titleTextView().setText(getIntent().getStringExtra("title"));
		containerView().addView(initView());
		url = getIntent().getStringExtra("url");
		if(!TextUtils.isEmpty(url)){
			setWebViewData(webView, url);
			loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
		}else{
			loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
		}
	}

	@Override
	protected void onPageLoad() {
		// The call is registered under the key "getExplainSettingUrl"; an empty address in the
		// response gives the no-data state and a failed request gives the failed state.
		addRequestCallToMap("getExplainSettingUrl", LoginDataManager.getExplainSettingUrl(getIntent().getStringExtra("explainId"), (call, response) -> {
			url = (String) response.object;
			if (!TextUtils.isEmpty(url)) {
				setWebViewData(webView, url);
				loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
			} else {
				loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
			}
		}, (call, t) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
	}

	/**
	 * 初始化View
	 *
	 * @return View
	 */
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.hhsoft_base_activity_webview_help, null);
		progressBar = getViewByID(view,R.id.progressBar);
		webView = getViewByID(view,R.id.wv_helper);
		return view;
	}

	protected void setWebViewData(X5WebView webView, String url) {
		initHardwareAccelerate();
		webView.loadUrl(url);
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// At 100 the bar is hidden; any lower value, e.g. 45, shows the bar filled to that
				// value.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(webView, newProgress);
			}
		});
	}

	/**
	 * 硬件加速
	 */
	private void initHardwareAccelerate() {
		//开启硬件加速
		try {
			// Any exception here is ignored, so the page still loads without the flag.
			WebViewHelperActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		} catch (Exception e) {
		}
	}
}
