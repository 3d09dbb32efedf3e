/*
 * Receives a deep link or web URL as intent data, routes it to a native screen or to
 * CommWebActivity, and then closes itself. onCreate finishes at once when there is no data and
 * sends users who are not logged in to NewHomepageActivity. Otherwise it passes the full URL
 * string to handleScheme. The string constants are host and path fragments matched by substring,
 * and handleScheme checks them in a fixed order where the first match wins.
 */
package com.qualavan.android.v2.module.wwj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.qualavan.android.activity.BaseActivity;
import com.qualavan.android.activity.NewHomepageActivity;
import com.qualavan.android.utils.ActivityUtils;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.v2.manager.ProfileManager;
import com.qualavan.android.v2.module.wwj.chipinfo.ui.fragment.AlchemyChipInfoFragment;
import com.qualavan.android.v2.module.wwj.ui.RechargeActivity;

/**
 * 通过判断scheme 做跳转处理
 */
public class CommonInvokerActivity extends BaseActivity {
    public static final String TAG = "CommonInvokerActivity";
    /**
     * The two base schemes share one host; the fragment constants below leave the scheme out, so a
     * contains test matches them under either scheme.
     */
    public static final String BASE_SCHEME_WAWAJI = "wawaji://claw.qualavan.com";
    public static final String BASE_SCHEME_WOWOW = "wowow://claw.qualavan.com";

    //扭蛋机
    public static final String SCHEME_ROOM = "claw.qualavan.com/room";
    //代理授权
    public static final String SCHEME_APPLY_INVITE_CODE = "claw.qualavan.com/apply_invite_code/0";
    public static final String SCHEME_INPUT_APPLY_INVITE_CODE = "claw.qualavan.com/apply_invite_code/1";
    public static final String SCHEME_COUPON = "claw.qualavan.com/coupon";
    //积分商城
    public static final String SCHEME_INTEGRAL_MALL = "claw.qualavan.com/integralMall";
    //兑换码
    public static final String SCHEME_GIFT_CODE = "claw.qualavan.com/giftCode";
    //首页
    public static final String SCHEME_HOME = "claw.qualavan.com/home";
    //    打开反馈
    public static final String SCHEME_FEEDBACK = "claw.qualavan.com/feedback";
    //打开新手任务
    public static final String SCHEME_NEW_TASK_SYSTEM_SIGN_ALERT = "claw.qualavan.com/signIn";
    //客服
    public static final String SCHEME_KEFU_AND_APPEAL= "claw.qualavan.com/kefuAndAppeal";
    public static final String SCHEME_KEFU= "claw.qualavan.com/kefu";
    //新手任务页面
    public static final String SCHEME_TASK= "claw.qualavan.com/task";
    public static final String SCHEME_INVALID_CPIPON = "claw.qualavan.com/pastCouponList";

    public static final String SCHEME_TASKINVITEEARN= "claw.qualavan.com/taskInviteEarn";
    //大厅
    public static final String SCHEME_HOMETAB="claw.qualavan.com/homeTab";
    public static final String SCHEME_MAIN_TAB = "claw.qualavan.com/tab";

    //热销商品
    public static final String SCHEME_HOT_PRODUCTS = "claw.qualavan.com/hotProducts";
    //新品热销
    public static final String SCHEME_HOT_NEW_PRODUCTS = "claw.qualavan.com/hotNewProducts";
    //获取搜索页
    public static final String SCHEME_SEARCH = "claw.qualavan.com/search";
    //分享形象图
    public static final String SCHEME_SHARE_IMAGE = "claw.qualavan.com/share-image";

    //分享带链接的形象图
    public static final String SCHEME_SHARE_URL_IMAGE = "claw.qualavan.com/share-url-image";
    //带大厅的二次分享
    public static final String SCHEME_SHARE_WEB_LINK = "claw.qualavan.com/share-web-link";
    //更新appid
    public static final String SCHEME_UPDATE_APPID = "claw.qualavan.com/updateAppid";
    //奖品
    public static final String SCHEME_PACKAGE = "claw.qualavan.com/package";
    //收藏
    public static final String SCHEME_COLLECTION= "claw.qualavan.com/collection";
    public static final String SCHEME_RANK= "claw.qualavan.com/rank";
    public static final String SCHEME_SESSION= "claw.qualavan.com/session/";
    //用户信息
    public static final String SCHEME_USER= "claw.qualavan.com/user";
    public static final String SCHEME_EDIT_USER_INFO= "claw.qualavan.com/editUser";

