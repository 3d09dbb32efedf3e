/*
 * Runs a long-lived Android service that keeps one push connection open through the PushProtocol
 * calls, with the connection handle held in w and each received packet in the buffer x. onCreate
 * loads the saved user id and token from a private file, moves persisted pending entries into
 * queue y, starts the o_2 worker through w() and sets the alarm through y(). Connecting runs
 * a(isRetry, reconnect, silent): it opens a handle, refreshes the server list over UDP in
 * e(boolean), tries hosts in n(), then registers and parses the reply into t and u. e(int) decodes
 * the packet currently in x and dispatches it by command and message type. Work that cannot be
 * sent is kept as delimited strings in y and replayed by f(); tag and alias requests stay in z
 * until answered, with timeouts posted to the handler av.
 */
package cn.jpush.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.android.util.JLogger;
import cn.jpush.android.util.JRecorder;
import cn.jpush.android.util.aa_2;
import cn.jpush.android.util.ac_2;
import cn.jpush.android.util.ae_2;
import cn.jpush.android.util.ag;
import cn.jpush.android.util.ai;
import cn.jpush.android.util.aj;
import cn.jpush.android.util.x_2;

import com.yl.lib.privacy_proxy.PrivacyProxyCall;
import com.yl.lib.privacy_proxy.PrivacyTelephonyProxy;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service {
    /**
     * Id of the thread that ran the most recent onCreate.
     */
    public static long a;
    /**
     * Lookup table of literals indexed throughout the class, filled once in the static
     * initializer; every key, action, prefix and separator comes from here.
     */
    private static final String[] bb;
    public static boolean b;
    public static boolean c;
    public static int d;
    /**
     * Minimum gap in milliseconds between two B() scans in the heartbeat path; 7,200,000 ms is two
     * hours.
     */
    public static long e;
    /**
     * Minimum gap in milliseconds between two j_2 reports in the heartbeat path; 86,400,000 ms is
     * one day.
     */
    public static long f;
    public static long g;
    public static long h;
    /**
     * Alarm interval in seconds used by y() and capped back-off in g(); 86401 is a marker set by
     * r() that stops reconnect attempts until a later registration succeeds.
     */
    public static int i;
    /**
     * Time in milliseconds of the last B() scan, loaded lazily from storage under bb[60].
     */
    public static long j;
    /**
     * Time in milliseconds of the last j_2 report, loaded lazily from storage under bb[61].
     */
    public static long k;
    public static long l;
    public static long m;
    public static long n;
    /**
     * Limit in seconds compared against ag.b in the heartbeat path; 86,400 s is one day.
     */
    private static long K;
    private static long L;
    /**
     * When true, f() calls ServiceInterface.e after each successful login.
     */
    private static boolean M;
    /**
     * When false, y() sets no alarm at all.
     */
    private static boolean N;
    /**
     * Secondary server host, taken from the second entry of a server list and persisted under
     * bb[10].
     */
    public static String o;
    /**
     * Port paired with o, persisted under bb[1].
     */
    public static int p;
    /**
     * Key sent with registration, reports and tag or alias requests; onCreate and onStartCommand
     * replace it from cn.jpush.android.a_2.f or an intent extra.
     */
    private static String W;
    /**
     * Numeric user id from the last successful registration; zero means not registered and blocks
     * most sends.
     */
    protected static long t;
    /**
     * Token string from the last successful registration, written to the file bb[0] after the
     * 8-byte user id.
     */
    protected static String u;
    protected static String v;
    /**
     * True once a user id is known, either from registration or from the file read by c(Context).
     */
    private static boolean ac;
    /**
     * When true, o() is scheduled after most requests and on each batch of a(Context, String).
     */
    private static boolean ad;
    /**
     * Delay in seconds before handler message 1001 fires in o().
     */
    private static int ae;
    public static boolean A;
    /**
     * Enables the periodic B() scan in the heartbeat path; l() can change it from server commands.
     */
    private static boolean ag_2;
    /**
     * Mode passed to m_2 by B(); l() sets it from a mode index between 0 and 3.
     */
    public static String B;
    public static boolean C;
    public static boolean D;
    /**
     * Four UDP discovery hosts indexed by E in e(boolean); indexes 0 to 2 are resolved through
     * a(host, 0) and index 3 through InetAddress.getByName.
     */
    private static List<String> ah;
    /**
     * Index into ah of the host currently used for UDP discovery; a reconnect resets it to 0, and
     * e(boolean) stops once it reaches 4.
     */
    public static int E;
    /**
     * Keys of the last 200 received messages, used by e(int) to drop duplicates.
     */
    private static Queue<cn.jpush.android.data.e_2> ar;
    private static String as;
    private static String at;
    private static String au;
    /**
     * Primary UDP discovery host, stored at index 3 of ah.
     */
    private static String T;
    /**
     * UDP discovery port; e(boolean) sends to this value plus 10000, or to exactly 80 when it
     * holds 80.
     */
    private static int U;
    /**
     * Counter persisted under bb[164]; f() raises it only while it is zero or below.
     */
    private static int V;
    public static boolean r;
    public static boolean s;
    /**
     * Stored at index 0 of ah.
     */
    private static String S;
    /**
     * Host name resolved as a last fallback in n(); its address is read from J.
     */
    private static String Q;
    /**
     * Port for the primary host O, and also the port used with the resolved address of Q.
     */
    private static int R;
    /**
     * JSON array text of backup hosts taken from a server list; n() tries each entry when the
     * primary host fails.
     */
    public static String q;
    /**
     * Primary connection host; h() replaces it from the first server list entry.
     */
    private static String O;
    /**
     * True once h() has parsed a server list; until then n() makes only one attempt, at the saved
     * host.
     */
    private static boolean P;
    /**
     * Worker thread that owns the connection; w() and the heartbeat path restart it when it has
     * died or its a flag is false.
     */
    private o_2 X;
    private boolean Y;
    private boolean Z;
    /**
     * Object built by the most recent B() call, kept so f() has been called on it.
     */
    private cn.jpush.android.a.d_2 af;
    /**
     * Heartbeats sent since the last failure; reset to zero by g() and by a failed heartbeat.
     */
    private int ai_2;
    /**
     * Reconnect attempts since the last success; g() uses it as the exponent of the back-off, and
     * f() and the trigger extra reset it.
     */
    private int aj;
    /**
     * Time in milliseconds of the last heartbeat, used to skip a heartbeat that comes less than 30
     * s later.
     */
    private long ak;
    /**
     * Time in milliseconds of the last fresh server list; zero forces e(boolean) to do a UDP
     * lookup on its next call.
     */
    private long al;
    /**
     * Consecutive failures; g() and a failed heartbeat increment it, and a sent heartbeat clears
     * it.
     */
    private int am;
    /**
     * Native connection handle passed to every PushProtocol call; zero means no connection.
     */
    protected long w = 0L;
    /**
     * Receive buffer for RecvPush; every packet decoder reads fixed offsets from it.
     */
    protected byte[] x = new byte[2048];
    /**
     * Queue of pending operations as delimited strings, each starting with a type prefix; f()
     * drains it after login, onDestroy saves it and onCreate restores it.
     */
    Queue<String> y = new LinkedList<>();
    /**
     * Tag and alias requests awaiting a reply, as sequence, key and JSON joined by bb[104]; capped
     * at 200 entries.
     */
    Queue<String> z = new ConcurrentLinkedQueue<>();
    /**
     * Set to true during onCreate; many actions only act while it is true.
     */
    private boolean aa = false;
    /**
     * Result of the a_2.p check in onCreate; when false, onStartCommand only posts message 1003.
     */
    private boolean ab = true;
    /**
     * Last connection state broadcast by a(int, String); the starting -1 matches no state, so the
     * first call always broadcasts.
     */
    private int an = -1;
    /**
     * Registration state persisted under bb[57]: 0 after action bb[54], 1 after action bb[56].
     */
    private int ao = -1;
    /**
     * Network identifier seen by the latest e(boolean) call.
     */
    String F = "";
    /**
     * Network identifier saved under bb[23] at the previous lookup.
     */
    String G = "";
    /**
     * True when F differs from G, which forces a fresh UDP lookup.
     */
    boolean H = false;
    /**
     * Addresses read after a(host, 0) succeeds; e(boolean) uses the first one.
     */
    InetAddress[] I = null;
    /**
     * Address read after a(Q, 1) succeeds; n() connects to it.
     */
    InetAddress J = null;
    /**
     * Result of the wait in a(String, int), set through a(PushService, boolean).
     */
    private boolean ap = false;
    /**
     * Flag set through b(PushService, boolean); onStartCommand starts an l_2 thread on action
     * bb[129] only while it is false.
     */
    private volatile boolean aq = false;
    /**
     * Handler for the delayed messages 1001 to 1008 that this class posts and removes.
     */
    private Handler av = new n_2(this);

    static {
        // The literals are stored masked with a repeating five-character XOR and unmasked once here.
        String[] table = new String[240];
        // The loop index runs past table into settings, so the first 240 results fill bb and the
        // last 8 become the default hosts and endpoints assigned below.
        String[] settings = new String[8];
        for (int index = 0; index < table.length + settings.length; index++) {
            char[] chars = "".toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int slot = position % 5;
                chars[position] = (char) (chars[position]
                        ^ (slot != 0 ? slot != 1 ? slot != 2 ? slot != 3 ? 23 : 118 : 57 : 62 : 92));
            }
            String plain = new String(chars).intern();
            if (index < table.length) {
                table[index] = plain;
            } else {
                settings[index - table.length] = plain;
            }
        }
        // Defaults follow; a later server list, server command or setter can replace most of them
        // while the process lives.
        bb = table;
        b = false;
        c = false;
        d = 2;
        e = 7200000L;
        f = 86400000L;
        g = 300000L;
        h = 3600000L;
        PushService.i = 300;
        j = 0L;
        k = 0L;
        l = 0L;
        m = 0L;
        n = 0L;
        K = 86400L;
        L = 360L;
        M = false;
        N = true;
        o = settings[0];
        p = 3000;
        O = settings[1];
        P = false;
        Q = settings[2];
        R = 3000;
        q = "";
        S = settings[3];
        T = settings[4];
        U = 9000;
        V = 0;
        r = true;
        PushService.s = true;
        W = settings[5];
        t = 0L;
        u = null;
        v = "";
        ac = false;
        ad = false;
        ae = 10;
        A = false;
        ag_2 = true;
        B = bb[73];
        C = false;
        D = false;
        // Order matters: the value at index E is the host tried, so the list goes S, settings[6],
        // settings[7], T.
        ah = new ArrayList<>();
        ah.add(S);
        ah.add(settings[6]);
        ah.add(settings[7]);
        ah.add(T);
        E = 0;
        ar = new LinkedList<>();
        as = null;
        at = null;
        au = null;
    }

    /**
     * Cancels the 1007 message that the heartbeat path posts 10 s after each heartbeat; t() calls
     * it when a type 2 reply arrives, and w() calls it before checking the worker.
     */
    private void A() {
        av.removeMessages(1007);
    }

    /**
     * Builds an m_2 from the current B, D and C values, keeps it in af and runs its f().
     */
    private void B() {
        x_2.c();
        (af = a(this, B, D, C)).f();
    }

    /**
     * Copies the tag or alias JSON, adds field bb[92] with an empty value and sends it with
     * TagAlias. Returns -1 without sending when the connection or user id is zero or the JSON does
     * not parse; otherwise returns the native result, where negative means failure.
     */
    private static int a(long connection, long userId, String key, String tagAliasJson, int sequence) {
        try {
            JSONObject object = new JSONObject(tagAliasJson);
            object.put(bb[92], "");
            if (0L != connection && userId != 0L) {
                return PushProtocol.TagAlias(connection, userId, key, object.toString(), sequence);
            }
        } catch (Exception e) {}
        return -1;
    }

    /**
     * Returns the result of InitPush for one host and port; 0 is success for every caller in n().
     * The formatted timestamps are computed and not kept.
     */
    private static int a(long connection, String host, int port) {
        new StringBuilder(bb[13]);
        new SimpleDateFormat(bb[14]).format(new Date(System.currentTimeMillis()));
        x_2.c();
        int result = PushProtocol.InitPush(connection, host, port);
        new StringBuilder(bb[15]);
        new SimpleDateFormat(bb[14]).format(new Date(System.currentTimeMillis()));
        x_2.c();
        return result;
    }

    /**
     * Static accessor for n(), for classes that only hold the service.
     */
    public static int a(PushService service) {
        return service.n();
    }

    /**
     * Clears the failure counter am; the value argument is not read.
     */
    public static int a(PushService service, int value) {
        service.am = 0;
        return 0;
    }

    /**
     * Returns the cached user id, reading the registration file through c(Context) on first use;
     * still 0 when no registration was saved.
     */
    public static long a(Context context) {
        long userId = PushService.t;
        if (userId != 0L) {
            return userId;
        }
        ac = c(context);
        return PushService.t;
    }

    /**
     * Clears al, so the next e(boolean) call always does a UDP lookup.
     */
    public static long a(PushService service, long value) {
        service.al = 0L;
        return 0L;
    }

    /**
     * Factory for the m_2 job that B() and the mode extra in onStartCommand run.
     */
    private cn.jpush.android.a.d_2 a(Context context, String mode, boolean primaryFlag, boolean secondaryFlag) {
        return new m_2(this, context, mode, primaryFlag, secondaryFlag);
    }

    /**
     * Public wrapper for the hex dump in b(byte[], int).
     */
    public static String a(byte[] bytes, int length) {
        return b(bytes, length);
    }

    public static void a(int port) {
        R = port;
    }

    /**
     * Queues an acknowledgement for a message when MsgResponse could not be sent; the contains
     * check stops the same type and id from being queued twice.
     */
    private void a(int type, long messageId) {
        String entry = new StringBuilder(bb[103]).append(type).append(bb[104]).append(messageId).toString();
        if (!y.contains(entry)) {
            y.offer(entry);
        }
    }

    /**
     * Runs k_2 with the interval on a new thread; onCreate passes 0 and the heartbeat path passes
     * 3600.
     */
    private void a(long interval) {
        x_2.c();
        new Thread(new k_2(this, interval)).start();
    }

    /**
     * Sends the entries from q_2.a as type 8 reports in batches. For example, 120 short entries
     * give three reports with batch indexes 0, 1 and 2, holding 50, 50 and 20 entries, each tagged
     * with the total 120, the key and the user id. A batch is sent only while a connection exists
     * and the worker is alive; it is dropped otherwise, and an empty or null array sends nothing.
     */
    private void a(Context context, String key) {
        x_2.b();
        String[] entries = cn.jpush.android.util.q_2.a(context);
        if (entries != null && entries.length != 0) {
            int total = entries.length;
            String batch = "";
            int index = 0;
            int batchCount = 0;
            int batchIndex = 0;
            while (index < total) {
                String entry = entries[index];
                StringBuilder builder;
                // The first entry of a batch takes no separator; each later one is preceded by
                // bb[224].
                if (batchCount == 0) {
                    builder = new StringBuilder();
                    builder.append(batch);
                    builder.append("");
                } else {
                    builder = new StringBuilder();
                    builder.append(batch);
                    builder.append(bb[224]);
                }
                batch = builder.append(entry).append("").toString();
                index++;
                // Reports are sent in batches of at most 50 entries or 1000 characters.
                if (++batchCount < 50 && batch.length() <= 1000 && index != total) {
                    continue;
                }
                String payload = batch + "";
                String report = String.format(bb[221], Integer.valueOf(total), Integer.valueOf(batchIndex), key,
                        Long.valueOf(t), payload);
                x_2.c();
                if (ad) {
                    o();
                }
                // Reports go out only while a handle exists and the worker thread is alive;
                // otherwise this batch is discarded, not queued.
                if (w != 0L) {
                    Thread thread = X;
                    if (thread != null && thread.isAlive() && PushProtocol.RepPush(w, t, (byte) 8, report) != 0) {
                        new StringBuilder(bb[223]);
                        String detail = bb[222];
                        x_2.b();
                    }
                }
                // Resetting here starts the next batch empty, so a batch never carries entries
                // from the previous one.
                batchIndex++;
                batch = "";
                batchCount = 0;
            }
            return;
        }
        x_2.f();
    }

    /**
     * Ignores its flags and always runs a silent full reconnect: the key is reloaded from metadata
     * and a failure schedules no back-off.
     */
    public static void a(PushService service, boolean first, boolean second, boolean third) {
        service.a(false, true, true);
    }

    public static void a(String host) {
        O = host;
    }

    /**
     * Registers a channel and key. It first re-arms the alarm and makes sure the worker runs, then
     * calls EnChannel. Without a connection or user id, or when EnChannel is negative, it queues a
     * bb[230] entry through d() for f() to replay and calls w() again. A null channel or key does
     * nothing.
     */
    private void a(String channel, String key) {
        y();
        w();
        if (channel != null && key != null) {
            if (this.w != 0L && PushService.t != 0L) {
                if (PushProtocol.EnChannel(this.w, PushService.t, channel, key) < 0) {
                    d(channel, key);
                    w();
                    return;
                }
                new StringBuilder(bb[94]);
                x_2.d();
                return;
            }
            x_2.c();
            d(channel, key);
            w();
            return;
        }
        String.format(bb[95], channel, key);
        x_2.f();
    }

    /**
     * Queues a tag or alias request for f() to resend. Only the first queued entry with prefix
     * bb[138] is considered: if it has a sequence part, its fields are merged with the new JSON
     * through f(String, String), the old entry is removed and its sequence released with
     * ServiceInterface.b, so one request carries both changes. The new entry is then appended with
     * the new sequence.
     */
    private void a(String tagAliasJson, String key, int sequence) {
        try {
            for (String pending : y) {
                if (!pending.startsWith(bb[138])) {
                    continue;
                }
                String[] parts = pending.split(bb[80]);
                if (parts.length > 3) {
                    // If the merge yields nothing (f returns null on bad JSON), the old entry
                    // stays and the new JSON is queued unmerged.
                    String merged = f(parts[2], tagAliasJson);
                    if (!ai.a(merged)) {
                        y.remove(pending);
                        try {
                            ServiceInterface.b(Integer.valueOf(parts[3]).intValue());
                        } catch (Exception e) {}
                        tagAliasJson = merged;
                    }
                }
                break;
            }
            String entry = new StringBuilder(bb[138]).append(key).append(bb[104]).append(tagAliasJson)
                    .append(bb[104]).append(sequence).toString();
            new StringBuilder(bb[139]);
            x_2.c();
            y.offer(entry);
            return;
        } catch (Exception e) {}
    }

    /**
     * Broadcasts a registration result to the package in category, requiring a permission built
     * from category with bb[45]. The key extra is added only when non-null; the registration state
     * it records is persisted before the broadcast.
     */
    private void a(String category, String key, String value, String action) {
        if (action.equals(bb[54])) {
            ao = 0;
        } else if (action.equals(bb[56])) {
            ao = 1;
        }
        ae_2.b(getApplicationContext(), bb[57], ao);
        Intent intent = new Intent(action);
        if (key != null) {
            intent.putExtra(bb[46], key);
        }
        intent.putExtra(bb[55], value);
        intent.addCategory(category);
        sendBroadcast(intent, String.format(bb[45], category));
    }

    public static void a(boolean value) {
        M = value;
    }

    /**
     * Connects and registers. With reconnect set, the old handle is closed and a new one opened, E
     * is reset, the server list is refreshed through e(false) and n() tries hosts; on failure the
     * handle is closed and, unless silent, g() schedules a retry. Then RegPush sends the device
     * fields and a single RecvPush reads the reply into x. isRetry limits a 1007 redirect to one
     * further attempt, and silent also reloads the key W from metadata entry bb[217].
     */
    private void a(boolean isRetry, boolean reconnect, boolean silent) {
        x_2.c();
        if (silent) {
            x_2.c();
            try {
                ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), 128);
                if (applicationInfo != null) {
                    W = applicationInfo.metaData.getString(bb[217]);
                }
            } catch (PackageManager.NameNotFoundException e) {
                new StringBuilder(bb[199]);
                e.toString();
                x_2.f();
            }
        }
        long userId = 0L;
        int index = 0;
        if (reconnect) {
            if (this.w != 0L) {
                this.w = PushProtocol.Close(this.w);
            }
            this.w = PushProtocol.InitConn();
            E = 0;
            // The server list must be refreshed before n(), because n() reads O, R, q, o and p,
            // which h() fills.
            e(false);
            if (n() != 0) {
                x_2.c();
                if (this.w != 0L) {
                    this.w = PushProtocol.Close(this.w);
                }
                if (!silent) {
                    g();
                }
                return;
            }
        }
        if (this.w != 0L) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(bb[41]);
            String identifier = cn.jpush.android.util.a_2.i(getApplicationContext());
            String subscriberId;
            if (cn.jpush.android.util.a_2.c(getApplicationContext(), bb[203])) {
                subscriberId = PrivacyTelephonyProxy.TelephonyProxy.getSubscriberId(telephonyManager);
            } else {
                subscriberId = null;
            }
            // Each missing value becomes a single space, so the bb[104]-separated fields keep
            // their positions for the server.
            String thirdSaved = " ";
            String safeIdentifier = identifier == null ? " " : identifier;
            String safeSubscriber = subscriberId == null ? " " : subscriberId;
            String packageName = getPackageName();
            String registerInfo = safeIdentifier + bb[104] + safeSubscriber + bb[104] + packageName + bb[104] + W;
            String versionName = s();
            String clientTag = cn.jpush.android.util.a_2.a(getApplicationContext(), bb[39]);
            String deviceInfo = cn.jpush.android.util.a_2.k(getApplicationContext());
            String firstSaved = cn.jpush.android.util.a_2.j(getApplicationContext());
            String secondSaved = cn.jpush.android.util.a_2.g(getApplicationContext(), " ");
            String rawThird = cn.jpush.android.util.a_2.i(getApplicationContext(), " ");
            if (ai.a(deviceInfo)) {
                deviceInfo = " ";
            }
            if (ai.a(firstSaved)) {
                firstSaved = " ";
            }
            if (ai.a(secondSaved)) {
                secondSaved = " ";
            }
            if (!ai.a(rawThird)) {
                thirdSaved = rawThird;
            }
            // The three values are saved before sending, so later reads of bb[216], bb[197] and
            // bb[193] see what was registered.
            ae_2.b(getApplicationContext(), bb[216], thirdSaved);
            ae_2.b(getApplicationContext(), bb[197], firstSaved);
            ae_2.b(getApplicationContext(), bb[193], secondSaved);
            String deviceSummary = cn.jpush.android.util.a_2.a + bb[104] + deviceInfo + bb[104] + thirdSaved
                    + bb[104] + firstSaved + bb[104] + secondSaved;
            new StringBuilder(bb[202]);
            x_2.c();
            new StringBuilder(bb[205]);
            x_2.c();
            new StringBuilder(bb[206]);
            x_2.c();
            new StringBuilder(bb[195]);
            x_2.c();
            PushProtocol.RegPush(this.w, registerInfo, versionName, clientTag, deviceSummary);
            // A reply of length 0 or less leaves the user id unchanged and clears al, so the next
            // e(boolean) call does a fresh UDP lookup.
            int received = PushProtocol.RecvPush(this.w, x, 30);
            if (received > 0) {
                int command = cn.jpush.android.util.a_2.b(x);
                int length = cn.jpush.android.util.a_2.c(x);
                new StringBuilder(bb[201]);
                x_2.d();
                new StringBuilder(bb[210]);
                b(x, length);
                x_2.d();
                if (command != cn.jpush.android.c_2.a.ordinal()) {
                    new StringBuilder(bb[212]);
                } else {
                    // The result code is the big-endian pair at bytes 20 and 21; for example bytes
                    // 0x03 and 0xEF give 3 * 256 + 239 = 1007.
                    if (length >= 20) {
                        int code = 0;
                        for (int offset = 0; offset < 2; offset++) {
                            code = (code << 8) + (x[offset + 20] & 0xff);
                        }
                        if (code != 0) {
                            // Code 1007 carries a new address: a 2-byte length at bytes 22 and 23,
                            // then that many bytes from 24. The length is checked against the
                            // buffer before copying, the address goes to a_2.c, and one retry
                            // follows without reconnecting.
                            if (code == 1007) {
                                int redirectLength = 0;
                                for (int offset = 0; offset < 2; offset++) {
                                    redirectLength = (redirectLength << 8) + (x[offset + 22] & 0xff);
                                }
                                if (redirectLength > x.length - 24) {
                                    x_2.f();
                                    return;
                                }
                                byte[] redirectBytes = new byte[redirectLength];
                                for (int offset = 0; offset < redirectLength; offset++) {
                                    redirectBytes[offset] = (byte) (x[offset + 24] & 0xff);
                                }
                                String redirect = new String(redirectBytes);
                                new StringBuilder(bb[213]);
                                x_2.f();
                                cn.jpush.android.util.a_2.c(redirect);
                                if (!isRetry) {
                                    a(true, false, silent);
                                }
                                return;
                            }
                            x_2.e(bb[16], new StringBuilder(bb[209]).append(code).toString());
                            String description = r_2.a(code);
                            if (description != null) {
                                x_2.e(bb[16], new StringBuilder(bb[214]).append(description).toString());
                            }
                            // Codes 1005, 1006 and 1009 end in r(), which stops the service and
                            // sets the 86401 marker; 1005 first passes a string built from the
                            // package name and key to a_2.c, and 1009 first clears a_2.j. Any
                            // other non-zero code only returns.
                            if (1006 != code) {
                                if (1007 == code) {
                                    x_2.d();
                                    return;
                                }
                                if (1005 != code) {
                                    if (1009 == code) {
                                        cn.jpush.android.a_2.j = false;
                                        r();
                                    }
                                    return;
                                }
                                cn.jpush.android.util.a_2.c(getApplicationContext(),
                                        new StringBuilder(bb[194]).append(getPackageName()).append(bb[200])
                                        .append(cn.jpush.android.a_2.f).append(bb[204]).toString(),
                                        new StringBuilder(bb[194]).append(getPackageName()).append(bb[200])
                                        .append(cn.jpush.android.a_2.f).append(bb[204]).toString());
                            }
                            r();
                            return;
                        }
                        cn.jpush.android.a_2.j = true;
                        // A success after r() set the 86401 marker restores the 300 s interval and
                        // re-arms the alarm, so reconnects resume.
                        if (PushService.i == 86401) {
                            x_2.c();
                            ae_2.b(getApplicationContext(), bb[198], 300);
                            PushService.i = 300;
                            y();
                        }
                        // On success the user id is the 8 big-endian bytes 22 to 29, the token
                        // length is bytes 30 and 31, and the token starts at 32. For a token
                        // length of 5 the token fills 32 to 36, the next length sits at 37 and 38,
                        // and its value starts at 39.
                        for (int offset = 0; offset < 8; offset++) {
                            userId = (userId << 8) + (x[offset + 22] & 0xff);
                        }
                        int tokenLength = 0;
                        for (int offset = 0; offset < 2; offset++) {
                            tokenLength = (tokenLength << 8) + (x[offset + 30] & 0xff);
                        }
                        if (tokenLength > x.length - 34) {
                            x_2.f();
                            return;
                        }
                        byte[] tokenBytes = new byte[tokenLength];
                        for (int offset = 0; offset < tokenLength; offset++) {
                            tokenBytes[offset] = (byte) (x[offset + 32] & 0xff);
                        }
                        String token = new String(tokenBytes);
                        new StringBuilder(bb[207]);
                        x_2.d();
                        t = userId;
                        u = token;
                        ac = true;
                        try {
                            // The file holds the 8-byte user id followed by the token bytes, the
                            // layout c(Context) reads back.
                            FileOutputStream stream = openFileOutput(bb[0], 0);
                            stream.write(ByteBuffer.allocate(8).putLong(t).array());
                            stream.write(u.getBytes());
                            stream.close();
                        } catch (IOException e) {
                            x_2.h();
                        }
                        cn.jpush.android.a_2.l = false;
                        int position = tokenLength + 32;
                        int fieldLength = 0;
                        for (int offset = 0; offset < 2; offset++) {
                            fieldLength = (fieldLength << 8) + (x[position + offset] & 0xff);
                        }
                        int fieldStart = position + 2;
                        if (fieldLength > x.length - fieldStart) {
                            x_2.f();
                            return;
                        }
                        byte[] fieldBytes = new byte[fieldLength];
                        for (int offset = 0; offset < fieldLength; offset++) {
                            fieldBytes[offset] = (byte) (x[fieldStart + offset] & 0xff);
                        }
                        String registrationValue = new String(fieldBytes);
                        new StringBuilder(bb[192]);
                        x_2.c();
                        // A non-empty registration value is saved under bb[208] and, unless
                        // silent, broadcast as action bb[56].
                        if (!ai.a(registrationValue)) {
                            ae_2.b(getApplicationContext(), bb[208], registrationValue);
                            if (!silent) {
                                a(cn.jpush.android.a_2.b, cn.jpush.android.a_2.f, registrationValue, bb[56]);
                            }
                        }
                        // An optional last field follows only if the packet continues past the
                        // registration value. It is accepted only when it ends exactly at the
                        // packet length: with next at 43 and a length of 10, the field fills bytes
                        // 45 to 54 and length must be 55.
                        int next = fieldStart + fieldLength;
                        if (next >= length) {
                            return;
                        }
                        if (next > x.length - 2) {
                            x_2.f();
                            return;
                        }
                        int extraLength = 0;
                        for (int offset = 0; offset < 2; offset++) {
                            extraLength = (extraLength << 8) + (x[next + offset] & 0xff);
                        }
                        int extraStart = next + 2;
                        byte[] extraBytes = new byte[extraLength];
                        if (length == extraLength + extraStart && extraLength <= x.length - extraStart) {
                            for (; index < extraLength; index++) {
                                extraBytes[index] = (byte) (x[extraStart + index] & 0xff);
                            }
                            String extra = new String(extraBytes);
                            new StringBuilder(bb[196]);
                            x_2.c();
                            cn.jpush.android.util.a_2.j(getApplicationContext(), extra);
                            return;
                        }
                        x_2.f();
                        return;
                    }
                    new StringBuilder(bb[211]);
                }
                x_2.f();
                return;
            }
            x_2.e(bb[16], new StringBuilder(bb[215]).append(received).toString());
            al = 0L;
        }
    }

    /**
     * Whether y() may set an alarm.
     */
    public static boolean a() {
        return N;
    }

    public static boolean a(PushService service, boolean value) {
        service.ap = value;
        return value;
    }

    /**
     * Starts a p_2 task for the host and waits about 3 s: 200 ms first, then at most one 2800 ms
     * sleep, because the loop step of 3000 ends it after one pass. The task is cancelled if ap is
     * still false, and ap, set through a(PushService, boolean), is returned. A Looper is prepared
     * first on threads that have none.
     */
    private boolean a(String host, int mode) {
        if (Looper.myLooper() == null) {
            x_2.c();
            Looper.prepare();
        }
        AsyncTask<Void, Void, Void> task = new p_2(this, host, mode);
        int waited = 0;
        task.execute(new Void[0]);
        try {
            Thread.sleep(200L);
            for (; !ap && waited < 3000; waited += 3000) {
                Thread.sleep(2800L);
            }
        } catch (InterruptedException e) {}
        if (!ap) {
            task.cancel(true);
        }
        return ap;
    }

    public static String b() {
        return O;
    }

    /**
     * Returns the cached token, reading the registration file through c(Context) when it is empty.
     */
    public static String b(Context context) {
        if (!ai.a(u)) {
            return u;
        }
        ac = c(context);
        return u;
    }

    /**
     * Hex dump of the first length bytes, each upper-cased and followed by a space; bytes 0x1F and
     * 0xA0 give "1F A0 ". A one-digit value gets a prefix before its digit.
     */
    private static String b(byte[] bytes, int length) {
        StringBuffer buffer = new StringBuffer();
        for (int index = 0; index < length; index++) {
            String hex = Integer.toHexString(bytes[index] & 0xff);
            if (hex.length() == 1) {
                hex = "" + hex;
            }
            buffer.append(hex.toUpperCase() + " ");
        }
        return "" + buffer.toString() + "";
    }

    public static void b(int port) {
        U = port;
    }

    public static void b(PushService service) {
        service.o();
    }

    /**
     * Always schedules a reconnect attempt 6000 ms out through f(int); the int argument is not
     * read.
     */
    public static void b(PushService service, int value) {
        service.f(6000);
    }

    public static void b(String host) {
        Q = host;
    }

    /**
     * Sends a tag or alias request. A caller sequence that has a callback gets a 20 s timeout
     * (1006); a sequence of 0 is replaced by a fresh one from ae_2.b and has no 1006 timeout. The
     * request is recorded in z before sending, so v() can resend it after a reconnect. A send
     * failure or missing connection only restarts the worker; a success posts a 10 s timeout
     * (1008) through g(int).
     */
    private void b(String tagAliasJson, int sequence) {
        int generatedSequence;
        if (sequence != 0) {
            cn.jpush.android.api.b_2 request = ServiceInterface.d.get(sequence);
            if (request != null && request.c != null) {
                Message message = new Message();
                message.obj = sequence;
                message.what = 1006;
                av.sendMessageDelayed(message, 20000L);
            }
            generatedSequence = 0;
        } else {
            sequence = ae_2.b(getApplicationContext());
            generatedSequence = 1;
        }
        b(tagAliasJson, W, sequence);
        if (this.w != 0L && PushService.t != 0L) {
            if (a(this.w, PushService.t, W, tagAliasJson, sequence) < 0) {
                w();
                return;
            }
            g(sequence);
            if (generatedSequence == 0) {
                x_2.c(bb[16], new StringBuilder(bb[144]).append(tagAliasJson).toString());
                return;
            }
            new StringBuilder(bb[144]);
            x_2.d();
            return;
        }
        x_2.c();
        w();
    }

    /**
     * Unregisters a channel. On failure or with no connection it queues a bb[218] entry through
     * c(String, String) and restarts the worker. In every case the finally block broadcasts state
     * 0, stops the connection through z() and stops the service, even after a successful
     * unregister.
     */
    private void b(String channel, String key) {
        try {
            if (!ai.a(channel) && !ai.a(key)) {
                if (this.w == 0L) {
                    x_2.c();
                    c(channel, key);
                } else {
                    if (PushProtocol.UnChnelId(this.w, t, channel, key) >= 0) {
                        new StringBuilder(bb[219]);
                        x_2.d();
                        return;
                    }
                    c(channel, key);
                }
                w();
                return;
            }
            String.format(bb[220], channel, key);
            x_2.f();
        } catch (Exception e) {
        } finally {
            a(0, bb[17]);
            z();
            stopSelf();
        }
    }

    /**
     * Records an in-flight request as sequence, key and JSON. e(String, String) first drops older
     * entries with the same JSON and key and cancels their timeouts, so only the newest copy
     * waits. The oldest entry is dropped once the queue reaches 200.
     */
    private synchronized void b(String tagAliasJson, String key, int sequence) {
        String entry = sequence + bb[104] + key + bb[104] + tagAliasJson;
        e(tagAliasJson, key);
        z.offer(entry);
        if (z.size() >= 200) {
            z.poll();
        }
    }

    public static void b(boolean value) {
        N = value;
    }

    public static boolean b(PushService service, boolean value) {
        service.aq = value;
        return value;
    }

    public static void c(int value) {
        V = value;
    }

    /**
     * Does nothing.
     */
    public static void c(PushService service) {}

    /**
     * Heartbeat, or worker restart when the worker is not running. A live worker gets at most one
     * heartbeat per 30 s unless force is set; a failed HbJPush counts a failure and restarts the
     * worker. Each heartbeat posts a 1007 message 10 s later, which t() cancels on a type 2 reply.
     * The same call runs the two-hourly B() scan, the daily j_2 report and the ag check. The
     * finally block always calls a_2.b.
     */
    public static void c(PushService service, boolean force) {
        try {
            Thread thread = service.X;
            if (thread != null && thread.isAlive()) {
                if (!force && Math.abs(System.currentTimeMillis() - service.ak) < 30000L) {
                    return;
                }
                x_2.c();
                if (PushProtocol.HbJPush(service.w, t) != 0) {
                    service.ai_2 = 0;
                    service.am++;
                    x_2.f();
                    service.w();
                }
                if (!service.av.hasMessages(1007)) {
                    service.av.sendEmptyMessageDelayed(1007, 10000L);
                }
                service.ak = System.currentTimeMillis();
                service.ai_2++;
                service.am = 0;
                long now = System.currentTimeMillis();
                if (!ad && ag_2) {
                    if (PushService.j == 0L) {
                        PushService.j = ae_2.a(service.getApplicationContext(), bb[60], 0L);
                    }
                    long lastScan = PushService.j;
                    // Runs the scan when none is recorded, when more than e ms passed, or when the
                    // clock moved backwards. With the last scan at 10:00:00.000, a heartbeat at
                    // 12:00:00.001 is 7,200,001 ms later and runs it.
                    if (lastScan == 0L || now - lastScan > PushService.e || now < lastScan) {
                        service.B();
                        PushService.j = now;
                        ae_2.b(service.getApplicationContext(), bb[60], now);
                    }
                }
                if (PushService.k == 0L) {
                    PushService.k = ae_2.a(service.getApplicationContext(), bb[61], 0L);
                }
                x_2.a();
                long lastReport = PushService.k;
                // Same rule with the one-day limit f; now < lastReport catches a clock set back.
                if (now - lastReport > f || now < lastReport) {
                    x_2.c();
                    cn.jpush.android.util.j_2.a(service.getApplicationContext());
                    PushService.k = now;
                    ae_2.b(service.getApplicationContext(), bb[61], now);
                }
                // ag.b is kept in seconds; zero means never set, so it is set to now, and more
                // than K = 86,400 s later ag.a runs.
                if (0L == ag.b(service.getApplicationContext())) {
                    ag.a(service.getApplicationContext(), now / 1000L);
                } else if (now / 1000L - ag.b(service.getApplicationContext()) > K) {
                    Context applicationContext = service.getApplicationContext();
                    if (applicationContext != null) {
                        new StringBuilder(bb[62]);
                        new SimpleDateFormat(bb[14]).format(new Date(ag.b(applicationContext) * 1000L));
                        String separator = bb[64];
                        new SimpleDateFormat(bb[14]).format(new Date(System.currentTimeMillis()));
                        String suffix = bb[59];
                    }
                    x_2.c();
                    ag.a(service.getApplicationContext());
                }
                g_2.a(service.getApplicationContext()).d(service.getApplicationContext());
                JLogger.reportByHeartbeats();
                if (cn.jpush.android.a_2.k) {
                    service.a(3600L);
                }
            } else {
                Thread current = service.X;
                o_2 worker;
                // A worker that is alive with its a flag set is left running. A dead worker, or
                // one without that flag, is joined and replaced, so only one o_2 is started here.
                if (current == null) {
                    new StringBuilder(bb[63]);
                    x_2.c();
                    worker = new o_2(service);
                    service.X = worker;
                } else {
                    if (current.isAlive() && service.X.a) {
                        return;
                    }
                    new StringBuilder(bb[65]);
                    service.X.getId();
                    x_2.c();
                    service.X.join();
                    worker = new o_2(service);
                    service.X = worker;
                }
                worker.start();
            }
        } catch (Exception e) {
            x_2.h();
            return;
        } finally {
            cn.jpush.android.util.a_2.b();
        }
    }

    public static void c(String host) {
        S = host;
    }

    /**
     * Queues an unregister entry with prefix bb[218] for f(); an identical entry already queued is
     * not added again.
     */
    private void c(String channel, String key) {
        String entry = new StringBuilder(bb[218]).append(channel).append("").append(key).toString();
        if (y.contains(entry)) {
            return;
        }
        y.offer(entry);
    }

    public static void c(boolean value) {
        PushService.ad = value;
    }

    public static boolean c() {
        return true;
    }

    /**
     * Loads the registration file: 8 bytes read as a big-endian user id, then every remaining byte
     * taken as one char of the token. For example 7 zero bytes followed by 0x01 give user id 1. A
     * missing file sets t to 0 and returns false. Even with a user id, false is returned when v is
     * still empty after a_2.t.
     */
    public static synchronized boolean c(Context context) {
        x_2.d();
        try {
            byte[] header = new byte[8];
            FileInputStream stream = context.openFileInput(bb[0]);
            stream.read(header, 0, 8);
            t = 0L;
            for (int index = 0; index < 8; index++) {
                t = (t << 8) + (header[index] & 0xff);
            }
            StringBuilder builder = new StringBuilder();
            while (true) {
                int value = stream.read();
                if (value == -1) {
                    break;
                }
                builder.append((char) value);
            }
            stream.close();
            u = builder.toString();
        } catch (FileNotFoundException e) {
            x_2.c();
            t = 0L;
        } catch (IOException e) {
            x_2.h();
        }
        if (t == 0L) {
            return false;
        }
        if (ai.a(v)) {
            v = cn.jpush.android.util.a_2.t(context);
        }
        if (ai.a(v)) {
            x_2.c();
            return false;
        }
        return true;
    }

    /**
     * Static accessor for i(int): whether a request with that sequence is still in z.
     */
    public static boolean c(PushService service, int sequence) {
        return service.i(sequence);
    }

    public static void d(int seconds) {
        PushService.ae = seconds;
    }

    public static void d(PushService service) {
        service.u();
    }

    public static void d(String host) {
        T = host;
    }

    /**
     * Queues a register entry with prefix bb[230] for f(); duplicates are skipped.
     */
    private void d(String channel, String key) {
        String entry = new StringBuilder(bb[230]).append(channel).append("").append(key).toString();
        if (y.contains(entry)) {
            return;
        }
        y.offer(entry);
    }

    public static void d(boolean value) {
        PushService.ag_2 = value;
    }

    public static o_2 e(PushService service) {
        return service.X;
    }

    public static String e(String value) {
        PushService.as = value;
        return value;
    }

    /**
     * Removes every in-flight entry with exactly this JSON and key and cancels its 1008 timeout,
     * and removes malformed entries with fewer than three parts. Removing during the loop works
     * because a ConcurrentLinkedQueue iterator tolerates changes.
     */
    private void e(String tagAliasJson, String key) {
        if (!ai.a(tagAliasJson) && !ai.a(key)) {
            try {
                for (String pending : z) {
                    if (!ai.a(pending)) {
                        String[] parts = pending.split(bb[80]);
                        if (parts.length > 2) {
                            int sequence = Integer.valueOf(parts[0]);
                            String pendingKey = parts[1];
                            if (tagAliasJson.equals(parts[2]) && key.equals(pendingKey)) {
                                z.remove(pending);
                                h(sequence);
                            }
                            continue;
                        }
                        new StringBuilder(bb[79]);
                        x_2.f();
                        z.remove(pending);
                    }
                }
                return;
            } catch (Exception e) {
                e.getMessage();
                x_2.f();
                return;
            }
        }
    }

    public static String f(String value) {
        PushService.at = value;
        return value;
    }

    /**
     * Merges a newer tag or alias request into an older one: the bb[42] and bb[43] fields, the
     * ones onStartCommand fills from its alias and tags extras, are copied from update over
     * existing when present. Returns null if either JSON does not parse.
     */
    private static String f(String existingJson, String updateJson) {
        try {
            JSONObject object = new JSONObject(existingJson);
            JSONObject update = new JSONObject(updateJson);
            if (update.has(bb[42])) {
                String name = bb[42];
                object.put(name, update.get(name));
            }
            if (update.has(bb[43])) {
                String name = bb[43];
                object.put(name, update.get(name));
            }
            return object.toString();
        } catch (Exception e) {
            e.getMessage();
            x_2.f();
            return null;
        }
    }

    /**
     * Replaces any pending 1004 and 1005 with a single 1004 after delay milliseconds, so only one
     * reconnect attempt stays queued.
     */
    private void f(int delay) {
        new StringBuilder(bb[27]);
        String detail = bb[28];
        x_2.c();
        av.removeMessages(1005);
        av.removeMessages(1004);
        av.sendEmptyMessageDelayed(1004, delay);
    }

    public static void f(PushService service) {
        service.B();
    }

    public static boolean f(boolean value) {
        PushService.ac = value;
        return value;
    }

    public static String g(String value) {
        PushService.au = value;
        return value;
    }

    /**
     * Posts the 10 s timeout 1008 for a sent tag or alias request, carrying its sequence; h(int)
     * removes it when the reply comes.
     */
    private void g(int sequence) {
        Message message = new Message();
        message.obj = sequence;
        message.what = 1008;
        av.sendMessageDelayed(message, 10000L);
    }

    public static void g(PushService service) {
        service.u();
        service.w();
    }

    /**
     * Queues a report entry with prefix bb[140] for f() to resend through RepPush.
     */
    private void g(String type, String content) {
        y.offer(new StringBuilder(bb[140]).append(type).append("").append(content).toString());
    }

    /**
     * Cancels the 1008 timeout posted for this sequence.
     */
    private void h(int sequence) {
        av.removeMessages(1008, Integer.valueOf(sequence));
    }

    /**
     * Applies a server list. An empty response reloads the saved list under bb[91] and leaves al
     * unchanged; a new one is saved and stamps al. Entries are "host:port": the first sets O and
     * R, the second sets o and p, and the third is added to the ac_2 list. Field bb[84] becomes
     * the backup list q for n(). A list without a bb[85] array makes getJSONArray throw to the
     * caller.
     */
    private void h(String response) throws JSONException {
        new StringBuilder(bb[86]);
        x_2.d();
        P = true;
        int fresh;
        if (ai.a(response)) {
            response = ae_2.a(getApplicationContext(), bb[91], "");
            fresh = 0;
        } else {
            ae_2.b(getApplicationContext(), bb[91], response);
            al = System.currentTimeMillis();
            fresh = 1;
        }
        JSONObject object = new JSONObject(response);
        JSONArray hosts = object.getJSONArray(bb[85]);
        if (hosts != null && hosts.length() != 0) {
            if (hosts.length() > 0) {
                String primary = hosts.optString(0);
                // Character code 58 is ':'. For "h:7000" this gives O = "h" and R = 7000; without
                // a colon only O changes.
                int separator = primary.indexOf(58);
                if (separator == -1) {
                    O = primary;
                } else {
                    if (fresh != 0) {
                        x_2.b(bb[16], bb[87]);
                    }
                    O = primary.substring(0, separator);
                    R = Integer.parseInt(primary.substring(separator + 1));
                }
            }
            if (hosts.length() >= 2) {
                String secondary = hosts.optString(1);
                if (!ai.a(secondary)) {
                    int separator = secondary.indexOf(58);
                    // The second entry needs a colon after at least one character, and each value
                    // is persisted only when it changed.
                    if (separator > 0) {
                        String host = secondary.substring(0, separator);
                        if (!o.equals(host)) {
                            o = host;
                            new StringBuilder(bb[90]);
                            x_2.c();
                            ae_2.b(getApplicationContext(), bb[10], host);
                        }
                        int port = Integer.parseInt(secondary.substring(separator + 1));
                        if (p != port) {
                            p = port;
                            new StringBuilder(bb[89]);
                            x_2.c();
                            ae_2.b(getApplicationContext(), bb[1], p);
                        }
                    }
                }
                if (hosts.length() >= 3) {
                    String third = hosts.optString(2);
                    if (!ai.a(third) && !ac_2.a().contains(third)) {
                        ac_2.a(third);
                        ae_2.b(getApplicationContext(), bb[88], third);
                    }
                }
            }
            try {
                JSONArray backups = object.getJSONArray(bb[84]);
                if (backups != null && backups.length() != 0) {
                    new StringBuilder(bb[83]);
                    backups.toString();
                    x_2.c();
                    q = backups.toString();
                    return;
                }
                x_2.c();
            } catch (JSONException e) {
                x_2.e();
            }
            return;
        }
        x_2.e();
    }

    public static boolean h() {
        return ac;
    }

    /**
     * Decodes a reply laid out as: code at bytes 20 and 21, message id at 22 to 25, a category of
     * up to 100 bytes from 26 ending at the first zero, and a key of up to 30 bytes from 126. Only
     * code 0 is broadcast, with the key, under the category and its permission.
     */
    private void i(String action) {
        x_2.c();
        int code = 0;
        for (int offset = 0; offset < 2; offset++) {
            code = (code << 8) + (x[offset + 20] & 0xff);
        }
        String.format(bb[38], Integer.valueOf(code));
        x_2.c();
        long messageId = 0L;
        for (int offset = 0; offset < 4; offset++) {
            messageId = (messageId << 8) + (x[offset + 22] & 0xff);
        }
        String.format(bb[47], Long.valueOf(messageId));
        x_2.c();
        byte[] categoryBytes = new byte[100];
        int categoryLength;
        for (categoryLength = 0; categoryLength < 100; categoryLength++) {
            byte value = x[categoryLength + 26];
            if (value == 0) {
                break;
            }
            categoryBytes[categoryLength] = (byte) (value & 0xff);
        }
        String category = new String(categoryBytes, 0, categoryLength);
        new StringBuilder(bb[36]);
        x_2.c();
        byte[] keyBytes = new byte[30];
        int keyLength;
        for (keyLength = 0; keyLength < 30; keyLength++) {
            byte value = x[keyLength + 126];
            if (value == 0) {
                break;
            }
            keyBytes[keyLength] = (byte) (value & 0xff);
        }
        String key = new String(keyBytes, 0, keyLength);
        new StringBuilder(bb[44]);
        x_2.c();
        if (code == 0) {
            Intent intent = new Intent(action);
            intent.putExtra(bb[46], key);
            intent.addCategory(category);
            sendBroadcast(intent, String.format(bb[45], category));
        }
    }

    public static boolean i() {
        return ad;
    }

    /**
     * True when z holds a request with this sequence; malformed entries are skipped.
     */
    private boolean i(int sequence) {
        try {
            for (String pending : z) {
                if (!ai.a(pending)) {
                    String[] parts = pending.split(bb[80]);
                    if (parts.length > 2 && sequence == Integer.valueOf(parts[0]).intValue()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
            x_2.f();
        }
        return false;
    }

    public static String j() {
        return au;
    }

    /**
     * Removes in-flight entries from the head up to and including the one with this sequence and
     * cancels each 1008 timeout, treating older ones as settled. With z holding sequences 5, 7 and
     * 9, j(7) removes 5 and 7 and keeps 9; an absent sequence empties the queue.
     */
    private synchronized void j(int sequence) {
        try {
            for (String pending : z) {
                String[] parts = pending.split(bb[80]);
                if (parts.length >= 2) {
                    int pendingSequence = Integer.valueOf(parts[0]);
                    z.remove(pending);
                    h(pendingSequence);
                    if (pendingSequence != sequence) {
                        continue;
                    }
                    return;
                }
                new StringBuilder(bb[79]);
                x_2.f();
                z.remove(pending);
            }
            return;
        } catch (Exception e) {
            e.getMessage();
            x_2.f();
            return;
        }
    }

    /**
     * Handles a tag or alias reply. The code defaults to d_2.i when missing. When a request with a
     * callback is registered for the sequence, it is released, z is cleared up to it, its 1006
     * timeout is cancelled, and gotResult gets the code with the request's a and b values. A reply
     * with no matching request is ignored.
     */
    private void j(String json) {
        try {
            JSONObject object = new JSONObject(json);
            int code = object.optInt(bb[31], cn.jpush.android.api.d_2.i);
            int sequence = object.optInt(bb[32]);
            if (sequence != 0) {
                cn.jpush.android.api.b_2 request = ServiceInterface.a(sequence);
                if (request != null) {
                    TagAliasCallback callback = request.c;
                    new StringBuilder(bb[29]);
                    x_2.c();
                    if (callback != null) {
                        ServiceInterface.b(sequence);
                        j(sequence);
                        av.removeMessages(1006, Integer.valueOf(sequence));
                        callback.gotResult(code, request.a, request.b);
                    } else {
                        new StringBuilder(bb[30]);
                        x_2.f();
                    }
                }
            }
        } catch (Exception e) {}
    }

    public static String k() {
        return at;
    }

    /**
     * Stores a settings object through ae_2.a. If setting bb[101] (default bb[100]) then equals
     * bb[102] ignoring case, a type 3 report with bb[99] is sent.
     */
    private void k(String json) {
        x_2.c();
        try {
            JSONObject object = new JSONObject(json);
            ae_2.a(getApplicationContext(), object);
            if (ae_2.a(this, bb[101], bb[100]).toLowerCase().equals(bb[102])) {
                x_2.c();
                if (this.w != 0L) {
                    PushProtocol.RepPush(this.w, t, (byte) 3, bb[99]);
                }
            }
            return;
        } catch (Exception e) {
            x_2.h();
            return;
        }
    }

    public static String l() {
        return as;
    }

    /**
     * Applies a server command. Each flag is true when sent as 0 and false for other values; a
     * missing flag is left out. Command 2 starts this service again with the mode and flags as
     * extras, so onStartCommand runs m_2 once. Any other command updates C, D, ag_2 and B, and
     * command 0 also restarts the service with the bb[72] extra, which triggers an immediate
     * reconnect.
     */
    private void l(String json) {
        x_2.c();
        try {
            JSONObject object = new JSONObject(json);
            int command = object.optInt(bb[77], -1);
            if (command != -1) {
                HashMap<String, Boolean> flags = new HashMap<>();
                int scanFlag = object.optInt(bb[68], -1);
                if (scanFlag != -1) {
                    // A scan flag of 0 enables ag_2 even for command 2, which changes no other
                    // static value.
                    if (scanFlag == 0) {
                        ag_2 = true;
                    }
                    flags.put(bb[68], scanFlag == 0 ? Boolean.TRUE : Boolean.FALSE);
                }
                int secondFlag = object.optInt(bb[70], -1);
                new StringBuilder(bb[78]);
                x_2.c();
                if (secondFlag != -1) {
                    flags.put(bb[70], secondFlag == 0 ? Boolean.TRUE : Boolean.FALSE);
                }
                int thirdFlag = object.optInt(bb[76], -1);
                if (thirdFlag != -1) {
                    flags.put(bb[76], thirdFlag == 0 ? Boolean.TRUE : Boolean.FALSE);
                }
                flags.toString();
                x_2.c();
                if (command == 2) {
                    // Mode indexes 1 to 3 choose bb[74], bb[71] or bb[69]; any other index keeps
                    // bb[73].
                    int modeIndex = object.optInt(bb[75], -1);
                    String mode = bb[73];
                    if (modeIndex != -1 && modeIndex != 0) {
                        if (modeIndex == 1) {
                            mode = bb[74];
                        } else if (modeIndex == 2) {
                            mode = bb[71];
                        } else if (modeIndex == 3) {
                            mode = bb[69];
                        }
                    }
                    Intent intent = new Intent(this, PushService.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(bb[75], mode);
                    if (flags.get(bb[70]) != null) {
                        String name = bb[70];
                        bundle.putBoolean(name, flags.get(name));
                    }
                    if (flags.get(bb[76]) != null) {
                        String name = bb[76];
                        bundle.putBoolean(name, flags.get(name));
                    }
                    intent.putExtras(bundle);
                    startService(intent);
                    return;
                }
                if (flags.get(bb[76]) != null) {
                    C = flags.get(bb[76]);
                }
                if (flags.get(bb[70]) != null) {
                    D = flags.get(bb[70]);
                }
                if (flags.get(bb[68]) != null) {
                    ag_2 = flags.get(bb[68]);
                }
                int modeIndex = object.optInt(bb[75], -1);
                if (modeIndex != -1) {
                    if (modeIndex == 0) {
                        B = bb[73];
                    } else if (modeIndex == 1) {
                        B = bb[74];
                    } else if (modeIndex == 2) {
                        B = bb[71];
                    } else if (modeIndex == 3) {
                        B = bb[69];
                    }
                }
                if (command == 0) {
                    Intent intent = new Intent(this, PushService.class);
                    Bundle bundle = new Bundle();
                    String name = bb[72];
                    bundle.putString(name, name);
                    intent.putExtras(bundle);
                    startService(intent);
                }
            }
            return;
        } catch (JSONException e) {
            x_2.h();
        }
    }

    /**
     * Decodes a reply laid out as: code at bytes 20 and 21, an 8-byte id at 22 to 29 turned into
     * text one byte at a time through bb[37], and a category of up to 100 bytes from 32 ending at
     * the first zero. Only code 0 becomes a registration broadcast, without a key.
     */
    private void m(String action) {
        try {
            x_2.c();
            int code = 0;
            for (int offset = 0; offset < 2; offset++) {
                code = (code << 8) + (x[offset + 20] & 0xff);
            }
            String.format(bb[38], Integer.valueOf(code));
            x_2.c();
            byte[] idBytes = new byte[8];
            for (int offset = 0; offset < 8; offset++) {
                idBytes[offset] = (byte) (x[offset + 22] & 0xff);
            }
            StringBuilder builder = new StringBuilder(16);
            for (int offset = 0; offset < 8; offset++) {
                byte value = idBytes[offset];
                builder.append(String.format(bb[37], Integer.valueOf(value & 0xff)));
            }
            String identifier = builder.toString();
            new StringBuilder(bb[33]);
            x_2.c();
            for (int offset = 0; offset < 2; offset++) {
                byte value = x[offset + 30];
            }
            new StringBuilder(bb[35]);
            x_2.c();
            byte[] categoryBytes = new byte[100];
            int categoryLength;
            for (categoryLength = 0; categoryLength < 100; categoryLength++) {
                byte value = x[categoryLength + 32];
                if (value == 0) {
                    break;
                }
                categoryBytes[categoryLength] = (byte) (value & 0xff);
            }
            String category = new String(categoryBytes, 0, categoryLength);
            new StringBuilder(bb[36]);
            x_2.c();
            if (code == 0) {
                a(category, null, identifier, action);
                return;
            }
            String.format(bb[34], Integer.valueOf(code));
            x_2.d();
            return;
        } catch (Exception e) {
            x_2.j();
        }
    }

    public static boolean m() {
        return ag_2;
    }

    /**
     * Connects the handle to a host and returns the InitPush result, 0 on success. Before any
     * server list is parsed, only the last good host and port saved under bb[4] and bb[3] are
     * tried. After that the order is O:R, each two-part backup entry in q, the saved secondary
     * host from bb[10] and bb[1], and finally the address resolved for Q with port R. The host
     * that works is saved for the next call.
     */
    private int n() {
        String host = O;
        int port = R;
        if (!P) {
            String savedHost = ae_2.a(getApplicationContext(), bb[4], O);
            int savedPort = ae_2.a(getApplicationContext(), bb[3], R);
            new StringBuilder(bb[7]);
            String detail = bb[2];
            x_2.c();
            return a(w, savedHost, savedPort);
        }
        new StringBuilder(bb[5]);
        String label = bb[9];
        x_2.c();
        int result = a(w, host, port);
        if (result != 0 && !ai.a(q)) {
            try {
                JSONArray array = new JSONArray(q);
                if (array.length() > 0) {
                    for (int index = 0; index < array.length(); index++) {
                        // A backup entry is used only if the split gives exactly two parts; the
                        // second is parsed as the port.
                        String[] parts = array.optString(index).split("");
                        if (parts != null && parts.length == 2) {
                            host = parts[0];
                            port = Integer.parseInt(parts[1]);
                            new StringBuilder(bb[12]);
                            String detail = bb[9];
                            x_2.c();
                            result = a(w, host, port);
                            if (result == 0) {
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (result != 0) {
            host = ae_2.a(getApplicationContext(), bb[10], o);
            port = ae_2.a(getApplicationContext(), bb[1], p);
            new StringBuilder(bb[7]);
            String detail = bb[2];
            x_2.c();
            result = a(w, host, port);
        }
        if (result != 0 && !ai.a(Q)) {
            try {
                if (!a(Q, 1)) {
                    throw new Exception();
                }
                host = PrivacyProxyCall.Proxy.getHostAddress(J);
                port = R;
                new StringBuilder(bb[6]);
                String detail = bb[2];
                String suffix = bb[11];
                x_2.c();
                result = a(w, host, R);
            } catch (Exception e) {
                new StringBuilder(bb[8]);
                x_2.c();
            }
        }
        if (result == 0) {
            ae_2.b(getApplicationContext(), bb[4], host);
            ae_2.b(getApplicationContext(), bb[3], port);
        }
        return result;
    }

    /**
     * Decodes a reply laid out as: code at 20 and 21, message id at 22 to 25, an 8-byte id at 26
     * to 33, a category of up to 100 bytes from 34, and a key of up to 30 bytes from 134; each
     * text ends at the first zero. A category of "abc" followed by a zero at byte 37 has length 3.
     * Only code 0 is broadcast.
     */
    private void n(String action) {
        try {
            x_2.c();
            int code = 0;
            for (int offset = 0; offset < 2; offset++) {
                code = (code << 8) + (x[offset + 20] & 0xff);
            }
            String.format(bb[38], Integer.valueOf(code));
            x_2.c();
            long messageId = 0L;
            for (int offset = 0; offset < 4; offset++) {
                messageId = (messageId << 8) + (x[offset + 22] & 0xff);
            }
            String.format(bb[47], Long.valueOf(messageId));
            x_2.c();
            byte[] idBytes = new byte[8];
            for (int offset = 0; offset < 8; offset++) {
                idBytes[offset] = (byte) (x[offset + 26] & 0xff);
            }
            StringBuilder builder = new StringBuilder(16);
            for (int offset = 0; offset < 8; offset++) {
                byte value = idBytes[offset];
                builder.append(String.format(bb[37], Integer.valueOf(value & 0xff)));
            }
            String identifier = builder.toString();
            new StringBuilder(bb[33]);
            x_2.c();
            byte[] categoryBytes = new byte[100];
            int categoryLength;
            for (categoryLength = 0; categoryLength < 100; categoryLength++) {
                byte value = x[categoryLength + 34];
                if (value == 0) {
                    break;
                }
                categoryBytes[categoryLength] = (byte) (value & 0xff);
            }
            String category = new String(categoryBytes, 0, categoryLength);
            new StringBuilder(bb[36]);
            x_2.c();
            byte[] keyBytes = new byte[30];
            int keyLength;
            for (keyLength = 0; keyLength < 30; keyLength++) {
                byte value = x[keyLength + 134];
                if (value == 0) {
                    break;
                }
                keyBytes[keyLength] = (byte) (value & 0xff);
            }
            String key = new String(keyBytes, 0, keyLength);
            new StringBuilder(bb[44]);
            x_2.c();
            if (code == 0) {
                a(category, key, identifier, action);
                return;
            }
            String.format(bb[34], Integer.valueOf(code));
            x_2.d();
            return;
        } catch (Exception e) {
            x_2.j();
        }
    }

    /**
     * Replaces any pending 1001 with one fired after ae seconds; the default of 10 gives 10,000
     * ms.
     */
    private void o() {
        new StringBuilder(bb[167]);
        x_2.c();
        av.removeMessages(1001);
        av.sendEmptyMessageDelayed(1001, ae * 1000);
    }

    /**
     * Applies server settings. bb[72] is in minutes, so 5 sets i to 300 s, persisted under
     * bb[198], the key r() also writes. bb[236] sets r and stores bb[115] or bb[102]; bb[237] sets
     * s; bb[233] is only stored. Stop flag 0 writes bb[117] = bb[115], the value f() and
     * onStartCommand read as disabled, then stops the service. Flag 1 only stops it, flag 2 calls
     * ServiceInterface.d, and other values do nothing.
     */
    private void o(String json) {
        x_2.b();
        try {
            JSONObject object = new JSONObject(json);
            int minutes = object.optInt(bb[72], -1);
            if (minutes != -1) {
                new StringBuilder(bb[235]);
                Integer.toString(minutes);
                x_2.c();
                int seconds = PushService.i = minutes * 60;
                ae_2.b(this, bb[198], seconds);
            }
            int reportFlag = object.optInt(bb[236], -1);
            if (reportFlag != -1) {
                new StringBuilder(bb[234]);
                Integer.toString(reportFlag);
                x_2.c();
                String name;
                String value;
                if (reportFlag == 0) {
                    r = false;
                    name = bb[232];
                    value = bb[115];
                } else {
                    r = true;
                    name = bb[232];
                    value = bb[102];
                }
                ae_2.b(this, name, value);
            }
            int sendFlag = object.optInt(bb[237], -1);
            if (sendFlag != -1) {
                new StringBuilder(bb[231]);
                Integer.toString(sendFlag);
                x_2.c();
                if (sendFlag == 0) {
                    PushService.s = false;
                } else {
                    PushService.s = true;
                }
                ae_2.b(this, bb[237], sendFlag);
            }
            int storedFlag = object.optInt(bb[233], -1);
            if (storedFlag != -1) {
                new StringBuilder(bb[238]);
                Integer.toString(storedFlag);
                x_2.c();
                ae_2.b(this, bb[233], storedFlag);
            }
            int stopFlag = object.optInt(bb[239], -1);
            if (stopFlag != -1) {
                if (stopFlag == 0) {
                    ae_2.b(this, bb[117], bb[115]);
                } else if (stopFlag != 1) {
                    if (stopFlag == 2) {
                        ServiceInterface.d(getApplicationContext());
                    }
                    return;
                }
                x_2.c();
                stopSelf();
                return;
            }
            return;
        } catch (JSONException e) {
            x_2.h();
        }
    }

    /**
     * Builds the 128-byte UDP request for e(boolean). The aa_2 calls place the identifier at
     * offset 2, the numeric operator code at 34 (0 when it does not parse), the user id at 38, the
     * key at 42, bb[39] at 92 and the flag c at 102. A key longer than 50 characters is cut to its
     * first 49 before packing, so a 60-character key sends 49.
     */
    private byte[] p() {
        String deviceValue = cn.jpush.android.util.a_2.d(this);
        String networkOperator = PrivacyTelephonyProxy.TelephonyProxy
                .getNetworkOperator((TelephonyManager) getSystemService(bb[41]));
        String identifier = new StringBuilder(bb[40]).append(deviceValue).toString();
        int operatorCode = 0;
        try {
            operatorCode = Integer.valueOf(networkOperator);
        } catch (Exception e) {}
        byte[] packet = new byte[128];
        System.arraycopy(new byte[]{}, 0, packet, 0, 2);
        aa_2.a(packet, identifier, 2);
        aa_2.e(packet, operatorCode, 34);
        aa_2.e(packet, Integer.parseInt("" + t), 38);
        if (W.length() > 50) {
            W = W.substring(0, 49);
        }
        aa_2.a(packet, W, 42);
        aa_2.a(packet, bb[39], 92);
        aa_2.e(packet, c ? 1 : 0, 102);
        return packet;
    }

    /**
     * Forgets the registration: deletes the file bb[0] and clears ac and the user id. onCreate
     * calls it when the saved key differs from the current one.
     */
    private synchronized void q() {
        x_2.c();
        try {
            deleteFile(bb[0]);
            ac = false;
            t = 0L;
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Stops the service and persists 86401 as the interval, which makes g() skip reconnects until
     * a successful registration restores 300.
     */
    private void r() {
        x_2.c();
        ae_2.b(getApplicationContext(), bb[198], 86401);
        i = 86401;
        stopSelf();
    }

    /**
     * App version for registration, cut to 30 characters; bb[82] if the package lookup fails.
     */
    private String s() {
        try {
            String versionName = PrivacyProxyCall.Proxy.getPackageInfo(getPackageManager(), getPackageName(), 0).versionName;
            if (versionName.length() > 30) {
                x_2.e(bb[16], bb[81]);
                versionName = versionName.substring(0, 30);
            }
            return versionName;
        } catch (Exception e) {
            return bb[82];
        }
    }

    /**
     * Handles command 19 by the type byte at offset 20. Type 2 reloads m and n from storage and
     * cancels the 1007 timer from the last heartbeat. Type 10 reads a sequence from bytes 4 and 5
     * (0x00 and 0x0C give 12), cancels its timeout and clears z up to it. Other types only log.
     */
    private void t() {
        byte[] buffer = this.x;
        if (buffer.length < 31) {
            x_2.f();
            return;
        }
        int type = cn.jpush.android.util.a_2.a(buffer[20]);
        int index = 0;
        for (int step = 0; step < 8; step++) {}
        if (type == 2) {
            m = ae_2.a(getApplicationContext(), bb[50], m);
            n = ae_2.a(getApplicationContext(), bb[48], n);
            new StringBuilder(bb[53]);
            String detail = bb[51];
            x_2.d();
            x_2.c();
            A();
            return;
        }
        if (type == 10) {
            int sequence = 0;
            for (; index < 2; index++) {
                sequence = (sequence << 8) + (this.x[index + 4] & 0xff);
            }
            new StringBuilder(bb[49]);
            x_2.c();
            h(sequence);
            j(sequence);
            return;
        }
        new StringBuilder(bb[52]);
        x_2.e();
    }

    /**
     * Stops the native connection without clearing w, so later checks of w still see a handle.
     */
    private synchronized void u() {
        x_2.c();
        if (0L != this.w) {
            PushProtocol.Stop(this.w);
        }
    }

    /**
     * Resends every in-flight tag or alias request after login. All 1008 messages are removed
     * first so each request ends up with exactly one new 10 s timeout; malformed entries are
     * dropped.
     */
    private synchronized void v() {
        av.removeMessages(1008);
        try {
            for (String pending : z) {
                new StringBuilder(bb[225]);
                x_2.f();
                if (!ai.a(pending)) {
                    String[] parts = pending.split(bb[80]);
                    if (parts.length > 2) {
                        int sequence = Integer.valueOf(parts[0]);
                        String key = parts[1];
                        String tagAliasJson = parts[2];
                        a(w, t, key, tagAliasJson, sequence);
                        g(sequence);
                        continue;
                    }
                    new StringBuilder(bb[79]);
                    x_2.f();
                    z.remove(pending);
                }
            }
            return;
        } catch (Exception e) {
            e.getMessage();
            x_2.f();
            return;
        }
    }

    /**
     * Ensures one worker is running. A dead worker is joined and replaced. A live one whose a flag
     * is false gets a new worker started without joining the old one. With no worker, one is
     * created.
     */
    private void w() {
        x_2.c();
        A();
        Thread thread = X;
        if (thread != null) {
            if (!thread.isAlive()) {
                try {
                    X.join();
                    (X = new o_2(this)).start();
                    return;
                } catch (Exception e) {
                    x_2.h();
                    return;
                }
            }
            new StringBuilder(bb[58]);
            X.getId();
            x_2.c();
            try {
                if (!X.a) {
                    x_2.c();
                    (X = new o_2(this)).start();
                }
                return;
            } catch (Exception e) {
                x_2.h();
                return;
            }
        }
        try {
            (X = new o_2(this)).start();
            return;
        } catch (Exception e) {
            x_2.h();
            return;
        }
    }

    /**
     * Moves every pending entry of y into storage through r_2.a, so onCreate can restore them;
     * runs from onDestroy.
     */
    private void x() {
        x_2.c();
        while (true) {
            String pending = y.poll();
            if (pending == null) {
                return;
            }
            cn.jpush.android.data.r_2.a(getApplicationContext(), pending);
        }
    }

    /**
     * Sets a one-shot alarm for AlarmReceiver i seconds from now; type 0 is RTC_WAKEUP. With i =
     * 300 it fires 300,000 ms later. Nothing is set while N is false, and callers re-arm it as
     * needed.
     */
    private void y() {
        new StringBuilder(bb[97]);
        x_2.c();
        int interval = PushService.i;
        if (N) {
            x_2.c();
            PendingIntent broadcast = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0);
            ((AlarmManager) getSystemService(bb[98])).set(0, System.currentTimeMillis() + interval * 1000, broadcast);
            String.format(bb[96], Integer.valueOf(interval));
            x_2.d();
        }
    }

    /**
     * Stops the connection, then schedules message 1001.
     */
    private void z() {
        x_2.c();
        u();
        o();
    }

    /**
     * Broadcasts a connection state only when it differs from the last one sent, and persists it
     * under bb[66]. The boolean extra bb[67] is true only for state 1. The category and permission
     * use a_2.b, or this package when that is empty.
     */
    public final void a(int state, String action) {
        String packageName = cn.jpush.android.a_2.b;
        String key = cn.jpush.android.a_2.f;
        x_2.c();
        if (state == this.an) {
            return;
        }
        this.an = state;
        ae_2.b(getApplicationContext(), bb[66], state);
        Intent intent = new Intent(action);
        if (key != null) {
            intent.putExtra(bb[46], key);
        }
        intent.putExtra(bb[67], state == 1);
        if (ai.a(packageName)) {
            packageName = getPackageName();
        }
        intent.addCategory(packageName);
        sendBroadcast(intent, String.format(bb[45], packageName));
    }

    /**
     * Registers on the current handle without reconnecting.
     */
    public final void d() {
        a(false, false, false);
    }

    /**
     * Full reconnect: new handle, server list refresh, host selection, then registration.
     */
    public final void e() {
        a(false, true, false);
    }

    /**
     * Dispatches the packet in x by its command. Commands 6 and 14 go to n(String), 16 and 17 to
     * m(String), 7 and 11 to i(String), and 19 to t(); 10 and unknown commands are dropped.
     * Commands 3 and 9 carry a message: a type byte at 20 and an 8-byte id at 21, then package,
     * tag and content as text (3) or as length-prefixed fields (9). Types other than 0 and 2 are
     * control commands handled in the switch; types 0 and 2 are delivered to the app.
     */
    public final void e(int length) {
        if (this.w == 0L) {
            return;
        }
        int command = cn.jpush.android.util.a_2.b(x);
        new StringBuilder(bb[189]);
        x_2.e();
        int delivery = 3;
        if (command != 3 && command != 9) {
            if (command == 6) {
                n(bb[56]);
                return;
            }
            if (command == 7) {
                i(bb[107]);
                return;
            }
            if (command == 11) {
                i(bb[112]);
                return;
            }
            if (command == 14) {
                n(bb[54]);
                return;
            }
            if (command == 16) {
                m(bb[56]);
                return;
            }
            if (command == 17) {
                m(bb[54]);
                return;
            }
            if (command != 10) {
                if (command == 19) {
                    t();
                    return;
                }
                new StringBuilder(bb[52]);
                x_2.c();
            }
            return;
        }
        int binary = command == 9 ? 1 : 0;
        new StringBuilder(bb[190]);
        x_2.c();
        int messageType = aa_2.b(x, 20, 1);
        long messageId = aa_2.c(x, 21, 8);
        new StringBuilder(bb[184]);
        String detail = bb[177];
        x_2.c();
        String targetPackage;
        String messageTag;
        String content;
        if (binary == 0) {
            // In the text form, bytes 29 and 30 give the text length and the text starts at 31.
            // Its first line is the package, the second the tag, and the rest is content. For
            // "a.b\nt\nhello" the header is 3 + 1 + 2 = 6 and the content is "hello"; content is
            // kept only when the text is at least two characters longer than the header.
            int textLength = aa_2.b(x, 29, 2);
            String text = aa_2.d(x, 31, textLength);
            LineNumberReader reader = new LineNumberReader(new StringReader(text));
            try {
                targetPackage = reader.readLine();
                if (targetPackage == null) {
                    x_2.f();
                    return;
                }
                messageTag = reader.readLine();
                if (messageTag == null) {
                    x_2.f();
                    return;
                }
                int headerLength = targetPackage.length() + messageTag.length() + 2;
                if (text.length() > headerLength + 1) {
                    content = text.substring(headerLength);
                } else {
                    x_2.c();
                    content = "";
                }
            } catch (IOException e) {
                x_2.j();
                return;
            }
        } else {
            // In the binary form each field has a 2-byte length, and a 1-byte encoding sits before
            // the content: 1 uses aa_2.a, 0 uses aa_2.d, and other values leave content null,
            // which then fails the empty check below.
            int packageLength = aa_2.b(x, 29, 2);
            targetPackage = aa_2.d(x, 31, packageLength);
            int tagOffset = packageLength + 31;
            int tagLength = aa_2.b(x, tagOffset, 2);
            int tagStart = tagOffset + 2;
            messageTag = aa_2.d(x, tagStart, tagLength);
            int encodingOffset = tagStart + tagLength;
            int encoding = aa_2.b(x, encodingOffset, 1);
            new StringBuilder(bb[181]);
            x_2.d();
            int contentOffset = encodingOffset + 1;
            int contentLength = aa_2.b(x, contentOffset, 2);
            int contentStart = contentOffset + 2;
            if (encoding == 1) {
                content = aa_2.a(x, contentStart, contentLength);
            } else if (encoding == 0) {
                content = aa_2.d(x, contentStart, contentLength);
            } else {
                new StringBuilder(bb[178]);
                x_2.f();
                content = null;
            }
        }
        new StringBuilder(bb[183]);
        String label = bb[174];
        String suffix = bb[188];
        x_2.c();
        // Types 9, 3, 4, 5, 6, 14, 15, 20, 21 and 22 each go to one handler and return without
        // acknowledging the message.
        if (messageType != 0 && messageType != 2) {
            switch (messageType) {
                case 9:
                    a(getApplicationContext(), W);
                    return;
                case 3:
                    o(content);
                    return;
                case 4:
                    ServiceInterface.e(getApplicationContext());
                    return;
                case 5:
                    l(content);
                    return;
                case 6:
                    k(content);
                    return;
                case 14:
                    a(targetPackage, W);
                    return;
                case 15:
                    b(content, 0);
                    return;
                case 20:
                    j(content);
                    return;
                case 21:
                    JLogger.parseModalJson(content, getApplicationContext());
                    return;
                case 22:
                    JRecorder.parseRecordCommand(content);
                    return;
                default:
                    new StringBuilder(bb[170]);
                    x_2.c();
                    return;
            }
        }
        // A message must be longer than the 20-byte header before it is delivered.
        if (length <= 20) {
            return;
        }
        try {
            new StringBuilder(bb[168]);
            x_2.c();
            if (!ServiceInterface.j(getApplicationContext())) {
                // The acknowledgement goes first; if MsgResponse fails, or there is no connection,
                // the type and id are queued so f() acknowledges after the next login.
                if (cn.jpush.android.util.a_2.n(getApplicationContext())) {
                    if (this.w == 0L) {
                        a(messageType, messageId);
                        new StringBuilder(bb[182]);
                        x_2.f();
                    } else if (PushProtocol.MsgResponse(this.w, 0, t, (byte) messageType, messageId) != 0) {
                        a(messageType, messageId);
                    } else {
                        new StringBuilder(bb[162]);
                        x_2.b();
                    }
                    aj trace = new aj(bb[16], bb[187]);
                    if (!TextUtils.isEmpty(targetPackage) && !TextUtils.isEmpty(messageTag)) {
                        if (!TextUtils.isEmpty(content)) {
                            new StringBuilder(bb[172]);
                            x_2.c();
                            cn.jpush.android.data.a_2 message = cn.jpush.android.data.p_2.a(getApplicationContext(),
                                    content, targetPackage, messageTag, "" + messageId);
                            if (message != null) {
                                cn.jpush.android.data.e_2 messageKey = message.h();
                                // A message seen among the last 200 keys is neither broadcast nor
                                // shown.
                                if (!ar.contains(messageKey)) {
                                    // Remember at most 200 recent messages to drop duplicates.
                                    if (ar.size() >= 200) {
                                        ar.poll();
                                    }
                                    ar.offer(messageKey);
                                    // delivery is a bit mask: 1 means broadcast, 2 means notify. A
                                    // tag equal to bb[185] is handled by p_2.a alone (0). A
                                    // message with e set is broadcast, and also notified only when
                                    // b is 4 (3); one without e is only notified (2).
                                    if (messageTag.equalsIgnoreCase(bb[185])) {
                                        cn.jpush.android.data.p_2.a(getApplicationContext(), message);
                                        delivery = 0;
                                    } else if (message.e) {
                                        if (message.b != 4) {
                                            delivery = 1;
                                        }
                                    } else {
                                        delivery = 2;
                                    }
                                    String id = "" + messageId;
                                    new StringBuilder(bb[175]);
                                    x_2.c();
                                    if ((delivery & 1) != 0) {
                                        x_2.c();
                                        message.h = true;
                                        Intent intent = new Intent(bb[176]);
                                        intent.putExtra(bb[186], messageTag);
                                        intent.putExtra(bb[179], targetPackage);
                                        intent.putExtra(bb[171], content);
                                        intent.putExtra(bb[191], id);
                                        intent.putExtra(bb[173], message.g);
                                        intent.addCategory(targetPackage);
                                        // The ordered broadcast is limited to receivers holding
                                        // the target package's permission, bb[180] appended.
                                        sendOrderedBroadcast(intent, targetPackage + bb[180]);
                                    }
                                    if ((delivery & 2) != 0) {
                                        x_2.c();
                                        // A notification needs i or l to be non-empty. When f() is
                                        // true the notification is built on a j_2 thread instead
                                        // of through a_2.a on this thread.
                                        if (!ai.a(message.i) || !ai.a(message.l)) {
                                            message.m = targetPackage;
                                            message.n = messageTag;
                                            if (!message.f()) {
                                                cn.jpush.android.util.a_2.a(getApplicationContext(), message);
                                            } else {
                                                cn.jpush.android.data.d_2 notification = cn.jpush.android.data.a_2.a(message);
                                                new Thread(new j_2(this, notification)).start();
                                            }
                                        }
                                    }
                                } else {
                                    new StringBuilder(bb[169]);
                                    Objects.toString(messageKey);
                                    x_2.f();
                                }
                            }
                        } else {
                            x_2.f();
                        }
                    } else {
                        x_2.e();
                    }
                    trace.a();
                    return;
                }
                // When a_2.n is false the message is acknowledged but not broadcast, and
                // ServiceInterface.a receives its c value with code 1030.
                if (this.w != 0L) {
                    PushProtocol.MsgResponse(this.w, 0, t, (byte) messageType, messageId);
                }
                cn.jpush.android.data.d_2 entity = cn.jpush.android.data.p_2.a(getApplicationContext(), content,
                        targetPackage, messageTag, "" + messageId);
                if (entity != null) {
                    ServiceInterface.a(entity.c, 1030, cn.jpush.android.a_2.d);
                }
            }
            x_2.d();
            return;
        } catch (Exception e) {
            x_2.j();
        }
    }

    /**
     * Refreshes the server list over UDP. Without force, on an unchanged network and within 180 s
     * of the last fresh list, the saved list is applied through h("") and no packet is sent.
     * Otherwise the p() request goes to host ah[E] with a 3 s receive timeout and the reply goes
     * to h(). Each failure calls itself again with force set, in the order host 0 on 19000, host 0
     * on 80, host 1 on 19000 and so on, up to host 3 on 80: at most eight tries.
     */
    public final void e(boolean force) {
        F = cn.jpush.android.util.a_2.v(getApplicationContext());
        String saved = G = ae_2.a(getApplicationContext(), bb[23], "");
        boolean changed = H = !F.equals(saved);
        if (!force && !changed && Math.abs(System.currentTimeMillis() - al) < 180000L) {
            x_2.d();
            try {
                h("");
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        if (H) {
            ae_2.b(getApplicationContext(), bb[23], F);
        }
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            InetAddress address = null;
            byte[] buffer = new byte[1024];
            String host = ah.get(E);
            new StringBuilder(bb[21]);
            String detail = bb[26];
            x_2.c();
            if (!ai.a(host)) {
                if (E <= 2) {
                    if (!a(host, 0)) {
                        throw new Exception();
                    }
                    address = I[0];
                } else {
                    address = InetAddress.getByName(host);
                }
            }
            byte[] request = p();
            int requestLength = request.length;
            // The request is never longer than 256 bytes; p() builds 128.
            if (requestLength > 256) {
                requestLength = 256;
            }
            DatagramPacket packet;
            // Port 9000 is used as 9000 + 10000 = 19000, while 80 is used as is after the switch
            // below.
            if (U == 80) {
                new StringBuilder(bb[25]);
                x_2.d();
                packet = new DatagramPacket(request, requestLength, address, U);
            } else {
                new StringBuilder(bb[20]);
                x_2.d();
                packet = new DatagramPacket(request, requestLength, address, U + 10000);
            }
            socket.setSoTimeout(3000);
            socket.send(packet);
            DatagramPacket reply = new DatagramPacket(buffer, 1024);
            x_2.c();
            socket.receive(reply);
            int replyLength = reply.getLength();
            byte[] data = new byte[replyLength];
            System.arraycopy(reply.getData(), 0, data, 0, replyLength);
            h(new String(data));
        } catch (Exception e) {
            new StringBuilder(bb[22]);
            x_2.d();
            // Try port 80 first, then move on to the next host with the default port.
            if (U != 80) {
                U = 80;
            } else {
                U = 9000;
                E++;
            }
            if (E < 4) {
                e(true);
            }
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (AssertionError e) {
                    new StringBuilder(bb[24]);
                    e.toString();
                    x_2.f();
                }
            }
        }
    }

    /**
     * Runs after a successful login: resets the back-off and replays every pending entry in y by
     * its prefix. Entries are RepPush reports, tag or alias requests, channel register and
     * unregister, PushTime settings and message acknowledgements. Then it resends z, cancels the
     * heartbeat timer, reports the disabled state when bb[117] holds bb[115], and runs the M and
     * ad follow-ups. The counter V is raised once, on the first login.
     */
    public final void f() {
        x_2.c();
        aj = 0;
        while (true) {
            String pending = y.poll();
            if (pending == null) {
                break;
            }
            new StringBuilder(bb[160]);
            x_2.c();
            if (!pending.startsWith(bb[108])) {
                if (pending.startsWith(bb[147])) {
                    String[] parts = pending.split(bb[80]);
                    if (parts.length > 3) {
                        int sequence = 0;
                        try {
                            sequence = Integer.valueOf(parts[3]);
                        } catch (Exception e) {}
                        // A failed tag or alias resend is queued again through a(String, String,
                        // int), merged with any other queued request.
                        int result = a(w, t, parts[1], parts[2], sequence);
                        String tag;
                        StringBuilder builder;
                        if (result >= 0) {
                            tag = bb[16];
                            builder = new StringBuilder(bb[144]);
                            builder.append(parts[2]);
                        } else {
                            a(parts[2], W, sequence);
                            tag = bb[16];
                            builder = new StringBuilder(bb[158]);
                            builder.append(result);
                        }
                        x_2.c(tag, builder.toString());
                        continue;
                    }
                    new StringBuilder(bb[151]);
                    x_2.f();
                    continue;
                }
                if (pending.startsWith(bb[166])) {
                    String[] parts = pending.split("");
                    if (parts.length <= 2) {
                        new StringBuilder(bb[165]);
                        x_2.f();
                        continue;
                    }
                    if (PushProtocol.EnChannel(w, t, parts[1], parts[2]) >= 0) {
                        new StringBuilder(bb[148]);
                        String channel = parts[1];
                        String separator = bb[163];
                        String key = parts[2];
                    } else {
                        new StringBuilder(bb[153]);
                    }
                } else if (pending.startsWith(bb[146])) {
                    String[] parts = pending.split("");
                    if (parts.length <= 2) {
                        new StringBuilder(bb[145]);
                        x_2.f();
                        continue;
                    }
                    if (PushProtocol.UnChnelId(w, t, parts[1], parts[2]) >= 0) {
                        new StringBuilder(bb[143]);
                        String channel = parts[1];
                        String separator = bb[163];
                        String key = parts[2];
                    } else {
                        new StringBuilder(bb[155]);
                    }
                } else {
                    if (!pending.startsWith(bb[161])) {
                        if (!pending.startsWith(bb[152])) {
                            continue;
                        }
                        String[] parts = pending.split(bb[80]);
                        if (parts.length >= 2) {
                            try {
                                int type = Integer.parseInt(parts[0]);
                                long messageId = Long.parseLong(parts[1]);
                                String detail = bb[156];
                                x_2.f();
                                if (PushProtocol.MsgResponse(w, 0, t, (byte) type, messageId) != 0) {
                                    a(type, messageId);
                                    continue;
                                }
                                new StringBuilder(bb[162]);
                                x_2.b();
                                continue;
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        } else {
                            new StringBuilder(bb[149]);
                        }
                        x_2.f();
                        continue;
                    }
                    String[] parts = pending.split(bb[80]);
                    if (parts.length <= 2) {
                        new StringBuilder(bb[142]);
                        x_2.f();
                        continue;
                    }
                    if (PushProtocol.PushTime(w, t, parts[1], parts[2]) >= 0) {
                        new StringBuilder(bb[154]);
                        String key = parts[1];
                        String separator = bb[163];
                        String value = parts[2];
                    } else {
                        new StringBuilder(bb[159]);
                    }
                }
            } else {
                String[] parts = pending.split("");
                // The report content is everything after the second separator, and its type is the
                // number in the second part.
                String content = pending.substring(pending.indexOf("", pending.indexOf("") + 1) + 1);
                if (content == null) {
                    continue;
                }
                if (PushProtocol.RepPush(w, t, Integer.valueOf(parts[1]).byteValue(), content) >= 0) {
                    new StringBuilder(bb[128]);
                } else {
                    new StringBuilder(bb[150]);
                }
            }
            x_2.b();
        }
        v();
        A();
        // With bb[117] set to bb[115], the package and key are reported as type 4 or type 5
        // depending on ServiceInterface.j, then 1001 is scheduled.
        if (ae_2.a(getApplicationContext(), bb[117], bb[102]).equals(bb[115])) {
            if (w != 0L) {
                x_2.d();
                JSONObject object = new JSONObject();
                try {
                    object.put(bb[141], getPackageName());
                    object.put(bb[157], W);
                } catch (JSONException e) {}
                if (ServiceInterface.j(getApplicationContext())) {
                    PushProtocol.RepPush(w, t, (byte) 4, object.toString());
                } else {
                    PushProtocol.RepPush(w, t, (byte) 5, object.toString());
                }
            }
            o();
        }
        if (M) {
            ServiceInterface.e(getApplicationContext());
        }
        if (ad) {
            x_2.c();
            av.sendEmptyMessageDelayed(1002, 0L);
        }
        int count = V;
        if (count <= 0) {
            V = count + 1;
            ae_2.b(getApplicationContext(), bb[164], V);
        }
    }

    /**
     * Handles a lost connection: broadcasts state 0, schedules a reconnect with back-off and
     * counts a failure. No retry is posted while ServiceInterface.j is true, while a_2.b reports
     * no network, or while r() has set the 86401 marker.
     */
    public final void g() {
        x_2.b(bb[16], bb[18]);
        a(0, bb[17]);
        if (!ServiceInterface.j(getApplicationContext()) && cn.jpush.android.util.a_2.b(getApplicationContext())
                && PushService.i != 86401) {
            int networkType = cn.jpush.android.util.a_2.g(getApplicationContext());
            // Exponential back-off, capped at half of the alarm interval.
            int delay = (int) (Math.pow(2.0, aj) * 3.0 * 1000.0);
            // With i = 300 the cap is 150,000 ms, so attempts 0 to 5 wait 3,000, 6,000, 12,000,
            // 24,000, 48,000 and 96,000 ms, and later ones 150,000 ms.
            int attempts = ++aj;
            int interval = PushService.i;
            if (delay > interval * 500) {
                delay = interval * 500;
            }
            // After five attempts, retries continue only on network type 1, and never while
            // another 1004 or 1005 is pending.
            if ((attempts <= 5 || networkType == 1) && !av.hasMessages(1005) && !av.hasMessages(1004)) {
                new StringBuilder(bb[19]);
                x_2.c();
                av.sendEmptyMessageDelayed(1005, delay);
            }
        }
        ai_2 = 0;
        am++;
        if (ad) {
            av.removeMessages(1002);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Setup stops early when ServiceInterface.j is true, when a_2.a fails, or when a_2.p is
        // false, which also sets ab and so limits onStartCommand.
        if (ServiceInterface.j(getApplicationContext())) {
            return;
        }
        x_2.d();
        a = Thread.currentThread().getId();
        if (!cn.jpush.android.a_2.a(getApplicationContext())) {
            return;
        }
        if (!(ab = cn.jpush.android.util.a_2.p(getApplicationContext()))) {
            return;
        }
        if (!ac) {
            ac = c(getApplicationContext());
        }
        if (ac) {
            cn.jpush.android.a_2.l = cn.jpush.android.util.a_2.w(getApplicationContext());
        }
        x_2.c();
        if (!ai.a(cn.jpush.android.a_2.f)) {
            W = cn.jpush.android.a_2.f;
        }
        // A key different from the one saved last time deletes the saved registration through q()
        // and resets ac_2, since a user id belongs to one key; the current key is then saved.
        String savedKey = ae_2.a(getApplicationContext(), bb[46], "");
        if (!ai.a(savedKey) && !savedKey.equals(W)) {
            q();
            ac_2.b(getApplicationContext());
        }
        ae_2.b(getApplicationContext(), bb[46], W);
        ae_2.a(getApplicationContext());
        Y = false;
        Z = false;
        Context context = cn.jpush.android.a_2.d;
        x_2.c();
        Cursor cursor = null;
        try {
            // Stored entries go back into y, and each row is deleted only after its entry is
            // queued, so f() replays it after login without duplicating it in storage.
            cursor = cn.jpush.android.data.r_2.b(context);
            if (cursor != null && cursor.getCount() > 0) {
                new StringBuilder(bb[228]);
                cursor.getCount();
                x_2.d();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(cursor.getColumnIndex(bb[227]));
                    String entry = cursor.getString(cursor.getColumnIndex(bb[229]));
                    if (y.offer(entry)) {
                        new StringBuilder(bb[226]);
                        x_2.d();
                        cn.jpush.android.data.r_2.b(getApplicationContext(), id);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            x_2.j();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (Y || !Z) {
            aa = true;
        }
        x_2.c();
        aa = true;
        x_2.c();
        // The worker starts unless ad is set while a_2.b reports no network; the alarm is set in
        // both cases.
        if (aa) {
            if (!ad || cn.jpush.android.util.a_2.b(getApplicationContext())) {
                w();
            }
            y();
        }
        if (cn.jpush.android.a_2.k) {
            a(0L);
        }
    }

    @Override
    public void onDestroy() {
        new StringBuilder(bb[93]);
        android.os.Process.myPid();
        x_2.c();
        // Pending entries are saved before the service stops, and all handler messages are removed
        // afterwards, so no timeout fires on a destroyed service.
        x();
        super.onDestroy();
        u();
        av.removeCallbacksAndMessages(null);
        cn.jpush.android.util.a_2.q(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new StringBuilder(bb[132]);
        String detail = bb[121];
        Objects.toString(intent);
        x_2.b();
        // Without the onCreate check, or when ad is set and a_2.b reports no network, only message
        // 1003 is posted after 100 ms. The return value 1 is START_STICKY, so the system restarts
        // the service after it is killed.
        if (ab) {
            if (!ad || cn.jpush.android.util.a_2.b(getApplicationContext())) {
                String action;
                Bundle extras;
                if (intent != null) {
                    action = intent.getAction();
                    extras = intent.getExtras();
                } else {
                    action = null;
                    extras = null;
                }
                if (action != null && extras != null) {
                    // Start action: takes a new key from the extras when present and starts the
                    // worker unless a connection and a live worker already exist.
                    if (bb[134].equals(action)) {
                        String key = extras.getString(bb[46]);
                        extras.getString(bb[126]);
                        if (key != null) {
                            W = key;
                        }
                        Thread thread;
                        if (this.w != 0L && (thread = X) != null && thread.isAlive()) {
                            x_2.b(bb[16], bb[109]);
                        } else {
                            new StringBuilder(bb[116]);
                            x_2.c();
                            w();
                        }
                    } else if (bb[107].equals(action)) {
                        if (aa) {
                            b(extras.getString(bb[126]), W);
                        } else if (ServiceInterface.i(this) != 2 || !ServiceInterface.h(this)) {
                            x_2.c();
                        } else {
                            x_2.c();
                            b(extras.getString(bb[126]), W);
                        }
                    } else if (bb[105].equals(action)) {
                        // Report action: sends a type 3 report, or queues it through g(String,
                        // String) when there is no connection or the send fails.
                        String content = extras.getString(bb[108]);
                        if (content != null) {
                            if (aa) {
                                new StringBuilder(bb[136]);
                                x_2.d();
                                if (this.w == 0L || PushProtocol.RepPush(this.w, PushService.t, (byte) 3, content) < 0) {
                                    g(Integer.toString(3), content);
                                } else {
                                    new StringBuilder(bb[128]);
                                    x_2.b();
                                }
                            } else {
                                x_2.c();
                            }
                        }
                    } else if (bb[127].equals(action)) {
                        if (extras.getInt(bb[131], -1) != -1) {
                            x_2.c();
                        }
                    } else if (bb[124].equals(action)) {
                        // Tag and alias action: only the extras that are present go into the JSON,
                        // and a request with neither sends nothing; sequence 0 lets b(String, int)
                        // allocate one.
                        String alias = extras.getString(bb[42]);
                        String tags = extras.getString(bb[43]);
                        int sequence = extras.getInt(bb[133], 0);
                        if (alias != null || tags != null) {
                            JSONObject object = new JSONObject();
                            try {
                                if (alias != null) {
                                    object.put(bb[42], alias);
                                }
                                if (tags != null) {
                                    object.put(bb[43], tags);
                                }
                                String json = object.toString();
                                if (object.length() > 0) {
                                    if (aa) {
                                        b(json, sequence);
                                    } else {
                                        new StringBuilder(bb[114]);
                                        x_2.c();
                                    }
                                }
                            } catch (JSONException e) {}
                        }
                    } else if (bb[112].equals(action)) {
                        if (aa) {
                            a(extras.getString(bb[126]), W);
                        } else {
                            new StringBuilder(bb[114]);
                            x_2.c();
                        }
                    } else if (bb[135].equals(action)) {
                        // Push time action: nothing is sent when both values equal the saved ones.
                        // Otherwise they are saved and sent with PushTime, or queued as a bb[106]
                        // entry with a worker restart when there is no connection or the send
                        // fails.
                        if (aa) {
                            boolean enabled = extras.getBoolean(bb[120], true);
                            String time = extras.getString(bb[111], "");
                            String enabledValue;
                            if (enabled) {
                                enabledValue = "";
                            } else {
                                enabledValue = "";
                            }
                            if (ae_2.a(getApplicationContext(), bb[120], "").equals(enabledValue)
                                    && time.equals(ae_2.a(getApplicationContext(), bb[111], ""))) {
                                x_2.b(bb[16], new StringBuilder(bb[110]).append(time).toString());
                            } else {
                                JSONObject object = new JSONObject();
                                try {
                                    object.put(bb[120], enabledValue);
                                    if (!ai.a(time)) {
                                        object.put(bb[111], time.replaceAll(bb[123], bb[118]));
                                    }
                                    String json = object.toString();
                                    try {
                                        String name = bb[120];
                                        ae_2.b(getApplicationContext(), name, object.getString(name));
                                        ae_2.b(getApplicationContext(), bb[111], time);
                                    } catch (Exception e) {
                                        x_2.j();
                                    }
                                    if (this.w != 0L && PushService.t != 0L) {
                                        if (PushProtocol.PushTime(this.w, PushService.t, W, json) >= 0) {
                                            x_2.c(bb[16], new StringBuilder(bb[122]).append(json).toString());
                                        } else {
                                            y.offer(new StringBuilder(bb[106]).append(W).append(bb[104]).append(json)
                                                    .toString());
                                            w();
                                        }
                                    } else {
                                        x_2.c();
                                        y.offer(new StringBuilder(bb[106]).append(W).append(bb[104]).append(json)
                                                .toString());
                                        w();
                                    }
                                } catch (JSONException e) {}
                            }
                        } else {
                            new StringBuilder(bb[114]);
                            x_2.c();
                        }
                    } else if (bb[113].equals(action)) {
                        u();
                    } else {
                        boolean restart = bb[129].equals(action);
                        x_2.b();
                        // Restart action: starts an l_2 thread unless aq is set, and returns
                        // before the extras handling below.
                        if (restart) {
                            if (!aq) {
                                new Thread(new l_2(this)).start();
                            }
                            return 1;
                        }
                    }
                    x_2.b();
                }
                if (extras != null) {
                    new StringBuilder(bb[137]);
                    extras.toString();
                    x_2.b();
                    String trigger = extras.getString(bb[72]);
                    int delay = extras.getInt(bb[125], 0);
                    // A trigger extra resets the back-off and asks for an immediate reconnect
                    // (1005) unless a delayed attempt (1004) is pending; a non-zero delay
                    // schedules 1004 through f(int).
                    if (trigger != null) {
                        aj = 0;
                        if (delay == 0) {
                            av.removeMessages(1005);
                            if (!av.hasMessages(1004)) {
                                av.sendEmptyMessage(1005);
                            }
                        } else {
                            f(delay);
                        }
                    }
                    String mode = extras.getString(bb[75]);
                    // A mode extra runs one m_2 job with its two boolean flags, defaulting to
                    // false.
                    if (mode != null) {
                        new StringBuilder(bb[119]);
                        x_2.b();
                        a(this, mode, extras.getBoolean(bb[70], false), extras.getBoolean(bb[76], false)).f();
                    }
                }
                boolean disabled = ae_2.a(getApplicationContext(), bb[117], bb[102]).equals(bb[115]);
                if (ad || !aa || disabled) {
                    o();
                }
                // Action bb[130] without extras re-arms the alarm and replaces pending reconnects
                // with a 1004 after 500 ms.
                if (action != null && extras == null && bb[130].equals(action)) {
                    y();
                    av.removeMessages(1005);
                    av.removeMessages(1004);
                    av.sendEmptyMessageDelayed(1004, 500L);
                }
                return 1;
            }
            x_2.b();
        }
        av.sendEmptyMessageDelayed(1003, 100L);
        return 1;
    }

    /** Whether in-app messages may be shown; nothing turns it off. */
    public static boolean enabled = true;

    /** Whether the receiver reconnects on its reconnect action. */
    public static boolean reconnectOnAction = true;

    /** Whether the receiver reconnects once the network is back. */
    public static boolean reconnectOnNetwork = true;

    /** Whether the service has registered and holds its user id and token. */
    public static boolean isInitialized() {
        return ac;
    }
}
