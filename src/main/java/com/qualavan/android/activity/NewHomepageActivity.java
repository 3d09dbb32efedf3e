/*
 * Keeps one fragment per tab, created lazily, in fragments. Each is tagged with "home_tab_" plus
 * its index so it can be found again after recreation. Switching tabs hides the current fragment
 * and adds or shows the target in a single transaction. The loaded array records which tabs have
 * been selected before, and HomeBaseFragment pages receive that value in onSelected. The static
 * start helpers use CLEAR_TOP and SINGLE_TOP, so a running home screen is reused and gets the new
 * tab through onNewIntent.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.qualavan.android.R;
import com.qualavan.android.app.SameUrlHandler;
import com.qualavan.android.service.music.MediaPlaybackCenter;
import com.qualavan.android.utils.LocalUserInfoUtils;
import com.qualavan.android.utils.ServerConfigUtils;
import com.qualavan.android.v2.base.OnUpdateActionBarListener;
import com.qualavan.android.v2.module.follow.ui.FollowsContentFragment;
import com.qualavan.android.v2.module.wwj.ui.fragment.WwjFragment;
import com.qualavan.latest.vip.VipIntroDialogFragment;

/**
 * The home screen: bottom tabs switch between the recommend, follows, doll-machine (tab 2),
 * messages and own-profile pages. The "tab" extra picks the tab shown first.
 */
public class NewHomepageActivity extends BaseActivity implements BaseFragment.OnUriCallback {

    public static final String EXTRA_TAB = "tab";
    public static final String EXTRA_SHOW_VIP_INTRO = "show_vip_intro";

    /**
     * Each index is the position of its view in TAB_VIEW_IDS, so renumbering a tab means
     * reordering that array too.
     */
    public static final int TAB_RECOMMEND = 0;
    public static final int TAB_FOLLOWS = 1;
    public static final int TAB_WWJ = 2;
    public static final int TAB_CATALOG = 3;
    public static final int TAB_USER = 4;

    private static final int[] TAB_VIEW_IDS = {R.id.tab_recommend, R.id.tab_follows, R.id.tab_wwj,
            R.id.tab_catalog, R.id.tab_user};

    private static final String TAB_TAG_PREFIX = "home_tab_";

    /**
     * Each slot stays null until its tab is first shown. Both arrays take their size from
     * TAB_VIEW_IDS, so showTab's range check also covers them.
     */
    private final Fragment[] fragments = new Fragment[TAB_VIEW_IDS.length];
    private final boolean[] loaded = new boolean[TAB_VIEW_IDS.length];
    /**
     * -1 means no tab is shown yet. It never equals a valid tab, so the first showTab never
     * returns early.
     */
    private int currentTab = -1;

