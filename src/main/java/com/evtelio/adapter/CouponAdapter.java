/*
 * Lists DecorateCoupon entries, one row per coupon, showing amount and fulfilAmount in yuan and
 * the begin and end dates. Rows are reused through a Holder kept in the view's tag. One date
 * formatter, made in the constructor, serves every row.
 */
package com.evtelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.model.DecorateCoupon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CouponAdapter extends BaseAdapter {

	private Context mContext;
	private List<DecorateCoupon> mList;
	/**
	 * Created once and reused for every row. It formats in the device's default time zone, so the
	 * same coupon time can show a different day on devices set to different zones.
	 */
	private SimpleDateFormat sdf;
	public CouponAdapter(Context context, List<DecorateCoupon> mList) {
		super();
		this.mContext = context;
		this.mList = mList;
		sdf = new SimpleDateFormat("yyyy年MM月dd日");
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
		// Position serves as the row id, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		
		if (convertView == null) {
			convertView = LayoutInflater
					.from(mContext).inflate(R.layout.coupon_item ,null);
			holder = new Holder();
			holder.amount = (TextView) convertView.findViewById(R.id.tv_amount);
			holder.fulfilAmount = (TextView) convertView.findViewById(R.id.tv_fulfilAmount);
			holder.beginTime = (TextView) convertView.findViewById(R.id.tv_beginTime);
			holder.endTime = (TextView) convertView.findViewById(R.id.tv_endTime);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
			
		DecorateCoupon coupon = (DecorateCoupon) getItem(position);
		// Both amounts are divided by 100 before the yuan suffix is added.
		holder.amount.setText(String.valueOf(coupon.amount/100)+"元");
		holder.fulfilAmount.setText(String.valueOf(coupon.fulfilAmount/100)+"元");
		// Times are in seconds. Multiplying by 1000L does the maths in long, so 1000000000 s
		// becomes 1000000000000 ms without int overflow.
		holder.beginTime.setText(sdf.format(new Date(coupon.beginTime * 1000L)));
		holder.endTime.setText(sdf.format(new Date(coupon.endTime * 1000L)));
		return convertView;
	}
	
	static class Holder
	{
		TextView amount;
		TextView fulfilAmount;
		TextView beginTime;
		TextView endTime;
	}

}
