// Stand-in for Emojicon (com.rockerhieu.emojicon): a grid of emojis; the hosting activity hears the clicks.
package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

public class EmojiconGridFragment extends Fragment {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    /** The emoticons block U+1F600..U+1F64F. */
    static List<String> emojis() {
        List<String> list = new ArrayList<>();
        for (int cp = 0x1F600; cp <= 0x1F64F; cp++) {
            list.add(new String(Character.toChars(cp)));
        }
        return list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The grid always shows this one emoticons block, whereas the library's grid shows the
        // emoji group it is created with.
        final List<String> emojis = emojis();
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(7);
        grid.setAdapter(new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, emojis) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Object host = getParentFragment() instanceof OnEmojiconClickedListener ? getParentFragment() : getActivity();
            if (host instanceof OnEmojiconClickedListener) {
                ((OnEmojiconClickedListener) host).onEmojiconClicked(new Emojicon(emojis.get(position)));
            }
        });
        return grid;
    }
}
