/*
 * Shows one campaign's HTML content. On creation it reads the campaign id from the launching
 * intent, binds the title bar and web view, then requests the campaign detail. The reply comes
 * back through httpResponse keyed by request code, is parsed into a Campaign, and its content is
 * loaded into the web view.
 */
package com.evtelio.activity.campaign;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.model.Campaign;

public class CampaignActivity extends BaseFragmentActivity {
	private TextView title;
	private Button top_btn_left;
	private WebView webView;
	private Campaign campaign;
	private int campaignId;
	private static final int API_CAMPAIGN_DETAIL = 1;
	private static final String ACTION_CAMPAIGN_DETAIL = "/campaign/view/%d";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_campaign);
		// A missing extra yields id 0, which is still formatted into the URL and requested.
		campaignId = getIntent().getIntExtra("campaignId", 0);
		initView();
		// initView must run first because the response handler writes into webView.
		getData();
	}

	private void getData() {
		httpRequest(getCampaignUrl(), API_CAMPAIGN_DETAIL);
	}

	private String getCampaignUrl() {
		// With campaignId 42 this gives "/campaign/view/42", which is appended to the web service
		// root.
		String url = String.format(ACTION_CAMPAIGN_DETAIL, campaignId);
		return new StringBuffer("http://b.shop.example/webService").append(url).toString();
	}

	private void initView() {
		top_btn_left = (Button) findViewById(R.id.top_btn_left);
		top_btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		title = (TextView) findViewById(R.id.top_btn_center);
		title.setText(R.string.campaign);
		findViewById(R.id.top_btn_right).setBackgroundColor(Color.TRANSPARENT);
		webView = (WebView) findViewById(R.id.webView1);
	}

	@Override
	protected void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case API_CAMPAIGN_DETAIL:
			campaignHandler(json);
			break;

		default:
			break;
		}
	}

	private void campaignHandler(String json) {
		campaign = gson.fromJson(json, Campaign.class);
		// If parsing gives null, nothing is loaded and the web view stays as laid out.
		if (campaign != null) {
			// The base URL lets relative links and images inside the content resolve against the
			// site host.
			webView.loadDataWithBaseURL("http://b.shop.example", campaign.content,
					"text/html", "utf-8", "");
		}
	}
}
