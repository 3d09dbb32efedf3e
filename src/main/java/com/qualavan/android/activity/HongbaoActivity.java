/*
 * Fetches a red packet by uuid and shows it through HongbaoInfoRecyclerAdapter. load and claim
 * send their requests with one shared listener, so a claim reply redraws the screen exactly like a
 * fresh load does. The open button stays hidden until a reply says the packet can be claimed.
 */
package com.qualavan.android.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.HongbaoInfoRecyclerAdapter;
import com.qualavan.android.bean.HongbaoStatusDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;

import app.share.ToastUtils2;

/**
 * A red packet opened from a same2.0://open-hongbao link ("hongbao_uuid", "hongbao_url"): shows
 * its state and recipients, and lets the user claim it while it is ready and not yet claimed.
 */
public class HongbaoActivity extends BaseActivity {

    private String uuid;
    private String chatroomId;
    private RecyclerView recyclerView;
    private View openButton;

    @Override
    public String getBaseTitle() {
        return getString(R.string.label_hongbao);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hongbao);
        uuid = getIntent().getStringExtra("hongbao_uuid");
        String url = getIntent().getStringExtra("hongbao_url");
        // Without a uuid there is nothing to load, so the screen closes at once.
        if (TextUtils.isEmpty(uuid)) {
            finish();
            return;
        }
        // chatroom_id is read from the link's query; a missing link or parameter gives "0", which
        // claim sends as it is.
        chatroomId = url == null ? null : Uri.parse(url).getQueryParameter("chatroom_id");
        if (chatroomId == null) {
            chatroomId = "0";
        }
        recyclerView = (RecyclerView) findViewById(R.id.rv_hongbao_info);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        openButton = findViewById(R.id.btn_open_hongbao);
        // Hidden until showHongbao decides, so the user cannot claim before the state is known.
        openButton.setVisibility(View.GONE);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                claim();
            }
        });
        load();
    }

    private void load() {
        // Uri.encode keeps a uuid containing reserved characters from breaking the query string.
        mHttp.getDTO(String.format(":payment:/app/hongbao.php?action=get&uuid=%s", Uri.encode(uuid)),
                HongbaoStatusDto.class, listener);
    }

    private void claim() {
        // Disabled until a reply arrives, so a second tap cannot send a duplicate claim; a
        // successful reply with no hongbao leaves it disabled.
        openButton.setEnabled(false);
        mHttp.postDTOTransparent(":payment:/app/hongbao.php?action=claim",
                mHttp.map("uuid", uuid, "chatroom_id", chatroomId), HongbaoStatusDto.class, listener);
    }

    private final HttpAPI.Listener<HongbaoStatusDto> listener = new HttpAPI.Listener<HongbaoStatusDto>() {
        @Override
        public void onSuccess(HongbaoStatusDto dto, String msg) {
            super.onSuccess(dto, msg);
            if (dto == null || dto.hongbao == null) {
                return;
            }
            showHongbao(dto.hongbao);
        }

        @Override
        public void onFail(HttpError error) {
            // Re-enabled so a failed claim can be retried.
            openButton.setEnabled(true);
            ToastUtils2.showError(HongbaoActivity.this, error, getString(R.string.error_network));
        }
    };

    private void showHongbao(HongbaoStatusDto.HongbaoInfoDto info) {
        // A new adapter is set on every reply, replacing the previous list.
        recyclerView.setAdapter(new HongbaoInfoRecyclerAdapter<RecyclerView.ViewHolder>(this, info));
        // Example: a ready packet that does not yet list the user among its recipients shows the
        // button; any other state, or a reply listing the user, hides it.
        boolean canClaim = HongbaoStatusDto.HongbaoInfoDto.STATE_READY.equals(info.state)
                && !info.isRecipientsContainsCurrentUser();
        openButton.setEnabled(true);
        openButton.setVisibility(canClaim ? View.VISIBLE : View.GONE);
    }
}
