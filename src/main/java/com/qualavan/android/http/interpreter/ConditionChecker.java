/*
 * Decides whether a LocalActionDto's condition strings hold, and reports VALUE_TRUE, VALUE_FALSE
 * or VALUE_OVERTIME through a CheckFinishCallback. The constructor passes each string, such as
 * "same|logged_in=1", to CheckerFactory. The factory splits it into name, operator and value and
 * builds the registered BaseChecker inner class by reflection. startCheckAsync runs the
 * synchronous checkers and stops at the first one that fails. Asynchronous checkers are gathered
 * into an InnerAsyncChecker, whose Handler collects their results and posts a timeout message.
 * Each checker compares a current value with the condition value, using parseOp to turn the
 * operator into the -1, 0 or 1 sign a comparison must return.
 */
package com.qualavan.android.http.interpreter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.LocalActionDto;
import com.qualavan.android.dao.BookChannelManager;
import com.qualavan.android.http.HttpAPI;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.share.AccountManager;
import app.share.TextHolderMarker;
import app.share.LocalActionsHelper;
import app.share.Logger;

public class ConditionChecker {

    private static final String TAG = "ConditionChecker";

    /**
     * Outcome codes passed to CheckFinishCallback; VALUE_OVERTIME means the async checkers did not
     * all report success before mTotalOverTime elapsed.
     */
    public static final int VALUE_TRUE = 1;
    public static final int VALUE_FALSE = 0;
    public static final int VALUE_OVERTIME = -1;

    /**
     * The only operators a condition string can use; parseOp turns each into the sign a comparison
     * must return.
     */
    public static final String ACTION_OP_EQUAL = "=";
    public static final String ACTION_OP_LESS = "<";
    public static final String ACTION_OP_GREATER = ">";

    /**
     * Message codes for InnerAsyncChecker's Handler: one result from an async checker, or the
     * timeout that startCheck posts.
     */
    private static final int MSG_ASYNC_CHECK_FINISH = 1001;
    private static final int MSG_ASYNC_CHECK_OVERTIME = 1002;
    private String[] mConditions;
    /**
     * Filled once by init: synchronous checkers sit at the front and async ones at the end.
     */
    private ArrayList<BaseChecker> mCheckers = new ArrayList<>();
    /**
     * Set just before the async checkers start; isOverTime measures elapsed time from this point.
     */
    private long mStartCheckTime;
    private static final int TIME_DEFAULT_OVERTIME = 5000;
    /**
     * Flags and cached outcome shared by prepareCheck and startCheckAsync; once mIsPrepared is
     * set, startCheckAsync replays mResult instead of checking again.
     */
    protected boolean mIsPrepared;
    protected boolean mIsPreparing;
    protected int mResult;
    private long mChannelDetailDtoId;
    private LocalActionDto mActionDto;
    /**
     * Set by init when any built checker is asynchronous.
     */
    boolean mContainsAsycnChecker = false;
    /**
     * Handed to every callback; NumberValueChecker adds an entry only when its condition passes.
     */
    private HashMap<String, Object> mConditionCheckResult = new HashMap<>();
    /**
     * The latest callback given to startCheckAsync; an InnerAsyncChecker copies it when created,
     * so replacing it later does not redirect that round's result.
     */
    private CheckFinishCallback mCheckFinishCallback = null;
    /**
     * Timeout in milliseconds for the async phase, used both for the delayed overtime message and
     * by isOverTime.
     */
    private long mTotalOverTime = TIME_DEFAULT_OVERTIME;//总的时间控制

    /**
     * actionDto must be non-null. When its conditions are null, no checkers are built and
     * startCheckAsync reports VALUE_TRUE at once.
     */
    public ConditionChecker(long channelDetailDtoId, LocalActionDto actionDto) {

        mChannelDetailDtoId = channelDetailDtoId;
        mActionDto = actionDto;
        String[] conditions = actionDto.conditions;
        if (conditions != null) {
            init(this, conditions);
        }
    }

