/*
 * Runs FFmpeg commands typed into a text field and lists every callback's output as new rows.
 * onCreate binds the views, starts loading the FFmpeg binary and then builds the progress dialog.
 * loadLibrary callbacks can write output at once, while runCommand needs the dialog to exist. Each
 * run stops any command still running, shows progress while FFmpeg works and reports the elapsed
 * milliseconds at the end. If the binary cannot load, a dialog appears that closes the screen.
 */
package com.qualavan.android.thirdlib.ffmpeg;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.qualavan.android.R;

import app.share.LogUtils;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

public class FFmpegTestActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = FFmpegTestActivity.class.getSimpleName();


    public Button runButton;
    public LinearLayout outputContainer;
    public EditText commandInput;
    public FFmpeg ffmpeg;

    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ffmpeg_test_activity);
        runButton = (Button) findViewById(R.id.run_button);
        outputContainer = (LinearLayout) findViewById(R.id.output_container);
        commandInput = (EditText) findViewById(R.id.command_input);
        ffmpeg = FFmpeg.getInstance(getApplicationContext());
        loadLibrary();
        initUI();
    }

    /**
     * Each message becomes its own TextView, so rows accumulate until clearOutput or onStart
     * removes them.
     */
    public final void appendOutput(String log) {
        TextView tv = new TextView(this);
        tv.setText(log);
        outputContainer.addView(tv);
    }

    public long startTime;
    /**
     * A running command is killed first, so a new run replaces it. If execute still reports one
     * running, the exception is only logged and nothing appears on screen.
     */
    public final void runCommand(final String[] command) {
        clearOutput();
        startTime = System.currentTimeMillis();
        if (ffmpeg.isFFmpegCommandRunning()) {
            ffmpeg.killRunningProcesses();
        }
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

                @Override
                public void onFailure(String s) {
                    appendOutput("FAILED with output : " + s);
                }

                @Override
                public void onSuccess(String s) {
                    appendOutput("SUCCESS with output : " + s);
                }

                @Override
                public void onProgress(String s) {
                    Log.d(TAG, "onProgress :  " + s);
                    appendOutput("progress : " + s);
                    progressDialog.setMessage("Processing\n" + s);
                }

                @Override
                public void onFinish() {
                    // startTime is a shared field, so the elapsed time here is measured from the
                    // latest runCommand call.
                    Log.d(TAG, "Finished command : ffmpeg " + command);
                    progressDialog.dismiss();
                    appendOutput("耗费时间：" + (System.currentTimeMillis() - startTime) + "毫秒");
                }

                @Override
                public void onStart() {
                    // Clears the rows again when FFmpeg actually starts, after clearOutput already
                    // ran in runCommand.
                    outputContainer.removeAllViews();

                    Log.d(TAG, "Started command : ffmpeg " + command);
                    progressDialog.setMessage("Processing...");
                    progressDialog.show();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Handle if FFmpeg is already running
            LogUtils.logDebug(TAG, "FFmpegCommandAlreadyRunningException：" + e.getMessage());
        }
    }

    public final void clearOutput() {
        outputContainer.removeAllViews();
    }

    /**
     * Both failure paths, the handler's onFailure and FFmpegNotSupportedException, end in the same
     * blocking dialog.
     */
    public final void loadLibrary() {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    showUnsupportedDialog();
                }

                @Override
                public void onFinish() {
                    LogUtils.logDebug(TAG, "onFinish");
                    appendOutput("load library finish");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            // Handle if FFmpeg is not supported by device
            showUnsupportedDialog();
        }
    }

    /**
     * The dialog can't be cancelled, so OK is the only way out, and OK finishes the activity.
     */
    public final void showUnsupportedDialog() {
        new AlertDialog.Builder(FFmpegTestActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Device not supported")
                .setMessage("FFmpeg is not supported on your device")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FFmpegTestActivity.this.finish();
                            }
                        }).create().show();
    }

    public final void initUI() {
        runButton.setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(null);
    }

    @Override
    protected void onDestroy() {
        // Stops a running command and dismisses the dialog before the activity goes away, because
        // the handler callbacks refer to this screen's views.
        if (ffmpeg.isFFmpegCommandRunning()) {
            ffmpeg.killRunningProcesses();
        }
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.run_button) {
            String cmd = commandInput.getText().toString();
            // Splits on single spaces with no quoting, so a path containing spaces becomes several
            // arguments. Input made only of spaces splits into zero entries and shows the toast.
            final String[] command = cmd.split(" ");
            if (command.length != 0) {
                runCommand(command);
            } else {
                Toast.makeText(FFmpegTestActivity.this, "You cannot execute empty command", Toast.LENGTH_LONG).show();
            }
        }
    }
}
