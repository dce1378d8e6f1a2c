/*
 * Shows one member cashback ticket fetched by the id passed in the launching intent. onCreate
 * binds the views, then getData requests the ticket, and httpResponse hands the reply to
 * ticketHandler, which fills the fields and decides whether the action button shows. Both click
 * handlers read the shared memberCashbackTicket, so they do nothing until a reply has been parsed.
 * The action button opens CashbackApplyActivity for a result, and a RESULT_OK return triggers
 * getData again so the changed state is shown.
 */
package com.evtelio.activity.profile.cashback;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.model.MemberCashbackTicket;
import com.evtelio.util.DateUtils;

public class MyCashbackDetailActivity extends BaseFragmentActivity {
	public static final int API_GET_TICKET = 1;
	/**
	 * Takes the web-service base for %s and the ticket id for %d, and is filled in only by
	 * getData.
	 */
	public static final String ACTION_GET_TICKET = "%s/cashback/getMemberCashbackTicket/%d";

	private Button top_btn_left;
	private TextView title;
	private TextView tv_quanming;
	private TextView tv_quanhao;
	private TextView tv_shopname;
	private TextView tv_tel;
	private TextView tv_date;
	private TextView tv_state;
	private TextView tv_cash;
	private Button bt_repay;
	private LinearLayout ll_tel;
	
	private int memberTicketId;
	private MemberCashbackTicket memberCashbackTicket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mcashback_detail);

		// If the extra is missing, the id falls back to 0, and that id is still requested.
		memberTicketId = getIntent().getIntExtra("memberTicketId", 0);

		initView();

		getData();
	}

	private void getData() {
		// The action code passed here is the one httpResponse switches on to send the reply to
		// ticketHandler.
		httpRequest(String.format(ACTION_GET_TICKET, "http://api.shop.example/webService",memberTicketId), API_GET_TICKET);
		
	}

	private void initView() {
		initTopView();
		tv_quanming=(TextView) findViewById(R.id.tv_quanming);
		tv_quanhao=(TextView) findViewById(R.id.tv_quanhao);
		tv_shopname=(TextView) findViewById(R.id.tv_shopname);
		tv_tel=(TextView) findViewById(R.id.tv_tel);
		tv_date=(TextView) findViewById(R.id.tv_date);
		tv_state=(TextView) findViewById(R.id.tv_state);
		tv_cash=(TextView) findViewById(R.id.tv_cash);
		bt_repay=(Button) findViewById(R.id.bt_repay);
		bt_repay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A tap before the reply has arrived is ignored, so the next screen never gets a
				// null ticket.
				if (memberCashbackTicket==null)
					return;
				Intent intent=new Intent(MyCashbackDetailActivity.this,CashbackApplyActivity.class);
				// Only state 1 marks the launch as a modification; state 0 sends the ticket
				// without that flag.
				if (memberCashbackTicket.state==1)
					intent.putExtra("isModify", true);
				intent.putExtra("memberCashbackTicket", memberCashbackTicket);
				// Request code 10 must match the check in onActivityResult, or the screen will not
				// reload after a successful return.
				startActivityForResult(intent, 10);
			}
		});
		
		ll_tel=(LinearLayout) findViewById(R.id.ll_tel);
		ll_tel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Dialling needs both a loaded ticket and a non-null number, so a tap before the
				// reply does nothing.
				if (memberCashbackTicket!=null&&memberCashbackTicket.tel!=null) {
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+memberCashbackTicket.tel));
					startActivity(intent);
				}
				
			}
		});
		
		
	}

	private void initTopView() {
		top_btn_left = (Button) findViewById(R.id.top_btn_left);
		top_btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}

		});
		title = (TextView) findViewById(R.id.top_btn_center);
		title.setText("返现券详情");

		findViewById(R.id.top_btn_right).setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case API_GET_TICKET:
			ticketHandler(json);
			break;

		default:
			break;
		}
	}

	private void ticketHandler(String json) {
		// The reply is replaced as a whole, so a reload after returning from the apply screen
		// overwrites every field.
		memberCashbackTicket=gson.fromJson(json, MemberCashbackTicket.class);
		if (memberCashbackTicket!=null) {
			tv_quanming.setText(memberCashbackTicket.ticketName);
			tv_quanhao.setText(memberCashbackTicket.ticketCode);
			tv_shopname.setText(memberCashbackTicket.shopName);
			tv_tel.setText(memberCashbackTicket.tel);
			tv_date.setText(DateUtils.timeToDate(memberCashbackTicket.createdTimestamp, "yyyy-MM-dd"));
			tv_state.setText(getStateString(memberCashbackTicket.state));
			if (memberCashbackTicket.backAmount!=null) {
				// The amount is divided by 100 for display, so a backAmount of 1250 shows as 12.5;
				// a missing amount shows the dash placeholder instead.
				tv_cash.setText(String.valueOf(memberCashbackTicket.backAmount/100.0));
			}else {
				tv_cash.setText("----");
			}
			
			if (memberCashbackTicket.state==1) {
				bt_repay.setText("修    改");
			}
			// The button stays visible only for states 0 and 1. States 2, 9 and any unknown code
			// hide it, so those tickets cannot be sent to the apply screen.
			if (!(memberCashbackTicket.state==0)&&!(memberCashbackTicket.state==1)) {
				bt_repay.setVisibility(View.GONE);
			}else {
				bt_repay.setVisibility(View.VISIBLE);
			}
		}
	}
	
    /**
     * Maps the known state codes 0, 1, 2 and 9 to their own labels; every other value falls
     * through to the default label.
     */
    private String getStateString(short state) {
    	String result;
    	switch (state) {
		case 0:
			result="未申请";
			break;
		case 1:
			result="申请中";
			break;
		case 2:
			result="已发放";
			break;
		case 9:
			result="被驳回";
			break;
		default:
			result="异常";
			break;
		}
		return result;
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only a return from the apply screen with RESULT_OK refetches; a cancelled return keeps
    	// the current data.
    	if (requestCode==10) {
			if (resultCode == RESULT_OK) {
				getData();
			}
		}
    }

}
