/*
 * Drives the wallet, coin, gift, recharge, VIP, icon shop and sticker screens under Robolectric
 * against the test server. Each test first calls signUp, which leaves a fresh user's token, phone
 * and id in the fields. A test may seed coins or balance by posting to the server's grant route
 * with that token, then opens a screen and polls with ServerSession.await until the screen's
 * asynchronous requests have filled its views. It then reads the server's records back with get
 * and data to check what the screen's own requests changed. The private helpers at the end find
 * the open dialog fragment, pace clicks past the buttons' repeat guard, scan orders by id and post
 * raw JSON, and they rely on signUp having set token and me.
 */
package com.qualavan.latest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonObject;
import com.qualavan.android.R;
import com.qualavan.android.activity.IconShopActivity;
import com.qualavan.android.activity.MyBalanceActivity;
import com.qualavan.android.activity.MyBankCardsActivity;
import com.qualavan.android.activity.WithdrawCashActivity;
import com.qualavan.android.bean.BankCardListDto;
import com.qualavan.android.activity.ShakeStickerCreateActivity;
import com.qualavan.android.app.SameUrlHandler;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.sticker.StickerMergeContainerView;
import com.qualavan.android.testing.ServerSession;
import com.qualavan.android.testing.Views;
import com.qualavan.latest.coin.CoinDetailActivity;
import com.qualavan.latest.coin.MyCoinActivity;
import com.qualavan.latest.data.GiftWallInfo;
import com.qualavan.latest.recharge.RechargeDialogFragment;
import com.qualavan.latest.vip.VipCenterActivity;
import com.qualavan.latest.wall.GiftWallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.qualavan.android.utils.LocalUserInfoUtils;

