/*
 * Runs the launch screen. It checks the app version with the server and then moves to the home
 * screen or the first-run profile screen. onCreateEqually finishes at once if the launcher starts
 * it into a task that already exists. Otherwise it shows the splash layout, resets C2DM
 * registration data and broadcasts a retry on newer SDKs, and calls checkVersion. The server's
 * reply comes back on mHandler. A valid version, any error, an unreadable reply or no network
 * leads to goNextPage, which waits Constants.SPLASH_SCREEN_TIMES and then runs goAction. An
 * invalid version shows a dialog whose OK opens the market page for this package.
 */
package com.lanroren.toyota.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.lanroren.toyota.R;
import com.lanroren.toyota.utils.RSAUtils;
import com.zalroria.rsa.constants.Constants;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.RSARequestJSONObject;
import com.zalroria.rsa.models.RequestHeader;
import com.zalroria.rsa.utils.DeviceUtils;
import com.zalroria.rsa.utils.DialogHelper;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.NetworkUtils;
import com.zalroria.rsa.utils.RSAHttpHelper;
import com.zalroria.rsa.utils.SharePreferencesHelper;
import com.localytics.android.LocalyticsSession;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements DialogHelper.RSADialogCallback{
    /**
     * Set to true only when the server reports an invalid version; onRetry uses it to choose
     * between moving on and checking again.
     */
    private Boolean isOldVersion = false;
    private Boolean isAccept = false;
    /**
     * Assigned in the C2DM branch of onCreateEqually and read when the market URI is built.
     */
    public static String PACKAGE_NAME = null;
    private ProgressBar mProgressBar;
    /**
     * Preference file and keys; FIRST_AGREE_FLAG records whether the terms were accepted, which
     * goAction reads to choose the next screen.
     */
    public static final String START_DB_NAME = "startFlag.xml";
    public static final String FIRST_USE_FLAG = "firstFlag";
    public static final String FIRST_AGREE_FLAG = "AcceptTC";
    private LocalyticsSession localyticsSession;

    /**
     * Created on the main thread, so the HTTP helper's result messages are handled on the UI
     * thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case Constants.EVENT_TIME_TO_LOAD_DATA:
                // An exception result does not block start-up; the app just moves on.
                if(msg.obj instanceof Exception){
                    goNextPage();
                }else if(msg.obj instanceof JSONObject){
                    JSONObject result = (JSONObject)msg.obj;
                    LogTool.d("main handle", result.toString());
                    Object o = null;
                    try {
                        // A reply without a "Body" key throws here, and the app moves on.
                        o = result.get("Body");
                    } catch (JSONException e) {
                        goNextPage();
                        return;
                    }
                    // A JSON null body counts as a current version.
                    if(JSONObject.NULL.equals(o)){
                        isOldVersion = false;
                        goNextPage();
                        return;
                    }
                    try {
                        // Reads Body.ServiceResponse.IsVersionValid; for
                        // {"Body":{"ServiceResponse":{"IsVersionValid":false}}} the progress bar
                        // is hidden and the version dialog is shown.
                        Boolean isVersionValid = result.getJSONObject("Body").getJSONObject("ServiceResponse").getBoolean("IsVersionValid");
                        if (isVersionValid) {
                            goNextPage();
                        } else {
                            isOldVersion = true;
                            mProgressBar = (ProgressBar) findViewById(R.id.widget43);
                            mProgressBar.setVisibility(View.GONE);
                            DialogHelper.alertDialog(MainActivity.this, R.string.version_issue_text, R.string.version_ok, mCallBack);
                        }
                    } catch (JSONException e) {
                        goNextPage();
                    }
                }
                break;
            case Constants.EVENT_TIME_TO_LOAD_ERROR:
                LogTool.d("error message", msg.getData().getString("error"));
                goNextPage();
                break;
            }
            
            super.handleMessage(msg);
        }
    };
    
    @Override
    public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
        // When the launcher starts this activity into a task that already has other activities, it
        // finishes before any setup instead of adding a second splash screen.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null
                    && intentAction.equals(Intent.ACTION_MAIN)) {
                LogTool.d("Warning", "Main Activity is not the root.  Finishing Main Activity " +
                        "instead of launching.");
                finish();
                return;
            }
        }
     // localytics//
        localyticsSession = new LocalyticsSession(this.getApplicationContext(),getString(R.string.LOCALYTICS_API_KEY));
        localyticsSession.open(); 
        localyticsSession.tagScreen("Main Screen");  
        localyticsSession.upload(); 
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        isAccept = SharePreferencesHelper.getDataBoolean(this, START_DB_NAME, FIRST_AGREE_FLAG, false);
        
        String version_name = DeviceUtils.getVersionName(this);
        String pull_flag = "p";
        String push_flag = "c";

        // The version name's suffix is only logged: for example "2.1c" logs PUSH, "2.1p" logs
        // PULL, and any other suffix logs both.
        if (version_name.endsWith(push_flag)) {
          LogTool.d("MainActivity", "Toyota Version is " + version_name + "with the PUSH module");
        } else if (version_name.endsWith(pull_flag)) {
          LogTool.d("MainActivity", "Toyota Version is " + version_name + "with the PULL module");
        } else {
          LogTool.d("MainActivity", "Toyota Version is " + version_name + "with the PULL/PUSH module");
        }
        if (Build.VERSION.SDK_INT > Constants.ECLAIR) {
          LogTool.d("MainActivity", "Registering for C2DM");
          LogTool.d("MainActivity", "set backoff in C2DM_DATA to DEFAULT_BACKOFF");
          // The backoff and the submitted flag are reset before the retry broadcast.
          SharePreferencesHelper.saveData(this, "C2DM_DATA", "backoff", Constants.C2DM.DEFAULT_BACKOFF);
          LogTool.d("MainActivity", "set submited_to_ccas in C2DM_DATA to false");
          SharePreferencesHelper.saveData(this, "C2DM_DATA", "submited_to_ccas", false);
          Intent register = new Intent("com.google.android.c2dm.intent.RETRY");
          PACKAGE_NAME = getPackageName();
          // Setting the package limits the RETRY broadcast to this app's receivers.
          register.setPackage(PACKAGE_NAME);
          this.sendBroadcast(register);
        }
        checkVersion();
    }
    
    @Override
    public void onPauseEqually() throws RSAException {
        super.onPauseEqually();
    }

    private void checkVersion(){
        if (NetworkUtils.isConnected(this)) {
            RSARequestJSONObject rsaRequestJSONObject = new RSARequestJSONObject();
            RequestHeader header = new RequestHeader(this, getString(R.string.Application_Key));
            // The request body carries the installed app version name, which the server compares
            // in its reply.
            JSONObject bodyJsonObject = ProfileInfoProvider.getProfileInfoInstance(this).checkVersionRequestBody(RSAUtils.getAppVersionName(this));

            rsaRequestJSONObject.setHeader(header);
            rsaRequestJSONObject.setBody(bodyJsonObject);
            RSAHttpHelper task = new RSAHttpHelper();
            // The reply or an error arrives later as a message on mHandler; without a connection
            // the check is skipped and start-up simply continues.
            task.doPost(getString(R.string.CCAS_Mobile_Gateway), rsaRequestJSONObject.toJSON().toString(), mHandler);
        } else {
            goNextPage();
        }
    }
    
    private void goNextPage(){
        // The Handler is created on the main thread; the delay keeps the splash visible for
        // Constants.SPLASH_SCREEN_TIMES ms before goAction runs.
        Handler handler = new Handler(); 
        handler.postDelayed(new Runnable(){
            public void run(){
                goAction();
            }
        }, Constants.SPLASH_SCREEN_TIMES);
        
    }
    @Override
    public void onClose() {
        goNextPage();
    }

    @Override
    public void onEnter() {}

    @Override
    public void onRetry() {
        // After a failed version check, retry moves on; in other cases it sends the check again.
        if (isOldVersion) {
            goNextPage();
        } else {
            checkVersion();
        }
    }
    
    private void goAction(){
        // The flag is read again at navigation time so that a value saved after onCreateEqually is
        // used.
        isAccept = SharePreferencesHelper.getDataBoolean(this, START_DB_NAME, FIRST_AGREE_FLAG, false);
        if(isAccept){
            Intent intent = new Intent(this,HomeActivity.class);
            startActivity(intent);
            this.finish();
        } else {
            Intent intent = new Intent(this,ProfileEditActivity.class);
            // This extra marks the profile screen as the first-run entry.
            intent.putExtra("firstProfileTag", "firstProfileValue");
            startActivity(intent);
            this.finish();
        }
    }
    
    private DialogHelper.RSADialogCallbackOnlyBtn mCallBack = new DialogHelper.RSADialogCallbackOnlyBtn() {

        @Override
        public void onOk() {
            try {
                // The market URI is built from the stored package name; if no app handles it,
                // ActivityNotFoundException leads to showVersionInfo, and other throwables are
                // ignored.
                Uri mUri = Uri.parse("market://details?id=" + PACKAGE_NAME);
                Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
                startActivity(intent);
                finish();
            } catch (Throwable e) {
                if (e instanceof ActivityNotFoundException) {
                    showVersionInfo();
                }
            }
        }
        
    };

    /**
     * The fallback dialog's OK dismisses it and finishes the launch screen.
     */
    private void showVersionInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.termsDialog)
        .setCancelable(true)
        .setPositiveButton(R.string.version_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                finish();
            }    
        });
        AlertDialog tip = builder.create();
        tip.show();
    }

}
