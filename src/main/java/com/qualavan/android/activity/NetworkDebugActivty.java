/*
 * Network diagnostics screen that sends the same GET to the server's "/ping" path through three
 * clients and shows each reply. These clients are a plain HttpURLConnection on a new thread,
 * Volley and OkHttp. Each reply is stored in its own field, and updateResultText rebuilds the
 * whole text from all three, so replies can arrive in any order. Two checkboxes mirror boolean
 * preferences that are flipped on tap. Changing the backup preference re-runs the app's HTTP
 * setup.
 */
package com.qualavan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.http.AbsHttp;
import com.qualavan.android.http.OkHttp;
import com.qualavan.android.http.VolleyHttp;
import com.qualavan.android.utils.StringUtils;

import app.di.ServerConfig;
import app.share.LogUtils;
import app.share.PreferencesUtils;
import app.share.ShakeFeedback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;

public class NetworkDebugActivty extends BaseActivity implements View.OnClickListener {
    public TextView resultView;
    public CheckBox tingyunCheckBox;
    public CheckBox backupLibCheckBox;

    /**
     * Each stays null until its client answers; a failed request leaves it null or empty, so its
     * line never appears.
     */
    public String urlConnectionResult;
    public String volleyResult;
    public String okResult;

    @Override
    public String getBaseTitle() {
        return getString(R.string.network_debug_title);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, NetworkDebugActivty.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_debug);
        initViews();
        // Called before the requests start, so the placeholder text shows at once.
        updateResultText();
        runNetworkTests();

    }

    // Pings the server through HttpURLConnection, Volley and OkHttp to compare the results
    public final void runNetworkTests() {
        // HttpURLConnection blocks, and Android rejects network calls on the main thread, so it
        // runs on a separate thread and posts the redraw back to the UI thread.
        new Thread() {
            @Override
            public void run() {
                String result = pingUrlConnection();
                urlConnectionResult = result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateResultText();
                    }
                });
            }
        }.start();
        String url = ServerConfig.baseUrl;
        StringRequest request = new StringRequest(url + "/ping", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                volleyResult = response;
                updateResultText();
            }
        }, null);
        VolleyHttp.addRequest(request, null);
        Request.Builder builder = new Request.Builder();
        builder.url(url + "/ping").get();
        OkHttp.addRequest(builder.build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                okResult = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateResultText();
                    }
                });
            }
        });
    }

    /**
     * Each non-empty reply shows as at most 50 characters followed by "..."; a 120-character reply
     * gives its first 50, and a 10-character one gives all 10 plus "...".
     */
    public final void updateResultText() {
        StringBuilder result = new StringBuilder();
        if (!StringUtils.isEmpty(urlConnectionResult)) {
            result.append("url connection res: ");
            result.append(urlConnectionResult.substring(0, Math.min(urlConnectionResult.length(), 50)));
            result.append("...\n");
        }

        if (!StringUtils.isEmpty(volleyResult)) {
            result.append("volley res: ");
            result.append(volleyResult.substring(0, Math.min(volleyResult.length(), 50)));
            result.append("...\n");
        }

        if (!StringUtils.isEmpty(okResult)) {
            result.append("ok res: ");
            result.append(okResult.substring(0, Math.min(okResult.length(), 50)));
            result.append("...\n");
        }
        // Shown only while no client has replied with content.
        if (result.length() == 0) {
            result.append("正在请求...");
        }
        resultView.setText(result.toString());
    }

    /**
     * Collects the body line by line, adding a newline after each line. A malformed URL or an I/O
     * failure is printed and yields whatever was read so far, possibly an empty string.
     */
    public final String pingUrlConnection() {
        HttpURLConnection conn = null;
        StringBuilder result = new StringBuilder();
        InputStream is = null;
        try {
            String url = ServerConfig.baseUrl;
            conn = (HttpURLConnection) new URL(url + "/ping").openConnection();
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            is = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
                result.append("\n");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result.toString();
    }

    public final void initViews() {
        resultView = (TextView) findViewById(R.id.tv_result);
        tingyunCheckBox = (CheckBox) findViewById(R.id.checkbox_tingyun);
        backupLibCheckBox = (CheckBox) findViewById(R.id.checkbox_backup_lib);
        // The defaults here, on for the first switch and off for the backup switch, must match
        // those in onClick, or the checkbox and the toggle would disagree on first use.
        boolean tingyunOn = PreferencesUtils.getBoolean(this, "SWITCH_TINGYUN_HTTP", true);
        tingyunCheckBox.setChecked(tingyunOn);
        boolean backupLibOn = PreferencesUtils.getBoolean(this, "SWITCH_BACKUP_LIB", false);
        backupLibCheckBox.setChecked(backupLibOn);
        // All four views share this activity as their listener, and onClick tells them apart by
        // id.
        int[] ids = {R.id.iv_contact_us, R.id.ll_toggle_tingyun, R.id.ll_toggle_backup, R.id.btn_analyze};
        for (int i : ids) {
            findViewById(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.ll_toggle_tingyun == id) {
            // The stored value, not the checkbox, is the source of truth; it is read, inverted,
            // and written back to both.
            boolean isOn = PreferencesUtils.getBoolean(this, "SWITCH_TINGYUN_HTTP", true);
            LogUtils.logDebug("NetworkDebugActivty", "toggle tingyun to " + !isOn);
            tingyunCheckBox.setChecked(!isOn);
            PreferencesUtils.putBoolean(this, "SWITCH_TINGYUN_HTTP", !isOn);
        } else if (R.id.ll_toggle_backup == id) {
            boolean isOn = PreferencesUtils.getBoolean(this, "SWITCH_BACKUP_LIB", false);
            LogUtils.logDebug("NetworkDebugActivty", "toggle backup lib to " + !isOn);
            backupLibCheckBox.setChecked(!isOn);
            PreferencesUtils.putBoolean(this, "SWITCH_BACKUP_LIB", !isOn);
            // Runs after the new value is stored, so the HTTP setup reads the updated preference.
            AbsHttp.init(SameApplication.getApplicationInstance());
        } else if (R.id.btn_analyze == id) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Hands the ping URL to whatever app handles ACTION_VIEW, typically a browser, for a
            // check outside the app's own clients.
            intent.setData(Uri.parse(ServerConfig.baseUrl + "/ping"));
            startActivity(intent);
        } else if (R.id.iv_contact_us == id) {
            ShakeFeedback.showContactTip();
        }
    }
}
