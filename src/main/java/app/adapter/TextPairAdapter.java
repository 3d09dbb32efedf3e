/*
 * Shows parallel lists of titles and values as two-column text rows, taking the row count from
 * titles alone.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualavan.android.R;

import java.util.List;

public class TextPairAdapter extends BaseAdapter {
    public List<String> titles;
    public List<String> values;
    public Context context;

    /**
     * values must hold at least as many entries as titles, since getView reads the same position
     * from both; neither list is copied.
     */
    public TextPairAdapter(Context context, List<String> titles, List<String> values) {
        this.context = context;
        this.titles = titles;
        this.values = values;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the title only, and getItemId gives 0 for every row.
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextPairViewHolder holder;
        if (convertView != null) {
            holder = (TextPairViewHolder) convertView.getTag();
        } else {
            holder = new TextPairViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_text_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.text_title);
            holder.valueView = (TextView) convertView.findViewById(R.id.text_value);
            convertView.setTag(holder);
        }
        holder.titleView.setText(titles.get(position));
        // "-1" marks an entry without a value
        if (!"-1".equals(values.get(position))) {
            holder.valueView.setText(values.get(position));
        } else {
            // The text must be cleared, because a recycled row would otherwise keep the previous
            // row's value.
            holder.valueView.setText("");
        }
        return convertView;
    }

    public static class TextPairViewHolder {
        public TextView titleView;
        public TextView valueView;
    }
}
