/*
 * Drives the doll-machine module end to end under Robolectric against a test server session. Each
 * test but the last first signs in a fresh account through signInWithWechat, then opens real
 * activities, clicks their views and polls with ServerSession.await until the server-fed lists
 * appear. Started screens are read off each activity's shadow queue of started intents and rebuilt
 * as new activities, so a flow crosses screens one hop at a time. The view helpers walk only
 * visible views, depth first, which gives texts its order and lets find pick the first match.
 * Room-page bridge messages reach the app by a reflective call on the web view's registered
 * JavaScript interface.
 */
package com.qualavan.android.v2.module.wwj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualavan.android.R;
import com.qualavan.android.activity.NewHomepageActivity;
import com.qualavan.android.testing.ServerSession;
import com.qualavan.android.testing.Views;
import com.qualavan.android.utils.LocalUserInfoUtils;
import com.qualavan.android.v2.http.OkHttpFactory;
import com.qualavan.android.v2.manager.ProfileManager;
import com.qualavan.android.v2.module.wwj.bean.OrderUnboundItemsBean;
import com.qualavan.android.v2.module.wwj.mydoll.activity.MyEggsStoreActivity;
import com.qualavan.android.v2.module.wwj.mydoll.activity.RequestSentOutGoodsActivty;
import com.qualavan.android.v2.module.wwj.mydoll.activity.SettingMoneyActivity;
import com.qualavan.android.v2.module.wwj.mydoll.adapter.ProductorOrderSectionsAdapter;
import com.qualavan.android.v2.module.wwj.net.WwjGlobalInterceptor;
import com.qualavan.android.v2.module.wwj.ui.RechargeActivity;
import com.qualavan.android.v2.module.wwj.ui.activity.CommWebActivity;
import com.qualavan.android.v2.module.wwj.ui.activity.CommonInvokerActivity;
import com.qualavan.android.v2.view.fragmentcontainer.CommFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * The doll-machine module against the server stand-in, from sign-in: the tab's room lists, a
 * room's page and what its JS bridge asks of the app, and the module's links.
 */
@RunWith(RobolectricTestRunner.class)
public class WwjServerTest {

    /** An account with WeChat bound (the tab asks for it), signed in as the sign-in screen does. */
    private static String signInWithWechat() throws Exception {
        // The app must be started before any session call, since registration and sign-in go
        // through it.
        ServerSession.startApp();
        // Builds an 11-digit number from "135" plus the last eight decimal digits of nanoTime,
        // zero-padded, so each run gets a new account; for example, a nanoTime ending in 00012345
        // gives "13500012345".
        String phone = String.format("135%08d", System.nanoTime() % 100000000L);
        ServerSession.register("86", phone, "secret1", "wwj" + phone);
        // The binding uses the token the registration left in LocalUserInfoUtils, so it has to
        // come between register and signIn.
        ServerSession.post("/app/user/bind/wechat", "code=wx" + phone, LocalUserInfoUtils.getInstance().getToken());
        ServerSession.signIn("86", phone, "secret1");
        // Sign-in into the doll-machine side finishes asynchronously; this polls until the profile
        // reports it, and the nickname check below relies on that.
        ServerSession.await("doll-machine sign-in", () -> ProfileManager.getInstance().isWwjLogin());
        assertEquals("wwj" + phone, ProfileManager.getInstance().getCurUserNickName());
        return phone;
    }

