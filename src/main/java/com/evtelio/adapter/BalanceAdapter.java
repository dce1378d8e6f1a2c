/*
 * Lists account history entries, one row per MemberAccountHistory, showing the date, the balance
 * after the change, the change itself and the reason. Rows are reused through a Holder kept in
 * each view's tag. The adapter reads the caller's list directly, so whoever changes that list must
 * call notifyDataSetChanged.
 */
package com.evtelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.model.MemberAccountHistory;
import com.evtelio.util.DateUtils;

import java.util.List;

public class BalanceAdapter extends BaseAdapter {

	private Context mContext;
	private List<MemberAccountHistory> mList;

	public BalanceAdapter(Context context, List<MemberAccountHistory> mList) {
		this.mContext = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position serves as the row id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.balance_item, null);
			holder = new Holder();
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
			holder.lastBalanceView = (TextView) convertView.findViewById(R.id.tv_amount);
			holder.variationView = (TextView) convertView.findViewById(R.id.tv_variation);
			holder.reasonView = (TextView) convertView.findViewById(R.id.tv_memo);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		MemberAccountHistory temp = (MemberAccountHistory) getItem(position);
		// createdTimestamp is formatted as a year-month-day date by DateUtils.
		holder.dateView.setText(DateUtils.timeToDate(temp.createdTimestamp, "yyyy-MM-dd"));
		// The balance after this entry is the former balance plus the variation. Dividing by 100d
		// gives a double, so formerBalance 10000 with variation -2550 shows "74.5元", without a
		// trailing zero.
		holder.lastBalanceView.setText(String.valueOf((temp.formerBalance + temp.variation) / 100d) + "元");
		holder.variationView.setText(String.valueOf(temp.variation / 100d) + "元");
		holder.reasonView.setText(temp.reason);

		return convertView;
	}

	static class Holder {
		TextView dateView;
		TextView lastBalanceView;
		TextView variationView;
		TextView reasonView;
	}
}
