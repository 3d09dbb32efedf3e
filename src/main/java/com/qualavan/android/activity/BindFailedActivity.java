/*
 * Shows two account cards and a phone number, and lets the user resend a phone-binding request or
 * close the screen. The first card is filled from a VertifyInfo and the second from
 * LocalUserInfoUtils; the number comes from the BindPhoneRequestBean. start() packs both objects
 * into the intent, and onCreate restores them in readIntentData before initViews fills the cards.
 * The bind button resends the same bindInfo through Retrofit. A response with code 0 opens
 * BindSuccessActivity and finishes this screen.
 */
package com.qualavan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.net.Api;
import com.qualavan.android.net.request.BindPhoneRequestBean;
import com.qualavan.android.net.response.BaseResponse;
import com.qualavan.android.net.response.VertifyInfo;
import com.qualavan.android.utils.StringUtils;

import com.qualavan.android.utils.LocalUserInfoUtils;

import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BindFailedActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both objects travel as Serializable extras, under the same keys that readIntentData reads
     * back.
     */
    public static void start(Context context, VertifyInfo vertifyInfo, BindPhoneRequestBean bindPhoneRequestBeanInfo) {
        Intent intent = new Intent(context, BindFailedActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_vertify_info", vertifyInfo);
        bundle.putSerializable("key_bind_info", bindPhoneRequestBeanInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public View firstCard;
    public SvgSimpleDraweeView firstAvatar;
    public TextView firstUsername;
    public TextView firstSenseCount;
    public TextView firstChannelCount;
    public TextView firstCreatedAt;

    public View secondCard;
    public SvgSimpleDraweeView secondAvatar;
    public TextView secondUsername;
    public TextView secondSenseCount;
    public TextView secondChannelCount;
    public TextView secondCreatedAt;

    public Button bindButton;
    public Button closeButton;

    /**
     * Must run after the firstCard fields are looked up in initViews. Counts are joined to ""
     * because TextView.setText(int) would treat a bare int as a string resource id. The join time
     * is formatted as yyyy-MM-dd and inserted into a string resource.
     */
    public final void fillVertifyInfo() {
        firstAvatar.setImageURI(vertifyInfo.user.avatar);
        firstUsername.setText(vertifyInfo.user.username);
        firstSenseCount.setText("" + vertifyInfo.senseCount);
        firstChannelCount.setText("" + vertifyInfo.channelCount);
        firstCreatedAt.setText(getString(R.string.channel_setting_channel_follower__recevier_date, StringUtils.formatTimestamp("" + vertifyInfo.user.created_at, "yyyy-MM-dd")));
    }

    public VertifyInfo vertifyInfo;
    public BindPhoneRequestBean bindInfo;
    public TextView mobileText;

    /**
     * Leaves both fields null when the intent carries no extras. A missing bindInfo makes the
     * activity call finish(), while a missing vertifyInfo is not checked here.
     */
    public final void readIntentData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            vertifyInfo = (VertifyInfo) getIntent().getExtras().getSerializable("key_vertify_info");
            bindInfo = (BindPhoneRequestBean) getIntent().getExtras().getSerializable("key_bind_info");
        }

        if (bindInfo == null) {
            finish();
        }
    }

    /**
     * Mirrors fillVertifyInfo for the second card, asking LocalUserInfoUtils for each value in
     * turn.
     */
    public final void fillCurrentUserInfo() {
        secondAvatar.setImageURI(LocalUserInfoUtils.getInstance().getAvatar());
        secondUsername.setText(LocalUserInfoUtils.getInstance().getUsername());
        secondSenseCount.setText("" + LocalUserInfoUtils.getInstance().getSensesCount());
        secondChannelCount.setText("" + LocalUserInfoUtils.getInstance().getChannelCount());
        secondCreatedAt.setText(getString(R.string.channel_setting_channel_follower__recevier_date, StringUtils.formatTimestamp("" + LocalUserInfoUtils.getInstance().getJoinAt(), "yyyy-MM-dd")));
    }

    /**
     * Both cards reuse the same child view ids, so each lookup is scoped to its own card view.
     * Each fill call follows right after its card's fields are assigned, because the fill methods
     * read those fields.
     */
    public final void initViews() {
        mobileText = (TextView) findViewById(R.id.mobile_text);
        mobileText.setText(bindInfo.mobile);

        firstCard = findViewById(R.id.layout_user_vertify_info_view);
        secondCard = findViewById(R.id.layout_user_info_view);

        firstAvatar = firstCard.findViewById(R.id.image_avatar);
        firstUsername = firstCard.findViewById(R.id.text_user_name);
        firstCreatedAt = firstCard.findViewById(R.id.text_user_join_time);
        firstSenseCount = firstCard.findViewById(R.id.text_user_senses_count);
        firstChannelCount = firstCard.findViewById(R.id.text_user_channel_count);

        fillVertifyInfo();

        secondAvatar = secondCard.findViewById(R.id.image_avatar);
        secondUsername = secondCard.findViewById(R.id.text_user_name);
        secondCreatedAt = secondCard.findViewById(R.id.text_user_join_time);
        secondSenseCount = secondCard.findViewById(R.id.text_user_senses_count);
        secondChannelCount = secondCard.findViewById(R.id.text_user_channel_count);

        fillCurrentUserInfo();

        bindButton = findViewById(R.id.bind_button);
        closeButton = findViewById(R.id.close_button);

        bindButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Hides back_view on the custom action bar view installed by the base class and shows the
     * title text in its place. Nothing happens when there is no support action bar.
     */
    @Override
    public void initActionBar() {
        super.initActionBar();
        if (getSupportActionBar() != null) {
            View customActionBarView = getSupportActionBar().getCustomView();
            TextView backView = customActionBarView.findViewById(R.id.back_view);
            backView.setVisibility(View.GONE);
            customActionBarView.setBackgroundColor(getResources().getColor(R.color.window_background));
            TextView backButtonTitle = customActionBarView.findViewById(R.id.back_button_title);
            backButtonTitle.setVisibility(View.VISIBLE);
            backButtonTitle.setText(getString(R.string.bind_phone_activity_title));
            backButtonTitle.setTextColor(getResources().getColor(R.color.common_black_text));
        }
    }

    @Override
    public void onClick(View view) {
        // Pressing bind again resends the unchanged bindInfo, so the user can retry as many times
        // as they like.
        switch (view.getId()) {
            case R.id.bind_button:
                bindPhone();
                break;
            case R.id.close_button:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_bind_phone_failed);
        readIntentData();
        initViews();
    }

    public final void bindPhone() {
        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so the views and activity can be touched directly.
        Api.getApiService().bindPhone(bindInfo).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // An unsuccessful HTTP response carries no body
                if (response.body() != null && response.body().code == 0) {
                    // Finishing after starting the success screen keeps this screen off the back
                    // stack.
                    BindSuccessActivity.start(BindFailedActivity.this);
                    BindFailedActivity.this.finish();
                }

            }

            // A network failure leaves the screen unchanged, and the user can press bind again.
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {

            }
        });

    }


}
