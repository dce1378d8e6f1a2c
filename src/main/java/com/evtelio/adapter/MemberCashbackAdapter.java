/*
 * Lists MemberCashbackTicket rows with ticket name, code and a state label. getView recycles rows
 * through a holder kept in the tag and maps the numeric state to its label through getStateString
 * on every bind, so a recycled row never keeps an old state.
 */
package com.evtelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.model.MemberCashbackTicket;

import java.util.List;

/**
 * Lists the member's cashback tickets with name, code and state. The item id is the
 * memberTicketId.
 */
public class MemberCashbackAdapter extends BaseAdapter {

	private Context mContext;
	private List<MemberCashbackTicket> mList;

	public MemberCashbackAdapter(Context context, List<MemberCashbackTicket> mList) {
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
		// The id is memberTicketId, so an onItemClick handler gets the ticket's id rather than its
		// position.
		return ((MemberCashbackTicket) getItem(position)).memberTicketId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.member_cashback_item, null);
			holder = new Holder();
			holder.ticketName = (TextView) convertView.findViewById(R.id.tv_ticketName);
			holder.ticketCode = (TextView) convertView.findViewById(R.id.tv_ticketCode);
			holder.state = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		MemberCashbackTicket ticket = (MemberCashbackTicket) getItem(position);
		holder.ticketName.setText(ticket.ticketName);
		holder.ticketCode.setText(ticket.ticketCode);
		// The label is worked out again on every bind, so a change to ticket.state shows after
		// notifyDataSetChanged.
		holder.state.setText(getStateString(ticket.state));

		return convertView;
	}

	/**
	 * Only the codes 0, 1, 2 and 9 have labels of their own. Any other value, say 5, falls to the
	 * default label, so a new state code needs a case here.
	 */
	private String getStateString(short state) {
		switch (state) {
		case 0:
			return "未申请";
		case 1:
			return "申请中";
		case 2:
			return "已发放";
		case 9:
			return "被驳回";
		default:
			return "异常";
		}
	}

	static class Holder {
		TextView ticketName;
		TextView ticketCode;
		TextView state;
	}
}
