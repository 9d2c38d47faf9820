/*
 * Polls a notification gateway on one background thread and turns its replies into broadcasts
 * limited to this app's package. onStartEqually takes the gateway URL and application key from the
 * start intent, and connect schedules a GetNotificationWorker every 150 seconds. The worker
 * reports back through mHandler. Usable replies are broadcast unless they repeat the previous
 * event type, and each one steps the request type from CLOSED_LOOP_1 through CLOSED_LOOP_3. A pull
 * count kept in preferences tracks outstanding cycles. The service stops when a CLOSED_LOOP_3
 * reply brings that count to zero, or when a three-hour timeout fires; each REFRESH_TERMINAL
 * broadcast restarts the timeout.
 */
package com.zalroria.rsa.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.zalroria.rsa.constants.Constants;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.GetNotificationDataRequestHeader;
import com.zalroria.rsa.models.RSARequestJSONObject;
import com.zalroria.rsa.models.RequestHeader;
import com.zalroria.rsa.utils.GetNotificationWorker;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.SharePreferencesHelper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationService extends BaseService implements MessageAdapter
{
    /**
     * Timeout task run on the polling executor; it clears the stored pull count, stops polling and
     * the executor, then stops the service, so unfinished cycles are dropped rather than carried
     * over.
     */
    class TerminalWorker implements Runnable {

        public TerminalWorker() {
        }

        @Override
        public void run() {
            LogTool.d("NotificationService", "Time has run out(3 hours)");

            setRequestPullNum(NotificationService.this, 0);
            mPreFuture.cancel(true);
            mScheduled.shutdown();
            NotificationService.this.stopSelf();
        }
    }

    /**
     * 3 * 60 * 60 = 10800 seconds before TerminalWorker runs, unless refreshTerminal restarts the
     * wait first.
     */
    public static final int WORK_TIME_IN_SECOND = 3 * 60 * 60;
    public static final String REFRESH_TERMINAL = "com.crosscountry.push.terminal.refresh";

    /**
     * Restarts the timeout on each REFRESH_TERMINAL broadcast, which increaseRequestPullNum sends
     * for every new pull cycle.
     */
    class ReflashTerminalReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            refreshTerminal();
        }
    }

    private static final int SECONDS_PER_MINUTE = 60;

    private String mUrl;
    private String mApplicationKey;
    /**
     * A single thread runs both the poll and the timeout, so they never overlap; once it is shut
     * down, schedule returns null and refreshTerminal does nothing.
     */
    private final ScheduledExecutorService mScheduled = Executors.newScheduledThreadPool(1);

    private ScheduledFuture<?> mPreFuture;
    private ScheduledFuture<?> mTerminalFuture;
    private BroadcastReceiver mRefreshReceiver;

    public interface RequestType
    {
        static final int CLOSED_LOOP_1 = 0;
        static final int CLOSED_LOOP_2 = 1;
        static final int CLOSED_LOOP_3 = 2;
    }

    /**
     * Type last passed to getRate; mHandler reuses it to retry the same step when a reply is
     * unusable.
     */
    private int mRequestType = 0;
    /**
     * NotificationEventType of the last broadcast reply; -1 means none, so the next reply of any
     * type is broadcast.
     */
    private int mRequestTypeOfPreResponse = -1;

    public int getRequestTypeOfPreResponse()
    {
        return mRequestTypeOfPreResponse;
    }

    public void setRequestTypeOfPreResponse(int mRequestTypeOfPreResponse)
    {
        this.mRequestTypeOfPreResponse = mRequestTypeOfPreResponse;
    }

    public int getRequestType()
    {
        return mRequestType;
    }

    public void setRequestType(int type)
    {
        mRequestType = type;
    }

    /**
     * Replaces the running poll with a fresh worker; getRate records requestType as the current
     * step, and the first run comes after the full 150-second delay, not at once.
     */
    public void doRequest(int requestType)
    {
        mPreFuture.cancel(true);
        Runnable worker = generatorWorker();
        mPreFuture = schedule(worker, getRate(requestType), TimeUnit.SECONDS);
    }

    private void insert(JSONObject body)
    {
    }

    /**
     * Types 0 and 1 schedule the next step, and type 2 ends one pull cycle. Example: with the
     * count at 2, a type-2 reply lowers it to 1 and the poll keeps running; the next type-2 reply
     * lowers it to 0 and shuts everything down. Any other type leaves the current poll repeating
     * unchanged.
     */
    private void handleResponse(int requestType, JSONObject response)
    {
        int nextRequestType = requestType + 1;
        switch (requestType)
        {
            case RequestType.CLOSED_LOOP_1:
                doRequest(nextRequestType);
                insert(response.optJSONObject("Body"));
                break;
            case RequestType.CLOSED_LOOP_2:
                doRequest(nextRequestType);
                insert(response.optJSONObject("Body"));
                break;
            // No doRequest here: while cycles remain, the existing fixed-rate poll simply
            // continues.
            case RequestType.CLOSED_LOOP_3:

                insert(response.optJSONObject("Body"));
                decreaseRequestPullNum(this);
                setRequestTypeOfPreResponse(-1);
                if (getRequestPullNum(this) == 0)
                {
                    stopSelf();
                    mPreFuture.cancel(true);
                    mScheduled.shutdownNow();
                }

                break;
            default:
                break;
        }
    }

    /**
     * The REFRESH_TERMINAL broadcast is sent first so a running service restarts its timeout
     * before the count grows. Because these methods are static synchronized, they share the class
     * lock, so an increase and a decrease never interleave their read-modify-write of the count.
     */
    public synchronized static void increaseRequestPullNum(Context context)
    {
        Intent refreshTerminal = new Intent(NotificationService.REFRESH_TERMINAL);
        refreshTerminal.setPackage(context.getPackageName());
        Log.v("NotificationService packageName", "........." + context.getPackageName());
        context.sendBroadcast(refreshTerminal);
        setRequestPullNum(context, getRequestPullNum(context) + 1);
        LogTool.d("NotificationService", "increase current request pull num=" + getRequestPullNum(context));
    }

    public synchronized static void decreaseRequestPullNum(Context context)
    {
        setRequestPullNum(context, getRequestPullNum(context) - 1);
        LogTool.d("NotificationService", "decrease current request pull num=" + getRequestPullNum(context));
    }

    /**
     * The count is held through SharePreferencesHelper rather than in a field, so static callers
     * without a service instance can change it; a missing value reads as 0.
     */
    private synchronized static void setRequestPullNum(Context context, int num)
    {
        SharePreferencesHelper.saveData(context, "notification_service", "request_pull_num", num);
    }

    private static int getRequestPullNum(Context context)
    {
        return SharePreferencesHelper.getDataInt(context, "notification_service", "request_pull_num", 0);
    }

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the service.
     * Messages with what EVENT_TIME_TO_LOAD_DATA carry either an Exception or a JSONObject.
     */
    Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case Constants.EVENT_TIME_TO_LOAD_ERROR:
                {
                    LogTool.d("error message",  msg.getData().getString("error"));
                    break;
                }
                case Constants.EVENT_TIME_TO_LOAD_DATA:
                {

                    // A worker Exception counts as a failed poll: the current step is rescheduled,
                    // which also restarts its 150-second delay.
                    if (msg.obj instanceof Exception)
                    {
                        doRequest(mRequestType);
                    }
                    else if (msg.obj instanceof JSONObject)
                    {
                        JSONObject result = (JSONObject) msg.obj;

                        LogTool.d("main handle", result.toString());
                        try
                        {
                            // A reply is used only if Body is a non-null object holding
                            // NotificationEventType with a non-null ServiceProvider; every other
                            // case retries the current step. If Body is absent, get throws
                            // JSONException, which is logged and leaves the running poll
                            // untouched.
                            Object body = result.get("Body");
                            if (JSONObject.NULL.equals(body))
                            {
                                doRequest(mRequestType);
                                break;
                            }
                            JSONObject bodyJsonObject = (JSONObject) body;
                            if (bodyJsonObject.has("NotificationEventType"))
                            {
                                Object serviceProvider = bodyJsonObject.get("ServiceProvider");
                                if (JSONObject.NULL.equals(serviceProvider))
                                {
                                    doRequest(mRequestType);
                                    break;
                                }
                            }
                            else
                            {
                                doRequest(mRequestType);
                                break;
                            }

                            process(result);
                        }
                        catch (JSONException e)
                        {
                            LogTool.e("NotificationService", "handleMessage", e);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public Handler getHandler()
    {
        return mHandler;
    }

    /**
     * The duplicate check compares only with the last broadcast type, and handleResponse runs
     * either way. Example: after a type-1 broadcast, another type-1 reply is not broadcast but
     * still advances polling to type 2.
     */
    private void process(JSONObject result) throws JSONException
    {
        // optInt yields 0 for a non-numeric value, which is then handled as CLOSED_LOOP_1.
        int type = result.getJSONObject("Body").optInt("NotificationEventType");
        if (type == getRequestTypeOfPreResponse())
        {
            LogTool.d("NotificationService", "receive duplicated closed loop " + type);
        }
        else
        {
            //send the message by broadcast receiver
           Intent intent = new Intent("com.crosscountry.notification.push");

            intent.setPackage(getPackageName());
            Log.v("NotificationService process packageName", "........." + getPackageName());

            intent.putExtra("MSG", result.toString());
            sendBroadcast(intent);
            setRequestTypeOfPreResponse(type);
        }
        handleResponse(type, result);
    }

    /**
     * Sets mRequestType as a side effect, so each schedule made through here also changes which
     * step the handler retries. Every type, known or not, gets 150 seconds.
     */
    private int getRate(int type)
    {
        setRequestType(type);
        int rate;
        switch (type)
        {
            case RequestType.CLOSED_LOOP_1:
                rate = 150;
                break;
            case RequestType.CLOSED_LOOP_2:
                rate = 150;
                break;
            case RequestType.CLOSED_LOOP_3:
                rate = 150;
                break;
            default:
                rate = 150;
                break;
        }

        return rate;
    }

    private Runnable generatorWorker()
    {
        RequestHeader header = new GetNotificationDataRequestHeader(this, "GET_NTFCTN_DTA", mApplicationKey);

        RSARequestJSONObject rsaRequestJson = new RSARequestJSONObject();
        rsaRequestJson.setHeader(header);
        JSONObject requestBody = new JSONObject();
        rsaRequestJson.setBody(requestBody);

        return new GetNotificationWorker(rsaRequestJson.toJSON(), this.mUrl, mHandler);
    }

    /**
     * Fixed-rate, with the first delay equal to the period: a rate of 150 runs at 150, 300, 450
     * seconds and so on until cancelled.
     */
    private ScheduledFuture<?> schedule(Runnable worker, int rate, TimeUnit timeUnit)
    {
        return !mScheduled.isShutdown() ? mScheduled.scheduleAtFixedRate(worker, rate, rate, timeUnit) : null;
    }


    @Override
    public void onCreateEqually() throws RSAException
    {
        LogTool.d("NotificationService", "onCreateEqually");
        IntentFilter filter = new IntentFilter();
        filter.addAction(REFRESH_TERMINAL);
        mRefreshReceiver = new ReflashTerminalReceiver();
        registerReceiver(mRefreshReceiver, filter);
    }

    @Override
    public void onStartEqually(Intent intent, int startId) throws RSAException
    {
        LogTool.d("NotificationService", "onStartEqually");
        // Both extras are read on every start and passed into each worker built after this.
        String url = intent.getStringExtra("CCAS_GATEWAY");
        String applicationKey = intent.getStringExtra("ApplicationKey");

        mUrl = url;
        mApplicationKey = applicationKey;

        LogTool.d("NotificationService", "mUrl=" + mUrl);
        LogTool.d("NotificationService", "mApplicationKey=" + mApplicationKey);

        connect();
    }

    @Override
    public void onDestroyEqually() throws RSAException
    {
        LogTool.d("NotificationService", "onDestroyEqually");
        unregisterReceiver(mRefreshReceiver);
        disConnect();
    }

    @Override
    public IBinder onBindEqually(Intent intent) throws RSAException
    {
        return new NotificationBinder(this);
    }

    /**
     * Replaces any pending timeout with a new full 10800-second one, so the service lives three
     * hours after the latest refresh.
     */
    private void refreshTerminal()
    {
        LogTool.d("NotificationService", "refreshTerminal");

        if(mScheduled!=null && !mScheduled.isShutdown())
        {
            if (mTerminalFuture != null)
            {
                mTerminalFuture.cancel(true);
            }
            mTerminalFuture = mScheduled.schedule(new TerminalWorker(), WORK_TIME_IN_SECOND, TimeUnit.SECONDS);
        }
    }

    @Override
    public void connect()
    {
        // A further start request replaces the running poll and timeout instead of adding others.
        if (mPreFuture != null)
        {
            mPreFuture.cancel(true);
        }
        Runnable worker = generatorWorker();
        mPreFuture = schedule(worker, getRate(RequestType.CLOSED_LOOP_1), TimeUnit.SECONDS);

        refreshTerminal();
    }

    @Override
    public void disConnect()
    {
        LogTool.d("NotificationService", "disConnect");
        if(mScheduled!=null && !mScheduled.isShutdown())
        {
            // shutdownNow also drops a pending TerminalWorker, so the thread ends with the service.
            mScheduled.shutdownNow();
        }
    }

}
