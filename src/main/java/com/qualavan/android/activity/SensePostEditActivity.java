/*
 * On a fresh start, the media picker for the chosen kind opens at once. Its result comes back
 * through onActivityResult, becomes the draft and fills the preview. post then writes the kind and
 * the typed text onto that draft, or builds a blank draft for text posts. It converts the draft,
 * queues it on SendDraftService's handler and closes the screen. Without a picked draft, only kind
 * 1 with text can be posted.
 */
package com.qualavan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qualavan.android.R;
import com.qualavan.android.http.DraftDatas;
import com.qualavan.android.service.SendDraftService;
import com.qualavan.android.utils.app.FastPostManager;
import com.qualavan.android.v2.module.draft.DraftConvertor;
import com.qualavan.android.v2.view.FastDraftPreviewView;
import com.qualavan.android.bean.PostDraftBean;

import app.share.ToastUtils2;

/**
 * The quick-post editor for one kind of post ("channel": 1 text, 2 picture, 3 music, 4 movie,
 * 11 audio, 13 video; "extra" is the caller's flag, e.g. live photo). Text is typed here; other
 * kinds pick their media through FastPostManager. Posting hands the draft to SendDraftService.
 */
public class SensePostEditActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_CHANNEL = "channel";
    public static final String EXTRA_FLAG = "extra";
    /**
     * Links the picker opened through FastPostManager back to onActivityResult.
     */
    private static final int REQUEST_MEDIA = 1001;

    private int channel;
    private int extraFlag;
    private EditText inputEditText;
    private FastDraftPreviewView previewView;
    private DraftDatas.SenseDraft draft;

    public static void start(Context context, int channel, int extra) {
        Intent intent = new Intent(context, SensePostEditActivity.class);
        intent.putExtra(EXTRA_CHANNEL, channel);
        intent.putExtra(EXTRA_FLAG, extra);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sense_post_edit);
        // A missing extra means kind 1, the text post, and a flag of 0.
        channel = getIntent().getIntExtra(EXTRA_CHANNEL, 1);
        extraFlag = getIntent().getIntExtra(EXTRA_FLAG, 0);
        inputEditText = (EditText) findViewById(R.id.et_post_txt);
        previewView = (FastDraftPreviewView) findViewById(R.id.preview_draft);
        findViewById(R.id.btn_pick_media).setOnClickListener(this);
        findViewById(R.id.btn_post).setOnClickListener(this);
        // A text post has nothing to pick, so the pick button is hidden for kind 1.
        findViewById(R.id.btn_pick_media).setVisibility(channel == 1 ? View.GONE : View.VISIBLE);
        // Only on a fresh start, so rotating the screen does not open the picker again.
        if (savedInstanceState == null) {
            FastPostManager.requestMediaData(this, channel, extraFlag, REQUEST_MEDIA, inputEditText);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps any earlier draft; a successful pick replaces it.
        if (requestCode == REQUEST_MEDIA && resultCode == RESULT_OK && data != null) {
            draft = FastPostManager.createPostDraftFromMediaBack(this, data, channel, previewView);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pick_media) {
            FastPostManager.requestMediaData(this, channel, extraFlag, REQUEST_MEDIA, inputEditText);
        } else if (v.getId() == R.id.btn_post) {
            post();
        }
    }

    private void post() {
        String txt = inputEditText.getText().toString().trim();
        if (draft == null) {
            // Without a draft, only a text post with non-empty text goes on, so kind 2 with typed
            // text but no picture is refused.
            if (channel != 1 || TextUtils.isEmpty(txt)) {
                ToastUtils2.showToast(this, R.string.post_content_empty);
                return;
            }
            // A blank draft is built only for text posts; every field except cate and txt keeps
            // its default.
            draft = new DraftDatas.SenseDraft();
        }
        draft.cate = channel;
        // The trimmed text in the box always overwrites txt, even when it is empty, so a media
        // post can go out with no caption.
        draft.txt = txt;
        final PostDraftBean postDraft = DraftConvertor.INSTANCE.convertToPostDraft(draft);
        // A draft that the converter cannot turn into a post is refused with the same
        // empty-content hint.
        if (postDraft == null) {
            ToastUtils2.showToast(this, R.string.post_content_empty);
            return;
        }
        // The task runs once the service's handler exists, and it captures the final postDraft.
        SendDraftService.runWhenReady(new SendDraftService.HandlerTask() {
            @Override
            public void onHandlerReady(Handler h) {
                // The same message the channel page sends: what 1, arg1 10, the draft as payload.
                h.sendMessage(h.obtainMessage(1, 10, -1, postDraft));
            }
        });
        // The screen closes at once while sending carries on in the service, so a failed send is
        // not reported here.
        finish();
    }
}
