/*
 * Tests, for a signed-in user on the server reached through ServerSession, what the app does with
 * links, in-app web pages, server-sent dialogs, JPush notifications, the agreement row and shares
 * from other apps. Most tests sign in with signedInHome, give a link or event to the app's own
 * entry points (SameUrlHandler, EventBus, a broadcast, a resolved intent), then build the screen
 * from the intent that was started and check what it shows. Screens that load from the server are
 * waited on through PostScreens.await or ServerSession.await, and the main looper is idled after
 * posting events so their handlers run.
 */
package com.qualavan.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.qualavan.android.R;
import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.activity.ChannelThemeActivity;
import com.qualavan.android.activity.ChatMsgActivity;
import com.qualavan.android.activity.IAgreeActivity;
import com.qualavan.android.activity.NewHomepageActivity;
import com.qualavan.android.activity.NoticeActivity;
import com.qualavan.android.activity.SettingsActivity;
import com.qualavan.android.activity.UserInfoActivity;
import com.qualavan.android.activity.WebViewActivity;
import com.qualavan.android.bean.RemoteActionDto;
import com.qualavan.android.posts.PostScreens;
import com.qualavan.android.testing.ServerSession;
import com.qualavan.android.testing.Views;
import com.qualavan.android.utils.LocalUserInfoUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import app.remote.ParseResult;
import app.webbridge.WebJsBridge;
import cn.jpush.android.api.JPushInterface;

