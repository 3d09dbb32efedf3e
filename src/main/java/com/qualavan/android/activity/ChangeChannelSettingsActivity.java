/*
 * Edits one channel's settings in one of two modes chosen by the "type" extra. The "desc" mode
 * edits the description text. The "friend" mode edits the list of referenced channels. The channel
 * detail is loaded once, then changed in memory as refs are added from ChooseChannelActivity
 * results or removed through RefRemoveEvent posts. Each change re-runs refreshContent. Save posts
 * either the description or the ids joined with commas, and closes the screen on success.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.qualavan.android.adapter.FriendChannelAdapter;
import app.share.KeyboardUtil;
import app.share.Logger;
import app.share.ToastUtils2;

import com.qualavan.android.R;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.bean.FriendChannelDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.listview.ForbidScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangeChannelSettingsActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Read from the launch extra; -1 when it is missing, which makes onCreate call finish.
     */
    public long channelId;
    public ChannelDetailDto channelDetail;
    public String type;
    public EditText descriptionEditText;
    public ForbidScrollListView refsListView;
    public FriendChannelAdapter refsAdapter;
    public View footerView;
    public View saveButton;

    public static void launch(Context ctx, long channelId,String optionType){
        Intent intent = new Intent(ctx,ChangeChannelSettingsActivity.class);
        intent.putExtra("channel_id",channelId);
        intent.putExtra("type",optionType);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_ref_desc_edit);
        channelId = getIntent().getLongExtra("channel_id", -1);
        if (channelId <= 0) {
            finish();
        }
        // Must be read before initUI, which picks the views to show from it.
        type = getIntent().getStringExtra("type");
        initUI();
        loadDetail();
        // Registered for RefRemoveEvent posts until onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    public final void initUI() {
        saveButton = findViewById(R.id.tv_save);
        saveButton.setOnClickListener(this);
        if ("desc".equals(type)) {
            findViewById(R.id.ll_desc).setVisibility(View.VISIBLE);
            descriptionEditText = findViewById(R.id.et_desc);
            descriptionEditText.setVisibility(View.VISIBLE);
        } else if ("friend".equals(type)) {
            findViewById(R.id.ll_friend).setVisibility(View.VISIBLE);
            refsListView = findViewById(R.id.mlv_friends);
            refsListView.setVisibility(View.VISIBLE);
            // The adapter starts empty and gets refs only through refreshContent.
            refsAdapter = new FriendChannelAdapter(this, null,2);
            // The footer is the add button; it opens the channel picker with request code 11,
            // handled in onActivityResult.
            footerView = LayoutInflater.from(this).inflate(R.layout.item_channel_manage_add_friends, refsListView, false);
            refsListView.addFooterView(footerView, null, false);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppCompatActivity activity = ChangeChannelSettingsActivity.this;
                    ChooseChannelActivity.launchForResult(activity,11,
                            ChooseChannelActivity.createIntentWithTitle(activity,activity.getResources().getString(R.string.add_ref)));
                }
            });
            refsListView.setAdapter(refsAdapter);
        } else {
            ToastUtils2.showWithDuration(this, R.string.opt_failed, Toast.LENGTH_SHORT);
            finish();
        }
        Logger.logDebug("ChangeChannelSettingsActivity", "init finish");
    }

    public final void loadDetail() {
        mHttp.getDTO(String.format(":same02-api:/channel/%s/detail", channelId), ChannelDetailDto.class,
                new HttpAPI.Listener<ChannelDetailDto>() {
                    @Override
                    public void onSuccess(ChannelDetailDto responseObject, String rawMessage) {
                        super.onSuccess(responseObject, rawMessage);
                        channelDetail = responseObject;
                        refreshContent();
                    }
                });
    }

    public final void refreshContent() {
        if ("desc".equals(type)) {
            // Fills the field only while it is blank, so a later reload does not replace text the
            // user typed; the cursor goes to the end of the loaded text, or 0 if there is none.
            if (descriptionEditText.getText() == null || StringUtils.isBlank(descriptionEditText.getText().toString())) {
                descriptionEditText.setText(channelDetail.getDescription());
                descriptionEditText.setSelection(channelDetail.getDescription() != null ? channelDetail.getDescription().length() : 0);
            }
        } else {
            // A null ref list counts as zero refs.
            int refCount = channelDetail.getRefs() == null ? 0 : channelDetail.getRefs().size();
            // Removing and then adding keeps the footer there exactly once while fewer than five
            // refs exist; at five or more it is removed, so no more can be added from the list.
            // With four refs the footer shows; after a fifth is added it is gone.
            if (refCount < 5) {
                refsListView.removeFooterView(footerView);
                refsListView.addFooterView(footerView, null, false);
            } else {
                refsListView.removeFooterView(footerView);
            }
            refsAdapter.setData(channelDetail.getRefs());
        }
    }

    @Override
    public String getBaseTitle() {
        return getString(R.string.channel_settings);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results for the picker's request code 11 are used.
        if (resultCode == Activity.RESULT_OK && requestCode == 11) {
            String refId = data.getStringExtra("channel_id");
            String refTitle = data.getStringExtra("channel_name");
            String refIcon = data.getStringExtra("channel_icon");
            int refCategory = data.getIntExtra("channel_cate", 0);
            // A channel cannot reference itself; the ids are compared as strings.
            if (channelDetail != null && String.valueOf(channelDetail.getId()).equals(refId)) {
                Toast.makeText(this, R.string.self_can_not_change, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!TextUtils.isEmpty(refId) && channelDetail != null && channelDetail.getRefs() != null && channelDetail.getRefs().size() > 0) {
                // Rejects a channel already in the list by matching string ids.
                for (FriendChannelDto ref : channelDetail.getRefs()) {
                    if (refId.equals(ref.getId())) {
                        Toast.makeText(this, R.string.repeat_add, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
            // The new ref is built from the picker's extras and added to the in-memory list only;
            // nothing is sent until save.
            FriendChannelDto ref = new FriendChannelDto();
            ref.setCate(refCategory);
            ref.setIcon(refIcon);
            ref.setId(refId);
            ref.setName(refTitle);
            if (channelDetail.getRefs() == null) {
                channelDetail.setRefs(new ArrayList<FriendChannelDto>());
            }
            channelDetail.getRefs().add(ref);
            refreshContent();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                Map<String, String> param = new HashMap<>();
                if ("desc".equals(type)) {
                    param.put("description", descriptionEditText.getEditableText().toString());
                } else {
                    // In friend mode the ref field holds all ids as one comma-separated string.
                    param.put("ref", buildRefIds());
                }
                mHttp.postEmptyDTOBlocking(String.format("/channel/%s/update",
                        channelDetail.getId()), param, new HttpAPI.Listener<BaseDto>() {
                    @Override
                    public void onSuccess(BaseDto responseObject, String rawMessage) {
                        super.onSuccess(responseObject, rawMessage);
                        // The screen closes only on success, so a failed save keeps the edits on
                        // screen.
                        finish();
                    }
                });
                break;
        }
    }

    @Override
    public void finish() {
        // After finishing, the keyboard is hidden if the description field exists, which happens
        // only in desc mode.
        super.finish();
        if (descriptionEditText != null) {
            KeyboardUtil.hideKeyboard(this, descriptionEditText);
        }
    }

    /**
     * Joins the ref ids with commas and no trailing comma: ids "a", "b", "c" give "a,b,c", and an
     * empty or null list gives "".
     */
    public final String buildRefIds() {
        List<FriendChannelDto> refs = channelDetail.getRefs();
        StringBuilder sb = new StringBuilder();
        int count = refs == null ? 0 : refs.size();
        for (int i = 0; i < count; i++) {
            FriendChannelDto ref = refs.get(i);
            if (i != refs.size() - 1) {
                sb.append(ref.getId() + ",");
            } else {
                sb.append(ref.getId());
            }
        }
        return sb.toString();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefRemoveEvent event) {
        if (channelDetail != null && channelDetail.getRefs() != null) {
            // Positions outside the current list are ignored, so an out-of-range index removes
            // nothing.
            if (event.position >= 0 && event.position < channelDetail.getRefs().size()) {
                channelDetail.getRefs().remove(event.position);
                refreshContent();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posted on the EventBus with a row position to remove that ref from this screen's list.
     */
    public static class RefRemoveEvent {
        public int position;

        public RefRemoveEvent(int position) {
            this.position = position;
        }
    }
}
