/*
 * Screen titled "我的蛋柜" with a custom toolbar: the back icon finishes the activity and the
 * right-hand text reads "历史记录". Tapping the collect text opens the home page on its WWJ tab.
 */
package com.qualavan.android.v2.module.wwj.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.qualavan.android.R;
import com.qualavan.android.activity.BaseAppCompatActivity;
import com.qualavan.android.activity.NewHomepageActivity;

public class MyEggActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private static final String TAG = "MyEggActivity";

    private TextView mTvCollect;

    /**
     * Launches with a plain intent and no extra flags.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyEggActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_egg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTvCollect = findViewById(R.id.tv_egg_collect);
        // The activity itself is the click listener, and only this view registers it, so onClick
        // serves the collect text alone.
        mTvCollect.setOnClickListener(this);
    }

    @Override
    protected String getBaseTitle() {
        return "我的蛋柜";
    }

    @Override
    protected void initActionBar() {
        Toolbar toobars = findViewById(R.id.toolbar);
        setSupportActionBar(toobars);
        // Kept in the inherited field so the right-hand text can be found inside the action bar
        // view.
        mActionBarView = findViewById(R.id.ab_root);
        findViewById(R.id.action_bar_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView actionBarTv = findViewById(R.id.action_bar_title_tv);
        actionBarTv.setVisibility(View.VISIBLE);
        actionBarTv.setText(this.getBaseTitle());

        // Looked up inside the action bar root, not the whole window.
        TextView tvAction = mActionBarView.findViewById(R.id.action_bar_right_tv);
        tvAction.setVisibility(View.VISIBLE);
        tvAction.setText("历史记录");
    }

    @Override
    public void onClick(View v) {
        // Any click it receives opens the home page on the WWJ tab.
        NewHomepageActivity.start(this, NewHomepageActivity.TAB_WWJ);
    }

}
