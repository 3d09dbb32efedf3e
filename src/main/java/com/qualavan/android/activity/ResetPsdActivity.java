/*
 * Lets the user set a new password after verification. start passes the verification code, a mode
 * flag and the mobile number, and the activity returns RESULT_OK to its caller when the server
 * accepts the change. The submit button checks that both fields are filled in and equal, then
 * sends one of two asynchronous Retrofit calls chosen by fromType. Either call finishes the
 * activity only when the response body has code 0.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.bean.ResetPsdBean;
import com.qualavan.android.net.Api;
import com.qualavan.android.net.response.BaseResponse;
import com.qualavan.android.utils.StringUtils;

import app.share.KeyboardUtil;
import app.share.ToastUtils2;

import logging.AppLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 重置密码
 */

public class ResetPsdActivity extends BaseActivity {
    public EditText mEtNewPsd, mEtConfirmPsd;
    public Button mTvSubmit;
    public String verCode;
    /**
     * These extra keys are static and shared by start and onCreate, so both must read the same
     * values.
     */
    public static String verifyKey = "key_vertify";
    /**
     * 0 selects resetPassword, which sends the mobile number; any other value selects
     * updatePassword.
     */
    public int fromType;
    public static String mobileKey = "key_mobile";
    public String mobile;//手机号码


    /**
     * resultCode is passed as the request code to startActivityForResult, and the caller gets
     * RESULT_OK back when the change succeeds.
     */
    public static void start(Activity activity, String verify,int fromType,String mobile,int resultCode) {
        Intent intent = new Intent(activity, ResetPsdActivity.class);
        //verifyKey为验证码  mobileKey为手机号码
        intent.putExtra(verifyKey, verify);
        intent.putExtra("key_from_type",fromType);
        intent.putExtra(mobileKey, mobile);
        activity.startActivityForResult(intent, resultCode);
    }


    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_psd);
        verCode = getIntent().getStringExtra(verifyKey);
        // A missing extra defaults to 0, which selects the reset path.
        fromType = getIntent().getIntExtra("key_from_type",0);
        mobile = getIntent().getStringExtra(mobileKey);
        initViews();

    }

    public final void initViews() {
        //新密码
        mEtNewPsd = findViewById(R.id.et_psd);
        //确认密码
        mEtConfirmPsd = findViewById(R.id.et_confirm_pwd_forget);
        //提交
        mTvSubmit = findViewById(R.id.btn_submit);
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure: empty new password, empty
                // confirmation, then a mismatch. They compare the untrimmed text, while the
                // requests send the trimmed new password.
                if (StringUtils.isEmpty(mEtNewPsd.getText().toString())) {
                    ToastUtils2.showResWithDuration(ResetPsdActivity.this, R.string.input_new_psd, Toast.LENGTH_LONG);
                    return;
                }
                if (StringUtils.isEmpty(mEtConfirmPsd.getText().toString())) {
                    ToastUtils2.showResWithDuration(ResetPsdActivity.this, R.string.input_confirm_psd, Toast.LENGTH_LONG);
                    return;
                }
                if (!mEtNewPsd.getText().toString().equals(mEtConfirmPsd.getText().toString())) {
                    ToastUtils2.showResWithDuration(ResetPsdActivity.this, R.string.ver_psd_not_equal, Toast.LENGTH_LONG);
                    return;
                }
                if(fromType==0){
                    resetPassword();
                }else{
                    updatePassword();
                }

            }
        });

    }
    /**
     * 忘记密码
     */
    public final void  resetPassword() {

        // The reset request carries the mobile number, the verification code and the trimmed
        // password.
        ResetPsdBean params = new ResetPsdBean(mobile, verCode, mEtNewPsd.getText().toString().trim());

        Api.getApiService().resetPassword(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                AppLog.log("TAG", response.toString());
                // body() is null for HTTP error responses, so such responses are ignored. A non-zero
                // code shows the server's message.
                if (response.body() == null) {
                    return;
                }
                if (response.body().code == 0) {
                    ToastUtils2.showRes(ResetPsdActivity.this, R.string.reset_psd_success);
                    KeyboardUtil.hideKeyboard(ResetPsdActivity.this, mEtConfirmPsd);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    ToastUtils2.showText(ResetPsdActivity.this, "" + response.body().message);
                }
            }

            // A network failure leaves the user on the screen with no message.
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {

            }
        });
    }
    /**
     * 修改密码
     */
    public final void  updatePassword() {
        // The update request carries only the code and the password. An empty body or a non-zero
        // code leaves the screen open with no message.
        ResetPsdBean params = new ResetPsdBean(verCode, mEtNewPsd.getText().toString().trim());
        Api.getApiService().updatePassword(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.body() != null && response.body().code == 0) {
                    ToastUtils2.showText(ResetPsdActivity.this, "重设密码成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
            }
        });
    }


    @Override
    public void initActionBar(){
        super.initActionBar();
        if(getSupportActionBar()!=null){
            View mTitleView = getSupportActionBar().getCustomView();
            TextView title = (TextView) mTitleView.findViewById(R.id.tv_title_back);
            title.setVisibility(View.GONE);
            mTitleView.setBackgroundColor(getResources().getColor(R.color.white));

            TextView mTvTitle = (TextView)mTitleView.findViewById(R.id.tv_title_name);
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(R.string.reset_password);
            mTvTitle.setTextColor(getResources().getColor(R.color.global_text_2));
        }

    }
}
