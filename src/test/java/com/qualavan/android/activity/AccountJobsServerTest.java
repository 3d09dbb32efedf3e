/*
 * Robolectric tests that drive the app's real activities through their views against StubServer,
 * reached via ServerSession. Each checks both what the screens show and the account record the
 * server holds. A test starts the app and usually registers a fresh number from newPhone. It then
 * moves from screen to screen by taking the next Intent started by the current activity and
 * building that activity from it with build. Server replies come back on other threads, so checks
 * wait through ServerSession.await, awaitRequests or next rather than asserting at once. The
 * helpers below wrap captcha, WeChat replies, taps and typed text.
 */
package com.qualavan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ServerConfigDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.net.Api;
import com.qualavan.android.testing.ServerSession;
import com.qualavan.android.testing.Views;
import com.qualavan.android.utils.ServerConfigUtils;
import com.qualavan.android.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import app.share.AccountManager;
import server.StubServer;

/**
 * The account jobs as a user runs them against the server stand-in: registering by phone or by
 * e-mail, the password changed by SMS code, WeChat sign-in, binding and unbinding, the phone
 * unbound and bound again, the nickname changed. Codes are read where the user reads them: the
 * text message the stand-in sent.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsServerTest {

    @Test
    public void registersByPhoneWithTheSmsCodeAndAPassword() throws Exception {
        ServerSession.startApp();
        // For example, prefix "135" and an 8-digit tail give an 11-digit number that no earlier
        // run has registered.
        String phone = newPhone("135");
        LoginActivity login = tapRegisterLink();

        RegisterBandingUserPhoneActivity askCode = build(RegisterBandingUserPhoneActivity.class, next(login));
        text(askCode, R.id.edt_mobile, phone);
        text(askCode, R.id.register_password_et, "secret1");
        // Asks for the SMS code; the profile screen is expected to open next.
        askCode.findViewById(R.id.id_get_identify_code).performClick();

        RegisterAfterBandingActivity profile = build(RegisterAfterBandingActivity.class, next(askCode));
        assertEquals("验证码已发送至 +86 " + phone, text(profile, R.id.phone_message_textView));
        text(profile, R.id.et_username, "reg" + phone);
        profile.findViewById(R.id.tv_gender).performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), profile.getString(R.string.male));
        // the picked picture, as the image picker hands it back
        profile.onRequestedCameraOrGalleryImage(null, null, null, Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888), null);
        // Registration is only tapped after the profile's avatarUploaded flag is set, so the
        // upload reply is not still pending.
        ServerSession.await("avatar upload", () -> profile.avatarUploaded);

        // The server keys sent codes by "+86-" plus the number, the same form the binding test
        // finds stored as the user's mobile.
        String code = ServerSession.server().sentCode("+86-" + phone);
        text(profile, R.id.et_code, wrong(code));
        // Cleared so the wait below sees only a toast raised by this tap.
        ShadowToast.reset();
        profile.findViewById(R.id.btn_register).performClick();
        ServerSession.await("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());

        text(profile, R.id.et_code, code);
        profile.findViewById(R.id.btn_register).performClick();
        ServerSession.await("signed in", profile::isFinishing);
        assertTrue(AccountManager.isLoggedIn());
        JsonObject user = ServerSession.server().user(AccountManager.getCurrentUserId());
        assertEquals("reg" + phone, user.get("username").getAsString());
        assertEquals(user.get("token").getAsString(), AccountManager.getInstance().getToken());
        // A successful registration starts the home screen.
        assertEquals(NewHomepageActivity.class.getName(), next(profile).getComponent().getClassName());
        // Signing in with the password typed on the first screen shows it was saved.
        ServerSession.signIn("86", phone, "secret1");
    }

    /** With "email" first in the server's reg_order, the register link opens the e-mail form. */
    @Test
    public void registersByEmailWhenTheServerListsItFirst() throws Exception {
        ServerSession.startApp();
        // Gives "mail" plus eight digits, used both as the username and as the e-mail's local
        // part.
        String name = newPhone("mail");
        StubServer server = ServerSession.server();
        // The config is fetched again so the app sees the new order; the finally block restores
        // "mobile" and fetches again, so later tests get the phone form.
        server.regOrder = List.of("email", "mobile");
        try {
            fetchConfig();
            LoginActivity login = tapRegisterLink();

            RegisterActivity register = build(RegisterActivity.class, next(login));
            text(register, R.id.et_register_email, name + "@mail.example");
            text(register, R.id.et_register_username, name);
            register.findViewById(R.id.btn_register).performClick();
            // The missing password is refused with a toast before any request is sent, so no wait
            // is needed.
            assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
            assertFalse(register.isFinishing());

            // the same e-mail is taken on the stand-in only if the empty password made an account
            text(register, R.id.et_register_password, "secret1");
            register.findViewById(R.id.btn_register).performClick();
            ServerSession.await("signed in", register::isFinishing);
            JsonObject user = server.user(AccountManager.getCurrentUserId());
            assertEquals(name + "@mail.example", user.get("email").getAsString());
            assertEquals(name, user.get("username").getAsString());
            assertEquals(user.get("token").getAsString(), AccountManager.getInstance().getToken());
            assertEquals(NewHomepageActivity.class.getName(), next(register).getComponent().getClassName());

            // signed out, the account signs in again with its e-mail; a wrong password is refused
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            settings.findViewById(R.id.logout_view).performClick();
            tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.ok));
            LoginActivity again = build(LoginActivity.class, next(settings));
            ((CheckBox) again.findViewById(R.id.cb_agreement)).setChecked(true);
            again.findViewById(R.id.tv_regist_by_phone_number).performClick();
            // The e-mail goes into the phone field key by key rather than by setText.
            type(again.findViewById(R.id.et_login_phone), name + "@mail.example");
            text(again, R.id.et_login_password, "secret2");
            again.findViewById(R.id.btn_login).performClick();
            // Each sign-in attempt goes through the captcha first.
            passCaptcha(again);
            ServerSession.await("the refusal", () -> "邮箱或密码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(AccountManager.isLoggedIn());
            text(again, R.id.et_login_password, "secret1");
            again.findViewById(R.id.btn_login).performClick();
            passCaptcha(again);
            ServerSession.await("signed in again", again::isFinishing);
            // The token after signing in again equals the one the server stored at registration.
            assertEquals(user.get("token").getAsString(), AccountManager.getInstance().getToken());
        } finally {
            server.regOrder = List.of("mobile");
            fetchConfig();
        }
    }

    /** With no registration type in the server's reg_order, the register link opens the phone form and the server's config stays. */
    @Test
    public void registerLinkKeepsTheServerConfigWhenItListsNoType() throws Exception {
        ServerSession.startApp();
        StubServer server = ServerSession.server();
        // An empty list: the app must fall back to the phone form.
        server.regOrder = List.of();
        try {
            fetchConfig();
            LoginActivity login = tapRegisterLink();

            assertEquals(RegisterBandingUserPhoneActivity.class.getName(), next(login).getComponent().getClassName());
            assertNotNull(ServerConfigUtils.getAndroidConfig());
            // The cloud URL comes from the fetched config, which is the server's base URL plus
            // "/files/".
            assertEquals(server.baseUrl() + "/files/", ServerConfigUtils.getCurrentConfig().getBase_cloud_url());
        } finally {
            server.regOrder = List.of("mobile");
            fetchConfig();
        }
    }

    @Test
    public void changesThePasswordBySmsCode() throws Exception {
        ServerSession.startApp();
        String phone = newPhone("136");
        // register also leaves the new account signed in.
        ServerSession.register("86", phone, "secret1", "pw" + phone);
        // The settings screen is opened with the user_name extra it shows.
        ChangeSettingsActivity settings = build(ChangeSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangeSettingsActivity.class).putExtra("user_name", "pw" + phone));
        settings.findViewById(R.id.password_item_binding).performClick();

        ResetPsdGetVertifyActivity askCode = build(ResetPsdGetVertifyActivity.class, next(settings));
        String code = requestCode(askCode, phone);

        // The wrong code is not checked here: the reset screen still opens, and the refusal comes
        // when the new password is submitted.
        text(askCode, R.id.login_verification, wrong(code));
        askCode.findViewById(R.id.button_connect).performClick();
        ResetPsdActivity reset = newPassword(askCode, "secret2");
        awaitRequests();
        assertFalse(reset.isFinishing());
        // After the replies, the screen stays open and the server still holds the first password.
        assertEquals("secret1", passwordOfMe());

        // The code screen is still alive, so the right code is tried on it and a second reset
        // screen opens.
        text(askCode, R.id.login_verification, code);
        askCode.findViewById(R.id.button_connect).performClick();
        ResetPsdActivity again = newPassword(askCode, "secret2");
        ServerSession.await("the new password", again::isFinishing);
        // The reset screen reports RESULT_OK to the screen that opened it.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(again).getResultCode());
        assertEquals("重设密码成功", ShadowToast.getTextOfLatestToast());
        ServerSession.signIn("86", phone, "secret2");
    }

    /** Signed out, the sign-in page's forgotten-password link resets the password by SMS code. */
    @Test
    public void resetsAForgottenPasswordFromTheSignInPage() throws Exception {
        ServerSession.startApp();
        String phone = newPhone("133");
        ServerSession.register("86", phone, "secret1", "fp" + phone);
        // Signs out without going through settings, leaving the sign-in screen for the link.
        SameApplication.getInstance().logout(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        login.findViewById(R.id.tv_regist_by_phone_number).performClick();
        tapText(login.findViewById(R.id.login_second_page), login.getString(R.string.login_forget_password));

        ResetPsdGetVertifyActivity askCode = build(ResetPsdGetVertifyActivity.class, next(login));
        // the code screen names itself in its action bar
        assertNotNull(Views.shownWithText(askCode.getSupportActionBar().getCustomView(), askCode.title));
        // Hong Kong is picked before mainland China, so the shown code is proven to follow the
        // pick; mainland comes last so requestCode's "+86-" key matches.
        assertEquals("+852", pickZone(askCode, "中国香港"));
        assertEquals("+86", pickZone(askCode, "中国大陆"));
        String code = requestCode(askCode, phone);
        text(askCode, R.id.login_verification, wrong(code));
        askCode.findViewById(R.id.button_connect).performClick();
        ResetPsdActivity reset = newPassword(askCode, "secret3");
        assertNotNull(Views.shownWithText(reset.getSupportActionBar().getCustomView(), reset.getString(R.string.reset_password)));
        // Here the refusal toast is awaited directly, instead of waiting for all requests.
        ServerSession.await("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());

        text(askCode, R.id.login_verification, code);
        askCode.findViewById(R.id.button_connect).performClick();
        ResetPsdActivity again = newPassword(askCode, "secret3");
        ServerSession.await("the new password", again::isFinishing);
        assertEquals(again.getString(R.string.reset_psd_success), ShadowToast.getTextOfLatestToast());
        ServerSession.signIn("86", phone, "secret3");
    }

    @Test
    public void signsInWithWeChatAndUnbindsIt() throws Exception {
        ServerSession.startApp();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        login.findViewById(R.id.tv_wechat_login).performClick();
        // WeChat (not on this device) answers the sign-in request through its SDK
        String code = "wx" + System.nanoTime();
        // The state carries "login:", and the binding test sends "banding:", matching the request
        // each test made.
        weChatAnswers(code, "login:" + System.currentTimeMillis());

        ServerSession.await("home screen", login::isFinishing);
        assertEquals(NewHomepageActivity.class.getName(), next(login).getComponent().getClassName());
        assertTrue(AccountManager.isLoggedIn());
        JsonObject user = ServerSession.server().user(AccountManager.getCurrentUserId());
        assertEquals(code, user.get("wechat_code").getAsString());
        assertEquals(user.get("token").getAsString(), AccountManager.getInstance().getToken());
        // Sign-in through WeChat also leaves a WeChat user on the account manager.
        assertNotNull(AccountManager.getInstance().getWechatUser());

        // unbound again once the words the dialog asks for are typed
        BandingWechatActivity binding = Robolectric.buildActivity(BandingWechatActivity.class).setup().get();
        // bound: the bar keeps the screen's name while the status says bound, and the dialog asks to unbind
        assertNotNull(Views.shownWithText(binding.getSupportActionBar().getCustomView(), "绑定微信"));
        assertEquals("已绑定微信", text(binding, R.id.wechat_banding));
        binding.findViewById(R.id.wechat_banding).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("解除微信绑定", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        TextView words = dialog.findViewById(R.id.et_confirm_text);
        // The dialog asks for its hint text to be typed, so the hint is copied in as the answer.
        words.setText(words.getHint());
        tapText(dialog, binding.getString(R.string.confirm));
        ServerSession.await("WeChat unbound", () -> AccountManager.getInstance().getWechatUser() == null);
        // user is the server's live record, so the removal shows without fetching it again.
        assertFalse(user.has("wechat_code"));
    }

    @Test
    public void bindsWeChatToTheAccount() throws Exception {
        ServerSession.startApp();
        String phone = newPhone("137");
        ServerSession.register("86", phone, "secret1", "wx" + phone);
        BandingWechatActivity binding = Robolectric.buildActivity(BandingWechatActivity.class).setup().get();
        binding.findViewById(R.id.wechat_banding).performClick();
        String code = "bind" + System.nanoTime();
        // Answers the bind request started by the tap above, with the "banding:" state.
        weChatAnswers(code, "banding:" + System.currentTimeMillis());
        JsonObject user = ServerSession.server().user(AccountManager.getCurrentUserId());
        // Polled on the live record because the bind request finishes on another thread.
        ServerSession.await("WeChat bound", () -> user.has("wechat_code"));
        assertEquals(code, user.get("wechat_code").getAsString());
    }

    @Test
    public void unbindsThePhoneByCodeAndBindsItAgain() throws Exception {
        ServerSession.startApp();
        String phone = newPhone("138");
        ServerSession.register("86", phone, "secret1", "ph" + phone);
        JsonObject user = ServerSession.server().user(AccountManager.getCurrentUserId());
        ChangeSettingsActivity settings = build(ChangeSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangeSettingsActivity.class).putExtra("user_name", "ph" + phone));
        // The phone row's text ends with the registered number, whatever precedes it.
        String mobile = text(settings, R.id.wechat_name_item_banding);
        assertTrue(mobile.endsWith(phone));
        assertNotNull(Views.shownWithText(settings.findViewById(R.id.rl_phone_binding), mobile));
        // A new account has no WeChat bound, so that row shows the unbound status.
        assertNotNull(Views.shownWithText(settings.findViewById(R.id.rl_wechat_binding), settings.getString(R.string.wechat_status_unbound)));
        settings.findViewById(R.id.rl_phone_binding).performClick();
        // The dialog's unbind choice opens the phone screen used to unbind.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.unbind));

        BindingPhoneActivity unbind = build(BindingPhoneActivity.class, next(settings));
        text(unbind, R.id.et_input_phone, phone);
        unbind.findViewById(R.id.tx_send_code).performClick();
        passCaptcha(unbind);
        String code = awaitCode("+86-" + phone);
        text(unbind, R.id.et_input_code, wrong(code));
        unbind.findViewById(R.id.btn_scan).performClick();
        // After the replies to the wrong code, the screen stays open and the server keeps the
        // mobile.
        awaitRequests();
        assertFalse(unbind.isFinishing());
        assertTrue(user.has("mobile"));
        text(unbind, R.id.et_input_code, code);
        unbind.findViewById(R.id.btn_scan).performClick();
        ServerSession.await("unbound", unbind::isFinishing);
        assertFalse(user.has("mobile"));

        settings.findViewById(R.id.rl_phone_binding).performClick();
        // Once unbound, the same row's dialog offers rebinding, and the same screen binds the
        // number again.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.rebind));
        BindingPhoneActivity bind = build(BindingPhoneActivity.class, next(settings));
        text(bind, R.id.et_input_phone, phone);
        bind.findViewById(R.id.tx_send_code).performClick();
        passCaptcha(bind);
        text(bind, R.id.et_input_code, awaitCode("+86-" + phone));
        bind.findViewById(R.id.btn_scan).performClick();
        ServerSession.await("bound", bind::isFinishing);
        // Binding ends on a success screen.
        BindSuccessActivity bound = build(BindSuccessActivity.class, next(bind));
        assertNotNull(Views.shownWithText(bound.getWindow().getDecorView(), bound.getString(R.string.bind_phone_success)));
        // The number is stored as "+86-" plus the digits.
        assertEquals("+86-" + phone, user.get("mobile").getAsString());
    }

    @Test
    public void changesTheNickname() throws Exception {
        ServerSession.startApp();
        String phone = newPhone("139");
        ServerSession.register("86", phone, "secret1", "nick" + phone);
        ChangeSettingsActivity settings = build(ChangeSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangeSettingsActivity.class).putExtra("user_name", "nick" + phone));
        settings.findViewById(R.id.rl_name_settings).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.double_input_et)).setText("renamed" + phone);
        dialog.findViewById(R.id.rl_name_settings_sure).performClick();
        // The name row updates only after the server replies, so it is polled.
        ServerSession.await("the new name shown", () -> ("renamed" + phone).equals(text(settings, R.id.name_item_settings)));
        assertEquals("renamed" + phone, ServerSession.server().user(AccountManager.getCurrentUserId()).get("username").getAsString());
    }

    // --- steps shared with the other account tests

    /**
     * Passes the captcha page the caller opened, as the user does: the page's button hands the
     * activity's bridge a ticket and a randstr, and the result goes back to the caller.
     */
    static void passCaptcha(Activity caller) throws Exception {
        Intent toCaptcha = next(caller);
        assertEquals(TencentCaptureActivity.class.getName(), toCaptcha.getComponent().getClassName());
        TencentCaptureActivity captcha = build(TencentCaptureActivity.class, toCaptcha);
        // The captcha page is checked to load the bundled capture.html.
        ShadowWebView page = Shadows.shadowOf(captcha.webView);
        assertEquals("file:///android_asset/capture.html", page.getLastLoadedUrl());
        // Opening the asset throws if capture.html is missing from the app's assets.
        captcha.getAssets().open("capture.html").close();
        ((TencentCaptureActivity.JsBridge) page.getJavascriptInterface("jsBridge"))
                .getData("{\"ret\":0,\"ticket\":\"stand-in-ticket-1\",\"randstr\":\"k3x9q\"}");
        assertTrue(captcha.isFinishing());
        ShadowActivity result = Shadows.shadowOf(captcha);
        assertEquals("stand-in-ticket-1", result.getResultIntent().getStringExtra("ticket"));
        // Delivers the captcha's result to the caller's onActivityResult, so the caller carries on
        // with its request.
        Shadows.shadowOf(caller).receiveResult(toCaptcha, result.getResultCode(), result.getResultIntent());
    }

    /** WeChat's answer to an auth request, delivered to WXEntryActivity through the SDK's channel. */
    static void weChatAnswers(String code, String state) {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        resp.state = state;
        Bundle bundle = new Bundle();
        // The response fields go into the bundle the SDK channel carries.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // send reports whether the channel started the target activity.
        assertTrue(MMessageActV2.send(app, args));
        Intent toEntry = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), toEntry.getComponent().getClassName());
        // WXEntryActivity is built from the started intent and finishes once it has handled the
        // response.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, toEntry).setup().get().isFinishing());
    }

    /** The next screen started (server replies arrive on other threads). */
    static Intent next(Activity from) {
        // A one-element array lets the lambda keep the intent it polled; each poll takes the next
        // started intent off the queue.
        Intent[] started = new Intent[1];
        ServerSession.await("a screen started by " + from.getClass().getSimpleName(),
                () -> (started[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    static <T extends Activity> T build(Class<T> type, Intent intent) {
        // A screen other than the expected one fails here rather than in a later findViewById.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the dialog row or button that shows the text. */
    static void tapText(View root, String label) {
        View found = Views.withText(root, label);
        assertNotNull("no \"" + label + "\" shown", found);
        // Climbs from the text to the nearest clickable ancestor. For example, a label inside a
        // clickable dialog row taps the row.
        while (!found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        found.performClick();
    }

    /** Waits until the app's Retrofit calls have answered and their callbacks have run. */
    static void awaitRequests() {
        // No call is running or queued in OkHttp's dispatcher, so every request has been answered.
        ServerSession.await("the app's requests", () -> Api.okHttpClient.dispatcher().runningCallsCount() == 0
                && Api.okHttpClient.dispatcher().queuedCallsCount() == 0);
        // Runs the callbacks the replies posted to the main looper.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server's config, fetched as the home screen fetches it (here without its day-long cache). */
    /** The sign-in page's register link, tapped with the agreement ticked. */
    private static LoginActivity tapRegisterLink() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        login.findViewById(R.id.tv_regist_by_phone_number).performClick();
        login.findViewById(R.id.use_phone_register_tv).performClick();
        return login;
    }

    private static void fetchConfig() {
        ServerSession.Result<ServerConfigDto> config = new ServerSession.Result<>();
        // Sent with the no-cache header, so the server is asked again instead of any cached config
        // being reused.
        ServerConfigUtils.fetchConfig(HttpAPI.CACHE_CONTROL_NO_CACHE, config);
        config.await("the server's config");
    }

    private static String awaitCode(String mobile) {
        // Polls until the server has recorded a code for the number, then returns it.
        ServerSession.await("the text message", () -> ServerSession.server().sentCode(mobile) != null);
        return ServerSession.server().sentCode(mobile);
    }

    /** On the code screen: the phone typed, the code asked for past the captcha; the code the stand-in sent. */
    private static String requestCode(ResetPsdGetVertifyActivity askCode, String phone) throws Exception {
        text(askCode, R.id.add_phone, phone);
        // Requesting the code goes through the captcha before the server sends it.
        askCode.findViewById(R.id.get_verify_code).performClick();
        passCaptcha(askCode);
        return awaitCode("+86-" + phone);
    }

    /** On the code screen: the zone picked by its name in the zone list, where nothing else shows; the zone code shown. */
    private static String pickZone(ResetPsdGetVertifyActivity askCode, String zone) {
        askCode.findViewById(R.id.add_zone_code).performClick();
        // Idles the main looper so the zone dialog is showing before it is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View zones = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The zone dialog must show no blank controls.
        assertEquals(List.of(), Views.blankControls(zones));
        ListView list = zones.findViewById(R.id.zone_list);
        View row = Views.withText(list, zone);
        // The row's own list position is passed, so the list's item listener gets the picked zone.
        list.performItemClick(row, list.getPositionForView(row), 0);
        return text(askCode, R.id.add_zone_code);
    }

    private static ResetPsdActivity newPassword(Activity askCode, String password) {
        ResetPsdActivity reset = build(ResetPsdActivity.class, next(askCode));
        text(reset, R.id.et_psd, password);
        // The same password goes in both fields so the confirmation matches.
        text(reset, R.id.et_confirm_pwd_forget, password);
        reset.findViewById(R.id.btn_submit).performClick();
        return reset;
    }

    private static String passwordOfMe() {
        // Reads the password the server stored for the signed-in user, letting tests compare it as
        // text.
        return ServerSession.server().user(AccountManager.getCurrentUserId()).get("password").getAsString();
    }

    static String newPhone(String prefix) {
        // Appends the last eight digits of nanoTime, zero-padded. For example, "136" and a
        // nanoTime of 123456789012 give 12345678901 % 100000000 = 56789012, so "13656789012".
        return String.format("%s%08d", prefix, System.nanoTime() % 100000000L);
    }

    private static String wrong(String code) {
        // Always differs from the real code: "0000" unless the real code is "0000", then "1111".
        return code.equals("0000") ? "1111" : "0000";
    }

    /** Types the text key by key, as the keyboard does. */
    private static void type(TextView field, String value) {
        // The virtual keyboard map turns each character into its key down and up events.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(value.toCharArray())) {
            field.dispatchKeyEvent(key);
        }
        // The field must end up holding exactly what was typed.
        assertEquals(value, field.getText().toString());
    }

    private static void text(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