    /**
     * Async checkers report through this instead of through match's return value; any result other
     * than VALUE_TRUE counts as a failure in InnerAsyncChecker.
     */
    public interface AsyncCheckCallback {

        void onCheckFinish(BaseChecker checker, int result);
    }

    public interface CheckFinishCallback {
        //@param result :VALUE_TRUE,VALUE_FALSE,VALUE_OVERTIME
        void onCheckFinish(int result, LocalActionDto actionEntry, HashMap<String, Object> checkResult);
    }

    /**
     * Key of CheckerFactory's registry: the part of a condition before its operator, split at the
     * first "|".
     */
    public static class ConditionName {
        public String category;//条件这上名称
        public String func;//条件方法名称

        public ConditionName(String category, String func) {
            this.category = category;
            this.func = func;
        }

        /**
         * Returns null when there is no "|", as in "logged_in"; "same|logged_in" gives category
         * "same" and func "logged_in".
         */
        public static ConditionName parse(String name) {
            if (name.contains("|")) {
                String category = name.substring(0, name.indexOf("|"));
                String func = name.substring(name.indexOf("|") + 1, name.length());
                return new ConditionName(category, func);
            }
            return null;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof ConditionName)) {
                return false;
            }
            ConditionName item = (ConditionName) obj;
            if (!TextUtils.equals(this.category, item.category)) {
                return false;
            }
            if (this.func != null && item.func != null && !TextUtils.equals(this.func, item.func)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String s = category;
            if (!TextUtils.isEmpty(func)) {
                s += "|";
                s += func;
            }
            return s.hashCode();
        }
    }

    /**
     * State of one parsed condition; as an inner class, each instance reads the enclosing
     * checker's channel id, action and result map.
     */
    public abstract class BaseChecker {

        protected String mCategory;
        protected String mFunc;
        protected String mOp;
        protected String mValue;
        protected boolean mIsAsync;
        protected AsyncCheckCallback mFinishCallback;

        public BaseChecker(String category, String func, String op, String value) {
            mCategory = category;
            mFunc = func;
            mOp = op;
            mValue = value;
        }

        /**
         * Maps "=" to 0, ">" to 1, "<" to -1 and anything else to 0. For example, ">" with value 5
         * and a current value of 7 passes only if comparing 7 with 5 returns 1.
         */
        public int parseOp() {
            return ACTION_OP_EQUAL.equals(mOp) ? 0 : (ACTION_OP_GREATER.equals(mOp) ? 1 : (ACTION_OP_LESS.equals(mOp) ? -1 : 0));//default =
        }

        public boolean isAsync() {
            return mIsAsync;
        }

        /**
         * A synchronous checker returns its verdict here; an async one starts its work, returns,
         * and reports later through mFinishCallback.
         */
        public abstract boolean match();

        public void setAsyncCallback(AsyncCheckCallback finishCallback) {
            mFinishCallback = finishCallback;
        }

        public String toString() {
            return getClass().getSimpleName() + ": " + mCategory + "|" + mFunc + mOp + mValue;
        }
    }

    /**
     * Tag kept at run time that names the category and optional func a checker class answers to.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Checker {

        String category();

        String func() default "";
    }


    /**
     * Runs one round of async checkers and merges their results into one callback. If all report
     * VALUE_TRUE in time the result is VALUE_TRUE. The first other result gives VALUE_FALSE, and
     * the timeout gives VALUE_OVERTIME.
     */
    public class InnerAsyncChecker {

        private ArrayList<BaseChecker> mAsyncChecker = new ArrayList<>();
        private ArrayList<BaseChecker> mSuccessChecker = new ArrayList<>();
        private boolean mIsFail = false;
        /**
         * Copied when this object is built, from the value startCheckAsync has just stored in
         * mCheckFinishCallback.
         */
        private CheckFinishCallback mRunCallback = mCheckFinishCallback;
        /**
         * The no-argument Handler constructor binds to the Looper of the thread that creates this
         * object, so every result is processed on that thread.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_ASYNC_CHECK_FINISH) {
                    if (msg.arg1 == VALUE_TRUE) {
                        if (!mIsFail) {
                            mSuccessChecker.add((BaseChecker) msg.obj);
                            // If the last success arrives after the timeout, nothing is sent here;
                            // the overtime message, whether still pending or already handled,
                            // supplies VALUE_OVERTIME instead.
                            if ((mSuccessChecker.size() == mAsyncChecker.size()) && !isOverTime()) {//统一判定超时逻辑,统一处理超时等于不符合
                                mRunCallback.onCheckFinish(VALUE_TRUE, mActionDto, mConditionCheckResult);
                                // Cancels the timeout so that no second result follows this one.
                                mHandler.removeMessages(MSG_ASYNC_CHECK_OVERTIME);
                            }
                        }
                    } else {
                        // mIsFail makes the first failure the only one reported; all later
                        // results, successful or not, are ignored.
                        if (!mIsFail) {
                            mIsFail = true;
                            mRunCallback.onCheckFinish(VALUE_FALSE, mActionDto, mConditionCheckResult);
                            mHandler.removeMessages(MSG_ASYNC_CHECK_OVERTIME);
                        }
                    }
                } else if (msg.what == MSG_ASYNC_CHECK_OVERTIME) {
                    // Marks the round as failed, so results that arrive after the timeout are
                    // dropped.
                    mIsFail = true;
                    mRunCallback.onCheckFinish(VALUE_OVERTIME, mActionDto, mConditionCheckResult);
                }
            }
        };

        private InnerAsyncChecker() {
        }

        public void addAsyncChecker(BaseChecker baseChecker) {
            mAsyncChecker.add(baseChecker);
        }

        private void startCheck() {

            // Posting to mHandler, rather than handling the result inline, keeps every update of
            // mSuccessChecker and mIsFail on the Handler's thread, whichever thread the checker
            // calls back on.
            AsyncCheckCallback finishCallback = new AsyncCheckCallback() {
                @Override
                public void onCheckFinish(BaseChecker checker, int result) {

                    //同步单线程模型，应该不用特意同步 mSuccessChecker
                    mHandler.sendMessage(Message.obtain(mHandler, MSG_ASYNC_CHECK_FINISH, result, 0, checker));
                }
            };

            if (mAsyncChecker != null && mAsyncChecker.size() > 0) {
                for (BaseChecker asycnChecker : mAsyncChecker) {
                    asycnChecker.setAsyncCallback(finishCallback);
                    // The return value is ignored here; the outcome arrives only through the
                    // callback.
                    asycnChecker.match();
                }
            }

            // Posted after all checkers have started, so its deadline falls at or after the moment
            // isOverTime treats as overdue.
            mHandler.sendEmptyMessageDelayed(MSG_ASYNC_CHECK_OVERTIME, mTotalOverTime);//最大5000查询时长
        }
    }

    /**
     * Synchronous: returns 1 when the channel is booked, and 0 when it is not or the channel id is
     * not positive. So "channel_check|is_booked=1" holds only for a booked channel.
     */
    @Checker(category = "channel_check", func = "is_booked")
    public class CheckerChannelBooked extends NumberValueChecker<Integer> {

        public CheckerChannelBooked(String category, String name, String op, String value) {
            super(category, name, op, value);
            mIsAsync = false;
        }

        @Override
        public Integer getConditionValue() {
            Integer result = 0;
            if (mChannelDetailDtoId > 0) {
                boolean channelBook = BookChannelManager.isChannelBook(mChannelDetailDtoId);
                result = channelBook ? 1 : 0;
            }
            Logger.logDebug(TAG, this + " result = " + result);
            return result;
        }
    }

    @Checker(category = "channel_check", func = "written_count")
    public class CheckerChannelWrittenCount extends BaseChecker {

        /**
         * Only a logged-in user with a positive channel id makes this checker async. Otherwise it
         * stays synchronous, its match fails at once, and the whole check fails with it.
         */
        public CheckerChannelWrittenCount(String category, String name, String op, String value) {
            super(category, name, op, value);
            if (AccountManager.isLoggedIn() && mChannelDetailDtoId > 0) {
                mIsAsync = true;
            } else {
                mIsAsync = false;
            }
        }

        @Override
        public boolean match() {
            if (mIsAsync) {
                String uid = String.valueOf(AccountManager.getLocalUser().getUserId());
                String cid = String.valueOf(mChannelDetailDtoId);
                // Requests the user's count for this channel. Only onSuccessRaw reports back, so a
                // request that never reaches it leaves the round to end by timeout.
                String url = String.format("/user/%s/channel/%s/senses/count", uid, cid);
                SameApplication.instance.httpShortcuts.getEmptyDto(url, new HttpAPI.Listener<BaseDto>() {
                    @Override
                    public void onSuccessRaw(JsonElement element, String responseString) {
                        super.onSuccessRaw(element, responseString);

                        JsonElement tmp = TextHolderMarker.getJsonByPath(element, "count");
                        int count = tmp.getAsInt();
                        Logger.logDebug(TAG, "sense/count/ count = " + count);
                        int result = 0;
                        // mValue must hold an integer. For example, count 3 against ">0":
                        // compare(3, 0) is 1 and parseOp gives 1, so the result is VALUE_TRUE.
                        result = parseOp() == compare(count, Integer.parseInt(mValue)) ? VALUE_TRUE : VALUE_FALSE;
                        Logger.logDebug(TAG, CheckerChannelWrittenCount.this + " result = " + result);
                        mFinishCallback.onCheckFinish(CheckerChannelWrittenCount.this, result);
                    }
                });
                // true only means the request was sent, not that the condition holds.
                return true;
            } else {
                Logger.logDebug(TAG, this + " false on " + "not login or illegal id ");
                return false;
            }
        }
    }

    /**
     * Compares the time since this action was last shown with mValue, which is given either as
     * "hours:minutes" or as a plain number of seconds.
     */
    @Checker(category = "my", func = "last_show_time")
    public class CheckerLastShowTime extends BaseChecker {

        public CheckerLastShowTime(String category, String func, String op, String value) {
            super(category, func, op, value);
        }

        @Override
        public boolean match() {

            long timeSinceShown = LocalActionsHelper.getTimeSinceShown(mActionDto.getId());
            // The elapsed value is divided by 1000 and cut to int before it is compared with
            // limitValue.
            int secondsSinceShown = (int) (timeSinceShown / 1000);

            int limitValue = 0;//总的秒数，将xx:xx换成这种方式
            // For example, "1:30" gives 1*3600 + 30*60 = 5400, and with "<" the condition holds
            // only while secondsSinceShown is below 5400. A value in neither form makes parseInt
            // throw.
            Pattern timeRegex = Pattern.compile("^(\\d+)\\:(\\d+)$");
            Matcher m = timeRegex.matcher(mValue);
            if (m.matches()) {
                int hours = Integer.parseInt(m.group(1));
                int minutes = Integer.parseInt(m.group(2));
                limitValue = hours * 3600 + minutes * 60;
            } else
                limitValue = Integer.parseInt(mValue);

            boolean result = parseOp() == Integer.valueOf(secondsSinceShown).compareTo(limitValue);
            return result;
        }
    }

    @Checker(category = "same", func = "profile_empty")
    public class CheckerProfileEmpty extends NumberValueChecker<Integer> {

        public CheckerProfileEmpty(String category, String name, String op, String value) {
            super(category, name, op, value);
        }

        @Override
        public Integer getConditionValue() {
            // Returns 1 when the profile is empty and 0 otherwise.
            return AccountManager.getInstance().isProfileEmpty() ? 1 : 0;
        }
    }

    @Checker(category = "same", func = "uid")
    public class CheckerUid extends NumberValueChecker<Integer> {

        public CheckerUid(String category, String name, String op, String value) {
            super(category, name, op, value);
        }

        @Override
        public Integer getConditionValue() {
            // Cast to int so that it goes through the Integer branch of NumberValueChecker.match.
            return (int) AccountManager.getInstance().getUserId();
        }
    }

    @Checker(category = "same", func = "version")
    public class CheckerVersion extends NumberValueChecker<Integer> {

        public CheckerVersion(String category, String name, String op, String value) {
            super(category, name, op, value);
        }

        @Override
        public Integer getConditionValue() {
            // A fixed value, so "same|version" conditions are compared against this number and not
            // against anything read at run time.
            return 6411;
        }
    }

    @Checker(category = "same", func = "ios")
    public class CheckerIos extends NumberValueChecker<Integer> {

        public CheckerIos(String category, String name, String op, String value) {
            super(category, name, op, value);
        }

        @Override
        public Integer getConditionValue() {
            // Fixed at 0, so "same|ios=0" holds and "same|ios=1" never does.
            return 0;
        }
    }

    @Checker(category = "same", func = "android")
    public class CheckerAndroid extends NumberValueChecker<Integer> {

        public CheckerAndroid(String category, String name, String op, String value) {
            super(category, name, op, value);
        }

        @Override
        public Integer getConditionValue() {
            // Fixed at 1, so "same|android=1" always holds.
            return 1;
        }
    }

    /**
     * Base for synchronous checkers that compare a numeric getConditionValue with mValue parsed to
     * the same type.
     */
    public abstract class NumberValueChecker<T extends Number> extends BaseChecker {

        public NumberValueChecker(String category, String name, String op, String value) {
            super(category, name, op, value);
            mIsAsync = false;
        }

        public abstract T getConditionValue();

        @Override
        public boolean match() {
            T conditionValue = getConditionValue();
            boolean result = false;
            String value = null;
            Logger.logDebug(TAG, this + " condition value = " + result);
            int op = parseOp();

            // Only Integer, Double and Float are handled; any other Number subtype leaves result
            // false. mValue must parse as the matching type, or the parse throws out of match and
            // out of startCheckAsync.
            if (conditionValue instanceof Integer) {
                Integer current = (Integer) conditionValue;
                Integer condition = Integer.parseInt(mValue);
                // For example, current 1 against "=1": compareTo gives 0 and parseOp gives 0, so
                // the condition passes.
                result = op == current.compareTo(condition) ? true : false;
                value = Integer.toString((Integer) conditionValue);
            } else if (conditionValue instanceof Double) {
                Double current = (Double) conditionValue;
                Double condition = Double.parseDouble(mValue);
                result = op == current.compareTo(condition) ? true : false;
                value = Double.toString((Double) conditionValue);
            } else if (conditionValue instanceof Float) {
                Float current = (Float) conditionValue;
                Float condition = Float.parseFloat(mValue);
                result = op == current.compareTo(condition) ? true : false;
                value = Float.toString((Float) conditionValue);
            }
            if (result) {//只有true写入
                mConditionCheckResult.put(mCategory + "." + mFunc != null ? mFunc.toLowerCase() : "", value);
            }
            Logger.logDebug(TAG, this + " result = " + result);
            return result;
        }
    }

    @Checker(category = "same", func = "logged_in")
    public class CheckerLogIn extends NumberValueChecker<Integer> {

        public CheckerLogIn(String category, String name, String op, String value) {
            super(category, name, op, value);
        }

        @Override
        public Integer getConditionValue() {
            // Returns 1 when a user is logged in and 0 otherwise.
            return AccountManager.isLoggedIn() ? 1 : 0;
        }
    }

    /**
     * Turns condition strings into checker instances through a fixed map from ConditionName to
     * class; only the three entries put here can be built, and any other name yields null.
     */
    public static class CheckerFactory {

        private static HashMap<ConditionName, Class> sConstructMap = new HashMap<>();

        static {
            sConstructMap.put(new ConditionName("same", "logged_in"), CheckerLogIn.class);
            sConstructMap.put(new ConditionName("channel_check", "written_count"), CheckerChannelWrittenCount.class);
            sConstructMap.put(new ConditionName("channel_check", "is_booked"), CheckerChannelBooked.class);//检查是否订阅
        }

        /**
         * Empty; calling it only makes the JVM initialise this class, which fills the map above.
         */
        public static void init() {
        }


        /**
         * Returns null for an unparsable string, an unregistered name or any reflection failure;
         * the failure is logged.
         */
        public final static BaseChecker getChecker(ConditionChecker conditionChecker, String condition) {
            String[] conditionMask = parseCondition(condition);
            if (conditionMask != null && conditionMask.length > 0) {
                ConditionName conditionName = ConditionName.parse(conditionMask[0]);
                BaseChecker baseChecker = null;
                if (conditionName != null && sConstructMap.containsKey(conditionName)) {
                    Class constructorClass = sConstructMap.get(conditionName);
                    try {
                        Class classCheender = Class.forName(constructorClass.getName());
                        Constructor[] cs = classCheender.getConstructors();
                        for (Constructor c : cs) {
                            Logger.logDebug(TAG, "cc");
                        }
                        // These checkers are inner classes, so their public constructors take the
                        // enclosing ConditionChecker first, then category, func, operator and
                        // value.
                        Constructor constructor = classCheender.getConstructor(ConditionChecker.class, String.class, String.class, String.class, String.class);
                        // conditionMask[1] is the operator text and conditionMask[2] the value, as
                        // produced by parseCondition.
                        baseChecker = (BaseChecker) constructor.newInstance(conditionChecker, conditionName.category, conditionName.func, conditionMask[1], conditionMask[2]);
                    } catch (NoSuchMethodException e) {
                        Logger.reportError(TAG, e.getMessage(), e);
                    } catch (InstantiationException e) {
                        Logger.reportError(TAG, e.getMessage(), e);
                    } catch (IllegalAccessException e) {
                        Logger.reportError(TAG, e.getMessage(), e);
                    } catch (InvocationTargetException e) {
                        Logger.reportError(TAG, e.getMessage(), e);
                    } catch (ClassNotFoundException e) {
                        Logger.reportError(TAG, e.getMessage(), e);
                    }
                } else {
                    Logger.logError(TAG, "unsupport condition func name!!!");
                }
                return baseChecker;
            }

            return null;
        }

        /**
         * 解析自定义条件，xxx|xxxxx=XX
         */
        private static String[] parseCondition(String condition) {
            if (!TextUtils.isEmpty(condition)) {
                // Splitting on =, > or < must give exactly two parts. "same|logged_in=1" gives
                // "same|logged_in" and "1". ">=" leaves an empty middle part, while "a=" or a
                // string with no operator leaves one part; each of these returns null.
                String[] conditionMask = condition.split("[=><]");
                if (conditionMask != null && conditionMask.length == 2) {
                    String function = conditionMask[0];
                    // The operator is the text from the end of the name up to the first occurrence
                    // of the value.
                    String matchStr = condition.substring(conditionMask[0].length(), condition.indexOf(conditionMask[1]));
                    String value = conditionMask[1];
                    return new String[]{function, matchStr, value};
                }
            }
            return null;
        }

        private CheckerFactory() {
        }
    }

    public void prepareCheck() {
        // Returns at once when a check is already prepared or in progress; otherwise the flag is
        // set before startCheckAsync is called.
        if (mIsPrepared || mIsPreparing) {
            return;
        }
        mIsPreparing = true;

        // This callback stores the outcome in mResult and the flags, then forwards it to
        // mCheckFinishCallback when that holds a different callback.
        startCheckAsync(new CheckFinishCallback() {
            @Override
            public void onCheckFinish(int result, LocalActionDto actionEntry, HashMap<String, Object> checkResult) {
                mIsPrepared = true;
                mIsPreparing = false;
                mResult = result;
                if (mCheckFinishCallback != null && mCheckFinishCallback != this) {
                    mCheckFinishCallback.onCheckFinish(result, actionEntry, checkResult);
                }
            }
        });
    }

    /**
     * Returns true when the outcome will arrive later through a callback, and false when it has
     * already been delivered or never will be, as with a null callback. The boolean is not the
     * check outcome itself.
     */
    public boolean startCheckAsync(CheckFinishCallback callback) {
        boolean result = false;
        // A cached outcome is replayed synchronously to the new callback.
        if (mIsPrepared) {
            if (callback != null) {
                callback.onCheckFinish(mResult, mActionDto, mConditionCheckResult);
            }
            return false;
        }
        // While preparing, only the stored callback is replaced; nothing new is started.
        if (mIsPreparing) {
            mCheckFinishCallback = callback;
            return true;
        }
        if (callback == null) {
            Logger.logError(TAG, "call back is null, return");
            return false;
        }
        mCheckFinishCallback = callback;

        if (mCheckers != null && mCheckers.size() > 0) {
            Logger.logDebug(TAG, "startCheckAsync start");
            InnerAsyncChecker innerAsyncChecker = null;
            for (BaseChecker baseChecker : mCheckers) {
                //同步检查优先检查性能进一步提高
                if (!baseChecker.isAsync()) {
                    // A synchronous failure ends the check before any async checker has started,
                    // so no request is sent.
                    if (!baseChecker.match()) {
                        result = false;
                        //同步检测不符合
                        callback.onCheckFinish(VALUE_FALSE, mActionDto, mConditionCheckResult);
                        Logger.logDebug(TAG, "startCheckAsync " + result + " on " + baseChecker);
                        return result;
                    }
                } else {
                    // Async checkers are only collected during the loop and are started together
                    // afterwards.
                    if (innerAsyncChecker == null) {
                        innerAsyncChecker = new InnerAsyncChecker();
                    }
                    innerAsyncChecker.addAsyncChecker(baseChecker);
                    result = true;
                }
            }
            if (innerAsyncChecker != null) {
                // Reference point for isOverTime, set before any request goes out.
                mStartCheckTime = System.currentTimeMillis();
                innerAsyncChecker.startCheck();
            } else {
                //同步查询结束，并且未出现异步
                callback.onCheckFinish(VALUE_TRUE, mActionDto, mConditionCheckResult);
            }
        } else {
            // With no checkers, including the case where every condition was unparsable or
            // unregistered, the action passes.
            callback.onCheckFinish(VALUE_TRUE, mActionDto, mConditionCheckResult);
        }
        return result;
    }

    /**
     * Conditions that cannot be built are dropped, so they neither pass nor fail the action.
     */
    private void init(ConditionChecker conditionChecker, String[] conditions) {
        mConditions = conditions;
        if (conditions != null && conditions.length > 0) {
            for (String condition : conditions) {
                BaseChecker baseChecker = CheckerFactory.getChecker(conditionChecker, condition);
                if (baseChecker != null) {
                    if (baseChecker.isAsync()) {
                        mCheckers.add(baseChecker);
                        mContainsAsycnChecker = true;
                    } else {
                        // Each synchronous checker goes to index 0, so they run in reverse of
                        // their order in conditions, ahead of all async ones; for example, [A, B]
                        // becomes [B, A].
                        mCheckers.add(0, baseChecker);//同步结束优先检查比较快的。
                    }
                }
            }
        }
    }

    /**
     * Returns exactly -1, 0 or 1, so the result can be compared directly with parseOp.
     */
    private static int compareInteger(int a, int b) {
        if (a == b) {
            return 0;
        } else if (a < b) {
            return -1;
        } else {
            return 1;
        }
    }

    public static int compare(int a, int b) {
        return compareInteger(a, b);
    }

    /**
     * The test is strictly greater, so exactly mTotalOverTime milliseconds after mStartCheckTime
     * still counts as in time.
     */
    public boolean isOverTime() {
        return System.currentTimeMillis() - mStartCheckTime > mTotalOverTime ? true : false;
    }
}
