/*
 * Shows the software licence and service agreement page bundled in the app's assets in a WebView,
 * with a back button that pops this activity.
 */
package com.lanvevik.mobile.ui.menu.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;

public class UserAgreement extends LanvevikActivity{

	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_useragreement);

		navigationBar.leftBtn.setText(getString(R.string.back));
		initViews();

		loadData();
	}

	private void loadData() {
		webview.loadUrl("file:///android_asset/ivoka_minix_license_agreement.htm");

	}

	private void initViews() {
		webview = (WebView) findViewById(R.id.webview);
		setTitle("软件许可及服务协议");
		navigationBar.leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popActivity();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStop() {
		// The WebView reference is dropped on stop; loadData, its only reader after setup, is
		// called only from onCreate.
		webview = null;
		super.onStop();
	}

}
