/*
 * Top panel with a single button that adds the contact whose id was passed in through newInstance.
 * The id travels in the fragment arguments under "contact_id" and is read back in onLoadView, so
 * the fragment must be built with newInstance or getArguments returns null there. The click picks
 * an HTTP helper, hands it and the id to ChatContactManager, then records an analytics action.
 */
package com.qualavan.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.share.AnalyticsHelper;
import app.share.Logger;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.service.socket.ChatContactManager;

/**
 * 聊天室 - 添加联系人
 */
public class ChatTopAddContactFragment extends ChatTopAbstractFragment {
    public String contactId;

    /**
     * Keeping the id in the arguments bundle rather than only in a field lets it survive the
     * system recreating the fragment.
     */
    public static ChatTopAddContactFragment newInstance(String catalogId) {
        ChatTopAddContactFragment fragment = new ChatTopAddContactFragment();
        Bundle args = new Bundle();
        args.putString("contact_id", catalogId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onLoadView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contactId = this.getArguments().getString("contact_id");
        Logger.logDebug("ChatTopAddContactFragment", "catalogId:" + contactId);
        View rootView = inflater.inflate(R.layout.fragment_chat_top_add_contact, null);
        rootView.findViewById(R.id.add_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // Prefers the hosting BaseActivity's mHttp. When the fragment is detached or
                // hosted by another activity type, it falls back to the application-wide
                // httpShortcuts.
                if (activity != null && activity instanceof BaseActivity) {
                    ChatContactManager.getInstance().addContactById(((BaseActivity) activity).mHttp, contactId);
                } else {
                    ChatContactManager.getInstance().addContactById(SameApplication.getApplicationInstance().httpShortcuts, contactId);
                }
                AnalyticsHelper.trackAppAction("聊天-添加联系人");
            }
        });
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
