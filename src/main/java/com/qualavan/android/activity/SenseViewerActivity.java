/*
 * Shows a sense's users in up to four grid sections: buyers, likers, viewers and pick logs.
 * onCreate reads the launch extras, initUI builds parallel arrays of tabs, grids, headers,
 * adapters and user lists that share one index per section, and loadData sends HTTP requests whose
 * listeners pass results to showUsers with the section's index. initUI must run before loadData,
 * because every response callback indexes those arrays. Item clicks read from the same list object
 * that showUsers refills, so a tapped position matches the user shown.
 */
package com.qualavan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.bean.PickUserDto;
import com.qualavan.android.bean.SenseLikerDto;
import com.qualavan.android.bean.SensePickUserDto;
import com.qualavan.android.bean.SenseViewerDto;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.widget.listview.ForbidScrollGridView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.UserInfoAdapter;
import app.share.ActivityGuard;
import app.share.BlockListManager;

/**
 * 观看人列表
 */
public class SenseViewerActivity extends BaseActivity implements View.OnClickListener {
    // header
    public TextView titleView;
    /**
     * Shows the total-likes text; only showUsers for section 1 updates it.
     */
    public TextView likerCountView;
    public TextView viewerCountView;

    /**
     * Each of these arrays holds four entries in section order (0 buyers, 1 likers, 2 viewers, 3
     * pick logs), filled by initUI.
     */
    public TextView[] tabViews;
    public ForbidScrollGridView[] gridViews;
    public View[] sectionHeaders;

    public UserInfoAdapter[] adapters;
    /**
     * showUsers refills each list in place and never replaces it, so the click lambda captured in
     * initUI always sees the current contents.
     */
    public List<UserInfo>[] userLists;

    // params
    public long senseId;

    public String channelName;
    public int viewNum;
    public int likeNum;
    public long productId;

    // section indexes: 0 buyers, 1 likers, 2 viewers, 3 pick logs
    private static final int BUYER = 0;
    /**
     * Likers and pick logs have no constant; their listeners pass the literals 1 and 3.
     */
    private static final int VIEWER = 2;

    /**
     * No product_id extra is put here, so an activity opened through start keeps productId at 0:
     * it loads no buyers and shows the viewer title.
     */
    public static void start(Context context, long senseId, String channelName, int viewNum, int likeNum) {
        Intent intent = new Intent(context, SenseViewerActivity.class);
        intent.putExtra("sense_id", senseId);
        intent.putExtra("channel_name", channelName);
        intent.putExtra("view_num", viewNum);
        intent.putExtra("like_num", likeNum);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sense_viewers);

