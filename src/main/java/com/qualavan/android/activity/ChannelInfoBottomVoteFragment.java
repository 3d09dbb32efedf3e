/*
 * Builds a channel's bottom panel whose entry button opens a dialog for composing a poll: a title,
 * two required choices, up to two optional extra choices and an optional image. The dialog's root
 * view is kept in voteView, and onRequested fills its image area from a media-pick result, so
 * onRequested relies on showVoteDialog having run first. The picked image's path rides on
 * voteView's tag and its crop string in cropInfo until submit. On submit, the checked fields are
 * packed into a SenseDraft, converted, queued on the hosting ChannelInfoActivity, and the dialog
 * is dismissed.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.qualavan.android.R;
import com.qualavan.android.http.DraftDatas;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.v2.module.draft.DraftConvertor;

import java.util.ArrayList;
import java.util.List;

import app.share.BitmapUtils;
import app.share.DialogUtils;
import app.share.GsonUtil;
import app.share.KeyboardUtil;

/**
 * channelDetail, isPhoneBindRequired and getAppLayoutInflater are used here undeclared, so they
 * come from the base fragment.
 */
public class ChannelInfoBottomVoteFragment extends ChannelInfoBottomAbstractFragment {

    /**
     * Root of the dialog currently built; its tag holds the picked media path, or null when no
     * image is attached.
     */
    public View voteView;
    public Dialog voteDialog;
    public View entryButton;
    /**
     * Replaced by a fresh draft on every successful submit, so it only ever holds the latest one.
     */
    public DraftDatas.SenseDraft draft;
    /**
     * Empty when the pick result had no crop string; it reaches the draft only when non-empty and
     * an image is attached.
     */
    public String cropInfo;