import static com.qualavan.android.testing.ServerSession.data;
import static com.qualavan.android.testing.ServerSession.get;
import static com.qualavan.android.testing.Views.shownWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Coins, gifts, VIP, recharge, the wallet and the icon shop against the server stand-in, through
 * their screens (paying from the balance: PostsScreensTest's product post). Coins and the balance
 * are given by the stand-in's own route (a test's call); the screens' requests spend them.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtrasShopServerTest {

    /**
     * Auth token of the user signUp registered; the test's direct calls for that user send it.
     */
    private String token;
    private String phone;
    /**
     * Id of the signed-up user, which the gift JSON and the order and sticker lookups match
     * against.
     */
    private long me;

    /**
     * Must run first in every test, because the helpers and server calls read the fields it sets.
     */
    private void signUp(String prefix) {
        ServerSession.startApp();
        // The prefix followed by eight digits of nanoTime modulo 10^8 gives an eleven-digit
        // number. For example, prefix "152" with nanoTime ending ...0123456789 gives
        // "15223456789". This makes a repeated run unlikely to reuse a phone.
        phone = String.format(prefix + "%08d", System.nanoTime() % 100000000L);
        token = ServerSession.register("86", phone, "secret1", "shop" + phone).user.token;
        // The id comes from local user info because register leaves the new user signed in
        // locally. A later registration replaces it, which is why the gift tests sign back in
        // afterwards.
        me = LocalUserInfoUtils.getInstance().getUserId();
    }

    /** The wallet screen shows the balance the server holds, beside its recharge and withdraw buttons. */
    @Test
    public void theWalletShowsTheBalance() throws Exception {
        signUp("152");
        // The balance is granted in fen, so 1234 must appear as 12.34 yuan on the screen.
        ServerSession.post("/stub/wallet/grant", "balance=1234", token);
        Activity wallet = Robolectric.buildActivity(MyBalanceActivity.class).setup().get();
        // The screen fetches the balance asynchronously, so the test polls the text instead of
        // reading it once.
        ServerSession.await("the balance", () -> text(wallet, R.id.balance_text).contains("12.34"));
        View screen = wallet.findViewById(android.R.id.content);
        // An empty list means Views.blankControls reports nothing on the wallet screen.
        assertEquals(List.of(), Views.blankControls(screen));
        assertNotNull(shownWithText(screen, "充值"));
        assertNotNull(shownWithText(screen, "提现"));
    }

    /** A wallet link with an amount in fen opens the recharge prefilled in yuan, and that amount is ordered. */
    @Test
    public void aWalletLinkWithCentsOrdersThatRecharge() throws Exception {
        signUp("161");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The amount in the link is in fen: 1250 is expected to prefill as 12.50.
        SameUrlHandler.INSTANCE.handleUrl(host, Uri.parse("same2.0://account-balance?amount=1250"), false);
        // The handler only records an intent on the host; nextStarted hands that intent to the
        // real MyBalanceActivity, which opens the recharge dialog as it starts.
        Robolectric.buildActivity(MyBalanceActivity.class, ServerSession.nextStarted(host)).setup();
        View recharge = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("12.50", text(recharge, R.id.amount_edit));
        recharge.findViewById(R.id.commit_button).performClick();
        // The order is created by the dialog's request in the background, so the test polls the
        // server until a recharge order for this user appears.
        ServerSession.await("the recharge order", () -> myRecharge() != null);
        // The order keeps the amount in fen, unchanged from the link, not the yuan shown in the
        // field.
        assertEquals(1250, myRecharge().get("amount").getAsInt());
    }

    /** The bank cards list and the withdraw screen a card opens start below the action bar on a phone. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void bankCardsAndWithdrawStartBelowTheBar() {
        signUp("156");
        MyBankCardsActivity cards = Robolectric.buildActivity(MyBankCardsActivity.class).setup().get();
        assertTrue(Views.belowTheBar(cards, R.id.card_list));
        // An empty card item is enough to launch the screen; Robolectric does not start the
        // activity, so its intent is taken from getNextStartedActivity below.
        WithdrawCashActivity.launch(cards, new BankCardListDto.BankCardItemDto());
        assertTrue(Views.belowTheBar(Robolectric.buildActivity(WithdrawCashActivity.class,
                Shadows.shadowOf(cards).getNextStartedActivity()).setup().get(), R.id.button_submit));
    }

    /** A gift sent from the gift dialog spends the coins a test gave, and shows in the flows. */
    @Test
    public void aGiftSentWithCoinsSpendsThemAndListsTheFlow() throws Exception {
        signUp("153");
        String friendPhone = String.format("154%08d", System.nanoTime() % 100000000L);
        // Registering the friend switches the local user to the friend.
        String friendToken = ServerSession.register("86", friendPhone, "secret2", "friend" + friendPhone).user.token;
        // The friend's id is read now, before signing back in as the first user.
        long friend = LocalUserInfoUtils.getInstance().getUserId();
        ServerSession.signIn("86", phone, "secret1");
        // Seeds 25 coins, the figure both gift attempts below are measured against.
        ServerSession.post("/stub/wallet/grant", "coins=25", token);

        FragmentActivity coins = Robolectric.buildActivity(MyCoinActivity.class).setup().get();
        ServerSession.await("the coins", () -> "25".equals(text(coins, R.id.balance)));
        // The givesong link with the friend's id opens the gift dialog on the coin screen.
        SameUrlHandler.INSTANCE.handleUrl(coins, "same2.0://givesong?id=" + friend, false);
        DialogFragment dialog = dialog(coins);
        ViewPager2 pager = dialog.requireView().findViewById(R.id.pager);
        // The gifts sit on the second page of the pager, and they only load once that page is
        // selected.
        pager.setCurrentItem(1, false);
        ServerSession.await("the gifts", () -> shownWithText(dialog.requireView(), "礼物3") != null);

        // 30 coins: more than the 25 given, so the send stops at the recharge offer
        ((View) shownWithText(dialog.requireView(), "礼物3").getParent()).performClick();
        // Clicks pass through throttledClick so that the second send is not dropped as a quick
        // repeat of the first.
        throttledClick(dialog.requireView().findViewById(R.id.sendGift));
        // The recharge offer opens as a child fragment of the gift dialog, not of the activity, so
        // the test searches the dialog's own fragment manager.
        ServerSession.await("the recharge offer", () -> {
            for (Fragment f : dialog.getChildFragmentManager().getFragments()) {
                if (f instanceof RechargeDialogFragment) {
                    return true;
                }
            }
            return false;
        });
        // The refused send must spend nothing, so the balance stays at the granted 25.
        assertEquals(25, data(get("/wallet/user/account", token)).get("balance").getAsInt());

        ((View) shownWithText(dialog.requireView(), "礼物2").getParent()).performClick();
        throttledClick(dialog.requireView().findViewById(R.id.sendGift));
        // A successful send closes the dialog, so its removal marks completion.
        ServerSession.await("the gift sent", () -> !dialog.isAdded());
        // Sending the gift at index 2 spends 20 coins: 25 − 20 leaves 5, and the friend's overview
        // gains the same 20.
        assertEquals(5, data(get("/wallet/user/account", token)).get("balance").getAsInt());
        assertEquals(20, data(get("/present/overview/user/" + friend, friendToken)).get("presentCoins").getAsInt());

        Activity flows = Robolectric.buildActivity(CoinDetailActivity.class).setup().get();
        RecyclerView list = flows.findViewById(R.id.recyclerView);
        // Only two flows are expected: the +25 grant and the −20 gift; the refused 30-coin attempt
        // adds no entry.
        ServerSession.await("two flows", () -> list.getAdapter().getItemCount() == 2);
        assertNotNull(shownWithText(list, "-20"));
        assertNotNull(shownWithText(list, "+25"));
    }

    /** My gift wall counts and lists the gifts others gave me. */
    @Test
    public void theGiftWallListsTheGiftsReceived() throws Exception {
        signUp("155");
        String friendPhone = String.format("156%08d", System.nanoTime() % 100000000L);
        String friendToken = ServerSession.register("86", friendPhone, "secret2", "giver" + friendPhone).user.token;
        // The giver is granted 100 coins and is still the signed-in local user here, so the
        // purchases below come from the giver.
        ServerSession.post("/stub/wallet/grant", "coins=100", friendToken);
        // JSON template addressed to me; %d takes the presentNo of each gift bought.
        String gift = "{\"friendId\":" + me + ",\"presentNo\":%d,\"packageId\":0,\"senseId\":0,\"num\":1}";
        postJson("/present/buy", String.format(gift, 1), friendToken);
        postJson("/present/buy", String.format(gift, 3), friendToken);
        // Switches back to the recipient, whose wall is opened below.
        ServerSession.signIn("86", phone, "secret1");

        // as the profile page opens the wall: with the overview it loaded
        ServerSession.Result<GiftWallInfo> overview = new ServerSession.Result<>();
        // Loads the overview through the app's own HTTP shortcut, so it arrives in the same form
        // the profile page would pass on.
        new HttpAPI.HttpAPIShortcuts().getDTO(":same02-api:/present/overview/user/" + me, GiftWallInfo.class, overview);
        GiftWallInfo info = overview.await("gift overview");
        // The loaded overview goes in the data extra and userId is set to 0.
        FragmentActivity wall = Robolectric.buildActivity(GiftWallActivity.class, new Intent()
                .putExtra("userId", 0).putExtra("data", info)).setup().get();
        // Two gifts were received, worth 40 coins together between presentNo 1 and 3.
        assertEquals(wall.getString(R.string.num_gifts_num_coins, 2, 40), text(wall, R.id.giftReceived));
        assertEquals(List.of(), Views.blankControls(wall.findViewById(android.R.id.content)));
        // The overview is given in the intent, but the list of received gifts loads separately, so
        // the test polls until both gifts appear.
        ServerSession.await("the received gifts", () -> shownWithText(wall.getWindow().getDecorView(), "礼物3") != null
                && shownWithText(wall.getWindow().getDecorView(), "礼物1") != null);
    }

    /** The recharge dialog lists the coin packs and pays one through the (unpaid) provider. */
    @Test
    public void theRechargeDialogListsCoinPacksAndLeavesTheOrderUnpaid() throws Exception {
        signUp("157");
        FragmentActivity coins = Robolectric.buildActivity(MyCoinActivity.class).setup().get();
        View screen = coins.findViewById(android.R.id.content);
        assertEquals(List.of(), Views.blankControls(screen));
        assertNotNull(shownWithText(screen, "金币明细"));
        // The recharge label on the coin screen opens the pack dialog found by the next step.
        shownWithText(screen, "充值").performClick();
        DialogFragment dialog = dialog(coins);
        ServerSession.await("the coin packs", () -> shownWithText(dialog.requireView(), "60 金币") != null
                && shownWithText(dialog.requireView(), "300 金币") != null);
        RecyclerView packs = dialog.requireView().findViewById(R.id.recyclerView);
        // The price list carries exactly two coin packs.
        assertEquals(2, packs.getAdapter().getItemCount());

        ((View) shownWithText(dialog.requireView(), "60 金币").getParent()).performClick();
        // Choosing a pack swaps the dialog's content to a pay page; that page's pay button
        // appearing marks the switch.
        ServerSession.await("the pay page", () -> dialog.requireView().findViewById(R.id.pay) != null);
        // The 60-coin pack is priced at 6.
        assertEquals("6", text(dialog.requireView(), R.id.price));
        assertEquals(List.of(), Views.blankControls(dialog.requireView()));
        throttledClick(dialog.requireView().findViewById(R.id.pay));
        // the provider answers unpaid: the order stays unpaid, no coins come, the pay page stays
        ServerSession.await("the order", () -> myOrder("wallet.coins.60") != null);
        assertEquals("unpaid", myOrder("wallet.coins.60").get("status").getAsString());
        assertEquals(6, myOrder("wallet.coins.60").get("product_price").getAsInt());
        // An unpaid answer leaves the pay page in place.
        assertTrue(dialog.requireView().findViewById(R.id.pay).isShown());
        // No coins are credited, so the balance stays at 0.
        assertEquals(0, data(get("/wallet/user/account", token)).get("balance").getAsInt());
    }

    /** The VIP centre lists the member products of the price list, under its 10 privileges. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theVipCentreListsMemberProducts() {
        signUp("158");
        Activity vip = Robolectric.buildActivity(VipCenterActivity.class, new Intent()
                .putExtra("user_bean", LocalUserInfoUtils.getMySimpleUser())).setup().get();
        RecyclerView products = vip.findViewById(R.id.recyclerView);
        // Four member products are expected from the price list.
        ServerSession.await("member products", () -> products.getAdapter().getItemCount() == 4);
        // The pay button is formatted with 18 from the selected product.
        assertEquals(vip.getString(R.string.action_pay_item_format, 18), text(vip, R.id.pay));
        RecyclerView privileges = vip.findViewById(R.id.privileges);
        // All 10 privileges must be laid out, with the last one's bottom inside the list's height,
        // so none need scrolling at 360x640dp.
        assertTrue(privileges.getChildCount() == 10 && privileges.getChildAt(9).getBottom() <= privileges.getHeight());
    }

    /** The icon shop lists the catalogue's icons under their categories. */
    @Test
    public void theIconShopListsIconsByCategory() {
        signUp("159");
        Activity shop = Robolectric.buildActivity(IconShopActivity.class, new Intent()
                .putExtra("channel_name", "mine").putExtra("channel_id", 3L).putExtra("has_channel", true)).setup().get();
        RecyclerView icons = shop.findViewById(R.id.rv_icon_shop);
        // a title row, two category headers and five icons
        ServerSession.await("the icons", () -> icons.getAdapter() != null && icons.getAdapter().getItemCount() == 8);
        assertNotNull(shownWithText(icons, "动物"));
        assertNotNull(shownWithText(icons, "植物"));
    }

    /**
     * On the shake screen (its link) 发送 with nothing made says so; 文字 opens the text
     * panel, the words typed become the sticker, which the merge area keeps redrawing, and publishing
     * it adds it to the user's stickers.
     */
    @Test
    public void theShakeScreenMakesAStickerOfTheWordsTyped() throws Exception {
        signUp("160");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // As with the wallet link, the handler records an intent, and the activity is built from
        // it on the next line.
        SameUrlHandler.INSTANCE.handleUrl(host, Uri.parse("same2.0://shake-shack"), false);
        ShakeStickerCreateActivity shake = Robolectric.buildActivity(ShakeStickerCreateActivity.class, ServerSession.nextStarted(host)).setup().get();
        View screen = shake.getWindow().getDecorView();
        // Sending with no sticker yet only shows a hint toast.
        shownWithText(screen, shake.getString(R.string.send)).performClick();
        assertEquals(shake.getString(R.string.no_sticker_to_merge_hint), ShadowToast.getTextOfLatestToast());

        // Opens the text panel, takes the typed words, and finishing turns them into one sticker
        // item in the merge area.
        shownWithText(screen, shake.getString(R.string.shake_action_text)).performClick();
        ((EditText) shake.findViewById(R.id.textInput)).setText("早上好");
        shownWithText(screen, shake.getString(R.string.finish)).performClick();
        assertEquals(1, ((StickerMergeContainerView) shake.findViewById(R.id.mergeContainer)).getStickerItems().size());
        // drawn, the merge area keeps redrawing its stickers
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(((StickerMergeContainerView) shake.findViewById(R.id.mergeContainer)).redrawHandler.hasMessages(0));
        // Finishing hides the text panel again.
        assertEquals(View.GONE, shake.findViewById(R.id.textPanel).getVisibility());

        shownWithText(screen, shake.getString(R.string.send)).performClick();
        // Publishing is chosen in the dialog that send opens; success is shown only by the toast
        // awaited next.
        Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shake.getString(R.string.publish_moment)).performClick();
        ServerSession.await("the sticker posted", () -> shake.getString(R.string.sticker_share_successful_hint).equals(ShadowToast.getTextOfLatestToast()));
        // The server now holds exactly one sticker for this user.
        assertEquals(1, myStickers());
    }

    // ---------------------------------------------------------------------------------------

    private static DialogFragment dialog(FragmentActivity host) {
        // The list is cleared on each poll so that an earlier, incomplete scan leaves nothing
        // behind.
        List<DialogFragment> found = new ArrayList<>();
        ServerSession.await("a dialog", () -> {
            found.clear();
            for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                // Fragments without a view are skipped, so a dialog whose view has not been
                // created yet is not returned.
                if (f instanceof DialogFragment && f.getView() != null) {
                    found.add((DialogFragment) f);
                }
            }
            return !found.isEmpty();
        });
        // If several dialogs are shown, the first in fragment-manager order is returned.
        return found.get(0);
    }

    /** A click a second after the last one (the buttons drop quicker repeats). */
    private static void throttledClick(View v) {
        // Advances the main looper's clock by one second and runs whatever falls due, so that the
        // click that follows is taken as new.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
    }

    /** How many stickers the server keeps for me. */
    private int myStickers() {
        try {
            return data(get("/sticker/user/" + me, token)).getAsJsonArray("results").size();
        } catch (IOException e) {
            // The IOException is turned into an unchecked error, so that the helper can be called
            // inside await's lambda.
            throw new AssertionError(e);
        }
    }

    /** My order of the product, read back from the server by id. */
    private JsonObject myOrder(String productId) {
        // Ids 1 to 99 are scanned in order, and the first order matching this user and product is
        // returned.
        for (int id = 1; id < 100; id++) {
            try {
                JsonObject o = data(get("/order_get?id=" + id, token));
                // A null result is taken as the end of the orders, which stops the scan.
                if (o == null) {
                    return null;
                }
                if (o.get("user_id").getAsLong() == me && productId.equals(o.get("productId").getAsString())) {
                    return o;
                }
            } catch (IOException | RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    /** My recharge order, read back from the server by id. */
    private JsonObject myRecharge() {
        for (int id = 1; id < 100; id++) {
            try {
                JsonObject o = data(get("/order_get?id=" + id, token));
                // Unlike myOrder there is no null check: a missing order raises an exception,
                // which is caught below and gives null.
                if (o.get("user_id").getAsLong() == me && "recharge".equals(o.get("kind").getAsString())) {
                    return o;
                }
            } catch (IOException | RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Both overloads throw ClassCastException if the id does not name a TextView, and
     * NullPointerException if nothing has that id.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void postJson(String path, String json, String token) throws IOException {
        // The base URL is whatever ServerSession.startServer returns; this bypasses the app's HTTP
        // layer entirely.
        HttpURLConnection c = (HttpURLConnection) new URL(ServerSession.startServer() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // The token goes in the Authorization header under the "Token" scheme.
        c.setRequestProperty("Authorization", "Token " + token);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // Reading the response code sends the request, and anything but 200 fails the test.
        assertEquals(200, c.getResponseCode());
    }
}
