/*
 * Starts the app against ServerSession and registers a fresh account. It then launches
 * LaunchActivity and checks that no rules dialog is left showing and that the first activity it
 * starts is the home screen.
 */
package com.qualavan.latest.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.qualavan.android.activity.NewHomepageActivity;
import com.qualavan.android.testing.ServerSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A later start, rules agreed and signed in: the launcher goes straight to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SignedInStartTest {

    @Test
    public void signedInStartGoesHomeWithoutAskingAgain() throws Exception {
        ServerSession.startApp();
        // Builds an 11-digit number from "138" plus nanoTime modulo 10^8, zero-padded to eight
        // digits; for example, a remainder of 4567 gives 13800004567. The number changes each run,
        // which makes it unlikely that register meets an account from an earlier run.
        String phone = String.format("138%08d", System.nanoTime() % 100000000L);
        ServerSession.register("86", phone, "secret1", "again" + phone);

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Passes whether no dialog was ever made or the latest one has been closed.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        Intent toHome = ServerSession.nextStarted(launch);
        assertEquals(NewHomepageActivity.class.getName(), toHome.getComponent().getClassName());
    }

}
