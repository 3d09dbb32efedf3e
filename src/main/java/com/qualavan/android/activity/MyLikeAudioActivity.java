/*
 * Displays the user's favourites inside a MyLikeAudioFragment, either music or audio depending on
 * the ismusic extra, which defaults to true. The action-bar buttons are swapped as the fragment
 * enters or leaves edit mode. The fragment reports mode changes through onEditModeChanged, and
 * both the Finish text button and the back key ask it to exit edit mode. Download start and status
 * events, received on the main thread between onStart and onStop, recompute the image button's
 * visibility.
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
 * 我喜欢的列表
 * 传入 ismusic 参数来区分显示的收藏列表,  true 为音乐收藏列表
 *
 */
public class MyLikeAudioActivity extends BaseActivity implements MyLikeAudioFragment.EditModeListener {

    public MyLikeAudioFragment fragment;
    public HighlightImageButton rightImageButton;
    public TextView rightTextButton;
    public boolean editMode = false;
    public boolean isMusic;

    public static void launchActivity(Context context, boolean isMusic) {
        Intent intent = new Intent(context, MyLikeAudioActivity.class);
        intent.putExtra("ismusic", isMusic);
        context.startActivity(intent);
    }

    /**
     * The image button is shown only outside edit mode.
     */
    public final void updateButtonVisibility() {
        if (!editMode) {
            rightImageButton.setVisibility(View.VISIBLE);
        } else {
            rightImageButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEditModeChanged(boolean editMode) {
        // The mode is cached so that updateButtonVisibility and later download events respect it.
        this.editMode = editMode;
        if (editMode) {
            rightTextButton.setVisibility(View.VISIBLE);
            rightImageButton.setVisibility(View.GONE);
        } else {
            rightTextButton.setVisibility(View.GONE);
            updateButtonVisibility();
        }
    }

    @Override
    public String getBaseTitle() {
        if (isMusic)
            return getResources().getString(R.string.txt_music_favorite);
        else
            return getResources().getString(R.string.txt_audio_favorite);
    }

    @Override
    public void initActionBar() {
        super.initActionBar();

        rightImageButton = (HighlightImageButton) getBaseRightImageView();
        // The button is hidden first, then updateButtonVisibility shows it again because editMode
        // starts as false.
        rightImageButton.setVisibility(View.GONE);
        updateButtonVisibility();

        rightTextButton = getBaseRightTextView();//获取可放在ActionBar右侧的TextView，不需要的时候请隐藏
        rightTextButton.setText(R.string.str_finish);
        rightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.exitEditMode();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_like_audio_show);

        // A missing extra means the music list. The same value is also read in onParseIntent.
        if (getIntent() != null) {
            isMusic = getIntent().getBooleanExtra("ismusic", true);
        }

        // After recreation the fragment manager already holds the fragment, so it is looked up
        // here rather than added a second time.
        if (savedInstanceState != null) {
            fragment = (MyLikeAudioFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container_view);
        }
        if (fragment == null) {
            fragment = MyLikeAudioFragment.newInstance(isMusic);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_view, fragment).commit();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadService.StatusEvent event) {
        updateButtonVisibility();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back while editing leaves edit mode and consumes the key instead of closing the
            // screen.
            if (fragment.isEditing()) {
                fragment.exitEditMode();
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
        // The screen is registered only while started, so events that arrive while it is stopped
        // are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadService.StartEvent event) {
        updateButtonVisibility();
    }

}
