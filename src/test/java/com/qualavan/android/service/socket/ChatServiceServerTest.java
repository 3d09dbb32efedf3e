package com.qualavan.android.service.socket;

import android.content.Intent;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.RegisterResultDto;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.db.ChatMessage;
import com.qualavan.android.bean.ChatMsgMediaNew;
import com.qualavan.android.testing.ServerSession;
import com.qualavan.android.utils.LocalUserInfoUtils;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.UUID;

import badge.BadgeManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A chat message from one account reaches another through the IM SDK stand-in and the server
 * stand-in: A, signed in, sends a text as the chat screen does (stored, then handed to ChatService,
 * which sends it through the IM client); B signs in on the same device after A signs out, the chat
 * service starts again and B's IM login receives the message into the chat store.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatServiceServerTest {

    private ServiceController<ChatService> service;

    /** Hands the commands the app sent to ChatService to the service, as the system would. */
    private void deliverServiceCommands(SameApplication app) {
        Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            if (!ChatService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            if (service == null) {
                service = Robolectric.buildService(ChatService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, 1);
            if ("StopService".equals(intent.getStringExtra("cmd"))) {
                service.destroy();
                service = null;
            }
        }
    }

    @Test
    public void messageFromAReachesB() throws Exception {
        SameApplication app = ServerSession.startApp();
        String phoneA = "133" + (System.nanoTime() % 100000000L);
        String phoneB = "134" + (System.nanoTime() % 100000000L);
        RegisterResultDto b = ServerSession.register("86", phoneB, "secret1", "b" + phoneB);
        app.doLogout();
        deliverServiceCommands(app);
        RegisterResultDto a = ServerSession.register("86", phoneA, "secret1", "a" + phoneA);
        ServerSession.await("A's IM login", () -> String.valueOf(a.user.id).equals(V2TIMManager.getInstance().getLoginUser()));

        // A sends a text, built and stored as ChatMsgActivity.sendMediaMessage does
        String text = "hello B, from " + phoneA;
        ChatMessageEntity msg = new ChatMessageEntity();
        ChatMsgMediaNew media = new ChatMsgMediaNew();
        media.txt = text;
        msg.seq = UUID.randomUUID().toString();
        msg.media = media;
        msg.type = 1;
        msg.time = System.currentTimeMillis() / 1000;
        msg.fuid = LocalUserInfoUtils.getInstance().getUserId();
        msg.tuid = b.user.id;
        msg.status = 2;
        msg.op = 1;
        msg.setIsUnread(0);
        msg.initCatalogId();
        ChatMessage.insertOrReplace(msg);
        BadgeManager.updateBadge(msg.seq, true);
        deliverServiceCommands(app);
        ServerSession.await("message sent", () -> {
            ChatMessageEntity sent = ChatMessage.getBySeq(msg.seq);
            return sent != null && sent.status == 0;
        });

        // A signs out, B signs in on this device
        app.doLogout();
        deliverServiceCommands(app);
        ServerSession.signIn("86", phoneB, "secret1");
        ServerSession.await("B's IM login", () -> String.valueOf(b.user.id).equals(V2TIMManager.getInstance().getLoginUser()));
        BadgeManager.init();
        deliverServiceCommands(app);
        assertNotNull(service);

        ServerSession.await("message received", () -> {
            for (ChatMessageEntity m : ChatMessage.getAll(b.user.id, a.user.id)) {
                if (m.fuid == a.user.id && m.media != null && text.equals(m.media.txt)) {
                    return true;
                }
            }
            return false;
        });
        List<ChatMessageEntity> chat = ChatMessage.getAll(b.user.id, a.user.id);
        ChatMessageEntity received = chat.get(chat.size() - 1);
        assertEquals(b.user.id, received.tuid);
        assertEquals(1, received.type);
        ServerSession.assertNoOtherHost();
    }
}
