/*
 * Shows a feedback prompt with three buttons, each of which sends the user back toward the home
 * screen. Call now opens a confirm dialog whose onRetry places the call and, 500 ms later, goes
 * home and finishes. The survey button goes home, opens the survey URL and finishes. No thanks
 * also sets mNeedKillProcess, which onStopEqually reads to end the process once this screen has
 * stopped. The back key also goes home before normal handling.
 */
package com.lanroren.toyota.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.lanroren.toyota.R;
import com.lanroren.toyota.utils.ActivityHelper;
import com.lanroren.toyota.utils.RSAUtils;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.utils.DialogHelper;
import com.zalroria.rsa.utils.LogTool;
import com.localytics.android.LocalyticsSession;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener  {
    private RSAUtils mUtils;
    /**
     * Set to true only by the No thanks button; onStopEqually checks it.
     */
    private boolean mNeedKillProcess = false;
    private LocalyticsSession localyticsSession;
    @Override
    public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
        super.onCreateEqually(savedInstanceState);
     // localytics//
        localyticsSession = new LocalyticsSession(this.getApplicationContext(),getString(R.string.LOCALYTICS_API_KEY));
        localyticsSession.open(); 
        localyticsSession.tagScreen("AboutUS Screen");  
        localyticsSession.upload(); 
        ActivityHelper.setLayoutTitle(this, R.layout.feedback, R.string.feed_back_title);
        
        mUtils = new RSAUtils(this);
        
        // All three buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        findViewById(R.id.ButtonFeedbackCallNow).setOnClickListener(this);
        findViewById(R.id.ButtonFeedbackLinkToSurvey).setOnClickListener(this);
        findViewById(R.id.ButtonFeedbackNoThanks).setOnClickListener(this);
        
    }
    
    @Override
    public void onStopEqually() throws RSAException {
        LogTool.d("FeedbackActivity", "onStopEqually");
        super.onStopEqually();
        // The check runs after the base stop logic, so the process is ended only once that logic
        // has finished.
        if (mNeedKillProcess) {
            mUtils.killProcess();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ButtonFeedbackCallNow:
            // The dialog reports back through the callback field below; only its onRetry does
            // anything.
            DialogHelper.alertDialog(this, R.string.call_toyota_assist_automated,R.string.call ,R.string.cancel , callback);
            break;
        case R.id.ButtonFeedbackLinkToSurvey:
            String url = getString(R.string.Link_To_Survey_URL);
            // The home screen is requested before the survey URL is opened, and then this screen
            // finishes.
            mUtils.goToHomePage(true);
            mUtils.openWebSite(url);
            this.finish();
            break;
        case R.id.ButtonFeedbackNoThanks:
            mNeedKillProcess = true;
            mUtils.goToHomePage(true);
            this.finish();
            break;
        default:
            break;
        }
    }

    /**
     * onClose and onEnter are empty, so any button that reaches them leaves the user on this
     * screen.
     */
    DialogHelper.RSADialogCallback callback = new DialogHelper.RSADialogCallback() {
            @Override
            public void onClose() {
                
            }
            @Override
            public void onRetry() {
                mUtils.doCall();
                // The Handler is created on the main thread, so the delayed runnable runs there.
                // It waits 500 ms after doCall before going home and finishing.
                new Handler().postDelayed(new Runnable(){
                    public void run(){
                        mUtils.goToHomePage(true);
                        finish();
                    }
                }, 500);
                
            }
            @Override
            public void onEnter() {
                
                
            }     
    };
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes home and finishes, then still passes the key to super, which applies the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mUtils.goToHomePage(true);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
