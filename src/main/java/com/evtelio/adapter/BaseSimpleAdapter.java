/*
 * Base for spinner-style pickers over a list of T. getView and getDropDownView both go through
 * createView, which inflates a layout only when no recycled view is offered and then hands the
 * view to the subclass's bindView. The collapsed row always uses simple_spinner_item. The
 * drop-down row uses whatever mDropDownResource holds when the list asks for it.
 */
package com.evtelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Spinner adapter: rows are android.R.layout.simple_spinner_item, drop-down rows the layout given
 * to setDropDownViewResource; subclasses fill android.R.id.text1 in bindView.
 */
public abstract class BaseSimpleAdapter<T> extends BaseAdapter {

	protected Context mContext;
	/**
	 * Held by reference, so changes to the caller's list show once notifyDataSetChanged runs;
	 * getCount reads its size on every call.
	 */
	protected List<T> mList;
	/**
	 * Default drop-down layout until setDropDownViewResource replaces it; only views inflated
	 * after the change use the new layout, since recycled views are bound as they are.
	 */
	private int mDropDownResource = android.R.layout.simple_spinner_dropdown_item;

	public BaseSimpleAdapter(Context context, List<T> data) {
		this.mContext = context;
		this.mList = data;
	}

	public void setDropDownViewResource(int resource) {
		this.mDropDownResource = resource;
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
		// The id is just the position, so it follows the row, not the item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent, android.R.layout.simple_spinner_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent, mDropDownResource);
	}

	private View createView(int position, View convertView, ViewGroup parent, int resource) {
		if (convertView == null) {
			// Passing parent with attachToRoot false gives the row the parent's layout params
			// without adding it; the list adds the row itself.
			convertView = LayoutInflater.from(mContext).inflate(resource, parent, false);
		}
		bindView(position, convertView);
		return convertView;
	}

	public abstract void bindView(int position, View convertView);
}
