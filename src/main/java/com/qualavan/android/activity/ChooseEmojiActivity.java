/*
 * Lets the user pick one emoji and returns it to the caller under the "emoji" extra in
 * colon-wrapped alias form. An emoji passed in the intent's "emoji" extra is preselected. Tapping
 * a grid item maps its character to an alias through EmojiTable, and setEmoji both previews it as
 * a network image and records it as the selection. The OK text in the action bar returns the
 * selection with RESULT_OK, or shows a toast when nothing has been chosen.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.cache.ImageLoaderHolder;
import app.share.EmojiTable;
import app.share.ToastUtils2;

import com.android.volley.toolbox.NetworkImageView;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.qualavan.android.R;
import com.qualavan.android.http.Urls;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class ChooseEmojiActivity extends BaseAppCompatActivity implements EmojiconsFragment.OnEmojiconBackspaceClickedListener, EmojiconGridFragment.OnEmojiconClickedListener, View.OnClickListener {
    public NetworkImageView imageView;
    public FragmentManager fragmentManager;
    public Fragment emojiFragment;
    public String initialEmoji;
    public String selectedEmoji;

    @Override
    public void initActionBar() {
        super.initActionBar();
        TextView rightTxt = getBaseRightTextView();
        rightTxt.setVisibility(View.VISIBLE);
        rightTxt.setText(R.string.ok);
        // This click is routed to onClick, which acts only on the view whose id is btn_action.
        rightTxt.setOnClickListener(this);
    }

    public final void initUI() {
        imageView = (NetworkImageView) findViewById(R.id.emoji_view);
        // Preselects the incoming emoji before the grid fragment is attached, so the preview shows
        // it right away.
        if (!TextUtils.isEmpty(initialEmoji)) {
            setEmoji(initialEmoji);
        }
        emojiFragment = new EmojiconsFragment();
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.frg_emoji, emojiFragment);
        // The fragment goes on the back stack, so the super call in onBackPressed may pop it; the
        // finish call that follows closes the activity on a single back press anyway.
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialEmoji = getIntent().getStringExtra("emoji");
        initUI();
    }

    public void setEmoji(String is) {
        // Colons are stripped only for the image URL, so ":smile:" loads the image for "smile",
        // while selectedEmoji keeps ":smile:".
        String url = String.format(Urls.EMOJI_URL, is.replaceAll(":", ""));
        imageView.setImageUrl(url, ImageLoaderHolder.getInstance(this).getImageLoader());
        selectedEmoji = is;
    }

    @Override
    public String getBaseTitle() {
        return getString(R.string.choose_emotion);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        String val = emojicon.getValue();
        // The emoji's character is looked up in EmojiTable.aliasByEmoji and wrapped in colons, the
        // same form setEmoji expects.
        setEmoji(":" + EmojiTable.aliasByEmoji.get(val) + ":");
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public int getToolbarResId() {
        return R.id.toolbar;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_choose_emoji;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_action) {
            // Without a selection the activity stays open and shows a short toast saying no emoji
            // has been chosen yet.
            if (TextUtils.isEmpty(selectedEmoji)) {
                ToastUtils2.showToastTextDuration(this, "你还没有选择emoji", Toast.LENGTH_SHORT);
            } else {
                Intent data = new Intent();
                data.putExtra("emoji", selectedEmoji);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }
}
