/*
 * Drives retries of a registration submission against a fixed deadline. Results arrive as
 * EVENT_TIME_TO_LOAD_DATA messages. An Exception, a non-object Body, a false Submitted flag or a
 * parse error schedules RetryWorker 30 seconds later and replaces any pending retry. A true
 * Submitted flag records success when a stored registration id exists, then stops the executor.
 * Separately, TerminatorWorker runs 3 * DEFAULT_BACKOFF = 90 seconds after construction: it sets a
 * persisted is_shutdown flag, posts a toast and stops the executor. retry() and shutDown()
 * synchronise on the handler and share mPreFuture and the executor.
 */
package com.lanroren.toyota.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lanroren.toyota.R;
import com.lanroren.toyota.utils.RSAUtils;
import com.zalroria.rsa.constants.Constants;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.SharePreferencesHelper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationHandler extends Handler {

    /**
     * The value is in seconds; it is the retry delay and, multiplied by three, the deadline.
     */
    public static final long DEFAULT_BACKOFF = 30;// 30s
    /**
     * Holds the latest scheduled retry so that a newer retry or shutDown() can cancel it, keeping
     * at most one retry pending.
     */
    private ScheduledFuture<?> mPreFuture;

    private Context mContext;
    private Runnable mCommand;
    private RSAUtils mUtils;

    /**
     * A shut-down executor cannot be restarted, so once shutDown() runs this instance schedules
     * nothing more.
     */
    private final ScheduledExecutorService mScheduled = Executors.newScheduledThreadPool(1);

    public RegistrationHandler(Context context) {
        mContext = context;
        mUtils = new RSAUtils(mContext);
        mCommand = new RetryWorker();
        TerminatorWorker terminator = new TerminatorWorker();

        // Terminate start
        // Register failed time set to 90s and if time run out alert connection
        // issue
        mScheduled.schedule(terminator, 3 * DEFAULT_BACKOFF, TimeUnit.SECONDS);
    }

    public void handleMessage(Message msg) {

        switch (msg.what) {
            case Constants.EVENT_TIME_TO_LOAD_DATA:
                // A failed request is retried without inspecting it further.
                if (msg.obj instanceof Exception) {

                    retry();
                    break;
                }

                // An obj that is neither an Exception nor a JSONObject is dropped with no retry.
                if (msg.obj instanceof JSONObject) {

                    JSONObject jsonObject = (JSONObject) msg.obj;
                    LogTool.d("main handle", jsonObject.toString());
                    process(jsonObject);
                }
                break;
            default:
                break;
        }

    }

    private void process(JSONObject jsonObject) {

        try {
            Object body = jsonObject.get("Body");

            // A Body that is JSONObject.NULL, a string or any other non-object counts as a
            // failure. A missing Body or Submitted key throws JSONException and also retries.
            if (body instanceof JSONObject) {
                if (jsonObject.getJSONObject("Body").getBoolean("Submitted")) {
                    // Check registration id is available or not
                    String registerId = SharePreferencesHelper.getDataString(mContext,
                            "C2DM_DATA", "registration_id",
                            "");
                    // A whitespace-only id counts as missing. Success is then not recorded, but
                    // the executor still shuts down below.
                    if (registerId.trim().length() > 0) {
                        mUtils.setSubmittedToCCAS(true);
                    }
                    shutDown();
                } else {
                    retry();
                }

            } else {
                retry();
            }
        } catch (JSONException e) {
            retry();
        }
    }

    /**
     * @Title: shutDown
     * @Description: shut down executors service when registration is
     * successfully or failing
     */
    private synchronized void shutDown() {

        if (mScheduled != null && !mScheduled.isShutdown()) {

            if (mPreFuture != null)
                mPreFuture.cancel(true);
            // shutdownNow() drops queued tasks, including the pending terminator. After success
            // the toast never appears and is_shutdown is left unchanged.
            mScheduled.shutdownNow();
        }
    }

    /**
     * @Title: retry
     * @Description: re-register device
     */
    public synchronized void retry() {
        LogTool.d("RegistrationHandler", "Call Retry");
        // Scheduling on a shut-down executor throws RejectedExecutionException, so retries after
        // success or timeout are ignored.
        if (!mScheduled.isShutdown()) {
            if (mPreFuture != null)
                mPreFuture.cancel(true);
            // re-register after 30 seconds
            mPreFuture = mScheduled.schedule(mCommand, DEFAULT_BACKOFF, TimeUnit.SECONDS);
        }
    }

    private void showTip(int id) {
        Toast.makeText(mContext, id, Toast.LENGTH_SHORT).show();
    }

    /**
     * The flag lives in shared preferences, so it outlives this handler. Once true, every
     * RetryWorker skips its broadcast until something stores false.
     */
    public static void setIsShutdown(Context ctx, boolean flag) {
        SharePreferencesHelper.saveData(ctx, "C2DM_DATA",
                "is_shutdown", flag);
    }

    public static boolean isShutdown(Context ctx) {
        return SharePreferencesHelper.getDataBoolean(ctx, "C2DM_DATA",
                "is_shutdown", false);
    }

    class RetryWorker implements Runnable {

        @Override
        public void run() {

            // Checks the persisted flag rather than this executor, so a timeout recorded earlier
            // also silences retries here.
            if (!RegistrationHandler.isShutdown(mContext)) {
                LogTool.d("RetryWorker", "send com.crosscountry.push.sendtoccas broadcast");
                Intent i = new Intent("com.crosscountry.push.sendtoccas");
                mContext.sendBroadcast(i);
            }
        }

    }

    class TerminatorWorker implements Runnable {

        @Override
        public void run() {
            // The flag is stored before shutDown(), so a retry racing with the deadline already
            // sees it.
            RegistrationHandler.setIsShutdown(mContext, true);
            LogTool.d("TerminatorWorker", "Time has run out(3*5=15 minutes)");
            // the toast has to be shown on the handler's looper thread
            post(new Runnable() {
                @Override
                public void run() {
                    showTip(R.string.connection_issue_text);
                }
            });
            // This runs on the executor's own thread; shutDown() drops whatever is still queued.
            shutDown();

        }

    }
}
