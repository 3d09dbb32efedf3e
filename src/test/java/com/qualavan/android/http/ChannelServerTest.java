/*
 * Creates a channel as a newly registered user, then checks that it comes back through three other
 * reads: the detail request by id, the user's channel list that ChannelHttpUtils loads into
 * BookChannelManager, and the discovery list. The id returned by the create call links all the
 * steps. Each step waits on its ServerSession.Result before the next one starts, so the later
 * reads run only once the channel exists. At the end the test checks that no request went to any
 * host other than the configured server.
 */
package com.qualavan.android.http;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.AbsListDto;
import com.qualavan.android.bean.ChannelBookDto;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.bean.ChannelSectionDetailDto;
import com.qualavan.android.bean.CreateNewChannelResultDto;
import com.qualavan.android.bean.DiscoveryItemDto;
import com.qualavan.android.dao.BookChannelManager;
import com.qualavan.android.testing.ServerSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Channels against the server stand-in, through the app's own requests: the create request of the
 * channel creation form, the channel detail request, the signed-in user's channel list (loaded
 * after sign-in into BookChannelManager) and the discovery tab's list.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelServerTest {

    @Test
    public void createListAndReadAChannel() {
        SameApplication app = ServerSession.startApp();
        // The phone is "137" followed by the low eight digits of the nano clock, with no zero
        // padding, so each run registers a new user; for example, a remainder of 12345 gives
        // "13712345".
        String phone = "137" + (System.nanoTime() % 100000000L);
        ServerSession.register("86", phone, "secret1", "ch" + phone);
        HttpAPI.HttpAPIShortcuts http = new HttpAPI.HttpAPIShortcuts();
        String name = "channel " + phone;

        // create, with the parameters CreateNewChannelFragment.submitCreate sends
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("description", "about " + name);
        params.put("cate", "1");
        params.put("tags", "1");
        ServerSession.Result<CreateNewChannelResultDto> created = new ServerSession.Result<>();
        http.postDTOBlocking("/channel/create", params, CreateNewChannelResultDto.class, created);
        long channelId = created.await("create channel").getChannel_id();
        assertTrue(channelId > 0);

        // read
        ServerSession.Result<ChannelDetailDto> detail = new ServerSession.Result<>();
        http.getDTO(String.format(":same02-api:/channel/%s/detail", channelId), ChannelDetailDto.class, detail);
        ChannelDetailDto channel = detail.await("channel detail");
        assertEquals(channelId, channel.getId());
        assertEquals(name, channel.getName());
        assertEquals("about " + name, channel.getDescription());

        // the user's channel list, as loaded after sign-in
        ServerSession.Result<AbsListDto.FollowDto> mine = new ServerSession.Result<>();
        // requestMyChannels fills BookChannelManager's static list as a side effect. The test
        // waits on mine only so that the list is loaded, and then reads BookChannelManager rather
        // than the result.
        ChannelHttpUtils.requestMyChannels(http, app, mine, false);
        mine.await("my channels");
        boolean listed = false;
        for (ChannelBookDto book : BookChannelManager.getChannelList()) {
            // An entry with no channel is skipped instead of failing the test, and |= keeps the
            // flag true once any entry has matched.
            listed |= book.getChannel() != null && book.getChannel().getId() == channelId;
        }
        assertTrue("created channel in my channel list", listed);

        // the discovery tab's list
        ServerSession.Result<List<DiscoveryItemDto>> discovery = new ServerSession.Result<>();
        // createGetDTOListProtocol only builds the request and request() sends it; the list itself
        // is read through await in the loop below.
        http.createGetDTOListProtocol("/idiscovery", DiscoveryItemDto.class, discovery).request();
        boolean found = false;
        for (DiscoveryItemDto item : discovery.await("discovery")) {
            for (ChannelSectionDetailDto c : item.getChannels()) {
                found |= c.getId() == channelId && name.equals(c.getName());
            }
        }
        assertTrue("created channel in the discovery list", found);
        ServerSession.assertNoOtherHost();
    }
}
