/*
 * Lets the user edit the configuration of a check-in channel (category 7): a limit count, a daily
 * time window, a pair of emoji, and, in mode 1, a unit label. onCreate takes the channel detail
 * from the intent or fetches it through reloadUi, and initUI then binds the four rows and fills
 * them from channelDetail.config. Each row opens a dialog from onClick. Every accepted edit
 * updates both the row text and channelDetail.config, posts the whole config as JSON to the
 * channel's update path and clears the cached detail request. Emoji picks go through
 * ChooseEmojiActivity and come back in onActivityResult. The row texts also serve as state,
 * because later edits parse the current window and emoji back out of them.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.bean.ChannelDetailConfigDto;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.SameEmojiconTextView;

import java.util.HashMap;
import java.util.Map;

import app.share.DialogUtils;
import app.share.GsonUtil;
import app.share.KeyboardUtil;
import app.share.ToastUtils2;

/**
 * Implements View.OnClickListener so the four rows and the limit dialog's two buttons all reach
 * the single onClick below.
 */
public class ChannelCardManageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the emoji pair as "left - right". The emoji handlers split the text from getOriginText
     * on the first '-' to recover each half.
     */
    public SameEmojiconTextView emojiText;
    public TextView unitText;
    public TextView limitTimesText;
    /**
     * Holds the window as "start-end" with hour and minute separated by a colon. The time dialogs
     * parse both halves from it, so it must keep that shape.
     */
    public TextView windowText;

    /**
     * Bound in initUI, not in onCreate. Each row reaches onClick through its layout id.
     */
    public View limitTimesRow;
    public View windowRow;
    public View emojiRow;
    public View unitRow;
    /**
     * Read from the intent, or -1 when the extra is absent. It is formatted into every update path
     * and into the detail path.
     */
    public long channelId;

    /**
     * Edited in place by every handler through its config field. It is set in onCreate or reloadUi
     * before initUI runs.
     */
    public ChannelDetailDto channelDetail;

    /**
     * The one unit, limit or emoji dialog opened last. Each opening replaces it, and the
     * dialog_cancel and dialog_ok cases act on whatever it holds.
     */
    public Dialog activeDialog;
    /**
     * Built on the first tap of the window row and reused afterwards, together with timePicker and
     * its listeners.
     */
    public Dialog timeDialog;
    public TimePicker timePicker;
    /**
     * The edit field of the latest unit or limit dialog. The dialog_ok case reads it, so it must
     * belong to the open limit dialog.
     */
    public EditText inputEditText;
    /**
     * 窗口开始或结束时间：0代表开始时间，1代表结束时间
     */
    public int windowPart = 0;

    @Override
    public void onClick(View view) {
        // Dispatches on view id: the four config rows, plus the cancel and ok buttons of the limit
        // dialog, which route back here.
        switch (view.getId()) {
            case R.id.channel_config_unit_layout:
                // A fresh dialog_edit layout is inflated on each tap, so text typed earlier is not
                // kept.
                View unitDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_edit, null);
                activeDialog = DialogUtils.createDialogWithView(this, unitDialogView);
                activeDialog.setOwnerActivity(this);

                TextView titleTextView = unitDialogView.findViewById(R.id.dialog_title);
                titleTextView.setText(R.string.channel_card_manage_unit_dialog_title);

                TextView desTextView = unitDialogView.findViewById(R.id.dialog_des);
                desTextView.setText(channelDetail.config.getUnit1());

                inputEditText = unitDialogView.findViewById(R.id.dialog_edit);
                // The length cap matches the upper bound of the pattern checked on OK, so typing
                // can never exceed what validation accepts.
                inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                Button cancelButton = unitDialogView.findViewById(R.id.dialog_cancel);
                // The unit dialog gets its own listeners. Although its buttons carry the
                // dialog_cancel and dialog_ok ids, the shared cases further down are not reached
                // from this dialog.
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KeyboardUtil.hideKeyboard(getActivity(), inputEditText);
                        // Dismisses only a showing dialog whose owner activity is not finishing.
                        // The same guard is repeated for every dismiss in this class.
                        if (activeDialog != null) {
                            if (activeDialog.isShowing()) {
                                Activity activity = activeDialog.getOwnerActivity();
                                if (activity != null && !activity.isFinishing()) {
                                    activeDialog.dismiss();
                                }
                            }
                        }
                    }
                });
                Button okButton = unitDialogView.findViewById(R.id.dialog_ok);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(inputEditText.getText())) {
                            ToastUtils2.showToastRes(getActivity(), R.string.channel_edit_require_unit, Toast.LENGTH_SHORT);
                        } else if (!inputEditText.getText().toString().matches("^[^\\,\\s]{1,5}$")) {
                            ToastUtils2.showToastRes(getActivity(), R.string.channel_edit_tip_channel_unit, Toast.LENGTH_SHORT);
                        } else {
                            KeyboardUtil.hideKeyboard(getActivity(), inputEditText);

                            // The row text and the config change before the request is sent. No
                            // listener is passed, so nothing here reacts to the result of the
                            // update.
                            unitText.setText(inputEditText.getText().toString());

                            channelDetail.config.unit = inputEditText.getText().toString();

                            Map<String, String> params = new HashMap<>();
                            params.put("config", GsonUtil.getGson().toJson(channelDetail.config));
                            mHttp.postEmptyDTOTransparent(String.format("/channel/%s/update", channelId), params, null);
                            // Uses the same path string that reloadUi fetches, so the next detail
                            // load does not reuse a reply that holds the old config.
                            HttpAPI.clearGetCache(String.format(":same02-api:/channel/%s/detail", channelId));
                            if (activeDialog != null) {
                                if (activeDialog.isShowing()) {
                                    Activity activity = activeDialog.getOwnerActivity();
                                    if (activity != null && !activity.isFinishing()) {
                                        activeDialog.dismiss();
                                    }
                                }
                            }
                        }
                    }
                });

                // Shows the dialog only while the owner activity is alive, so no window is opened
                // for an activity that is finishing.
                if (activeDialog.getOwnerActivity() != null && !activeDialog.getOwnerActivity().isFinishing()) {
                    activeDialog.show();
                }

                break;
            case R.id.channel_config_limit_times_layout: { // 次数上限
                View editDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_edit, null);
                activeDialog = DialogUtils.createDialogWithView(this, editDialogView);
                activeDialog.setOwnerActivity(this);

                titleTextView = editDialogView.findViewById(R.id.dialog_title);
                titleTextView.setText(R.string.channel_edit_title_limit);

                inputEditText = editDialogView.findViewById(R.id.dialog_edit);
                // Only the keyboard type changes here. The typed text is still checked as numeric
                // and in range in the dialog_ok case.
                inputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

                // Mode 2 allows at most 9, and any other mode allows 24. The dialog_ok case
                // recomputes the same bound, so the hint and the check agree.
                int maxValue = "2".equals(channelDetail.config.mode + "") ? 9 : 24;
                inputEditText.setHint(getString(R.string.channel_edit_validate_channel_limit_hint, maxValue));
                cancelButton = editDialogView.findViewById(R.id.dialog_cancel);
                // Both buttons point at this activity, so the dialog_cancel and dialog_ok cases
                // below handle them.
                cancelButton.setOnClickListener(this);

                okButton = editDialogView.findViewById(R.id.dialog_ok);
                okButton.setOnClickListener(this);

                if (activeDialog.getOwnerActivity() != null && !activeDialog.getOwnerActivity().isFinishing()) {
                    activeDialog.show();
                }
                break;
            }

            case R.id.channel_config_window_layout:// 时间段打卡时间
                if (timeDialog == null) {
                    View timeDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_channel_card_window, null);
                    timePicker = timeDialogView.findViewById(R.id.channel_card_time_picker);
                    timePicker.setIs24HourView(true);
                    // Starts the picker at 00:00. The start and end buttons load the current
                    // window half into it before the dialog is shown.
                    timePicker.setCurrentHour(0);
                    timePicker.setCurrentMinute(0);

                    TextView okText = timeDialogView.findViewById(R.id.window_dialog_ok);
                    okText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Splits on the first '-'. For example, "08:30-22:00" gives index 5,
                            // start "08:30" and end "22:00".
                            String currentWindow = windowText.getText().toString();
                            int lineIndex = currentWindow.indexOf('-');
                            String startTimeStr = currentWindow.substring(0, lineIndex);
                            String endTimeStr = currentWindow.substring(lineIndex + 1);

                            // Joins the picker's formatted hour and minute with a colon, so the
                            // value can go through isTimeAfter and be written back into the row.
                            String currentTimeStr = StringUtils.formatHour(timePicker.getCurrentHour()) + ":" +
                                    StringUtils.formatMinute(timePicker.getCurrentMinute());

                            // windowPart is set by the start or end button just before the dialog
                            // opens, and it decides which half is replaced.
                            if (windowPart == 0) {
                                // A new start later than the current end is refused and the dialog
                                // stays open. Equal times pass, because isTimeAfter returns false
                                // for them. For example, picking start 23:00 against end 22:00
                                // shows the toast.
                                if (isTimeAfter(currentTimeStr, endTimeStr)) {
                                    ToastUtils2.showToastRes(ChannelCardManageActivity.this, R.string.channel_card_edit_validate_start_after_end1, Toast.LENGTH_SHORT);
                                    return;
                                }
                                windowText.setText(currentTimeStr + "-" + endTimeStr);
                                // The config keeps seconds (see toFullWindow), while the row keeps
                                // the short form.
                                channelDetail.config.window = toFullWindow(currentTimeStr, endTimeStr);
                            } else if (windowPart == 1) {
                                if (isTimeAfter(startTimeStr, currentTimeStr)) {
                                    ToastUtils2.showToastRes(ChannelCardManageActivity.this, R.string.channel_card_edit_validate_start_after_end, Toast.LENGTH_SHORT);
                                    return;
                                }
                                windowText.setText(startTimeStr + "-" + currentTimeStr);
                                channelDetail.config.window = toFullWindow(startTimeStr, currentTimeStr);
                            }
                            if (timeDialog != null && timeDialog.isShowing()) {
                                Activity activity = timeDialog.getOwnerActivity();
                                if (activity != null && !activity.isFinishing()) {
                                    timeDialog.dismiss();
                                }
                            }

                            Map<String, String> params = new HashMap<>();
                            params.put("config", GsonUtil.getGson().toJson(channelDetail.config));
                            mHttp.postEmptyDTOTransparent(String.format("/channel/%s/update", channelId), params, null);
                            HttpAPI.clearGetCache(String.format(":same02-api:/channel/%s/detail", channelId));
                        }
                    });

                    TextView cancelText = timeDialogView.findViewById(R.id.window_dialog_cancel);
                    cancelText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (timeDialog != null && timeDialog.isShowing()) {
                                Activity activity = timeDialog.getOwnerActivity();
                                if (activity != null && !activity.isFinishing()) {
                                    timeDialog.dismiss();
                                }
                            }
                        }
                    });
                    // The owner activity is set here so that the guards around show and dismiss
                    // can find this activity.
                    timeDialog = DialogUtils.createDialogWithView(this, timeDialogView);
                    timeDialog.setOwnerActivity(this);
                }
                // The two chooser buttons are rebuilt on every tap, while timeDialog itself is
                // reused.
                final DialogUtils.DialogButton starDialogButton = new DialogUtils.DialogButton() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // Records that the start half is being edited before the picker opens, so
                        // the OK handler writes the right half.
                        windowPart = 0;
                        String currentWindow = windowText.getText().toString();
                        int lineIndex = currentWindow.indexOf('-');
                        String startTimeStr = currentWindow.substring(0, lineIndex);
                        if (timePicker != null) {
                            int colonIndex = startTimeStr.indexOf(':');
                            // Parses the start half around its colon into the picker. For example,
                            // "08:30" gives hour 8 and minute 30.
                            timePicker.setCurrentHour(Integer.valueOf(startTimeStr.substring(0, colonIndex)));
                            timePicker.setCurrentMinute(Integer.valueOf(startTimeStr.substring(colonIndex + 1)));
                        }

                        if (timeDialog != null && timeDialog.getOwnerActivity() != null && !timeDialog.getOwnerActivity().isFinishing()) {
                            timeDialog.show();
                        }
                    }

                    @Override
                    public String getTitle() {
                        return getString(R.string.channel_card_start_time);
                    }
                };

                final DialogUtils.DialogButton endDialogButton = new DialogUtils.DialogButton() {
                    @Override
                    public void onClick(Dialog dialog) {
                        windowPart = 1;
                        String currentWindow = windowText.getText().toString();
                        // Adds 1 to skip the '-' itself, so the substring is only the end time.
                        int lineIndex = currentWindow.indexOf('-') + 1;
                        String endTimeStr = currentWindow.substring(lineIndex);
                        if (timePicker != null) {
                            int colonIndex = endTimeStr.indexOf(':');
                            timePicker.setCurrentHour(Integer.valueOf(endTimeStr.substring(0, colonIndex)));
                            timePicker.setCurrentMinute(Integer.valueOf(endTimeStr.substring(colonIndex + 1)));
                        }

                        if (timeDialog != null && timeDialog.getOwnerActivity() != null && !timeDialog.getOwnerActivity().isFinishing()) {
                            timeDialog.show();
                        }
                    }

                    @Override
                    public String getTitle() {
                        return getString(R.string.channel_card_end_time);
                    }
                };
                // The chooser offers the two buttons. timeDialog opens only from one of them,
                // never directly from the row.
                DialogUtils.showDialog(this, getString(R.string.channel_card_window_time), null,
                        new DialogUtils.DialogButton[]{starDialogButton, endDialogButton});
                break;
            case R.id.channel_config_emoji_layout: {
                // Splits the shown "left - right" text on the first '-'. For "a - b", splitIndex
                // is 2, the left half is substring(0, 1) = "a", and the right half is "b" after
                // trim.
                String currentEmoji = emojiText.getText().toString();
                String leftImageName = "";
                String rightImageName = "";
                int splitIndex = currentEmoji.indexOf('-');
                // The splitIndex > 0 check keeps the end index from going negative. If '-' is the
                // first character, the left half stays empty, and with no '-' both halves stay
                // empty.
                if (splitIndex > 0) {
                    leftImageName = currentEmoji.substring(0, splitIndex - 1).trim();
                }
                if (splitIndex != -1) {
                    rightImageName = currentEmoji.substring(splitIndex + 1).trim();
                }

                View chooseImageView = LayoutInflater.from(this).inflate(R.layout.dialog_set_channel_emoji, null);
                View rightImageLayout = chooseImageView.findViewById(R.id.channel_emoji_right);
                // Tapping the right half closes the chooser and opens ChooseEmojiActivity with
                // request code 11. The current right emoji is passed as "emoji" only when it is
                // non-empty.
                rightImageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activeDialog != null && activeDialog.isShowing()) {
                            Activity activity = activeDialog.getOwnerActivity();
                            if (activity != null && !activity.isFinishing()) {
                                activeDialog.dismiss();
                            }
                        }
                        Intent intent = new Intent(getActivity(), ChooseEmojiActivity.class);
                        String currentEmoji = emojiText.getOriginText().toString();
                        int splitIndex = currentEmoji.indexOf('-');
                        String rightImageName = "";
                        if (splitIndex != -1) {
                            // Adding 2 skips both the '-' and the space after it. For example, "a
                            // - b" gives "b".
                            rightImageName = currentEmoji.substring(splitIndex + 2);
                        }
                        if (!TextUtils.isEmpty(rightImageName)) {
                            intent.putExtra("emoji", rightImageName);
                        }

                        startActivityForResult(intent, 11);
                    }
                });
                // The view with id channel_emoji_middle is the one that shows the right-hand
                // emoji.
                SameEmojiconTextView rightImageView = chooseImageView.findViewById(R.id.channel_emoji_middle);
                rightImageView.setText(rightImageName);

                View leftImageLayout = chooseImageView.findViewById(R.id.channel_emoji_left);
                SameEmojiconTextView leftImageView = chooseImageView.findViewById(R.id.channel_emoji_left_image);
                leftImageView.setText(leftImageName);

                leftImageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activeDialog != null && activeDialog.isShowing()) {
                            Activity activity = activeDialog.getOwnerActivity();
                            if (activity != null && !activity.isFinishing()) {
                                activeDialog.dismiss();
                            }
                        }
                        // Tapping the left half works the same way but uses request code 12, which
                        // onActivityResult treats as the left half.
                        Intent intent = new Intent(getActivity(), ChooseEmojiActivity.class);
                        String currentEmoji = emojiText.getOriginText().toString();

                        int splitIndex = currentEmoji.indexOf('-');
                        String leftImageName = "";
                        if (splitIndex != -1) {
                            // Ending at splitIndex - 1 drops the space before the '-'. For
                            // example, "a - b" gives "a".
                            leftImageName = currentEmoji.substring(0, splitIndex - 1);
                        }
                        if (!TextUtils.isEmpty(leftImageName)) {
                            intent.putExtra("emoji", leftImageName);
                        }

                        startActivityForResult(intent, 12);
                    }
                });

                // The chooser becomes activeDialog, so dismissing it from either half acts on this
                // dialog.
                activeDialog = DialogUtils.createDialogWithView(this, chooseImageView);
                activeDialog.setOwnerActivity(this);
                if (activeDialog.getOwnerActivity() != null &&
                        !activeDialog.getOwnerActivity().isFinishing()) {
                    activeDialog.show();
                }
                break;
            }


            // Reached only from the limit dialog's cancel button, because the unit dialog installs
            // its own listener.
            case R.id.dialog_cancel:
                if (activeDialog != null) {
                    if (activeDialog.isShowing()) {
                        Activity activity = activeDialog.getOwnerActivity();
                        if (activity != null && !activity.isFinishing()) {
                            activeDialog.dismiss();
                        }
                    }
                }
                break;
            case R.id.dialog_ok:
                // An empty field, or no edit field at all, falls to the else branch and shows the
                // empty-value toast.
                if (inputEditText != null && !TextUtils.isEmpty(inputEditText.getText())) {
                    // Rejects non-numeric text before parsing, so Integer.valueOf below only sees
                    // text that passed this check.
                    if (!StringUtils.isNumeric(inputEditText.getText().toString())) {
                        ToastUtils2.showToastRes(this, R.string.channel_edit_validate_channel_limit_illegal_character, Toast.LENGTH_SHORT);
                        return;
                    }
                    int limitTimesInt = Integer.valueOf(inputEditText.getText().toString());
                    // Two range checks run in order. The first is 1 to 24 for every mode. The
                    // second is the mode bound. For example, in mode 2 the value 12 passes the
                    // first check and fails the second, while 30 fails the first in any mode.
                    if (limitTimesInt < 1 || limitTimesInt > 24) {
                        ToastUtils2.showToastRes(this, R.string.channel_edit_validate_channel_limit_invalid, Toast.LENGTH_SHORT);
                        return;
                    }

                    int maxValue = "2".equals(channelDetail.config.mode + "") ? 9 : 24;
                    String limitTempStr = inputEditText.getText().toString();
                    int limitTemp = Integer.parseInt(limitTempStr);

                    if (limitTemp > maxValue || limitTemp < 1) {
                        ToastUtils2.showToastRes(this, R.string.channel_edit_validate_channel_limit, Toast.LENGTH_SHORT);
                        return;
                    }
                    // The keyboard is hidden and the dialog closed only when it is showing. The
                    // row and config still update either way.
                    if (activeDialog != null) {
                        if (activeDialog.isShowing()) {
                            KeyboardUtil.hideKeyboard(this, inputEditText);
                            Activity activity = activeDialog.getOwnerActivity();
                            if (activity != null && !activity.isFinishing()) {
                                activeDialog.dismiss();
                            }
                        }
                    }
                    // The row shows the typed text, and the config stores the parsed integer.
                    limitTimesText.setText(inputEditText.getText());
                    channelDetail.config.limit_times = Integer.valueOf(inputEditText.getText().toString());

                    Map<String, String> params = new HashMap<>();
                    params.put("config", GsonUtil.getGson().toJson(channelDetail.config));
                    mHttp.postEmptyDTOTransparent(String.format("/channel/%s/update", channelId), params, null);
                    HttpAPI.clearGetCache(String.format(":same02-api:/channel/%s/detail", channelId));
                } else {
                    ToastUtils2.showToastRes(this, R.string.channel_edit_validate_channel_limit_empty, Toast.LENGTH_SHORT);
                    return;
                }
                break;
            default:
                break;

        }
    }

    /**
     * Appends seconds to both halves. For example, "08:30" and "22:00" give "08:30:00-22:00:00".
     */
    public final String toFullWindow(String windowStart, String windowEnd) {
        return windowStart + ":00-" + windowEnd + ":00";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 判断 startTime 是否晚于 endTime
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public final boolean isTimeAfter(String startTime, String endTime) {
        // Compares hours first, then minutes only when the hours are equal, so equal times return
        // false. For example, "09:15" against "09:10" returns true. Both arguments need a colon
        // with numeric text on each side, or indexOf and Integer.valueOf throw.
        int startColonIndex = startTime.indexOf(':');
        int startHour = Integer.valueOf(startTime.substring(0, startColonIndex));
        int startMiniute = Integer.valueOf(startTime.substring(startColonIndex + 1));

        int endColonIndex = endTime.indexOf(":");
        int endHour = Integer.valueOf(endTime.substring(0, endColonIndex));
        int endMiniute = Integer.valueOf(endTime.substring(endColonIndex + 1));

        if (startHour > endHour) {
            return true;
        } else if (startHour == endHour && startMiniute > endMiniute) {
            return true;
        }
        return false;
    }

    /**
     * Splits at the first '-' and drops the last three characters from the start half. The end
     * half is then cut to the start half's shortened length. For example, "08:30:00-22:00:00"
     * gives "08:30-22:00".
     */
    public final String shortenWindow(String window) {
        int splitIndex = window.indexOf('-');
        String startTime = window.substring(0, splitIndex);
        String endTime = window.substring(splitIndex + 1);
        String newStartTime = startTime.substring(0, startTime.length() - 3);
        return newStartTime + '-' + endTime.substring(0, startTime.length() - 3);
    }

    /**
     * Fetches the detail for channelId. On success it replaces channelDetail and runs initUI.
     * onFail only calls super, so the rows stay unbound after a failure.
     */
    public final void reloadUi() {
        mHttp.getDTOBlocking(String.format(":same02-api:/channel/%s/detail", channelId), ChannelDetailDto.class, new HttpAPI.Listener<ChannelDetailDto>() {
            @Override
            public void onSuccess(ChannelDetailDto result, String replyStatus) {
                super.onSuccess(result, replyStatus);
                channelDetail = result;

                initUI();
            }

            @Override
            public void onFail(HttpError error) {
                super.onFail(error);
            }
        });
    }

    @Override
    public void finish() {
        // Every finish reports RESULT_OK, including the early finish in initUI for a channel of
        // the wrong category.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    /**
     * Requires channelDetail to be set. Rows are bound here and not in onCreate, so a channel of
     * the wrong category gets no row listeners before it finishes.
     */
    public final void initUI() {
        if (channelDetail.getCate() != 7) {   // 只有打卡频道可以在这里配置
            ToastUtils2.showToast(this, getString(R.string.channel_edit_channel_invalid), Toast.LENGTH_SHORT);
            finish();
            return;
        }
        limitTimesRow = findViewById(R.id.channel_config_limit_times_layout);
        limitTimesRow.setOnClickListener(this);
        limitTimesText = findViewById(R.id.channel_config_limit_times);

        windowRow = findViewById(R.id.channel_config_window_layout);
        windowRow.setOnClickListener(this);
        windowText = findViewById(R.id.channel_config_window);

        emojiRow = findViewById(R.id.channel_config_emoji_layout);
        emojiRow.setOnClickListener(this);
        emojiText = findViewById(R.id.channel_config_emoji);

        unitRow = findViewById(R.id.channel_config_unit_layout);
        unitRow.setOnClickListener(this);
        unitText = findViewById(R.id.channel_config_unit);

        // Guarantees a non-null config, which every edit handler dereferences.
        if (channelDetail.config == null) {
            // 没有 config 时使用默认的打卡频道配置
            channelDetail.config = ChannelDetailConfigDto.createDefaultCardChannelConfig();
        }

        // The mode is turned into text and compared with "1". The limit dialog compares it with
        // "2" in the same way.
        String mode = "" + channelDetail.config.mode;
        if ("1".equals(mode)) {// mode 为 1 时显示单位
            unitRow.setVisibility(View.VISIBLE);
            unitText.setText(channelDetail.config.unit);
        } else {
            unitRow.setVisibility(View.GONE);
        }
        limitTimesText.setText(channelDetail.config.limit_times + "");


        // An empty window shows "00:00-23:59". Otherwise the stored form is shortened, so
        // "06:00:00-21:30:00" shows "06:00-21:30".
        windowText.setText(TextUtils.isEmpty(channelDetail.config.window) ? "00:00-23:59" : shortenWindow(channelDetail.config.window));
        // A stored "a,b" shows as "a - b", the shape that the emoji handlers split apart again.
        emojiText.setText(StringUtils.isEmptyText(channelDetail.config.emoji) ? "" : channelDetail.config.emoji.replace(",", " - "));
    }

    @Override
    public String getBaseTitle() {
        return getString(R.string.channel_card_manage_activity_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_card_manage);

        channelDetail = (ChannelDetailDto) getIntent().getSerializableExtra("channel_detail");
        // Read before reloadUi runs, because the detail path is built from this id.
        channelId = getIntent().getLongExtra("channel_id", -1);
        if (channelDetail == null) {
            reloadUi();
        } else {
            initUI();
        }
    }

    /**
     * The detail is optional. Without it, onCreate fetches the detail by channelId. The activity
     * is started with startActivity, not for a result.
     */
    public static void start(Context context, ChannelDetailDto channelDetail, long channelId) {
        Intent intent = new Intent(context, ChannelCardManageActivity.class);
        if (channelDetail != null) {
            intent.putExtra("channel_detail", channelDetail);
        }
        intent.putExtra("channel_id", channelId);
        context.startActivity(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results are handled. Code 11 replaces the right emoji and code 12 the left,
        // matching the two halves of the chooser.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 11: {
                    String rightImage = data.getStringExtra("emoji");
                    if (emojiText != null) {
                        String emojiTemp = emojiText.getOriginText().toString();
                        int lineIndex = emojiTemp.indexOf('-');
                        String leftImage = "";
                        if (lineIndex != -1) {
                            // Keeps the current left half as the text before " -". For example, "a
                            // - b" gives "a".
                            leftImage = emojiTemp.substring(0, lineIndex - 1);
                        }

                        // For example, a kept left "a" and a picked "c" show "a - c" and store
                        // "a,c" in the config before it is posted.
                        emojiText.setText(leftImage + " - " + rightImage);

                        channelDetail.config.emoji = leftImage + "," + rightImage;

                        Map<String, String> params = new HashMap<>();
                        params.put("config", GsonUtil.getGson().toJson(channelDetail.config));
                        mHttp.postEmptyDTOTransparent(String.format("/channel/%s/update", channelId), params, null);
                        HttpAPI.clearGetCache(String.format(":same02-api:/channel/%s/detail", channelId));
                    }
                    break;
                }
                case 12: {
                    String leftImage = data.getStringExtra("emoji");
                    if (emojiText != null) {
                        String emojiTemp = emojiText.getOriginText().toString();
                        int lineIndex = emojiTemp.indexOf('-');
                        String rightImage = "";
                        if (lineIndex != -1) {
                            // Adding 2 skips "- ", so the current right half is kept. For example,
                            // "a - b" gives "b".
                            rightImage = emojiTemp.substring(lineIndex + 2);
                        }

                        emojiText.setText(leftImage + " - " + rightImage);

                        channelDetail.config.emoji = leftImage + "," + rightImage;

                        Map<String, String> params = new HashMap<>();
                        params.put("config", GsonUtil.getGson().toJson(channelDetail.config));
                        mHttp.postEmptyDTOTransparent(String.format("/channel/%s/update", channelId), params, null);
                        HttpAPI.clearGetCache(String.format(":same02-api:/channel/%s/detail", channelId));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