    @Test
    public void dollMachineTabListsTheRoomsAndARoomOpensItsPage() throws Exception {
        signInWithWechat();
        // setup() runs the full create, start and resume cycle, so the tab views exist before the
        // click.
        NewHomepageActivity home = Robolectric.buildActivity(NewHomepageActivity.class).setup().get();
        home.findViewById(R.id.tab_wwj).performClick();
        View root = home.getWindow().getDecorView();
        // The lists fill from server replies, so the wait ends only when exactly three egg rooms
        // and two goods are shown at once.
        ServerSession.await("egg rooms and goods", () -> texts(root, R.id.egg_tv_info).size() == 3
                && texts(root, R.id.goods_tv_info).size() == 2);
        // The egg rooms are checked as a set because their shown order is not asserted, unlike the
        // goods and prices below.
        assertTrue(texts(root, R.id.egg_tv_info).containsAll(List.of("森林扭蛋", "海洋扭蛋", "太空扭蛋")));
        assertEquals(List.of("兔子玩偶", "小熊玩偶"), texts(root, R.id.goods_tv_info));
        assertEquals(List.of("50", "30"), texts(root, R.id.goods_tv_price));
        assertEquals(View.VISIBLE, home.findViewById(R.id.wwj_viewpager).getVisibility());
        assertEquals("充值中心", ((TextView) home.findViewById(R.id.base_ab_right_tv)).getText().toString());
        ((androidx.viewpager.widget.ViewPager) home.findViewById(R.id.wwj_viewpager)).setCurrentItem(1);
        ServerSession.await("chip count", () -> home.findViewById(R.id.wwj_chip_right_container).getVisibility() == View.VISIBLE);
        assertEquals(List.of("0"), texts(root, R.id.wwj_tv_chip_cnt));

        // The click goes to the row holding the room's name view, not to the text itself.
        View ocean = (View) find(root, R.id.egg_tv_info, "海洋扭蛋").getParent();
        ocean.performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen is read exactly once.
        Intent page = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(CommWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("海洋扭蛋", page.getStringExtra(CommWebActivity.COMM_WEB_TITLE));
        assertTrue(page.getStringExtra(CommWebActivity.COMM_WEB_URL).contains("/egg/game_room/"));
        ServerSession.assertNoOtherHost();
    }

    @Test
    public void aRoomPageBridgeShowsAToastSetsTheTitleButtonAndOpensTheRechargeCentre() throws Exception {
        signInWithWechat();
        // The room page is built directly with a URL and title extra, as the tab's click would
        // pass them.
        CommWebActivity room = Robolectric.buildActivity(CommWebActivity.class, new Intent()
                .putExtra(CommWebActivity.COMM_WEB_URL, "https://wx-wwj.qualavan.com/egg/list")
                .putExtra(CommWebActivity.COMM_WEB_TITLE, "Capsules")).setup().get();
        assertEquals("Capsules", ((TextView) room.findViewById(R.id.textTitle)).getText().toString());

        // Each bridge message is a JSON object with a type and params; page() delivers it and
        // idles the main looper so the UI work it posts has run before the asserts.
        page(room, "{\"type\":\"showToast\",\"params\":{\"icon_nav_message\":\"You won a capsule\"}}");
        assertEquals("You won a capsule", ShadowToast.getTextOfLatestToast());
        page(room, "{\"type\":\"setRightButton\",\"params\":{\"title\":\"Rules\",\"action\":\"showRules\"}}");
        TextView menu = room.findViewById(R.id.menu);
        assertEquals("Rules", menu.getText().toString());
        assertEquals(View.VISIBLE, menu.getVisibility());

        // an alert the page asks for without options: shown as an alert that only its buttons close
        page(room, "{\"type\":\"handleExtraActions\",\"params\":{\"type\":\"alert\",\"body\":{\"title\":\"Invite\",\"text\":\"Ask a friend\"}}}");
        // The alert carries no options, so it must not be cancelable and must close only through
        // its own button.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Ask a friend", text(alert.getWindow().getDecorView(), R.id.tv_message));
        assertFalse(Shadows.shadowOf(alert).isCancelable());
        alert.findViewById(R.id.btn_one).performClick();
        assertFalse(alert.isShowing());
        // A custom-scheme URL from the page is handed to the link router activity, which is built
        // next to see where it forwards.
        page(room, "{\"type\":\"openUrl\",\"params\":{\"url\":\"wawaji://claw.qualavan.com/wallet\"}}");
        Intent link = Shadows.shadowOf(room).getNextStartedActivity();
        assertEquals(CommonInvokerActivity.class.getName(), link.getComponent().getClassName());
        Activity invoker = Robolectric.buildActivity(CommonInvokerActivity.class, link).setup().get();
        Intent recharge = Shadows.shadowOf(invoker).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
        RechargeActivity centre = Robolectric.buildActivity(RechargeActivity.class, recharge).setup().get();
        View root = centre.getWindow().getDecorView();
        // The recharge products come from the server; the wait ends once three product titles are
        // shown, listed highest price first.
        ServerSession.await("recharge products", () -> texts(root, R.id.tv_recharge_title).size() == 3);
        assertEquals(List.of("18元", "12元", "6元"), texts(root, R.id.tv_recharge_title));
        assertEquals("180 娃娃币", texts(root, R.id.tv_recharge_subtitle).get(0));

        // a product: the balance (none yet) can't pay, WeChat's order stays unpaid
        ((View) find(root, R.id.tv_recharge_title, "6元").getParent()).performClick();
        // Tapping a product opens the payment-choice dialog after a server round trip, hence the
        // poll rather than a direct read.
        ServerSession.await("payment choices", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog pay = ShadowDialog.getLatestDialog();
        // The new account has no balance, so the balance option reads as insufficient and its
        // button is disabled.
        assertTrue(((TextView) pay.findViewById(R.id.same_balance)).getText().toString().endsWith("余额不足"));
        assertFalse(pay.findViewById(R.id.same_recharge).isEnabled());
        pay.findViewById(R.id.wechat_recharge).performClick();
        // String.valueOf turns a missing toast into the text "null", so polling before any toast
        // does not throw.
        ServerSession.await("unpaid", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("未支付"));
    }

    @Test
    public void wwjLinksReachTheirScreens() throws Exception {
        signInWithWechat();
        // Room ids come from the server, so the list is fetched to learn the second entry's id
        // rather than assuming one.
        JsonObject list = JsonParser.parseString(ServerSession.post("/api/v1/alchemy/room/list", "limit=20",
                LocalUserInfoUtils.getInstance().getToken())).getAsJsonObject().getAsJsonObject("data");
        long bear = list.getAsJsonArray("list").get(1).getAsJsonObject().get("id").getAsLong();

        // The id is passed in the link's query, so the router must carry it to the goods detail
        // fragment host.
        Intent detail = invoke("wawaji://claw.qualavan.com/metallurgyGoodsDetail?id=" + bear);
        assertEquals(CommFragmentActivity.class.getName(), detail.getComponent().getClassName());
        Activity goods = Robolectric.buildActivity(CommFragmentActivity.class, detail).setup().get();
        View root = goods.getWindow().getDecorView();
        // The text(Activity, id) overload reads by id from the activity, and the detail fields
        // fill after the server reply.
        ServerSession.await("goods detail", () -> "小熊玩偶".equals(text(goods, R.id.goods_tv_info)));
        assertEquals("30", text(goods, R.id.goods_tv_price));
        assertEquals("库存 : 10件", text(goods, R.id.goods_tv_inventory));
        assertEquals("用碎片合成的小熊玩偶", text(goods, R.id.goods_tv_dsp));
        // The buy button's text arrives later than the detail fields, so it has its own wait; with
        // no chips it stays disabled.
        ServerSession.await("buy button", () -> "碎片不足".equals(text(goods, R.id.buy_btn_opt)));
        assertFalse("no chips yet", goods.findViewById(R.id.buy_btn_opt).isEnabled());

        // An https room link is routed to the web activity with its full query string kept.
        Intent room = invoke("https://wx-wwj.qualavan.com/egg/game_room/2?wwType=2&hideTitle=1");
        assertEquals(CommWebActivity.class.getName(), room.getComponent().getClassName());
        assertTrue(room.getStringExtra(CommWebActivity.COMM_WEB_URL).endsWith("/egg/game_room/2?wwType=2&hideTitle=1"));
        Intent tab = invoke("wawaji://claw.qualavan.com/tab?type=2");
        assertEquals(NewHomepageActivity.class.getName(), tab.getComponent().getClassName());
        // The default of -1 makes a missing tab extra fail the check instead of matching a real
        // tab.
        assertEquals(NewHomepageActivity.TAB_WWJ, tab.getIntExtra(NewHomepageActivity.EXTRA_TAB, -1));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theTabsToolbarOpensTheEggCabinetAndTheWalletDetails() throws Exception {
        signInWithWechat();
        NewHomepageActivity home = Robolectric.buildActivity(NewHomepageActivity.class).setup().get();
        home.findViewById(R.id.tab_wwj).performClick();
        // The tab switch posts its toolbar updates, so the looper is drained before the left
        // toolbar action is clicked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        home.findViewById(R.id.base_ab_left_tv).performClick();
        Intent cabinet = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(MyEggsStoreActivity.class.getName(), cabinet.getComponent().getClassName());
        Activity eggs = Robolectric.buildActivity(MyEggsStoreActivity.class, cabinet).setup().get();
        // An empty cabinet shows a single collect button, so exactly one such view means the empty
        // state has loaded.
        ServerSession.await("empty cabinet", () -> texts(eggs.getWindow().getDecorView(), R.id.tv_egg_collect).size() == 1);
        assertEquals("去扭蛋", text(eggs, R.id.tv_egg_collect));
        assertTitled(eggs, "我的蛋柜");

        home.findViewById(R.id.base_ab_right_tv).performClick();
        // The right toolbar action starts the recharge centre, whose own right action then leads
        // to the wallet details.
        Activity centre = Robolectric.buildActivity(RechargeActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        centre.findViewById(R.id.action_bar_right_tv).performClick();
        Intent details = Shadows.shadowOf(centre).getNextStartedActivity();
        assertEquals(SettingMoneyActivity.class.getName(), details.getComponent().getClassName());
        Activity money = Robolectric.buildActivity(SettingMoneyActivity.class, details).setup().get();
        // The wallet figures load from the server; the account starts with a zero balance and zero
        // time-limited coins.
        ServerSession.await("wallet", () -> "0".equals(text(money, R.id.money_text)));
        assertEquals("包含时限娃娃币 : 0", text(money, R.id.coin_limit_time_txt));

        // the time-limited coins' list, and the word that closes it
        money.findViewById(R.id.coin_limit_time_txt).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The list opens as a DialogFragment under a fixed tag, so it is fetched from the fragment
        // manager after the looper drains.
        DialogFragment times = (DialogFragment) ((FragmentActivity) money).getSupportFragmentManager()
                .findFragmentByTag("timeCoinListDialog");
        assertEquals("我的时限币共0", text(times.requireView(), R.id.title_txt));
        assertEquals(List.of(), Views.blankControls(times.requireView()));
        find(times.requireView(), R.id.comm_dialog_close, "关闭").performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // After the close control runs and the looper drains, the fragment holds no dialog, which
        // shows it was dismissed.
        assertNull(times.getDialog());
        // assertTitled clicks back and finishes this screen, which is why a second wallet activity
        // is built below from the same intent.
        assertTitled(money, "明细");

        // two coin purchases: the flow lists each once, and scrolling to its end loads no more
        String token = LocalUserInfoUtils.getInstance().getToken();
        // A granted balance lets the two charges below be paid from the wallet, so each adds a
        // line to the flow.
        ServerSession.post("/stub/wallet/grant", "balance=5000", token);
        // The first product's id is read from the reply's results array and used for both charges.
        String product = ServerSession.data(ServerSession.get("/virtual/wwj/charge/products", token))
                .getAsJsonArray("results").get(0).getAsJsonObject().get("id").getAsString();
        ServerSession.post("/virtual/wwj/charge", "charge_product_id=" + product, token);
        ServerSession.post("/virtual/wwj/charge", "charge_product_id=" + product, token);
        Activity flow = Robolectric.buildActivity(SettingMoneyActivity.class, details).setup().get();
        // A new activity is needed so the flow is fetched after both charges exist.
        ServerSession.await("the flow", () -> texts(flow.getWindow().getDecorView(), R.id.account_bill_content).size() >= 2);
        RecyclerView rows = flow.findViewById(R.id.account_bill_recycler_view);
        // Scrolling to the last row is what would trigger a load-more; the wait above made sure
        // the adapter holds at least two items, so the position is never negative.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        // Forty rounds of draining the looper with short sleeps, about one second in all, give any
        // load-more request time to come back and be applied.
        for (int i = 0; i < 40; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // Exactly two entries means the end of the list loaded no duplicates and no extra page.
        assertEquals(2, ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void pickingAnItemToSendOutMasksTheShownItemsOfAnotherShippingType() throws Exception {
        signInWithWechat();
        // The screen takes the room id as an int extra.
        RequestSentOutGoodsActivty screen = Robolectric.buildActivity(RequestSentOutGoodsActivty.class,
                new Intent().putExtra("roomId", 2)).setup().get();
        RecyclerView list = screen.findViewById(R.id.sent_out_goods_rv);
        // the held items as the screen's reply hands them over (the stand-in holds none): a doll
        // and a gift of another shipping type, from one room
        OrderUnboundItemsBean reply = new Gson().fromJson("{\"lists\":[{\"room\":{\"id\":1,\"name\":\"森林扭蛋\"},\"items\":["
                + "{\"id\":11,\"quantity\":1,\"room\":{\"id\":1},\"product\":{\"name\":\"兔子玩偶\",\"images\":[],\"type\":\"product\",\"shipping_type\":1}},"
                + "{\"id\":12,\"quantity\":1,\"room\":{\"id\":1},\"product\":{\"name\":\"贴纸\",\"images\":[],\"type\":\"gift\",\"shipping_type\":2}}]}]}",
                OrderUnboundItemsBean.class);
        List<OrderUnboundItemsBean.ProductSectionEntity> rows = OrderUnboundItemsBean.ProductSectionEntity.fromBean(reply);
        ProductorOrderSectionsAdapter adapter = (ProductorOrderSectionsAdapter) list.getAdapter();
        // Both setters are called with the same rows before the looper drains so the adapter binds
        // them.
        adapter.setData(rows, 2);
        adapter.setNewData(rows);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The test addresses the doll at adapter position 1 and the gift at position 2; before any
        // pick the gift's check box shows.
        assertEquals(View.VISIBLE, adapter.getViewByPosition(2, R.id.select_check_box).getVisibility());

        // Picking the doll masks the gift and makes its check box unclickable; picking it again
        // undoes both.
        adapter.getViewByPosition(1, R.id.select_check_box).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, adapter.getViewByPosition(2, R.id.mask_view).getVisibility());
        assertFalse(adapter.getViewByPosition(2, R.id.select_check_box).isClickable());
        // the doll put back: the gift can be picked again
        adapter.getViewByPosition(1, R.id.select_check_box).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(adapter.getViewByPosition(2, R.id.select_check_box).isClickable());
    }

    @Test
    public void aRequestThatCannotConnectFailsWithItsOwnError() throws Exception {
        ServerSession.startApp();
        // Binding port 0 takes a free port; closing it at once leaves an address where connecting
        // fails.
        ServerSocket socket = new ServerSocket(0);
        String closed = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        socket.close();
        // Both the factory's client and a bare client with the global interceptor must let the
        // ConnectException through rather than turn it into a reply.
        for (OkHttpClient client : List.of(OkHttpFactory.INSTANCE.createClient(closed),
                new OkHttpClient.Builder().addInterceptor(new WwjGlobalInterceptor()).build())) {
            try {
                Response response = client.newCall(new Request.Builder().url(closed).build()).execute();
                // Reaching this line means a response came back, which the test counts as a
                // failure and reports with its code.
                fail("a made-up " + response.code() + " reply instead of the connection's failure");
            } catch (ConnectException expected) {
            }
        }
    }

    /** The screen's title bar shows its title and a back control, and the back control closes the screen. */
    private static void assertTitled(Activity screen, String title) {
        View bar = screen.findViewById(R.id.title_bar);
        // A width above zero shows the title was laid out, not only set; the bar must also hold no
        // control without text.
        assertTrue(Views.shownWithText(bar, title).getWidth() > 0);
        assertEquals(List.of(), Views.blankControls(bar));
        bar.findViewById(R.id.back).performClick();
        // isFinishing is true once the back control has called finish on the screen.
        assertTrue(screen.isFinishing());
    }

    /** The screen a doll-machine link leads to (through the link router). */
    private static Intent invoke(String link) {
        // The link goes in as an ACTION_VIEW intent, as a system link would arrive, and the router
        // forwards it on setup.
        Activity invoker = Robolectric.buildActivity(CommonInvokerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        return Shadows.shadowOf(invoker).getNextStartedActivity();
    }

    /** A message the page sends through its bridge (window.WebViewJavascriptBridge.callHandler). */
    private static void page(CommWebActivity activity, String message) throws Exception {
        // The web view wraps a platform WebView, whose shadow holds the JavaScript interfaces
        // added to it.
        com.tencent.smtt.sdk.WebView web = (com.tencent.smtt.sdk.WebView) ((ViewGroup) activity.findViewById(R.id.webview_container)).getChildAt(0);
        Object receiver = Shadows.shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface("_nativeBridge");
        // The bridge method is looked up on the receiver's own class and made accessible, since it
        // is called from outside its package.
        Method call = receiver.getClass().getDeclaredMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        // The arguments follow the bridge's call shape: the handler name, the JSON message and a
        // callback id.
        call.invoke(receiver, "invokeNative", message, "cb_1");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads from a view tree, used for dialogs and fragment views that are not an activity's
     * content.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first visible match in depth-first order and fails the test with the wanted text
     * if none is shown.
     */
    private static TextView find(View root, int id, String text) {
        for (TextView view : views(root, id)) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** The texts of the shown views with this id, in order. */
    static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (TextView view : views(root, id)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    private static List<TextView> views(View view, int id) {
        List<TextView> found = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, so hidden rows and panels never
        // count.
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        // The id check comes before the descent, so a parent is listed ahead of its children.
        if (view.getId() == id && view instanceof TextView) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return found;
    }
}
