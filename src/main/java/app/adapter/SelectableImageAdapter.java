/*
 * Shows a grid of icons in which the cell at selectedIndex shows its selected icon and every other
 * cell its normal icon. setSelectedIndex redraws all cells. The two arrays are read in parallel by
 * position, and the mark view appears only on the first cell.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.qualavan.android.R;

public class SelectableImageAdapter extends BaseAdapter {
	
	public LayoutInflater inflater;
	public int[] normalIcons;
	public int[] selectedIcons;
	public Context context; 
	public int selectedIndex = 0;
	
	public SelectableImageAdapter(Context context, int[] icons, int[] selectedIcons) {
		this.context = context;
		this.normalIcons = icons;
		this.selectedIcons = selectedIcons;
		inflater = LayoutInflater.from(context);
	}
	
	public void setSelectedIndex(int index) {
		selectedIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectableImageHolder holder;
		// A recycled view is taken to carry the holder set when it was inflated.
		if (convertView != null) {
			holder = (SelectableImageHolder)convertView.getTag();
		} else {
			holder = new SelectableImageHolder();
			convertView = inflater.inflate(R.layout.grid_view_selectable_image, null);
			holder.iconView = (ImageView)convertView.findViewById(R.id.send_entry_icon);
			holder.markView = (ImageView)convertView.findViewById(R.id.send_entry_mark);
			convertView.setTag(holder);
		}
		if (selectedIndex == position) {
			// selectedIcons needs an entry at every position that can be selected.
			holder.iconView.setImageResource(selectedIcons[position]);;
		} else {
			holder.iconView.setImageResource(normalIcons[position]);
		}
		if (position == 0) {
			holder.markView.setVisibility(View.VISIBLE);
		} else {
			holder.markView.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public int getCount() {
		return normalIcons == null ? 0 : normalIcons.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable id boxed as an Integer.
		return normalIcons == null ? null : normalIcons[position];
	}

	@Override
	public long getItemId(int position) {
		// Every item shares id 0.
		return 0;
	}
	
	public static class SelectableImageHolder {
		public ImageView iconView;
		public ImageView markView;
	}

}
