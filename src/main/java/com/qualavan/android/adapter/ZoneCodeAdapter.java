/*
 * Lists country names next to their dialing codes, taken from two parallel lists matched by index.
 * The row count comes from the country list, so the code list must be at least as long. A code of
 * "-1" is shown as blank.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualavan.android.R;

import java.util.List;

public class ZoneCodeAdapter extends BaseAdapter {
	private List<String> mCodes;
	private List<String> mCountries; 
	private Context mContext;
	
	public ZoneCodeAdapter(Context context, List<String> countries, List<String> codes){
		this.mContext= context;
		this.mCountries = countries;
		this.mCodes = codes;
	}

	@Override
	public int getCount() {
		// The row count comes from the country list only.
		return mCountries.size();
	}

	@Override
	public Object getItem(int position) { 
		// Returns the country name, not the code.
		return mCountries.get(position);
	}

	@Override
	public long getItemId(int position) { 
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			// Inflated without a parent, so layout params from the root of the item layout are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_zone_code_item, null); 
			holder.mCountryTv = (TextView) convertView.findViewById(R.id.zone_code_country_tv);
			holder.mCodeTv = (TextView) convertView.findViewById(R.id.zone_code_value_tv);
			convertView.setTag(holder);
		}
		holder.mCountryTv.setText(mCountries.get(position));
		// "-1" marks a country without a code and is shown as empty text, which also clears any
		// text left on a recycled row.
		if(!"-1".equals(mCodes.get(position))) {
			holder.mCodeTv.setText(mCodes.get(position));
		}else {
			holder.mCodeTv.setText("");
		}
		
		return convertView;
	} 
	
	private static class ViewHolder{
		TextView mCountryTv;
		TextView mCodeTv;
	}
	
}
