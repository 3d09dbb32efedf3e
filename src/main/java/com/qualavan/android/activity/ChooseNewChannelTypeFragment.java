/*
 * Lets the user choose a category for a new channel, confirm it in a dialog, and move on to the
 * next page of CreateNewChannelActivity. onClick maps the tapped option to a category string kept
 * in channelCategory. It picks a dialog title and message by comparing that string with the
 * ChannelCategories constants, then shows a dialog whose ok button calls createChannel.
 * createChannel writes the name and category into the argument bundle and opens page 2 for the
 * PUBLIC category and page 1 for anything else.
 */
package com.qualavan.android.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualavan.android.R;

import app.channel.ChannelCategories;
import app.share.DialogUtils;

public class ChooseNewChannelTypeFragment extends BaseFragment implements View.OnClickListener {
    public String channelName;
    /**
     * Set only by onClick, never from the arguments, and kept between clicks; a click whose id the
     * switch does not match keeps the previous value.
     */
    public String channelCategory;

    /**
     * Reuses the fragment's own argument bundle, so the keys also remain in getArguments. The cast
     * requires the host to be CreateNewChannelActivity.
     */
    public final void createChannel() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("channel_name", channelName);
        bundle.putString("cate", channelCategory);
        // Only a category equal to ChannelCategories.PUBLIC goes to page 2; every other value,
        // null included, goes to page 1, because equals is called on the constant.
        if (ChannelCategories.PUBLIC.equals(channelCategory)) {
            ((CreateNewChannelActivity) getActivity()).showPage(2, bundle);
        } else {
            ((CreateNewChannelActivity) getActivity()).showPage(1, bundle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_choose_new_channel_type, container, false);

        // Only the name is read here; the category always comes from a click on this page.
        if (getArguments() != null) {
            channelName = getArguments().getString("channel_name");
        }
        initEvents(view);
        return view;
    }

    public final void initEvents(View view) {
        view.findViewById(R.id.type_own_rb).setOnClickListener(this);
        view.findViewById(R.id.type_show_rb).setOnClickListener(this);
        view.findViewById(R.id.type_class_rb).setOnClickListener(this);
        view.findViewById(R.id.type_family_rb).setOnClickListener(this);
        view.findViewById(R.id.type_public_rb).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The show, class, family and public options store the digits 1 to 4 as strings, while the
        // own option stores the PUBLIC constant itself.
        switch (view.getId()) {
            case R.id.type_own_rb:
                channelCategory = ChannelCategories.PUBLIC;
                break;

            case R.id.type_show_rb:
                channelCategory = String.valueOf(1);
                break;
            case R.id.type_class_rb:
                channelCategory = String.valueOf(2);
                break;

            case R.id.type_family_rb:
                channelCategory = String.valueOf(3);
                break;
            case R.id.type_public_rb:
                channelCategory = String.valueOf(4);
                break;


        }
        // The title and message stay empty strings when channelCategory equals none of the five
        // constants, and the dialog is still shown.
        String title = "";
        if (ChannelCategories.OWN.equals(channelCategory)) {
            title = getString(R.string.channel_mode_own_dialog_title);
        } else if (ChannelCategories.OTHER.equals(channelCategory)) {
            title = getString(R.string.channel_mode_other_dialog_title);
        } else if (ChannelCategories.FAMILY.equals(channelCategory)) {
            title = getString(R.string.channel_mode_family_dialog_title);
        } else if (ChannelCategories.SCHOOL.equals(channelCategory)) {
            title = getString(R.string.channel_mode_class_dialog_title);
        } else if (ChannelCategories.PUBLIC.equals(channelCategory)) {
            title = getString(R.string.channel_mode_public_dialog_title);
        }

        String message = "";
        if (ChannelCategories.OWN.equals(channelCategory)) {
            message = getString(R.string.channel_mode_own_dialog_text);
        } else if (ChannelCategories.OTHER.equals(channelCategory)) {
            message = getString(R.string.channel_mode_other_dialog_text);
        } else if (ChannelCategories.FAMILY.equals(channelCategory)) {
            message = getString(R.string.channel_mode_family_dialog_text);
        } else if (ChannelCategories.SCHOOL.equals(channelCategory)) {
            message = getString(R.string.channel_mode_class_dialog_text);
        } else if (ChannelCategories.PUBLIC.equals(channelCategory)) {
            message = getString(R.string.channel_mode_public_dialog_text);
        }

        // createChannel runs only from this button, so tapping an option on its own never leaves
        // the page.
        DialogUtils.showDialog(getActivity(), message, title, new DialogUtils.DialogButton[]{new DialogUtils.DialogButton() {
            @Override
            public String getTitle() {
                return getString(R.string.channel_type_dialog_ok);
            }

            @Override
            public void onClick(Dialog dialog) {
                createChannel();
            }
        }, null});
    }
}