    public static final String SCHEME_ALL_PRODUCTS= "claw.qualavan.com/allProducts";
    public static final String SCHEME_APPEXIT= "claw.qualavan.com/appExit";
    public static final String SCHEME_NOTIFICATION_CENTER= "claw.qualavan.com/notificationCenter";
    //扭蛋 大乱斗
    public static final String SCHEME_COMPETITION= "claw.qualavan.com/arena";
    //拷贝
    public static final String SCHEME_COPY= "claw.qualavan.com/copy"; //同步文案到粘贴板
    //    广告页面（新）
    public static final String SCHEME_BRAND_ZONE= "claw.qualavan.com/brandZone";
    //    金工房
    public static final String SCHEME_METALLURGY_SHOP= "claw.qualavan.com/metallurgyShop";
    public static final String SCHEME_MAIN_SHOP= "claw.qualavan.com/metallurgyMain";
    public static final String SCHEME_GOODS_DETAIL= "claw.qualavan.com/metallurgyGoodsDetail";
    public static final String SCHEME_CHIP_FLOW= "claw.qualavan.com/metallurgyRecord";
//    品牌大厅
    public static final String SCHEME_BRAND = "claw.qualavan.com/brand";
    /**
     * 保存图片
     */
    public static final String SCHEME_SAVE_IMAGE = "claw.qualavan.com/saveImage";

    /**
     *----------------------------------------------------------------------------------------------
     * h5 挑战赛房间
     */
    public static final String SCHEME_COMPETITION_GAME_ROOM = "claw.qualavan.com/competitionGameRoom";
    /**
     * 挑战赛详情（邀战）
     */
    public static final String SCHEME_COMPETITION_DETAIL = "claw.qualavan.com/arenaGamePage";
    public static final String SCHEME_WEIXIN_RECHARGE="claw.qualavan.com/weixin_recharge";
    public static final String SCHEME_REPLACE_RECHARGE="claw.qualavan.com/replaceRecharge";

    /**代理券*/
    public static final String SCHEME_COUPON_WX=  "qualavan.com/coupon-wx";

    //    蛋蛋列表
    public static final String SCHEME_EGG_LIST =  "qualavan.com/egg/list";
    public static final String SCHEME_EGG_ROOM =  "qualavan.com/egg/game_room";
    //在线购
    public static final String SCHEME_RECHARGE=  "claw.qualavan.com/recharge";
    public static final String SCHEME_WALLET=  "claw.qualavan.com/wallet";
    /**
     * 小程序的scheme
     */
    public static final String SCHEME_WX_MINIPROGRAM ="claw.qualavan.com/wx-miniProgram";
    /**
     * 简单的web 容器
     */
    public static final String SCHEME_WEB_BACK =  BASE_SCHEME_WOWOW + "/back";

    public static final String SCHEME_TAG_ROOM_LIST = "claw.qualavan.com/tagRoomList";

    public static final String SCHEME_ANSWER = "claw.qualavan.com/answer";

    public static final String SCHEME_FACE_TO_FACE = "claw.qualavan.com/faceToFace";

    /**
     * 商品-邮寄页面
     */
    public static final String SCHEME_PRODUCT_ORDER_ITEM = "claw.qualavan.com/product-order-item";

    /**
     * 商品-配送指定-折成聊豆
     */
    public static final String SCHEME_PRODUCT_ORDER_ITEM_EXCHANGE_TO_COIN = "claw.qualavan.com/product-order-item?action=exchange-to-coin";

    /**
     * 商品-请求邮寄
     */
    public static final String SCHEME_PRODUCT_ORDER_ITEM_REQUEST_SHIPPING = "claw.qualavan.com/product-order-item?action=request-shipping";

    public static final String SCHEME_GACHABOX = "claw.qualavan.com/gaChaBox";
    /**
     * 模拟跳转
     */
    public static final String HTML_EGG_ROOM = "https://wx-wwj.qualavan.com/egg/game_room/%d?wwType=2&hideTitle=1";

    /**
     * 扭蛋--跳转界面
     */
    public static final String SCHEME_ZONE = "claw.qualavan.com/zone";

    public static final String SCHEME_ABOUT_US =  "claw.qualavan.com/aboutUs";


