// Stand-in for Emojicon (com.rockerhieu.emojicon): the emoji keyboard: a grid of emojis and a backspace key; the hosting
// activity hears both.
package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

/**
 * This stub shows a single grid fragment and fires backspace once per click. The library's
 * keyboard pages through emoji categories and recent emojis with tabs, and repeats backspace while
 * the key is held.
 */
public class EmojiconsFragment extends Fragment {

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    private static final int GRID_CONTAINER_ID = 0x7f0e0001;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        Button backspace = new Button(inflater.getContext());
        backspace.setText("\u232B");
        backspace.setOnClickListener(v -> {
            if (getActivity() instanceof OnEmojiconBackspaceClickedListener) {
                ((OnEmojiconBackspaceClickedListener) getActivity()).onEmojiconBackspaceClicked(v);
            }
        });
        root.addView(backspace, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout gridContainer = new FrameLayout(inflater.getContext());
        gridContainer.setId(GRID_CONTAINER_ID);
        root.addView(gridContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentById(GRID_CONTAINER_ID) == null) {
            getChildFragmentManager().beginTransaction().add(GRID_CONTAINER_ID, new EmojiconGridFragment()).commit();
        }
    }
}
