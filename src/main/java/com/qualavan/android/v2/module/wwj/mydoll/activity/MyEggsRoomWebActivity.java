package com.qualavan.android.v2.module.wwj.mydoll.activity;

import com.qualavan.android.v2.module.wwj.ui.activity.CommWebActivity;

/**
 * @Description 蛋房间页面WEB
 */
public class MyEggsRoomWebActivity extends CommWebActivity {
}
