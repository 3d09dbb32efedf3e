package com.qualavan.android.v2.module.wwj.mydoll.activity;

import com.qualavan.android.v2.module.wwj.ui.activity.CommWebActivity;

/**
 * @Description 蛋列表页面WEB
 */
public class MyEggsListWebActivity extends CommWebActivity {
}
