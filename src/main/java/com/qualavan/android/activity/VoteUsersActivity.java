/*
 * Shows who voted for each choice of a sense, with up to four titled sections that each hold a
 * grid of voters. onCreate reads the sense id and choice titles from the intent extras and sets up
 * the sections. The third and fourth sections appear only when their titles are non-empty. It then
 * sends a SenseVoteRequest, and the success callback parses the reply and sorts voters by
 * choice_order. It fills each non-empty grid with a VoterAdapter and a count in its title, and
 * hides sections that nobody chose. Tapping a voter opens that user's profile.
 */
package com.qualavan.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.adapter.VoterAdapter;
import app.share.ActivityGuard;

import com.qualavan.android.R;
import com.qualavan.android.bean.VoterDto;
import com.qualavan.android.newhttp.RequestManager;
import com.qualavan.android.widget.listview.ForbidScrollGridView;

import java.util.ArrayList;
import java.util.List;

import app.http.request.SenseVoteRequest;

public class VoteUsersActivity extends BaseActivity {
    private SenseVoteRequest request;
    private String item1;
    private String item2;
    private String item3;
    private String item4;
    private String senseId;
    /**
     * The default 2 is replaced in onCreate; getInt gives 0 when the extra is absent.
     */
    private int choiceCount = 2;
    /**
     * A raw list from the request, cast to VoterDto element by element in onSuccess.
     */
    private List voters;

    private View container1,container2,container3,container4;
    private TextView item1Title,item2Title,item3Title,item4Title;
    private ForbidScrollGridView grid1,grid2,grid3,grid4;

