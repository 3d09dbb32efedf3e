/*
 * Covers the sign-in path end to end: a registered account signs out on the settings screen, then
 * signs in again on LoginActivity with phone and password after the captcha page. After that the
 * stored session must match across AccountManager and LocalUserInfoUtils, and both request stacks
 * (the Retrofit Api service and HttpAPI) must be answered with it. The second test checks that a
 * wrong password keeps the sign-in screen open with the server's message in a toast. Screen
 * building, dialog tapping and the captcha go through helpers shared from AccountJobsServerTest.
 */
package com.qualavan.android.activity;

import android.widget.CheckBox;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.net.Api;
import com.qualavan.android.net.response.BaseResponse;
import com.qualavan.android.testing.ServerSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.share.AccountManager;
import com.qualavan.android.utils.LocalUserInfoUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Signing in against the server stand-in: an account registered through the register screen's
 * requests logs out on the settings screen and signs in again on the sign-in screen (mobile +
 * password after the captcha page), the session is stored and the next requests of both stacks
 * carry its token; a wrong password is refused with the server's reason.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityServerTest {

    @Test
    public void signInStoresTheSessionThatLaterRequestsSend() throws Exception {
        ServerSession.startApp();
        String phone = "139" + (System.nanoTime() % 100000000L);
        // Registering signs the account in, which the assertion below relies on.
        ServerSession.register("86", phone, "secret1", "login" + phone);
        assertTrue(AccountManager.isLoggedIn());
        // log out on the settings screen
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.logout_view).performClick();
        // Logout asks for confirmation; this taps the OK text in the latest dialog.
        AccountJobsServerTest.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.ok));
        ServerSession.await("signed out", () -> !AccountManager.isLoggedIn());
        // Mapping "null" to "" makes a cleared token and an empty token both compare equal to the
        // empty string.
        assertEquals("", String.valueOf(AccountManager.getInstance().getToken()).replace("null", ""));

        // Builds the screen that logging out started.
        LoginActivity login = AccountJobsServerTest.build(LoginActivity.class, AccountJobsServerTest.next(settings));
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        login.findViewById(R.id.tv_regist_by_phone_number).performClick();
        ((TextView) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.et_login_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        // Sign-in goes through a captcha page before the request is sent.
        AccountJobsServerTest.passCaptcha(login);
        // The sign-in screen finishing is the sign that the app moved on to the home screen.
        ServerSession.await("home screen", () -> login.isFinishing());
        assertTrue(AccountManager.isLoggedIn());

        String token = AccountManager.getInstance().getToken();
        long userId = AccountManager.getCurrentUserId();
        assertTrue(token != null && !token.isEmpty());
        assertTrue(userId > 0);
        // Both local stores must hold the same token, since the two request stacks read from
        // different ones.
        assertEquals(token, LocalUserInfoUtils.getInstance().getUserToken());
        assertTrue(LocalUserInfoUtils.isLogin());

        // Retrofit stack: a call the server answers only for a signed-in caller.
        BaseResponse created = Api.getApiService().getUserCreateSenses().execute().body();
        assertNotNull(created);
        // Code 0 means the server accepted the caller as signed in.
        assertEquals(0, created.code);
        // HttpAPI stack: the same for the profile of the signed-in user.
        ServerSession.Result<BaseDto> contacts = new ServerSession.Result<>();
        // The path carries the host prefix the HttpAPI stack expects; the call completes only
        // through the contacts callback.
        new com.qualavan.android.http.HttpAPI.HttpAPIShortcuts().getDTO(":same02-api:/contact/list", BaseDto.class, contacts);
        contacts.await("contact list");
        // Fails if any request went to a host other than the test server.
        ServerSession.assertNoOtherHost();
    }

    @Test
    public void aWrongPasswordKeepsTheSignInScreenWithTheServersReason() throws Exception {
        ServerSession.startApp();
        String phone = String.format("134%08d", System.nanoTime() % 100000000L);
        ServerSession.register("86", phone, "secret1", "wrong" + phone);

        // Built directly, not through logout, so the zone code is filled in by hand.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.tv_zone_code)).setText("86");
        ((TextView) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.et_login_password)).setText("not-the-password");
        login.findViewById(R.id.btn_login).performClick();
        AccountJobsServerTest.passCaptcha(login);
        ServerSession.await("the failure's toast", () -> ShadowToast.getLatestToast() != null);

        assertFalse(login.isFinishing());
        // The screen stays and starts nothing: no move to home after a refused password.
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
        // The toast text is the server's refusal message, shown unchanged.
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
    }
}
