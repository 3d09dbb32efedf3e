/*
 * Drives one first start end to end: it creates an account through ServerSession's HTTP calls,
 * refuses the rules dialog twice (a tap on its text, then the back key) and agrees on a third
 * launch. It then signs in through LoginActivity with a captcha result fed back and checks the
 * home tabs. Robolectric keeps one queue of started intents for the app, so each nextStarted or
 * getNextStartedActivity read takes the oldest unread intent, whichever activity it is asked on.
 * write and describe dump each screen's views as an indented text tree.
 */
package com.qualavan.latest.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.activity.LoginActivity;
import com.qualavan.android.activity.NewHomepageActivity;
import com.qualavan.android.activity.WebViewActivity;
import com.qualavan.android.v2.module.rule.RuleInfoActivity;
import com.qualavan.android.v2.module.rule.RulesDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import app.share.PreferencesUtils;
import com.qualavan.android.testing.ServerSession;

/**
 * The start as Android runs it, against the server stand-in: the launcher asks the privacy rules
 * (only the agree button agrees), agreeing leads to the sign-in screen, signing in leads to the home screen with its tabs. Each
 * screen's view tree is written to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartAsksConsentThenSignsInToTheHomeTabs() throws Exception {
        ServerSession.startServer();
        // Android gives every app a native library folder; Fresco's loader reads it
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        // an account on the server: a code is sent back, then the account is created with it
        String phone = String.format("139%08d", System.nanoTime() % 100000000L);
        String codeReply = ServerSession.post("/mobile/get/auth/code", "mobile=86-" + phone, null);
        // The reply is expected to hold "code":"<digits>", and the regex keeps just those digits:
        // {"ok":1,"code":"4821"} becomes 4821. Because .* stops at line breaks, the reply must be
        // one line. Without the field, replaceAll returns the reply unchanged and the create call
        // gets a wrong code.
        String code = codeReply.replaceAll(".*\"code\":\"(\\d+)\".*", "$1");
        ServerSession.post("/user/create", "mobile=86-" + phone + "&password=secret1&username=start" + phone + "&code=" + code, null);

        // the rules' links open their pages; a tap on the rules text or the back key is no consent:
        // the launcher leaves without starting the app
        LaunchActivity first = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules instanceof RulesDialog && rules.isShowing());
        write("launch", rules.getWindow().getDecorView());
        // The read link opens WebViewActivity on the page given by getRuleUrl(true); it does not
        // count as agreeing.
        rules.findViewById(R.id.dialog_rule_ensure_read).performClick();
        Intent page = ServerSession.nextStarted(first);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(RuleInfoActivity.Companion.getRuleUrl(true), page.getStringExtra(WebViewActivity.EXTRA_URL));
        // Tapping the rules text itself finishes the launcher without agreeing.
        rules.findViewById(R.id.dialog_rule_tv_tv).performClick();
        assertTrue(first.isFinishing());
        LaunchActivity second = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // A second launch is refused with the back key. The main looper is idled so anything the
        // back press posted runs before isFinishing is read.
        ShadowDialog.getLatestDialog().onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isFinishing());
        // After both refusals the RULE_AGREE flag is still false, and no intent is left unread
        // beyond the page already taken.
        assertFalse(PreferencesUtils.getBoolean(first, "RULE_AGREE", false));
        assertNull(Shadows.shadowOf(first).getNextStartedActivity());

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        rules = ShadowDialog.getLatestDialog();
        // Only this button agrees, and its text must be the rule_dialog_agree string.
        assertEquals(launch.getString(R.string.rule_dialog_agree),
                ((TextView) rules.findViewById(R.id.dialog_rule_ensure_send)).getText().toString());
        rules.findViewById(R.id.dialog_rule_ensure_send).performClick();
        // The click stores RULE_AGREE at once and starts the sign-in screen.
        assertTrue(PreferencesUtils.getBoolean(launch, "RULE_AGREE", false));
        Intent toLogin = ServerSession.nextStarted(launch);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        write("login", login.getWindow().getDecorView());
        ((TextView) login.findViewById(R.id.tv_zone_code)).setText("86");
        ((TextView) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.et_login_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        // Pressing login starts another activity for a result. The test answers it straight away
        // with RESULT_OK and fixed ticket and randStr extras, after which login goes on and starts
        // the home screen.
        Intent captcha = Shadows.shadowOf(login).getNextStartedActivity();
        Shadows.shadowOf(login).receiveResult(captcha, Activity.RESULT_OK,
                new Intent().putExtra("ticket", "ticket").putExtra("randStr", "rand"));
        Intent toHome = ServerSession.nextStarted(login);
        assertEquals(NewHomepageActivity.class.getName(), toHome.getComponent().getClassName());

        NewHomepageActivity home = Robolectric.buildActivity(NewHomepageActivity.class, toHome).setup().get();
        // Idling runs the main-thread work queued while the home screen set up, so the tabs and
        // fragment are in place before they are checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        write("home", home.getWindow().getDecorView());
        // All five tabs must show, the first must be selected, and the container must hold a
        // fragment's views.
        for (int id : new int[]{R.id.tab_recommend, R.id.tab_follows, R.id.tab_wwj, R.id.tab_catalog, R.id.tab_user}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        assertTrue(home.findViewById(R.id.tab_recommend).isSelected());
        assertTrue(((ViewGroup) home.findViewById(R.id.home_fragment_container)).getChildCount() > 0);
        // a later start in the same process finds the account signed in
        while (Shadows.shadowOf(home).getNextStartedActivity() != null) {
        }
        // The loop above drains every intent the home screen started, so the one read here is the
        // one this fresh launcher sends. It goes home because the session is still signed in
        // within this process.
        Intent again = ServerSession.nextStarted(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        assertEquals(NewHomepageActivity.class.getName(), again.getComponent().getClassName());
        ServerSession.assertNoOtherHost();
    }

    /**
     * The path is relative to the working directory, and each call overwrites <name>.txt. The
     * result of mkdirs is ignored, so a folder that cannot be made shows up as an IOException from
     * FileWriter.
     */
    private static void write(String name, View root) throws IOException {
        File dir = new File("target/start");
        dir.mkdirs();
        StringBuilder tree = new StringBuilder();
        describe(root, "", tree);
        try (FileWriter out = new FileWriter(new File(dir, name + ".txt"))) {
            out.write(tree.toString());
        }
    }

    /**
     * Writes one line per view, depth first, indenting two more spaces per level: the class name,
     * #entry-name for app ids only (framework ids start at 0x01000000 and fall below the bound), a
     * TextView's text in quotes, and (hidden) for INVISIBLE and GONE alike. For example, a shown
     * TextView with id title and text Hi gives: TextView #title "Hi".
     */
    private static void describe(View view, String indent, StringBuilder tree) {
        tree.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            tree.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) {
            tree.append(" \"").append(((TextView) view).getText()).append('"');
        }
        tree.append(view.getVisibility() == View.VISIBLE ? "" : " (hidden)").append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent + "  ", tree);
            }
        }
    }
}