    public static void start(Context context, int tab) {
        Intent intent = new Intent(context, NewHomepageActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A non-Activity context, such as a service or the application, needs NEW_TASK or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startFromLogin(Context context) {
        start(context, TAB_RECOMMEND);
    }

    public static void startFromLoginWithVipIntro(Context context, boolean skipIntro) {
        Intent intent = new Intent(context, NewHomepageActivity.class);
        intent.putExtra(EXTRA_TAB, TAB_RECOMMEND);
        // The intro is shown when skipIntro is false. onCreate reads it only on a fresh start, so
        // a running home screen reached through onNewIntent never shows it.
        intent.putExtra(EXTRA_SHOW_VIP_INTRO, !skipIntro);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startFromRegister(Context context) {
        // The first tab after registration comes from the server config; an out-of-range value
        // lands on the recommend tab through showTab's check.
        start(context, ServerConfigUtils.getRegSelectTab());
    }

    /**
     * Shows the play bar while music is playing and hides it otherwise; a tap opens the player.
     */
    public static void updatePlayingBar(final Activity activity, View wholeMusicFrame, View playBarLay) {
        if (activity == null) {
            return;
        }
        // Visibility is decided once per call, so callers must call again when playback changes.
        boolean playing = MediaPlaybackCenter.getInstance().isPlaying();
        if (wholeMusicFrame != null) {
            wholeMusicFrame.setVisibility(playing ? View.VISIBLE : View.GONE);
        }
        if (playBarLay != null) {
            playBarLay.setVisibility(playing ? View.VISIBLE : View.GONE);
            // Every call sets a new listener, which replaces the previous one.
            playBarLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicPlayerActivity.start(activity);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_homepage);
        hideActionBar();
        // the tabs read the server's config (the follow tab's pages)
        ServerConfigUtils.requestServerConfig(86400000, null);
        for (int i = 0; i < TAB_VIEW_IDS.length; i++) {
            final int tab = i;
            findViewById(TAB_VIEW_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(tab);
                }
            });
        }
        // After recreation the fragment manager has already re-added the tab fragments. They are
        // looked up by tag and all hidden, so showTab below shows just one.
        if (savedInstanceState != null) {
            FragmentTransaction restore = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < TAB_VIEW_IDS.length; i++) {
                fragments[i] = getSupportFragmentManager().findFragmentByTag(TAB_TAG_PREFIX + i);
                if (fragments[i] != null) {
                    restore.hide(fragments[i]);
                    // The loaded flags are not restored, so a restored page gets onSelected(false)
                    // again on its first selection.
                    fragments[i].setUserVisibleHint(false);
                }
            }
            restore.commitAllowingStateLoss();
        }
        // A missing extra opens the recommend tab.
        showTab(getIntent().getIntExtra(EXTRA_TAB, TAB_RECOMMEND));
        if (savedInstanceState == null && getIntent().getBooleanExtra(EXTRA_SHOW_VIP_INTRO, false)) {
            new VipIntroDialogFragment().show(getSupportFragmentManager(), null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Without a "tab" extra the current tab is kept, and showTab then returns at once because
        // the tab has not changed.
        showTab(intent.getIntExtra(EXTRA_TAB, currentTab));
    }

    /**
     * Any index outside the four named cases, including TAB_RECOMMEND, gets a RecommendFragment.
     */
    private Fragment createFragment(int tab) {
        switch (tab) {
            case TAB_FOLLOWS:
                return FollowsContentFragment.newInstance("", "");
            case TAB_WWJ:
                return WwjFragment.newInstance();
            case TAB_CATALOG:
                return new CatalogFragment();
            case TAB_USER:
                // The profile page is built for whichever user is current when the tab is first
                // shown, and that fragment is then reused for as long as this activity lives.
                return UserFragment.newInstance(LocalUserInfoUtils.getCurrentUserId(), null);
            default:
                return new RecommendFragment();
        }
    }

    public final void showTab(int tab) {
        // An out-of-range tab, such as 7 or -1, is replaced by TAB_RECOMMEND instead of being
        // rejected.
        if (tab < 0 || tab >= TAB_VIEW_IDS.length) {
            tab = TAB_RECOMMEND;
        }
        // Selecting the tab already shown does nothing, so unSelected and onSelected run only when
        // the tab actually changes.
        if (tab == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The first call has no current tab to hide.
        if (currentTab >= 0 && fragments[currentTab] != null) {
            transaction.hide(fragments[currentTab]);
            fragments[currentTab].setUserVisibleHint(false);
            if (fragments[currentTab] instanceof HomeBaseFragment) {
                ((HomeBaseFragment) fragments[currentTab]).unSelected();
            }
            findViewById(TAB_VIEW_IDS[currentTab]).setSelected(false);
        }
        // A new fragment is added with its tag so the restore in onCreate can find it later.
        if (fragments[tab] == null) {
            fragments[tab] = createFragment(tab);
            // Lazy-loading pages load once visible, as on a pager page.
            fragments[tab].setUserVisibleHint(true);
            transaction.add(R.id.home_fragment_container, fragments[tab], TAB_TAG_PREFIX + tab);
        } else {
            transaction.show(fragments[tab]);
            fragments[tab].setUserVisibleHint(true);
        }
        // commitAllowingStateLoss lets a switch made after onSaveInstanceState go through instead
        // of throwing; that change may then be lost on restore.
        transaction.commitAllowingStateLoss();
        findViewById(TAB_VIEW_IDS[tab]).setSelected(true);
        currentTab = tab;
        // A page that draws an action bar fills the shared container each time it is shown.
        if (fragments[tab] instanceof OnUpdateActionBarListener) {
            ((OnUpdateActionBarListener) fragments[tab]).updateActionBar(
                    (ViewGroup) findViewById(R.id.home_action_bar_container), this);
        }
        // onSelected gets false the first time this tab is selected in this activity instance and
        // true every time after.
        if (fragments[tab] instanceof HomeBaseFragment) {
            ((HomeBaseFragment) fragments[tab]).onSelected(loaded[tab]);
        }
        loaded[tab] = true;
    }

    @Override
    public void onUriReceived(Uri uri) {
        // A null Uri is ignored; any other Uri goes to the app's URL handler with this activity.
        if (uri != null) {
            SameUrlHandler.INSTANCE.handleUrl(this, uri, false);
        }
    }
}
