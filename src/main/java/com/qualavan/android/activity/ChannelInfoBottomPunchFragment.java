/*
 * Shows the punch button at the bottom of a channel page and turns a tap into a punch. On creation
 * it builds and fires a GET for the user's punch state on this channel. Its success, and each
 * later re-request triggered by the "action_send_draft_success" broadcast, updates the emoji and
 * hint texts through refreshPunchView. A tap must first pass the activity guard, the phone-bind
 * check and the channel's time window. Depending on channel id, cate and config.mode, it then
 * builds a PunchDraft for the hosting ChannelInfoActivity, requests a photo whose result arrives
 * in onRequested, or posts the punch directly through submitPunch.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.bean.ChannelMusicInfoDto;
import com.qualavan.android.bean.ChannelPostingConfigDto;
import com.qualavan.android.bean.MorningCardCheckInDto;
import com.qualavan.android.bean.PunchCreateResult;
import com.qualavan.android.bean.UserPunchStateDto;
import com.qualavan.android.http.DraftDatas.PunchDraft;
import com.qualavan.android.http.HttpAPI.Listener;
import com.qualavan.android.http.HttpAPI.Protocol;
import com.qualavan.android.service.LedongliService;
import com.qualavan.android.thirdlib.matisse.internal.entity.MediaType;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.v2.module.draft.DraftConvertor;
import com.qualavan.android.widget.SameEmojiconTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.media.LoadingManager;
import app.share.ActivityGuard;
import app.share.CommaSplitUtils;
import app.share.DialogUtils;
import app.share.KeyboardUtil;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.LogUtils;
import app.share.ToastUtils2;

public class ChannelInfoBottomPunchFragment extends ChannelInfoBottomAbstractFragment {

    /**
     * View references are set in onLoadView; refreshPunchView skips its work while any of them is
     * still null.
     */
    public View punchButton;
    public SameEmojiconTextView contentTextView;
    public TextView punchHintView;
    /**
     * Rebuilt on every punch attempt and shared by all branches, so only the most recent draft is
     * kept here.
     */
    public PunchDraft punchDraft;
    /**
     * Kept as fields so the dialog's submit and back handlers can reach the edit box and dialog
     * created in the same click.
     */
    public EditText inputEdit;
    public Dialog inputDialog;
    /**
     * Built once in initProtocol; the broadcast receiver and refreshPunchView both depend on it
     * being non-null.
     */
    public Protocol<UserPunchStateDto> punchStateProtocol;

    /**
     * Fills the user id and channel id into the state path and starts the first request right
     * away. Each successful response goes through refreshPunchView, which reads the result back
     * with getData().
     */
    public final void initProtocol() {
        String request = "/user/%s/channel/%s/punch/state";
        request = String.format(request, LocalUserInfoUtils.getInstance().getUserId(), channelDetail.getId());
        punchStateProtocol = mHttp.createGetDTOProtocol(request, UserPunchStateDto.class, new Listener<UserPunchStateDto>() {
            @Override
            public void onSuccess(UserPunchStateDto t, String msg) {
                super.onSuccess(t, msg);
                refreshPunchView();
            }
        });
        punchStateProtocol.request();
    }

    /**
     * Re-requests the punch state when a sent draft is reported, so the hint and emoji follow the
     * new today_total without reloading the page.
     */
    public final BroadcastReceiver sendDraftReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if ("action_send_draft_success".equals(intent.getAction())) {
                punchStateProtocol.request();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initProtocol runs before the receiver is registered, so a broadcast can never reach a
        // null punchStateProtocol.
        initProtocol();
        IntentFilter ft = new IntentFilter("action_send_draft_success");
        getActivity().registerReceiver(sendDraftReceiver, ft);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(sendDraftReceiver);
    }

    @Override
    public View onLoadView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root layout params are not applied
        // against the container.
        View v = inflater.inflate(R.layout.channel_info_punch_fragment_view, null);
        punchButton = v.findViewById(R.id.punchButton);
        contentTextView = v.findViewById(R.id.textView);
        punchHintView = v.findViewById(R.id.textView1);

        punchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every check below returns early, and in that case no loading indicator or draft
                // is created.
                if (!ActivityGuard.checkActivity(getActivity())) return;

                if (isPhoneBindRequired()) return;
                if (channelDetail != null && channelDetail.config != null && !TextUtils.isEmpty(channelDetail.config.window)) {
                    // The window is parsed as "start-end": everything before the first '-' is the
                    // start and everything after it is the end, each converted with
                    // parseTimeToInt.
                    int index = channelDetail.config.window.indexOf('-');
                    String startTime = channelDetail.config.window.substring(0, index);
                    String endTime = channelDetail.config.window.substring(index + 1);
                    int startInt = StringUtils.parseTimeToInt(startTime);
                    int endInt = StringUtils.parseTimeToInt(endTime);
                    // The current time is formatted as HH:mm:ss so that it goes through the same
                    // parser as the window ends.
                    int currentTime = StringUtils.parseTimeToInt(new SimpleDateFormat("HH:mm:ss").format(new Date()));
                    // When startInt > endInt the window wraps past midnight, so only times
                    // strictly between end and start are refused. For example, with a 22:00-06:00
                    // window a tap at 12:00 is after the end and before the start, so the toast is
                    // shown. A tap exactly at the start or end is still accepted.
                    if (startInt > endInt && currentTime > endInt && currentTime < startInt) {
                        ToastUtils2.showText(getActivity(), getString(R.string.morningcard_channel_out_of_window, channelDetail.config.getWindowAsShortTimeString()), Toast.LENGTH_SHORT);
                        return;
                    } else if (startInt <= endInt && (currentTime < startInt || currentTime > endInt)) {
                        ToastUtils2.showText(getActivity(), getString(R.string.morningcard_channel_out_of_window, channelDetail.config.getWindowAsShortTimeString()), Toast.LENGTH_SHORT);
                        return;
                    }
                }
                // For this channel id the punch values come from step data instead of user input.
                if (1142982L == channelDetail.getId()) {
                    //计步频道，用乐动力的步数打卡
                    LedongliService.queryStepData(getActivity(), "step,km", new LedongliService.StepCallback() {
                        @Override
                        public void onResult(boolean installed, String msg, LedongliService.StepData data) {
                            if (installed) {
                                LedongliService.showInstallDialog(getActivity(), msg);
                            } else {
                                if (StringUtils.isNotEmpty(msg)) {
                                    ToastUtils2.showText(getActivity(), msg, Toast.LENGTH_SHORT);
                                }
                            }
                            // Data is handled regardless of the installed/message branch above, so
                            // a message toast and a punch can both happen.
                            if (null != data) {
                                int step = data.step;
                                // A zero or negative step count is rejected with a toast; only a
                                // positive count creates a draft.
                                if (step <= 0) {
                                    ToastUtils2.showText(getActivity(), getString(R.string.ledongli_not_support_step), Toast.LENGTH_SHORT);
                                } else {
                                    showLoading(R.raw.punch_loading_sound);
                                    punchDraft = new PunchDraft();
                                    punchDraft.channel_id = channelDetail.getId();
                                    // value1 holds the step count and value2 the distance, both as
                                    // strings.
                                    punchDraft.value1 = Integer.toString(step);
                                    punchDraft.value2 = Float.toString(data.distance);
                                    punchDraft.delete_on_fail = true;
                                    ((ChannelInfoActivity) getActivity()).addDraftTask(DraftConvertor.INSTANCE.convertToPostDraft(punchDraft));
                                }
                            }
                        }
                    });
                } else if (7 == channelDetail.getCate() && channelDetail.config != null) {
                    // The loading indicator is shown before mode is read, so it is shown for every
                    // mode of this cate.
                    showLoading(R.raw.punch_loading_sound);
                    // Concatenating with "" turns mode into a string whatever its field type, so
                    // the comparisons below match the texts "0", "1" and "2".
                    String mode = "" + channelDetail.config.mode;
                    if ("0".equals(mode)) {
                        //只能点一下的打卡
                        LogUtils.logInfo("ChannelInfoBottomPunchFragment", "punch btn click, one key punch, channel id = " + channelDetail.getId());
                        // In one-tap mode this channel skips the draft queue entirely and posts
                        // the punch straight away through submitPunch.
                        if (1702L == channelDetail.getId()) {
                            submitPunch();//直接就出morning card
                            return;
                        }
                        punchDraft = new PunchDraft();
                        punchDraft.channel_id = channelDetail.getId();
                        punchDraft.delete_on_fail = true;
                        ((ChannelInfoActivity) getActivity()).addDraftTask(DraftConvertor.INSTANCE.convertToPostDraft(punchDraft));
                    } else if ("1".equals(mode)) {
                        //打卡时录入数字
                        LogUtils.logInfo("ChannelInfoBottomPunchFragment", "punch btn click, number punch");
                        View dialogView = getAppLayoutInflater().inflate(R.layout.input_punch_number_dialog, null);
                        TextView unitTextView = (TextView) dialogView.findViewById(R.id.unitTextView);
                        unitTextView.setText(channelDetail.config.getUnit1());
                        inputEdit = (EditText) dialogView.findViewById(R.id.editText);
                        // The raw input type asks for a numeric keyboard with a decimal point; the
                        // text is still checked with StringUtils.isNumber on submit.
                        inputEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        dialogView.findViewById(R.id.submitButton).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                KeyboardUtil.hideKeyboard(getActivity(), inputEdit);
                                // The dialog is dismissed before the input is validated, so an
                                // empty or invalid number closes it and only a toast remains.
                                if (inputDialog != null && inputDialog.isShowing()) {
                                    Activity activity = inputDialog.getOwnerActivity();
                                    if (activity != null && !activity.isFinishing()) {
                                        inputDialog.dismiss();
                                    }
                                }
                                if (inputEdit != null && !TextUtils.isEmpty(inputEdit.getText())) {
                                    // Input that is non-empty but not a number is rejected here;
                                    // only validated text becomes value1 of the draft.
                                    if (!StringUtils.isNumber(inputEdit.getText().toString())) {
                                        ToastUtils2.showTextRes(getActivity(), R.string.punch_input_number_invalid, Toast.LENGTH_SHORT);
                                    } else {
                                        punchDraft = new PunchDraft();
                                        punchDraft.channel_id = channelDetail.getId();
                                        punchDraft.value1 = inputEdit.getText().toString();
                                        punchDraft.delete_on_fail = true;

                                        ((ChannelInfoActivity) getActivity()).addDraftTask(DraftConvertor.INSTANCE.convertToPostDraft(punchDraft));
                                    }
                                } else {
                                    ToastUtils2.showTextRes(getActivity(), R.string.punch_input_number_empty, Toast.LENGTH_SHORT);
                                }
                            }
                        });
                        dialogView.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                KeyboardUtil.hideKeyboard(getActivity(), inputEdit);
                                if (inputDialog != null && inputDialog.isShowing()) {
                                    Activity activity = inputDialog.getOwnerActivity();
                                    // Dismissing is skipped when the owner activity is gone or
                                    // finishing.
                                    if (activity == null || activity.isFinishing()) return;
                                    inputDialog.dismiss();
                                }
                            }
                        });
                        inputDialog = DialogUtils.createDialogWithView(getActivity(), dialogView);
                        // The owner activity is set explicitly so that the finishing checks here
                        // and in both button handlers have an activity to test.
                        inputDialog.setOwnerActivity(getActivity());
                        if (inputDialog.getOwnerActivity() != null && !inputDialog.getOwnerActivity().isFinishing()) {
                            inputDialog.show();
                            // The keyboard request is posted 50 ms later, so it runs after show()
                            // has returned rather than inside the same call.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    KeyboardUtil.showKeyboard(getActivity(), inputEdit);
                                }
                            }, 50);
                        }
                    } else if ("2".equals(mode)) {
                        //晨卡拍照上传
                        LogUtils.logInfo("ChannelInfoBottomPunchFragment", "punch btn click, picture punch");
                        MediaPickHelper.PickOptions option = new MediaPickHelper.PickOptions();
                        // Camera, gallery, crop and filter switches are copied from the channel's
                        // posting config when one exists; otherwise the PickOptions defaults stay
                        // in place.
                        if (channelDetail != null && channelDetail.config != null && channelDetail.config.posting != null) {
                            ChannelPostingConfigDto configDto = channelDetail.config.posting;
                            option.noBackCamera = configDto.no_back_camera;
                            option.noFrontCamera = configDto.no_front_camera;
                            option.noGallery = configDto.no_gallery;
                            option.noCrop = configDto.no_crop;
                            option.noFilter = configDto.no_filter;
                        }
                        // Only a thumbnail is requested, which onRequested later uses as the
                        // draft's preview bitmap.
                        option.needFullImage = false;
                        option.needThumbnail = true;
                        option.mediaType = MediaType.IMAGE;
                        ((ChannelInfoActivity) getActivity()).requestMedia(option);
                    }
                }
            }
        });
        return v;
    }


    @Override
    public void onRequested(MediaPickHelper.MediaResult result) {
        // Receives the photo picked in mode "2" and turns it into a draft carrying the media path
        // as value1_photo_path.
        punchDraft = new PunchDraft();
        punchDraft.value1_photo_path = result.mediaPath;
        punchDraft.channel_id = channelDetail.getId();
        punchDraft.preview_pic_bitmap = result.thumbBitmap;

        ((ChannelInfoActivity) getActivity()).addDraftTask(DraftConvertor.INSTANCE.convertToPostDraft(punchDraft));

    }

    /**
     * Wraps the shared LoadingManager and takes a raw resource id, such as the punch sound used by
     * the tap handlers.
     */
    public final void showLoading(int msgRes) {
        LoadingManager.getInstance().show(msgRes);
    }

    //每日晨卡打卡完出morning card
    public final void submitPunch() {
        // The r parameter is a random int in the range 0 to 999999999, so each punch URL differs.
        // On success, /checkin is fetched and its music data and text are passed to
        // MorningCardPlayMusicActivity.
        mHttp.postDTOTransparent(String.format("/channel/%s/punch?r=%s", channelDetail.getId(), (int) (Math.random() * 1000000000)), null, PunchCreateResult.class, new Listener<PunchCreateResult>() {
            @Override
            public void onSuccess(final PunchCreateResult result, String msg) {
                super.onSuccess(result, msg);
                mHttp.getDTO("/checkin", MorningCardCheckInDto.class, new Listener<MorningCardCheckInDto>() {
                    @Override
                    public void onSuccess(MorningCardCheckInDto dto, String msg) {
                        super.onSuccess(dto, msg);
                        ChannelMusicInfoDto mdto = dto.getMedia().getMusic();
                        Intent intent = new Intent(getActivity(), MorningCardPlayMusicActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("author", mdto.getAuthor());
                        bundle.putString("title", mdto.getTitle());
                        bundle.putString("desc", dto.getTxt());
                        bundle.putString("cover", mdto.getCover());
                        bundle.putString("music_id", mdto.getId());
                        bundle.putString("album_name", mdto.getAlbum_name());
                        bundle.putString("src", mdto.getSrc());
                        bundle.putString("sense_id", dto.getId());
                        // punch_id falls back to 0 when the punch result carries no sense.
                        bundle.putLong("punch_id", null == result.sense ? 0 : result.sense.punch_id);
                        bundle.putString("channel_id", channelDetail.getId() + "");
                        // created_at prefers the punch result's own timestamp and uses the
                        // check-in's created_at only when sense is null or its time is empty.
                        bundle.putString("created_at", null != result.sense && !TextUtils.isEmpty(result.sense.created_at) ? result.sense.created_at : dto.getCreated_at());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }
        });

    }

    /**
     * Can run before the views exist, because the state request starts in onCreate; the null
     * checks then make it a no-op until a later response arrives.
     */
    public final void refreshPunchView() {
        UserPunchStateDto state = punchStateProtocol.getData();
        if (state == null || punchButton == null || contentTextView == null || punchHintView == null) {
            return;
        }
        if (null != channelDetail && null != channelDetail.config && !TextUtils.isEmpty(channelDetail.config.emoji)) {
            // The emoji config holds two comma-separated parts. The first part is shown once the
            // user has punched today (today_total > 0), and the second part is shown before that.
            if (state.today_total > 0) {
                contentTextView.setText(CommaSplitUtils.firstPart(channelDetail.config.emoji));
            } else {
                contentTextView.setText(CommaSplitUtils.secondPart(channelDetail.config.emoji));
            }
            // When today_total reaches limit_times the every-day hint replaces the morning-card
            // prompt.
            if (state.today_total >= state.limit_times) {
                punchHintView.setText(R.string.channel_info_punch_every_day_point);
            } else {
                punchHintView.setText(R.string.punch_for_morning_card_text);
            }

        } else {
            // Without emoji config the text is cleared and the morning-card prompt is shown,
            // whatever the punch counts are.
            contentTextView.setText("");
            punchHintView.setText(R.string.punch_for_morning_card_text);
        }
    }
}
