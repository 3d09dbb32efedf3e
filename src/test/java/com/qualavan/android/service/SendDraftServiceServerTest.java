package com.qualavan.android.service;

import android.content.Intent;
import android.os.Handler;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.bean.CreateNewChannelResultDto;
import com.qualavan.android.bean.NewChannelInfoDto;
import com.qualavan.android.bean.PostDraftBean;
import com.qualavan.android.http.DraftDatas;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.testing.ServerSession;
import com.qualavan.android.v2.module.draft.DraftConvertor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Posts ("senses") against the server stand-in, as the channel screen joins them: a text draft is
 * converted into its post tasks and handed to SendDraftService (as ChannelInfoSensesFragment does),
 * which sends it; the channel's sense list and the sense detail then show it.
 */
@RunWith(RobolectricTestRunner.class)
public class SendDraftServiceServerTest {

    @Test
    public void postListAndReadASense() {
        SameApplication app = ServerSession.startApp();
        String phone = "135" + (System.nanoTime() % 100000000L);
        ServerSession.register("86", phone, "secret1", "post" + phone);
        HttpAPI.HttpAPIShortcuts http = new HttpAPI.HttpAPIShortcuts();
        Map<String, String> params = new HashMap<>();
        params.put("name", "posts " + phone);
        params.put("description", "a channel for posts");
        params.put("cate", "1");
        params.put("tags", "1");
        ServerSession.Result<CreateNewChannelResultDto> created = new ServerSession.Result<>();
        http.postDTOBlocking("/channel/create", params, CreateNewChannelResultDto.class, created);
        long channelId = created.await("create channel").getChannel_id();

        // create: the text draft of the channel's input bar, sent by the draft service
        DraftDatas.SenseDraft draft = new DraftDatas.SenseDraft();
        draft.channelId = channelId;
        draft.cate = 1;
        draft.txt = "hello from " + phone;
        PostDraftBean post = DraftConvertor.INSTANCE.convertToPostDraft(draft);
        assertNotNull(post);
        SendDraftService.runWhenReady(new SendDraftService.HandlerTask() {
            @Override
            public void onHandlerReady(Handler h) {
                h.sendMessage(h.obtainMessage(1, 10, -1, post));
            }
        });
        Intent start;
        do {
            start = Shadows.shadowOf(app).getNextStartedService();
            assertNotNull("SendDraftService started", start);
        } while (!SendDraftService.class.getName().equals(start.getComponent().getClassName()));
        Robolectric.buildService(SendDraftService.class, start).create().startCommand(0, 1);
        ServerSession.await("draft sent", () -> post.isFinished());

        // list: the channel's sense list, as ChannelInfoSensesFragment asks for it
        ServerSession.Result<NewChannelInfoDto> list = new ServerSession.Result<>();
        http.getDTO(String.format(":same02-api:/channel/%s/senses", channelId), NewChannelInfoDto.class, list);
        ChannelSenseDto listed = null;
        for (ChannelSenseDto sense : list.await("channel senses").getResults()) {
            if (draft.txt.equals(sense.txt)) {
                listed = sense;
            }
        }
        assertNotNull("the new sense is in the channel's list", listed);

        // read: the sense detail request
        ServerSession.Result<ChannelSenseDto> detail = new ServerSession.Result<>();
        http.getDTO(String.format(":same02-api:/sense/%s", listed.id), ChannelSenseDto.class, detail);
        ChannelSenseDto sense = detail.await("sense detail");
        assertEquals(listed.id, sense.id);
        assertEquals(draft.txt, sense.txt);
        assertEquals(channelId, sense.channel.getId());
        ServerSession.assertNoOtherHost();
    }
}
