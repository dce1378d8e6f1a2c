package com.alipay;

import android.app.Activity;
import android.widget.Toast;

import com.evtelio.model.RefreshListener;

/**
 * Plain stand-in for the Alipay billing client (not the real one): no payment is made. It answers
 * unpaid and tells the user so; only a test calling setPaidForTest(true) makes it answer paid, and
 * then it calls the listener's refresh().
 */
public class AlixPay {
	private static boolean sPaidForTest;

	private final Activity mActivity;
	private final RefreshListener mListener;

	public AlixPay(Activity activity, String subject, String body, String outTradeNo, double amount,
			RefreshListener listener) {
		mActivity = activity;
		mListener = listener;
	}

	public static void setPaidForTest(boolean paid) {
		sPaidForTest = paid;
	}

	public void alipay() {
		if (sPaidForTest) {
			mListener.refresh();
		} else {
			Toast.makeText(mActivity, "支付未完成", Toast.LENGTH_SHORT).show();
		}
	}
}