        // With no extras the fields keep their defaults; senseId stays 0, so loadData sends no
        // sense requests.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            senseId = bundle.getLong("sense_id", 0L);
            channelName = bundle.getString("channel_name", "");
            viewNum = bundle.getInt("view_num", 0);
            likeNum = bundle.getInt("like_num", 0);
            productId = bundle.getLong("product_id", 0L);
        }

        // initUI has to come first, since the listeners created in loadData index the arrays it
        // builds.
        initUI();
        loadData();

        if (productId != 0L) {
            titleView.setText(R.string.sense_buyer);
        } else {
            titleView.setText(R.string.sense_viewer);
        }
    }

    private void openUserInfo(List<UserInfo> users ,AdapterView<?> parent, View view, int position, long id) {
        // If the guard check fails, the click is ignored and nothing is opened.
        if (!ActivityGuard.checkActivity(this)) {
            return;
        }
        // position indexes the filtered list the adapter was given, not the raw response.
        UserInfo userInfo = users.get(position);
        UserInfoActivity.launch(this, userInfo.getUserId(), userInfo.getUsername());
    }

    public final void loadData() {
        // The three sense requests are independent and may finish in any order; each one only
        // writes its own section.
        if(senseId > 0) {
            // For example, senseId 42 gives "/sense/42/viewers?limit=30".
            mHttp.getDTO(String.format("/sense/%s/viewers?limit=%s", senseId, 30),
                    SenseViewerDto.class, new ViewersListener(VIEWER));

            mHttp.getDTO(String.format("/sense/%s/likers", senseId),
                    SenseLikerDto.class, new LikersListener());

            // Here the id is converted to a string before formatting, giving
            // ".../sense/42/pick/logs" for senseId 42.
            mHttp.getDTO(String.format(":same02-api:/v1/sense/%s/pick/logs", String.valueOf(senseId)), SensePickUserDto.class, new PickLogsListener());
        }

        if (productId != 0L) {
            // For example, productId 7 gives ":payment:/product_buyer_list?id=7"; the buyer
            // response reuses the viewer DTO and listener with index BUYER.
            mHttp.getDTO(String.format(":payment:/product_buyer_list?id=%s", productId, 30), SenseViewerDto.class, new ViewersListener(BUYER));
        }
    }

    public void showUsers(List<UserInfo> items, String next , int showTabPo){
        List<UserInfo> users = userLists[showTabPo];
        View sectionHeader = sectionHeaders[showTabPo];
        View gridView = gridViews[showTabPo];
        UserInfoAdapter adapter = adapters[showTabPo];
        View tabView = tabViews[showTabPo];

        // Clearing and then adding keeps the same list object that the click lambda holds.
        users.clear();
        // Blocked users are removed before the emptiness check, so a section whose users are all
        // blocked stays hidden.
        List<UserInfo> userHide = BlockListManager.filterBlockedUsers(getActivity(), items);
        users.addAll(userHide);

        if (users.size() == 0) {
            gridView.setVisibility(View.GONE);
            sectionHeader.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            sectionHeader.setVisibility(View.VISIBLE);

            adapter.setUsers(users);
            // The "see all" tab is hidden when there is no next page; nothing here makes it
            // visible again.
            if (TextUtils.isEmpty(next) ) {
                tabView.setVisibility(View.GONE);
            }

            // The count shows the larger of the passed total and the loaded size, so likeNum 5
            // with 8 users loaded shows 8. Sections 0 and 3 leave both count views unchanged.
            if (showTabPo==1) {
                likerCountView.setText(getString(R.string.people_total_likes, String.valueOf(Math.max(likeNum, users.size()))));
            }else if (showTabPo ==2) {
                viewerCountView.setText(getString(R.string.people_total_watching, String.valueOf(Math.max(viewNum, users.size()))));
            }

        }

    }

    /**
     * type is the section index the results are drawn into, BUYER or VIEWER.
     */
    public class ViewersListener extends HttpAPI.Listener<SenseViewerDto> {
        public int type;
        public ViewersListener(int type) {
            this.type = type;
        }
        @Override
        public void onSuccess(SenseViewerDto dto, String request) {
            super.onSuccess(dto, request);
            if (dto != null) {
                showUsers(dto.getResults(), dto.getNext(),type);
            }
        }
    }

    public class LikersListener extends HttpAPI.Listener<SenseLikerDto> {
        @Override
        public void onSuccess(SenseLikerDto dto, String request) {
            super.onSuccess(dto, request);
            if (dto != null) {
                // Likers have no next link, so a non-empty likers section always has its "see all"
                // tab hidden.
                showUsers(dto.getUsers(), null ,1 );
            }
        }
    }


    /**
     * Unlike the other listeners, this one does not call super.onSuccess.
     */
    public class PickLogsListener extends HttpAPI.Listener<SensePickUserDto> {
        @Override
        public void onSuccess(SensePickUserDto dto, String request) {
            //下面初始化设置

            if (dto != null && dto.isNotEmpty()) {
                // Each PickUserDto is converted to a UserInfo so the shared showUsers and adapter
                // can show it.
                List<UserInfo> back = new ArrayList<>(dto.getList().size());
                for (PickUserDto userDto : dto.getList()) {
                    back.add(userDto.toUserInfo());
                }
                TextView titleTv = (TextView) findViewById(R.id.sense_pick_title);
                findViewById(R.id.sense_pick_title_zone).setVisibility(View.VISIBLE);
                // The title counts users before block filtering, so 5 picks with 1 blocked user
                // give a title of 5 and a grid of 4.
                titleTv.setText(getString(R.string.sense_pick_desc,String.valueOf(back.size())));
                showUsers(back, null, 3);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Only the viewer and liker tabs start a screen here; clicks on the buyer and pick tabs do
        // nothing.
        int viewId = v.getId();
        if (viewId == R.id.see_all_viewers) {
            Intent intent = new Intent(this, CheckAllUsersActivity.class);
            intent.putExtra("key_type", 0);
            // sense_id is passed as a String here, while start passes it as a long.
            intent.putExtra("sense_id", String.valueOf(senseId));
            startActivity(intent);
        }else if (viewId == R.id.see_all_liker) {
            Intent intent = new Intent(this, CheckAllUsersActivity.class);
            intent.putExtra("key_type", 1);
            intent.putExtra("sense_id", String.valueOf(senseId));
            startActivity(intent);
        }
    }

    public final void initUI() {
        titleView = getBaseLeftTextView();
        likerCountView = (TextView) findViewById(R.id.likes);
        viewerCountView = (TextView) findViewById(R.id.viewers);

        // The array order must match the section indexes used by showUsers and the listeners.
        tabViews = new TextView[]{
                (TextView) findViewById(R.id.see_all_buyer),
                (TextView) findViewById(R.id.see_all_liker),
                (TextView) findViewById(R.id.see_all_viewers),
                (TextView) findViewById(R.id.sense_pick_see_all)
        };

        for (TextView v : tabViews) {
            v.setOnClickListener(this);
        }

        gridViews = new ForbidScrollGridView[]{
                (ForbidScrollGridView) findViewById(R.id.buyer_catalog),
                (ForbidScrollGridView) findViewById(R.id.liker_catalog),
                (ForbidScrollGridView) findViewById(R.id.viewer_catalog),
                (ForbidScrollGridView) findViewById(R.id.pick_catalog)
        };


        sectionHeaders = new View[]{
                findViewById(R.id.buyer_zone),
                findViewById(R.id.likes_zone),
                findViewById(R.id.watching_zone),
                findViewById(R.id.sense_pick_title_zone)
        };

        // Both arrays are sized from gridViews, so all five arrays stay the same length.
        adapters = new UserInfoAdapter[gridViews.length];
        userLists = new List[gridViews.length];
        for (int i = 0; i < gridViews.length; i++) {
            adapters[i] = new UserInfoAdapter(this);
            gridViews[i].setAdapter(adapters[i]);

            userLists[i] = new ArrayList<>();
            // This local copy is what the lambda captures, giving each grid its own section list.
            List<UserInfo> users = userLists[i];
            gridViews[i].setOnItemClickListener(
                    (parent, view,position,id)->openUserInfo(users, parent, view, position, id)
            );
        }
    }
}