/**
 * Links, in-app web pages, server dialogs, pushes and the agreement row, for a signed-in user on
 * the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WebLinksPushTest {

    /**
     * Starts the app, registers a new account (which signs it in) and opens the home screen that
     * link handling starts screens from.
     */
    private static NewHomepageActivity signedInHome() {
        ServerSession.startApp();
        String phone = String.format("134%08d", System.nanoTime() % 100000000L);
        ServerSession.register("86", phone, "secret1", "web" + phone);
        return Robolectric.buildActivity(NewHomepageActivity.class).setup().get();
    }

    @Test
    public void aPlainHttpsLinkOpensWhole() {
        NewHomepageActivity home = signedInHome();
        String link = "https://help.example.org/faq/wallet?id=7";
        // The handler starts its screen from the home activity, so the intent is read off that
        // activity.
        SameUrlHandler.INSTANCE.handleUrl(home, link, false);
        Intent page = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // The web view loads the link whole, query string included.
        assertEquals(link, Shadows.shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** A mail link has no host; with outside apps off it is left alone rather than crashing the app. */
    @Test
    public void aMailLinkWithOutsideAppsOffIsLeftAlone() {
        NewHomepageActivity home = signedInHome();
        SameUrlHandler.INSTANCE.handleUrl(home, "mailto:help@example.org", false);
        // Nothing started means the host-less link was dropped quietly.
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
    }

    /**
     * A rule row's page (no title given) and a profile link show the page's title and the user's name once, as the bar's title;
     * a theme link lists its channels with their 44 dp icons and, over a post count, their names.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void pagesOpenedWithoutATitleTitleTheirBarOnce() throws Exception {
        ServerSession.startApp();
        String pal = String.format("138%08d", System.nanoTime() % 100000000L);
        // A second account whose profile and name the link below shows; the account registered
        // after it is the one the screens use.
        long palId = ServerSession.register("86", pal, "secret2", "pal" + pal).user.id;
        String phone = String.format("134%08d", System.nanoTime() % 100000000L);
        ServerSession.register("86", phone, "secret1", "web" + phone);
        NewHomepageActivity home = Robolectric.buildActivity(NewHomepageActivity.class).setup().get();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rule_one_view).performClick();
        WebViewActivity rules = Robolectric.buildActivity(WebViewActivity.class, Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();
        WebView page = rules.findViewById(R.id.web_view);
        // Robolectric's WebView loads no page, so the title callback is driven by hand with the
        // title the page would report.
        Shadows.shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Community rules");
        // Lets the title change posted to the main looper reach the bar.
        ShadowLooper.idleMainLooper();
        assertTitledOnce(rules, "Community rules");

        // A profile link by user id opens UserInfoActivity.
        SameUrlHandler.INSTANCE.handleUrl(home, "same2.0://user/" + palId, false);
        Activity profile = Robolectric.buildActivity(UserInfoActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        PostScreens.await("the profile", () -> Views.shownWithText(profile.findViewById(R.id.fragment_container_view), "pal" + pal) != null);
        assertTitledOnce(profile, "pal" + pal);

        String token = LocalUserInfoUtils.getInstance().getToken();
        long channel = ServerSession.data(ServerSession.post("/channel/create", "name=themed&cate=1&description=d", token)).get("channel_id").getAsLong();
        // A channel holding one post, so the theme list shows its name over a post count.
        ServerSession.post("/sense/create", "channel_id=" + channel + "&cate=1&txt=hi", token);
        SameUrlHandler.INSTANCE.handleUrl(home, "same2.0://theme/7", false);
        Activity theme = Robolectric.buildActivity(ChannelThemeActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        PostScreens.await("the theme's channels", () -> Views.shownWithText(theme.findViewById(R.id.pull_to_refresh_manage_list), "themed") != null);
        TextView name = Views.shownWithText(theme.findViewById(R.id.pull_to_refresh_manage_list), "themed");
        // The icon sits beside the name in the same row view; 44 dp × 3 = 132 px.
        assertEquals(132, ((View) name.getParent()).findViewById(R.id.channel_icon).getHeight());
        assertTrue("the name has a height", name.getHeight() > 0);

        // The topic link opens the same channel-list screen.
        SameUrlHandler.INSTANCE.handleUrl(home, "same2.0://topic/7", false);
        Activity topic = Robolectric.buildActivity(ChannelThemeActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        PostScreens.await("the topic's channels", () -> Views.shownWithText(topic.findViewById(R.id.pull_to_refresh_manage_list), "themed") != null);
    }

    /** The bar shows the title in its one title place, sized, and no control in it shows nothing. */
    private static void assertTitledOnce(Activity screen, String title) {
        View bar = screen.findViewById(R.id.include_action_bar);
        TextView shown = Views.shownWithText(bar, title);
        // The title must be in the layout_right_button view, while title_textView stays hidden, so
        // it shows only once.
        assertEquals(R.id.layout_right_button, shown.getId());
        assertTrue(shown.getWidth() > 0);
        assertFalse(screen.findViewById(R.id.title_textView).isShown());
        assertEquals(List.of(), Views.blankControls(bar));
    }

    @Test
    public void aServerDialogsPageOpensAChannelThroughOpenUrl() throws Exception {
        NewHomepageActivity home = signedInHome();
        String token = LocalUserInfoUtils.getInstance().getToken();
        // Reads data.channel_id from the create reply; the channel is what the dialog's page
        // opens.
        long channel = JsonParser.parseString(ServerSession.post("/channel/create", "name=dialog&cate=1&description=d", token))
                .getAsJsonObject().getAsJsonObject("data").get("channel_id").getAsLong();

        // a reply's "actions", as the request stack posts them
        RemoteActionDto action = new RemoteActionDto();
        action.id = "welcome";
        action.type = "choices";
        action.options = new ArrayList<>();
        action.body = new RemoteActionDto.ActionBodyDto();
        action.body.content_type = "text/html";
        action.body.url = "https://pages.example.org/welcome";
        ParseResult result = new ParseResult();
        result.remoteAction = action;
        // Posting the parse result through EventBus is how the dialog is asked for; the idle after
        // it runs the main-thread subscriber that shows it.
        EventBus.getDefault().post(result);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView page = Views.first(dialog.getWindow().getDecorView(), WebView.class);
        // The page's bridge object is found by the name it was added to the WebView under.
        WebJsBridge bridge = (WebJsBridge) Shadows.shadowOf(page).getJavascriptInterface("_WebViewJavascriptBridge");
        String link = "same2.0://channel/" + channel;
        // Sends the page's openUrl message with a channel link, as the page's own script would.
        bridge._handleMessageFromJs(null, null, null, "cb_1", "openUrl",
                "{\"handlerName\":\"openUrl\",\"callbackId\":\"cb_1\",\"data\":{\"url\":\"" + link + "\"}}");
        Intent opened = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ChannelInfoActivity.class.getName(), opened.getComponent().getClassName());
        // The channel screen is started with the link itself as its data.
        assertEquals(link, opened.getDataString());
    }

    /** A notices push, a push from the notices' user 80001 and a push linking to a user's chat open their screens. */
    @Test
    public void aPushDeliveredThroughTheManifestOpensItsScreen() {
        ServerSession.startApp();
        String pal = String.format("138%08d", System.nanoTime() % 100000000L);
        long palId = ServerSession.register("86", pal, "secret2", "pal" + pal).user.id;
        String phone = String.format("134%08d", System.nanoTime() % 100000000L);
        ServerSession.register("86", phone, "secret1", "web" + phone);
        Robolectric.buildActivity(NewHomepageActivity.class).setup();
        // A type 2 push opens the notices screen.
        Intent opened = push("{\"type\":2,\"fuid\":0}");
        assertEquals(NoticeActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(NoticeActivity.class, opened).setup();

        // A type 1 push from user 80001 also opens notices.
        opened = push("{\"type\":1,\"fuid\":80001}");
        assertEquals(NoticeActivity.class.getName(), opened.getComponent().getClassName());

        // With jump_now set, the push opens its link_url, here the chat with pal.
        opened = push("{\"type\":1,\"fuid\":0,\"jump_now\":1,\"link_url\":\"same2.0://open-msg/" + palId + "\"}");
        ChatMsgActivity chat = Robolectric.buildActivity(ChatMsgActivity.class, opened).setup().get();
        // The chat's bar names pal once the chat has loaded.
        PostScreens.await("the chat with pal", () -> Views.shownWithText(chat.getSupportActionBar().getCustomView(), "pal" + pal) != null);
    }

    /** The screen a JPush notification with these extras opens when tapped. */
    private static Intent push(String extras) {
        // The category and the notification-opened action let the manifest's receiver take the
        // broadcast; idling runs it, and the screen it starts is read off the application.
        SameApplication.getInstance().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .addCategory("com.qualavan.android")
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 12)
                .putExtra(JPushInterface.EXTRA_EXTRA, extras));
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(SameApplication.getInstance()).getNextStartedActivity();
    }

    /** The agreement row lists the posts the user agreed with (liked), and no other. */
    @Test
    public void theAgreementRowOpensTheAgreedPosts() throws Exception {
        signedInHome();
        String token = LocalUserInfoUtils.getInstance().getToken();
        long channel = ServerSession.data(ServerSession.post("/channel/create", "name=agreed&cate=1&description=d", token))
                .get("channel_id").getAsLong();
        // In form encoding + stands for a space, so the posts read "first agreed" and so on; only
        // the first two are liked.
        String[] posts = {"first+agreed", "second+agreed", "not+agreed"};
        for (int i = 0; i < posts.length; i++) {
            long sense = ServerSession.data(ServerSession.post("/sense/create", "channel_id=" + channel + "&cate=1&txt=" + posts[i], token))
                    .get("id").getAsLong();
            if (i < 2) {
                ServerSession.post("/sense/" + sense + "/like", "", token);
            }
        }
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.agreement_view).performClick();
        Intent agreed = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(IAgreeActivity.class.getName(), agreed.getComponent().getClassName());
        IAgreeActivity list = Robolectric.buildActivity(IAgreeActivity.class, agreed).setup().get();
        // The screen is titled 我赞同的 in its custom bar.
        assertNotNull(Views.shownWithText(list.getSupportActionBar().getCustomView(), "我赞同的"));
        View shown = list.findViewById(R.id.container);
        PostScreens.await("the agreed posts", () -> Views.shownWithText(shown, "first agreed") != null
                && Views.shownWithText(shown, "second agreed") != null);
        // withText looks for the view whether or not it is shown, so the unliked post is absent,
        // not merely hidden.
        assertNull(Views.withText(shown, "not agreed"));
    }

    /** A text and a picture another app shares into a channel stand in its post bar, and post; a word channel's bar takes the text alone. */
    @Test
    public void anotherAppSharesIntoAChannel() throws Exception {
        signedInHome();
        String token = LocalUserInfoUtils.getInstance().getToken();
        long channel = JsonParser.parseString(ServerSession.post("/channel/create", "name=shared&cate=2&description=d", token))
                .getAsJsonObject().getAsJsonObject("data").get("channel_id").getAsLong();
        // A real 800×600 JPEG file gives the share a picture to preview and upload.
        File picture = File.createTempFile("shared", ".jpg");
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        Intent share = new Intent("com.qualavan.android.Action_share_picture_and_txt_to_same")
                .putExtra("channel_id", String.valueOf(channel)).putExtra("txt", "from another app")
                .putExtra("picture_uri", Uri.fromFile(picture));
        // Resolving through the package manager uses the manifest's intent filter, so the share
        // action must lead to ChannelInfoActivity.
        ResolveInfo target = SameApplication.getInstance().getPackageManager().resolveActivity(share, 0);
        assertEquals(ChannelInfoActivity.class.getName(), target.activityInfo.name);
        ChannelInfoActivity screen = Robolectric.buildActivity(ChannelInfoActivity.class,
                share.setClassName(SameApplication.getInstance(), target.activityInfo.name)).setup().get();
        ServerSession.await("the post bar", () -> screen.findViewById(R.id.send_et) != null);
        assertEquals("from another app", ((TextView) screen.findViewById(R.id.send_et)).getText().toString());
        // In a picture channel the shared picture shows in the media preview.
        assertTrue(screen.findViewById(R.id.media_preview_ll).isShown());

        screen.findViewById(R.id.send_button_tv).performClick();
        // Posting queues a draft; running the draft service does the upload here.
        PostScreens.runDraftService(SameApplication.getInstance());
        PostScreens.await("the shared post with its picture", () -> {
            try {
                String senses = ServerSession.get("/channel/" + channel + "/senses", token);
                // The post has both the text and a photoList whose first entry starts with image/,
                // meaning the picture was uploaded.
                return senses.contains("\"txt\":\"from another app\"") && senses.contains("\"photoList\":[\"image/");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });

        // a word channel's post carries no picture: its bar shows the text alone
        long words = JsonParser.parseString(ServerSession.post("/channel/create", "name=words&cate=1&description=d", token))
                .getAsJsonObject().getAsJsonObject("data").get("channel_id").getAsLong();
        // putExtra changes share itself, so the same share is sent again with the word channel's
        // id.
        ChannelInfoActivity wordScreen = Robolectric.buildActivity(ChannelInfoActivity.class,
                share.putExtra("channel_id", String.valueOf(words))).setup().get();
        ServerSession.await("the word channel's post bar", () -> wordScreen.findViewById(R.id.send_et) != null);
        assertEquals("from another app", ((TextView) wordScreen.findViewById(R.id.send_et)).getText().toString());
        // A cate=1 channel takes no picture, so the preview stays hidden while the text is kept.
        assertFalse(wordScreen.findViewById(R.id.media_preview_ll).isShown());

        // a share that names no channel closes the screen
        ChannelInfoActivity noChannel = Robolectric.buildActivity(ChannelInfoActivity.class,
                new Intent(share).putExtra("channel_id", "")).setup().get();
        assertTrue(noChannel.isFinishing());
    }
}
