/*
 * Builds the address of one capsule-toy room by formatting the room URL template with the "roomId"
 * extra, then lets the web screen base class load it.
 */
package com.qualavan.android.v2.module.wwj.capsuletoys.activity;

import android.os.Bundle;

import com.qualavan.android.constants.Constants;
import com.qualavan.android.v2.module.wwj.ui.activity.CommWebActivity;

/**
 * The page of one capsule-toy room, given by the "roomId" extra, opened in the module's web
 * screen.
 */
public class CapsuleToysDetailsActivity extends CommWebActivity {

    /**
     * The URL is written into the intent before super.onCreate, so it is already there when the
     * base class starts up; putting it after that call would leave the base class without it
     * during its own setup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        String roomId = getIntent().getStringExtra("roomId");
        getIntent().putExtra(COMM_WEB_URL, String.format(Constants.URL.CAPSULE_TOYS_ROOM_URL, roomId));
        super.onCreate(savedInstanceState);
    }
}