    @Override
    public View onLoadView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so no layout params from a container are applied to the root.
        View view = inflater.inflate(R.layout.bottom_vote_fragment, null);
        entryButton = view.findViewById(R.id.channel_bottom_iv_entry);
        entryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showVoteDialog();
            }
        });
        return view;
    }

    @Override
    public void onRequested(MediaPickHelper.MediaResult result) {

        // Swaps the upload placeholder for a preview showing the result's thumbnail.
        ImageView picView = (ImageView) voteView.findViewById(R.id.iv_upload_card_image);
        picView.setVisibility(View.GONE);
        final View selectedView = voteView.findViewById(R.id.rl_upload_card_image_selected);
        selectedView.setVisibility(View.VISIBLE);
        final ImageView selPicView = (ImageView) voteView.findViewById(R.id.iv_upload_card_image_selected);
        selPicView.setImageBitmap(result.thumbBitmap);
        ImageView delBtn = (ImageView) voteView.findViewById(R.id.iv_upload_card_delete_icon);
        // Deleting restores the placeholder and clears the tag, which makes submit skip loading
        // any image; cropInfo is left as is but is read only when the tag is set.
        delBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedView.setVisibility(View.GONE);
                picView.setVisibility(View.VISIBLE);
                voteView.setTag(null);
            }
        });
        voteView.setTag(result.mediaPath);
        if (StringUtils.isNotEmpty(result.image_crop)) {
            cropInfo = result.image_crop;
        } else {
            cropInfo = "";
        }
    }

    /**
     * Each call inflates a new view and dialog and overwrites voteView and voteDialog, so text and
     * images from an earlier opening are not carried over.
     */
    public final void showVoteDialog() {

        voteView = getAppLayoutInflater().inflate(
                R.layout.dialog_vote_card, null);
        voteDialog = DialogUtils.createDialogWithView(getActivity(), voteView);
        voteDialog.setOwnerActivity(getActivity());
        ImageView cancel_bt = (ImageView) voteView
                .findViewById(R.id.iv_input_vote_card_info_hide_dialog);
        cancel_bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismisses only while showing and while the owner activity is not finishing.
                if (voteDialog != null && voteDialog.isShowing()) {
                    final Activity act = voteDialog.getOwnerActivity();
                    if (act != null && !act.isFinishing()) {
                        voteDialog.dismiss();
                    }
                }
            }
        });

        final ScrollView scrollView = (ScrollView) voteView.findViewById(R.id.vote_dialog_scrollview);
        final EditText titleEdit = (EditText) voteView.findViewById(R.id.vote_et_title);
        final EditText choiceOneEdit = (EditText) voteView.findViewById(R.id.vote_et_choice_one);
        final EditText choiceTwoEdit = (EditText) voteView.findViewById(R.id.vote_et_choice_two);
        final EditText choiceThreeEdit = (EditText) voteView.findViewById(R.id.vote_et_choice_three);
        final EditText choiceFourEdit = (EditText) voteView.findViewById(R.id.vote_et_choice_four);
        final TextView submitButton = (TextView) voteView.findViewById(R.id.vote_tb_submit);

        // One watcher is shared by all five fields, so editing any of them re-checks the same
        // three required fields.
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Grey unless title, choice one and choice two all have text; for example title
                // "Lunch?", choice one "Pizza" and choice two empty gives grey, and typing "Sushi"
                // into choice two turns it to the grape colour.
                if (titleEdit.getEditableText() == null || TextUtils.isEmpty(titleEdit.getEditableText().toString())
                        || choiceOneEdit.getEditableText() == null || TextUtils.isEmpty(choiceOneEdit.getEditableText().toString())
                        || choiceTwoEdit.getEditableText() == null || TextUtils.isEmpty(choiceTwoEdit.getEditableText().toString())) {
                    submitButton.setTextColor(0xffd2d2d2);
                } else {
                    submitButton.setTextColor(getResources().getColor(R.color.grape));
                }
            }
        };

        titleEdit.addTextChangedListener(textWatcher);
        choiceOneEdit.addTextChangedListener(textWatcher);
        choiceTwoEdit.addTextChangedListener(textWatcher);
        choiceThreeEdit.addTextChangedListener(textWatcher);
        choiceFourEdit.addTextChangedListener(textWatcher);

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When a phone binding is required, submit stops here and nothing is built.
                if (isPhoneBindRequired()) {
                    return;
                } else if (titleEdit.getEditableText() == null || TextUtils.isEmpty(titleEdit.getEditableText().toString())) {
                    Toast.makeText(getActivity(), R.string.show_error_info_for_title, Toast.LENGTH_LONG).show();
                    return;
                } else if (choiceOneEdit.getEditableText() == null || TextUtils.isEmpty(choiceOneEdit.getEditableText().toString())
                        || choiceTwoEdit.getEditableText() == null || TextUtils.isEmpty(choiceTwoEdit.getEditableText().toString())) {
                    Toast.makeText(getActivity(), R.string.show_error_info_for_vote_count, Toast.LENGTH_LONG).show();
                    return;
                } else {
                    // Checks above guarantee a non-empty title and first two choices, so the list
                    // always starts with at least two entries.
                    draft = new DraftDatas.SenseDraft();
                    draft.channelId = channelDetail.getId();
                    draft.txt = titleEdit.getEditableText().toString();
                    // The preview title is the same text as the poll title.
                    draft.preview_title = draft.txt;
                    List<String> list = new ArrayList<>();
                    list.add(choiceOneEdit.getEditableText().toString());
                    list.add(choiceTwoEdit.getEditableText().toString());
                    // Extra choices count only when shown and non-empty; with the third shown but
                    // blank and the fourth holding "Tacos", the list is [one, two, Tacos], size 3.
                    if (choiceThreeEdit.getVisibility() == View.VISIBLE && choiceThreeEdit.getEditableText() != null
                            && !TextUtils.isEmpty(choiceThreeEdit.getEditableText().toString())) {
                        list.add(choiceThreeEdit.getEditableText().toString());
                    }

                    if (choiceFourEdit.getVisibility() == View.VISIBLE && choiceFourEdit.getEditableText() != null
                            && !TextUtils.isEmpty(choiceFourEdit.getEditableText().toString())) {
                        list.add(choiceFourEdit.getEditableText().toString());
                    }
                    GsonUtil.getGson().toJson(list, new TypeToken<List<String>>() {
                    }.getType());
                    draft.choices = list;
                    // A full-size bitmap is loaded from the stored path, even though only a
                    // thumbnail was requested when picking, and serves as both photo and preview.
                    if(voteView.getTag() != null){
                        Bitmap bitmap = BitmapUtils.loadFullSizeBitmap((String) voteView.getTag(), false);
                        draft.photo_bitmap = bitmap;
                        draft.preview_pic_bitmap = bitmap;
                        if (!TextUtils.isEmpty(cropInfo)) {
                            draft.photo_cropinfo = cropInfo;
                        }
                    }
                    final DraftDatas.SenseDraft draftTmp = draft;
                    // The pending row is added to the channel's list, so this runs on the UI thread.
                    addDraft(draftTmp);
                    submitDraft(draftTmp);

                    // Keyboards are hidden for every field before dismissal, since focus may sit
                    // in any of them.
                    if (voteDialog != null && voteDialog.isShowing()) {
                        KeyboardUtil.hideKeyboard(getActivity(), titleEdit);
                        KeyboardUtil.hideKeyboard(getActivity(), choiceOneEdit);
                        KeyboardUtil.hideKeyboard(getActivity(), choiceTwoEdit);
                        KeyboardUtil.hideKeyboard(getActivity(), choiceThreeEdit);
                        KeyboardUtil.hideKeyboard(getActivity(), choiceFourEdit);
                        final Activity act = voteDialog.getOwnerActivity();
                        if (act != null && !act.isFinishing()) {
                            voteDialog.dismiss();
                        }
                    }
                }
            }
        });

        final ImageView voteImage = (ImageView) voteView.findViewById(R.id.iv_upload_card_image);
        voteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPickHelper.PickOptions options = new MediaPickHelper.PickOptions();
                // Only a thumbnail is asked for; onRequested shows result.thumbBitmap, and the
                // full image is read later from the path.
                options.needFullImage = false;
                options.needThumbnail = true;
                // The cast requires the fragment to be hosted by ChannelInfoActivity.
                ChannelInfoActivity actv = (ChannelInfoActivity) getActivity();
                actv.requestMedia(options);
            }
        });

        final View addChoiceButton = voteView.findViewById(R.id.vote_rl_add_choice);
        final TextView addChoiceText = (TextView) voteView.findViewById(R.id.vote_tv_add_choice);
        addChoiceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The third field is revealed first and the fourth on the next click; once the
                // fourth is shown the button is disabled, so no later click reaches these
                // branches.
                if (choiceThreeEdit != null && choiceThreeEdit.getVisibility() != View.VISIBLE) {
                    choiceThreeEdit.setVisibility(View.VISIBLE);
                    // The 10 ms delay gives layout a pass to include the newly visible field, so
                    // scrolling to the bottom and focusing land on it.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            choiceThreeEdit.requestFocus();
                        }
                    }, 10L);
                } else if (choiceFourEdit != null && choiceFourEdit.getVisibility() != View.VISIBLE) {
                    choiceFourEdit.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            choiceFourEdit.requestFocus();
                        }
                    }, 10L);
                    addChoiceText.setText(R.string.max_8_choices);
                    addChoiceButton.setEnabled(false);
                    addChoiceButton.setClickable(false);
                }
            }
        });
        // The dialog is shown only while its owner activity is alive.
        if (voteDialog.getOwnerActivity() != null && !voteDialog.getOwnerActivity().isFinishing()) {
            voteDialog.show();
        }
    }

    /**
     * Converts the draft into a post draft and queues it on the host activity; the cast needs
     * ChannelInfoActivity as host.
     */
    private void addDraft(DraftDatas.SenseDraft draft) {
        ((ChannelInfoActivity) getActivity()).addDraftTask(DraftConvertor.INSTANCE.convertToPostDraft(draft));
    }

    public final void submitDraft(DraftDatas.SenseDraft draft) {
    }

}
