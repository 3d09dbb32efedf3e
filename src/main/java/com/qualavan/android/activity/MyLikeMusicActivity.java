/*
 * Shows the user's liked music or liked audio list in a fragment and keeps the action bar's
 * right-hand controls in step with the fragment's edit mode. The "ismusic" extra, read in onCreate
 * and onParseIntent, picks both the title and the fragment's content. The fragment reports
 * edit-mode changes through onEditModeChanged. The right image button is shown only outside edit
 * mode, and the right text only inside it. Back and the right text both end edit mode through the
 * fragment, and download events re-check the image's visibility while the screen is started.
 */
package com.qualavan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.service.DownloadService;
import com.qualavan.android.widget.imageview.HighlightImageButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen listing liked media; isMusic picks which list the fragment shows and which title is used.
 * The fragment reports edit mode back through onEditModeChanged.
 */
public class MyLikeMusicActivity extends BaseActivity implements MyLikeMediaFragment.EditModeListener {

    /**
     * Reused from the fragment manager after recreation, so the back key and the right text always
     * act on the fragment that is on screen.
     */
    public MyLikeMediaFragment mediaFragment;
    public boolean isMusic;
    public HighlightImageButton rightImageView;
    public TextView rightTextView;
    /**
     * Kept here so updateRightImageVisibility can decide without asking the fragment.
     */
    public boolean editMode = false;

    public static void launch(Context context, boolean isMusic) {
        Intent intent = new Intent(context, MyLikeMusicActivity.class);
        // The key must match the one read in onCreate and onParseIntent, which default to true
        // (the music list) when it is missing.
        intent.putExtra("ismusic", isMusic);
        context.startActivity(intent);
    }

    public final void updateRightImageVisibility() {
        if (!editMode) {
            rightImageView.setVisibility(View.VISIBLE);
        } else {
            rightImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEditModeChanged(boolean editEdode) {
        // Stored first because updateRightImageVisibility reads the field, not the argument.
        this.editMode = editEdode;
        if (editEdode) {
            rightTextView.setVisibility(View.VISIBLE);
            rightImageView.setVisibility(View.GONE);
        } else {
            rightTextView.setVisibility(View.GONE);
            updateRightImageVisibility();
        }
    }

    @Override
    public String getBaseTitle() {
        if (isMusic) {
            return getResources().getString(R.string.my_like_music_title);
        }
        return getResources().getString(R.string.my_like_audio_title);
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        rightImageView = (HighlightImageButton) getBaseRightImageView();
        // Hidden and then re-evaluated, so the button ends up visible unless editMode is already
        // true.
        rightImageView.setVisibility(View.GONE);
        updateRightImageVisibility();
        rightTextView = getBaseRightTextView();
        rightTextView.setText(R.string.my_like_music_manage);
        // Tapping the right text leaves edit mode in the fragment, which is expected to call back
        // into onEditModeChanged(false).
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaFragment.exitEditMode();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_like_media);
        if (getIntent() != null) {
            // Read before the fragment is built, because newInstance takes the flag.
            isMusic = getIntent().getBooleanExtra("ismusic", true);
        }
        mediaFragment = (MyLikeMediaFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Only a missing fragment is created; after recreation the existing one is kept, which
        // avoids adding a second fragment to the same container.
        if (mediaFragment == null) {
            mediaFragment = MyLikeMediaFragment.newInstance(isMusic);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mediaFragment).commit();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadService.StartEvent bean) {
        updateRightImageVisibility();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadService.StatusEvent bean) {
        updateRightImageVisibility();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode, Back only leaves edit mode and consumes the key; otherwise normal back
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!mediaFragment.isEditingState()) {
                return super.onKeyDown(keyCode, event);
            } else {
                mediaFragment.exitEditMode();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onParseIntent() {
        super.onParseIntent();
        if (getIntent() != null) {
            isMusic = getIntent().getBooleanExtra("ismusic", true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so download events reach this screen only
        // while it is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
