/*
 * Lets the user pick one of three modes for a new channel and passes the choice on to the host
 * activity's next page. Three option views open either a confirm dialog or a name dialog. Three
 * info views open ChannelInfoActivity with a fixed channel id. onCreateView reads the name and
 * category from the fragment arguments, and initEvents makes this fragment the listener for every
 * view. Each confirmed path ends in createChannel, which writes the mode into the argument bundle
 * and calls showPage(1, bundle) on CreateNewChannelActivity. The name dialog and its EditText are
 * kept in fields, so the ok and cancel clicks handled by the same onClick can reach them.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavan.android.R;

import app.share.DialogUtils;
import app.share.KeyboardUtil;
import app.share.ToastUtils2;

public class ChooseNewCardChannelModeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Copied from the arguments in onCreateView and written back into the bundle by createChannel;
     * both stay null if the fragment has no arguments.
     */
    public String channelName;
    public String channelCategory;

    /**
     * These are rebuilt on every free-mode click, so the ok and cancel buttons always act on the
     * most recent dialog and its EditText.
     */
    public View nameDialogView;
    public Dialog nameDialog;
    public EditText nameEditText;
    public View zeroModeView;
    public View secondInfoView;
    public View customNameView;
    public View firstInfoView;
    public View twoModeView;
    public View thirdInfoView;

    /**
     * Reuses the fragment's own argument bundle, so the keys put here also change what
     * getArguments returns later. Mode "0" comes from the common view, "2" from the secret view,
     * and "1" with a typed name from the free-mode dialog. The cast requires the host to be
     * CreateNewChannelActivity.
     */
    public final void createChannel(String mode, String accountName) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("channel_name", channelName);
        bundle.putString("cate", channelCategory);
        bundle.putString("mode", mode);
        // The key is removed when no name is given, so a name left in the same bundle by an
        // earlier free-mode choice does not travel with mode "0" or "2".
        if (!TextUtils.isEmpty(accountName)) {
            bundle.putString("unit", accountName);
        } else {
            bundle.remove("unit");
        }
        ((CreateNewChannelActivity) getActivity()).showPage(1, bundle);
    }

    /**
     * Must run on the inflated layout before any click can arrive; it fills the view fields and
     * routes all six views to onClick.
     */
    public final void initEvents(View view) {
        zeroModeView = view.findViewById(R.id.common_mode_view);
        zeroModeView.setOnClickListener(this);
        secondInfoView = view.findViewById(R.id.channel_mode_child_follow_info_view);
        secondInfoView.setOnClickListener(this);
        customNameView = view.findViewById(R.id.free_mode_view);
        customNameView.setOnClickListener(this);
        firstInfoView = view.findViewById(R.id.channel_mode_child_info_view);
        firstInfoView.setOnClickListener(this);
        twoModeView = view.findViewById(R.id.secret_mode_view);
        twoModeView.setOnClickListener(this);
        thirdInfoView = view.findViewById(R.id.channel_mode_child_follow_secret_info_view);
        thirdInfoView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_mode_view:
                // The channel is created only from this dialog's ok button callback, not by the
                // tap on the option view itself.
                DialogUtils.showDialog(getActivity(), getString(R.string.channel_mode_common_dialog_text), null, new DialogUtils.DialogButton[]{new DialogUtils.DialogButton() {
                    @Override
                    public String getTitle() {
                        return getString(R.string.dialog_ok);
                    }

                    @Override
                    public void onClick(Dialog dialog) {
                        createChannel("0", null);
                    }
                }});
                break;

            case R.id.channel_mode_child_follow_info_view:
                // getActivity returns null once the fragment is detached, so the intent is built
                // only while the fragment is attached.
                if (getActivity() != null) {
                    Intent webViewIntent = new Intent(getActivity(), ChannelInfoActivity.class);
                    webViewIntent.putExtra("channel_id", 1143517L);
                    startActivity(webViewIntent);
                }
                break;

            case R.id.free_mode_view:
                // The dialog is shown only while its owner activity is not finishing, so no window
                // is opened for an activity that is going away.
                nameDialogView = getAppLayoutInflater().inflate(R.layout.custom_name_dialog, null);
                nameDialog = DialogUtils.createDialogWithView(getActivity(), nameDialogView);
                nameDialog.setOwnerActivity(getActivity());

                TextView title = (TextView) nameDialogView.findViewById(R.id.dialog_title);
                title.setText(R.string.custom_name_dialog_title);

                nameEditText = (EditText) nameDialogView.findViewById(R.id.name_edittext);
                nameEditText.setHint(R.string.custom_name_dialog_hint);
                // The filter cuts typed or pasted input to at most 5 characters, the same upper
                // bound the regex checks on ok.
                InputFilter[] filters = {new InputFilter.LengthFilter(5)};
                nameEditText.setFilters(filters);

                Button cancelBtn = (Button) nameDialogView.findViewById(R.id.cancel_btn);
                cancelBtn.setOnClickListener(this);
                Button okBtn = (Button) nameDialogView.findViewById(R.id.ok_btn);
                okBtn.setOnClickListener(this);
                if (nameDialog.getOwnerActivity() != null && !nameDialog.getOwnerActivity().isFinishing()) {
                    nameDialog.show();
                }
                break;

            case R.id.channel_mode_child_info_view:
                if (getActivity() != null) {
                    Intent webViewIntent = new Intent(getActivity(), ChannelInfoActivity.class);
                    webViewIntent.putExtra("channel_id", 1143516L);
                    startActivity(webViewIntent);
                }
                break;
            case R.id.secret_mode_view:
                DialogUtils.showDialog(getActivity(), getString(R.string.channel_mode_child_keep_secret_dialog_text), null, new DialogUtils.DialogButton[]{new DialogUtils.DialogButton() {
                    @Override
                    public String getTitle() {
                        return getString(R.string.dialog_ok);
                    }

                    @Override
                    public void onClick(Dialog dialog) {
                        createChannel("2", null);
                    }
                }});
                break;

            case R.id.channel_mode_child_follow_secret_info_view:
                if (getActivity() != null) {
                    Intent webViewIntent = new Intent(getActivity(), ChannelInfoActivity.class);
                    webViewIntent.putExtra("channel_id", 1143545L);
                    startActivity(webViewIntent);
                }
                break;

            case R.id.ok_btn:
                // Empty text shows the empty-name toast and keeps the dialog open.
                if (nameEditText != null && !TextUtils.isEmpty(nameEditText.getText())) {
                    // 1 to 5 characters, no commas or whitespace
                    if (!nameEditText.getText().toString().matches("^[^\\,\\s]{1,5}$")) {
                        ToastUtils2.showRes(getActivity(), R.string.custom_name_reg_error, Toast.LENGTH_SHORT);
                        return;
                    }
                    // The dialog is dismissed and the keyboard hidden before createChannel moves
                    // to the next page; createChannel still runs if the dialog was already closed.
                    if (nameDialog != null && nameDialog.isShowing()) {
                        Activity activity = nameDialog.getOwnerActivity();
                        if (activity != null && !activity.isFinishing()) {
                            nameDialog.dismiss();
                        }
                        if (activity != null) {
                            KeyboardUtil.hideKeyboard(activity, nameEditText);
                        }
                    }
                    createChannel("1", nameEditText.getText().toString());
                } else {
                    ToastUtils2.showRes(getActivity(), R.string.custom_name_empty, Toast.LENGTH_SHORT);
                }
                break;
            case R.id.cancel_btn:
                // Cancel only closes the dialog and hides the keyboard; the channel fields and the
                // arguments are left untouched.
                if (nameDialog != null && nameDialog.isShowing()) {
                    Activity activity = nameDialog.getOwnerActivity();
                    if (activity != null && !activity.isFinishing()) {
                        nameDialog.dismiss();
                    }
                    if (activity != null && nameEditText != null) {
                        KeyboardUtil.hideKeyboard(activity, nameEditText);
                    }
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = getAppLayoutInflater().inflate(R.layout.fragment_choose_new_channel_mode, null);

        // Without arguments both fields stay null, and createChannel later writes nulls under
        // those keys.
        if (getArguments() != null) {
            channelName = getArguments().getString("channel_name");
            channelCategory = getArguments().getString("cate");
        }
        initEvents(v);
        return v;
    }
}
