/*
 * Builds one header row for each ChannelSectionHeaderDto stored in the ArrayAdapter, using the
 * layout resource given at construction. Each row shows the header title and an item count.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.bean.ChannelSectionHeaderDto;

public class ChannelSectionHeaderAdapter extends ArrayAdapter<ChannelSectionHeaderDto> {

	private int resourceId;

	public ChannelSectionHeaderAdapter(Context context, int resourceId) {
		super(context, resourceId);
		this.resourceId = resourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelSectionHeaderDto headerDto = getItem(position);
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new view is inflated on every call and convertView is ignored. With no parent, the
		// layout root's parameters are not resolved against the list.
		View view = layoutInflater.inflate(resourceId, null);
		TextView title = (TextView) view.findViewById(R.id.list_header_title);
		title.setText(headerDto.getHeaderTitle());
		
		
		TextView size = (TextView) view.findViewById(R.id.list_header_size);
		int count = headerDto.getSize();
		// A count of 0 shows a single space instead of "(0)"; a count of 3 shows " (3)".
		if(count==0){
			size.setText(" ");
		}else{
			size.setText(" ("+count+")");
		}
		
		return view;
	}

}