    /**
     * Entry point for routing a URL string; the parsed Uri becomes the intent data that onCreate
     * reads.
     */
    public static final void start(Context context, String url) {
        Intent intent = new Intent(context, CommonInvokerActivity.class);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setTranslucentStatus(this);
        LogUtils.d(TAG, "CommonInvokerActivity ");
        Uri uri = getIntent().getData();
        // Without data there is nothing to route, so the screen closes immediately.
        if (uri == null) {
            finish();
            return;
        }
        LogUtils.d(TAG, "uri " + uri.toString());
        // Users who are not logged in go to the home screen instead, and the link is dropped.
        if (ProfileManager.getInstance().isWwjLogin()) {
            String scheme = uri.toString();
            // handleScheme returns true on every path, so this screen always finishes after
            // routing.
            if (handleScheme(scheme)) {
                finish();
            }
        } else {
            startActivity(new Intent(this, NewHomepageActivity.class));
            finish();
        }

    }

    /**
     * Each test uses contains on the whole URL, so a fragment may appear anywhere, even inside a
     * query value, and the first branch that matches wins.
     */
    public boolean handleScheme(String scheme) {
        if (scheme.contains(SCHEME_MAIN_TAB)) {
            Uri uri = Uri.parse(scheme);
            // Example: a tab link with type=2 opens tab 2, while a missing or non-numeric type
            // makes Integer.valueOf throw and the default 0 is used.
            int type = 0;
            try {
                type = Integer.valueOf(uri.getQueryParameter("type"));
            } catch (Exception e) {

            }

            NewHomepageActivity.start(this, type);
            return true;
        } else if (scheme.contains(SCHEME_MAIN_SHOP)) {
            // The main-shop link and the record link both open the same tab.
            NewHomepageActivity.start(this, NewHomepageActivity.TAB_WWJ);
            return true;
        } else if (scheme.contains(SCHEME_CHIP_FLOW)) {
            NewHomepageActivity.start(this, NewHomepageActivity.TAB_WWJ);
            return true;
        } else if (scheme.contains(SCHEME_GOODS_DETAIL)) {
            try {
                // A missing or bad id is swallowed and nothing opens, but the link still counts as
                // handled.
                AlchemyChipInfoFragment.start(this, Integer.valueOf(Uri.parse(scheme).getQueryParameter("id")));
            } catch (Exception e) {
            }
            return true;
        } else  if (scheme.contains(CommonInvokerActivity.SCHEME_EGG_LIST)) {
            Intent intent = new Intent(this, CommWebActivity.class);
            // The whole link, query included, becomes the page URL, so CommWebActivity's wwType
            // check applies to it.
            intent.putExtra(CommWebActivity.COMM_WEB_URL, scheme);
            startActivity(intent);
        } else if (scheme.contains(CommonInvokerActivity.SCHEME_EGG_ROOM)) {
            Intent intent = new Intent(this, CommWebActivity.class);
            intent.putExtra(CommWebActivity.COMM_WEB_URL, scheme);
            startActivity(intent);
        } else if (scheme.contains(SCHEME_WALLET)||scheme.contains(SCHEME_RECHARGE)) {
            // Wallet and recharge links both open the recharge screen.
            RechargeActivity.start(getActivity());
            return true;
        }else {
            // A link that matches no fragment and has no http or https part starts nothing, yet
            // still returns true, so onCreate closes the screen.
            if (scheme.contains("https://") || scheme.contains("http://")) {
                Uri uri = Uri.parse(scheme);
                String wwOpen = uri.getQueryParameter("wwopen");
                // With wwopen=system the URL is handed to whatever app handles ACTION_VIEW, such
                // as a browser; any other value keeps it in the in-app web view.
                if (StringUtils.isNotEmpty(wwOpen) && wwOpen.equals("system")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, CommWebActivity.class);
                    String hideTitle = uri.getQueryParameter("hideTitle");
                    // Only the exact value 1 sets the hide-title extra; otherwise CommWebActivity
                    // reads false.
                    if ("1".equals(hideTitle)) {
                        intent.putExtra(CommWebActivity.COMM_WEB_HIDE_TITLE, true);
                    }
                    intent.putExtra(CommWebActivity.COMM_WEB_URL, scheme);
                    startActivity(intent);
                }
            }
        }
        return true;
    }

}
