/*
 * Shows one game's product name, play time and list of actions. onCreate sets up the views and an
 * empty adapter, reads the game id and type, builds one of three request jobs and sends it through
 * JobCenter. Each job's onSuccess hands the reply to showDetail, which fills the name, time,
 * worksheet state and actions. Without a game id the screen closes before any request is made.
 */
package com.qualavan.android.v2.module.wwj.mydoll.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.R;
import com.qualavan.android.v2.module.wwj.adapter.GameDetailActionAdapter;
import com.qualavan.android.v2.module.wwj.bean.UserGameDetailBean;
import com.qualavan.android.v2.module.wwj.net.WwjHttpJobSet;
import com.qualavan.android.v2.module.wwj.ui.activity.WwjTitleBarAppActivity;
import com.qualavan.base.job.JobCenter;
import com.qualavan.base.job.BaseHttpJob;

/**
 * Detail of one played game, given by the "game_id" extra, with the actions the user can take on
 * it. "game_type" picks the record kind: 1 an arena game, 5 a capsule-toy game, else a doll
 * machine game.
 */
public class GameDetailNewActivity extends WwjTitleBarAppActivity {

    private GameDetailActionAdapter actionAdapter;
    private TextView nameTv;
    private TextView timeTv;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_game_detail_new;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarTitle("游戏详情");
        nameTv = findViewById(R.id.game_detail_name_txt);
        timeTv = findViewById(R.id.game_detail_time_txt);
        RecyclerView actionRv = findViewById(R.id.game_detail_action_rv);
        actionRv.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data and status 0; showDetail sets the real status and list once the
        // reply arrives.
        actionAdapter = new GameDetailActionAdapter(null, 0);
        actionRv.setAdapter(actionAdapter);

        // Uses get instead of getStringExtra so an id stored as a number is also accepted;
        // String.valueOf then turns 42 into "42".
        Object id = getIntent().getExtras() == null ? null : getIntent().getExtras().get("game_id");
        if (id == null) {
            finish();
            return;
        }
        String gameId = String.valueOf(id);
        // A missing "game_type" reads as 0, which falls through to the last branch.
        int gameType = getIntent().getIntExtra("game_type", 0);
        BaseHttpJob job;
        if (gameType == 1) {
            job = new WwjHttpJobSet.CompetitionUserGameDetail(gameId) {
                @Override
                public void onSuccess(UserGameDetailBean data) {
                    showDetail(data);
                }
            };
        } else if (gameType == 5) {
            job = new WwjHttpJobSet.CapsuleToysGameDetail(gameId) {
                @Override
                public void onSuccess(UserGameDetailBean data) {
                    showDetail(data);
                }
            };
        } else {
            job = new WwjHttpJobSet.GetUserGameDetailJob(gameId) {
                @Override
                public void onSuccess(UserGameDetailBean data) {
                    showDetail(data);
                }
            };
        }
        JobCenter.getInstance().netRequest(job);
    }

    /**
     * Returns early when the screen is finishing, so a reply that arrives late does not touch its
     * views, and also on a null reply. A null product leaves the name view unchanged, while the
     * time is set even when it is null.
     */
    private void showDetail(UserGameDetailBean data) {
        if (isFinishing() || data == null) {
            return;
        }
        if (data.getProduct() != null) {
            nameTv.setText(data.getProduct().getName());
        }
        timeTv.setText(data.getCreated_at());
        // A missing worksheet counts as state 0, the same as a worksheet whose state is 0.
        actionAdapter.setStatus(data.getWorksheet() == null ? 0 : data.getWorksheet().getState());
        // The action list is passed exactly as received, so it may be null.
        actionAdapter.setNewData(data.getAction());
    }
}