    private void initUI(){
        container1 = findViewById(R.id.layout_1);
        item1Title = (TextView) findViewById(R.id.item_1_title);
        item1Title.setText(item1);
        container2 = findViewById(R.id.layout_2);
        item2Title = (TextView) findViewById(R.id.item_2_title);
        item2Title.setText(item2);
        container3 = findViewById(R.id.layout_3);
        item3Title = (TextView) findViewById(R.id.item_3_title);
        // Sections 3 and 4 are only ever made visible here; otherwise they keep the visibility set
        // by the layout.
        if (!TextUtils.isEmpty(item3)){
            container3.setVisibility(View.VISIBLE);
            item3Title.setText(item3);
        }
        container4 = findViewById(R.id.layout_4);
        item4Title = (TextView) findViewById(R.id.item_4_title);
        if (!TextUtils.isEmpty(item4)){
            container4.setVisibility(View.VISIBLE);
            item4Title.setText(item4);
        }

        grid1 = (ForbidScrollGridView) findViewById(R.id.grid_1);
        grid2 = (ForbidScrollGridView) findViewById(R.id.grid_2);
        grid3 = (ForbidScrollGridView) findViewById(R.id.grid_3);
        grid4 = (ForbidScrollGridView) findViewById(R.id.grid_4);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users);
        // The intent must carry extras; a null bundle would throw on the next line.
        Bundle bundle = getIntent().getExtras();
        senseId = bundle.getString("sense_id");
        choiceCount = bundle.getInt("choice_count");
        item1 = bundle.getString("item1");
        item2 = bundle.getString("item2");
        item3 = bundle.getString("item3");
        item4 = bundle.getString("item4");
        initUI();
        sendRequest();
    }

    @Override
    public String getBaseTitle() {
        return getString(R.string.voted_people);
    }

    private void sendRequest(){
        request = new SenseVoteRequest(requestListener,senseId);
        request.connectionHttp(68);
    }

    private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
        @Override
        public void onRequest() {

        }

        @Override
        public void onSuccess(String json, String key, int agencyId) {
            // Callbacks are ignored while no request is stored.
            if (request == null){
                return;
            }
            request.parsePackage(json);
            voters = request.getVoters();
            final List<VoterDto> dtos1 = new ArrayList<VoterDto>();
            final List<VoterDto> dtos2 = new ArrayList<VoterDto>();
            final List<VoterDto> dtos3 = new ArrayList<VoterDto>();
            final List<VoterDto> dtos4 = new ArrayList<VoterDto>();
            // A null or empty voter list returns early, so every section stays as initUI left it,
            // with titles but no counts.
            if (voters != null && voters.size() !=0){
                // sort voters by the choice they picked
                for (VoterDto v : (List<VoterDto>)voters){
                    // choice_order is compared as a string. Orders 3 and 4 are kept only when the
                    // matching title is non-empty, and any other value is dropped.
                    if ("1".equals(v.getChoice_order())){
                        dtos1.add(v);
                    }else if ("2".equals(v.getChoice_order())){
                        dtos2.add(v);
                    }else if (!TextUtils.isEmpty(item3) && "3".equals(v.getChoice_order())){
                        dtos3.add(v);
                    }else if (!TextUtils.isEmpty(item4) && "4".equals(v.getChoice_order())){
                        dtos4.add(v);
                    }
                }
            }else {
                return;
            }
            // A section with voters gets its own adapter and its count in the title, for example a
            // title followed by "(5)" when five people picked choice 1.
            if (dtos1.size() != 0){
                VoterAdapter adapter =  new VoterAdapter(VoteUsersActivity.this,dtos1);
                grid1.setAdapter(adapter);
                grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if(ActivityGuard.checkActivity(VoteUsersActivity.this)) {
                            // position is used as an index into dtos1, the same list this grid's
                            // adapter was built from.
                            VoterDto dto = (VoterDto) dtos1.get(position);
                            // user_id is parsed as a long; a non-numeric value would throw
                            // NumberFormatException.
                            UserInfoActivity.launch(VoteUsersActivity.this, Long.parseLong(dto.getUser_id()), dto.getUsername());
                        }
                    }
                });
                item1Title.setText(item1+"("+dtos1.size()+")");
            }else {
                // The whole section, title included, is hidden when nobody picked this choice.
                container1.setVisibility(View.GONE);
            }

            if (dtos2.size() != 0){
                VoterAdapter adapter =  new VoterAdapter(VoteUsersActivity.this,dtos2);
                grid2.setAdapter(adapter);
                grid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if(ActivityGuard.checkActivity(VoteUsersActivity.this)) {
                            VoterDto dto = (VoterDto) dtos2.get(position);
                            UserInfoActivity.launch(VoteUsersActivity.this,Long.parseLong(dto.getUser_id()),dto.getUsername());
                        }
                    }
                });
                item2Title.setText(item2+"("+dtos2.size()+")");
            }else {
                container2.setVisibility(View.GONE);
            }

            if (dtos3.size() != 0){
                VoterAdapter adapter =  new VoterAdapter(VoteUsersActivity.this,dtos3);
                grid3.setAdapter(adapter);
                grid3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        VoterDto dto = (VoterDto) dtos3.get(position);
                        UserInfoActivity.launch(VoteUsersActivity.this,Long.parseLong(dto.getUser_id()),dto.getUsername());
                    }
                });
                item3Title.setText(item3+"("+dtos3.size()+")");
            }else {
                // This hides section 3 even though initUI may have made it visible, so only
                // choices with voters stay on screen.
                container3.setVisibility(View.GONE);
            }

            if (dtos4.size() != 0){
                VoterAdapter adapter =  new VoterAdapter(VoteUsersActivity.this,dtos4);
                grid4.setAdapter(adapter);
                grid4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        VoterDto dto = (VoterDto) dtos4.get(position);
                        UserInfoActivity.launch(VoteUsersActivity.this,Long.parseLong(dto.getUser_id()),dto.getUsername());
                    }
                });
                item4Title.setText(item4+"("+dtos4.size()+")");
            }else {
                container4.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(String json, int key, String item, int agencyId) {

        }
    };
}
