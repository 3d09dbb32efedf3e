/*
 * Bottom part of the registration screen, offering phone-number sign-up and WeChat login. Phone
 * sign-up asks the host LoginActivity for its second page; the WeChat button and its label start
 * the same WeChat login once the agreement box is checked, and show a loading dialog only when
 * that login starts.
 */
package com.qualavan.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualavan.android.R;

import app.share.AnalyticsUtils;

import social.WechatLoginHelper;

/**
 * 注册的底部Fragment
 */

public class RegistBottomFragment extends BaseFragment implements View.OnClickListener {
    @Override
    public View onLoadView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_regist_bottom, null);
        view.findViewById(R.id.tv_regist_by_phone_number).setOnClickListener(this);
        view.findViewById(R.id.view_wechat).setOnClickListener(this);
        view.findViewById(R.id.tv_wechat_login).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_regist_by_phone_number:
                if (getActivity() instanceof LoginActivity) {
                    ((LoginActivity) getActivity()).showSecondPage();
                }
                break;
            case R.id.view_wechat:
            case R.id.tv_wechat_login:
                // This branch casts without an instanceof check, so the host activity must be a
                // LoginActivity here; with the agreement unchecked nothing happens and nothing is
                // tracked.
                if (((LoginActivity) getActivity()).isAgreementChecked()) {
                    AnalyticsUtils.trackEvent("KEY_REG_CLICK_WX_LOGIN");
                    // The loading dialog is shown only when login() returns true, so a login that
                    // does not start leaves no dialog open.
                    if (WechatLoginHelper.getInstance().login(getActivity())) {
                        if (getActivity() instanceof LoginActivity) {
                            ((LoginActivity) getActivity()).showLoadingDlg();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

}
