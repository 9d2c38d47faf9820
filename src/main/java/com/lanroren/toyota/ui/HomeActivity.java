/*
 * Runs the home screen. On creation it registers a shared GPS manager so that a location fix is
 * under way, and GPSLocationListener unregisters it once the status reads GPSUCCESSFUL. On each
 * resume a Timer checks RSAUpdatesHelper.isUpdatable at a fixed rate and posts 1 or 0 to mHandler.
 * On the main thread, mHandler shows or removes a red update button. onPauseEqually cancels the
 * timer, closes the analytics session and pauses a GPS registration that is still pending, and
 * mGPSPaused lets the next resume restore it. Clicks open the mail chooser, About, the roadside
 * flow, or the page for a stored push notification.
 */
package com.lanroren.toyota.ui;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanroren.toyota.R;
import com.lanroren.toyota.constants.ToyotaConstants;
import com.lanroren.toyota.models.Notifier;
import com.lanroren.toyota.providers.GPSManager;
import com.lanroren.toyota.providers.MapLocationListener;
import com.lanroren.toyota.utils.ActivityHelper;
import com.lanroren.toyota.utils.RSAUtils;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.component.RSApplication;
import com.zalroria.rsa.constants.Constants;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.RSAUpdatesHelper;
import com.zalroria.rsa.utils.SharePreferencesHelper;
import com.localytics.android.LocalyticsSession;

import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The shared instance from getGPSManagerInstance; the listener and registration are set on it
     * from here and from GPSLocationListener.
     */
    private GPSManager mGPSManager = null;
    /**
     * A new Timer is made on every resume because a cancelled Timer cannot schedule tasks again.
     */
    private Timer mTimer;
    private RSAUtils mUtils;
    private ViewGroup mHomeLayout;
    /**
     * Non-null only while the update button is attached to mHomeLayout; addUpdatesImg uses it to
     * avoid adding the button twice or removing it when absent.
     */
    private View updateImgLayoutView;
    private NotificationManager mNotificationManager;
    private RSATextView mUpdateImg;
    private LocalyticsSession localyticsSession;
    // True while the GPS warm-up is stopped by onPause and waits to start again on resume.
    private boolean mGPSPaused = false;

    /**
     * Built on the main thread, so messages sent from the Timer thread are handled where views may
     * be changed. A message with what 1 means updates are available, and 0 means none.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
        	switch (msg.what) {
        	case 0:
        		if(mNotificationManager != null){
        			// With no updates left, the push notification with
        			// Notifier.PUSH_NOTIFICATION_ID is cleared along with the button.
        			mNotificationManager.cancel(Notifier.PUSH_NOTIFICATION_ID);
        		}
        		addUpdatesImg(false);
        		break;
        	case 1:
        		addUpdatesImg(true);
        		break;
        	}
        }
    };
    

    @Override
    public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
        super.onCreateEqually(savedInstanceState);
        localyticsSession = new LocalyticsSession(this.getApplicationContext(),getString(R.string.LOCALYTICS_API_KEY));
        localyticsSession.open(); 
        localyticsSession.tagScreen("Home Screen");  
        localyticsSession.upload(); 
        ActivityHelper.setLayoutTitle(this, R.layout.home, R.string.home);
        mGPSManager = GPSManager.getGPSManagerInstance(this);
        // The listener is set before registerGPS so the first location reaches it.
        mGPSManager.setMapLocationListener(new GPSLocationListener());
        mGPSManager.registerGPS(this);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mUtils = new RSAUtils(this);
        
        RSATextView mHomeRsaRow = (RSATextView) findViewById(R.id.home_rsa);
        ViewGroup mHomeAbout = (ViewGroup) findViewById(R.id.about_layout);
        ViewGroup mHomeTelfnd = (ViewGroup) findViewById(R.id.telfnd_layout);
        mHomeLayout = (ViewGroup) findViewById(R.id.home_layout);
        
        mHomeRsaRow.setOnClickListener(this);
        mHomeAbout.setOnClickListener(this);
        mHomeTelfnd.setOnClickListener(this);
        
        LogTool.d("HomeActivity", "RSApplication.isScheduled=" + RSApplication.isScheduled);
        // The out-of-date cleanup is started only while the application-wide isScheduled flag is
        // false.
        if (!RSApplication.isScheduled) {
            LogTool.d("HomeActivity", "fireClearOutOfDate");
            mUtils.fireClearOutOfDate();
        }

    }

    @Override
    public void onStartEqually() throws RSAException {
        super.onStartEqually();

    }

    @Override
    public void onStopEqually() throws RSAException {
        super.onStopEqually();
    }
    
    /**
     * Idempotent toggle: for the sequence true, true, false, the first call adds the button, the
     * second finds it already present and does nothing, and the third removes it.
     */
    private void addUpdatesImg(boolean isUpdate) {
    	if (isUpdate) {
            if (updateImgLayoutView == null) {
    			LayoutInflater inflater = (LayoutInflater) getSystemService(
    					Context.LAYOUT_INFLATER_SERVICE);
    			View updateButtonLayout = inflater.inflate(R.layout.update_button, null);
    			mUpdateImg = (RSATextView) updateButtonLayout.findViewById(R.id.profile_btn);
    			mUpdateImg.setText("ROADSIDE UPDATE");
    			mUpdateImg.setTextColor(Color.parseColor("#ffffff"));
    			mUpdateImg.setBackgroundResource(R.drawable.btn_lg_update_red);
    			// This button's id is not one of onClick's cases, so its clicks fall to the
    			// default branch and open gotoUpdatesPage.
    			mUpdateImg.setOnClickListener(this);
    			updateImgLayoutView = updateButtonLayout;
    			mHomeLayout.addView(updateImgLayoutView);
    		}
		} else {
			if(updateImgLayoutView != null){
				mHomeLayout.removeView(updateImgLayoutView);
				updateImgLayoutView = null;
			}
		}
    }

    // Task that checks every 2 seconds whether updates are available
    @Override
    public void onResumeEqually() throws RSAException {
        if (localyticsSession != null) {
            localyticsSession.open();
        }
        // Registers GPS again only when onPauseEqually stopped a pending fix, and uses a fresh
        // listener because pausing cleared the old one.
        if (mGPSPaused) {
            mGPSPaused = false;
            mGPSManager.setMapLocationListener(new GPSLocationListener());
            mGPSManager.registerGPS(this);
        }
        mTimer = new Timer();
        TimerTask mainTask = new TimerTask() {
            public void run() {
                // isUpdatable runs on the timer thread; only its boolean result, as 1 or 0,
                // reaches the UI through mHandler.
                mHandler.sendEmptyMessage(RSAUpdatesHelper.isUpdatable(HomeActivity.this) ? 1 : 0);
            }
        };
        // An initial delay of 0 makes the first check run at once; after that it repeats every
        // Constants.HOME_UPDATE_TIMES ms on the timer's own thread.
        mTimer.scheduleAtFixedRate(mainTask, 0, Constants.HOME_UPDATE_TIMES);
    }


    // Utility function to stop the repeated task on changing activity
    @Override
    public void onPauseEqually() throws RSAException {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (localyticsSession != null) {
            // The session is closed and then uploaded, and onResumeEqually opens it again.
            localyticsSession.close();
            localyticsSession.upload();
        }
        // A warm-up still waiting for its fix stops while the screen is hidden.
        if (mGPSManager != null && mGPSManager.isRegister()) {
            mGPSManager.unRegisterGPS(this);
            mGPSManager.setMapLocationListener(null);
            mGPSPaused = true;
        }
    }

    class GPSLocationListener implements MapLocationListener {
        public void onLocationChanged(Location location) {
            // GPS is unregistered when a location arrives while the status reads GPSUCCESSFUL,
            // and the manager lets go of this listener.
            if (mGPSManager != null && mGPSManager.getGPSStatus() == ToyotaConstants.GPSUCCESSFUL) {
                mGPSManager.unRegisterGPS(HomeActivity.this);
                mGPSManager.setMapLocationListener(null);
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.telfnd_layout:
        	if(localyticsSession != null){
        		localyticsSession.tagEvent("More Screen - Tell A Friend Request", null); 
        	}
        	// The receivers array holds one empty string, so the mail opens with no real recipient
        	// filled in.
        	sendMail(getString(R.string.tellfriend_email_titletext), getString(R.string.tellfriend_email_text), "");
        	break;
        case R.id.about_layout:
        	if(localyticsSession != null){
        		localyticsSession.tagEvent("Home Screen - AboutUs Request", null); 
        	}
            Intent aboutIntent = new Intent(this, AboutUsActivity.class);
            startActivity(aboutIntent);
            break;
        case R.id.home_rsa:
            if(localyticsSession != null){
        		localyticsSession.tagEvent("Home Screen - Roadside Assistance Request", null); 
        	}
            Intent intent = new Intent(this, SafetyActitity.class);
            startActivity(intent);
            break;
        default:
        	// The default branch covers the update button.
        	gotoUpdatesPage();
            break;
        }
    }
    
    private void gotoUpdatesPage() {
    	Intent earlierIntent = null;
    	// The stored push payload is read with an empty default; getNotificationType maps it to a
    	// type, where -1 means nothing to show.
    	String earlierResponse = SharePreferencesHelper.getDataString(this, "PUSH_NOTIFICATION_MESSAGES", "PUSH_NOTIFICATION_MESSAGES","");
    	int earlierType = mUtils.getNotificationType(earlierResponse);
    	if(earlierType != -1){
    		mUtils.clearNotification();
    		// Types 0 and 1 open PushNotificationActivity, and type 2 opens ConfirmationActivity;
    		// the stored notification is cleared first.
    		switch (earlierType) {
				case 0:
				case 1:
					earlierIntent = new Intent(this, PushNotificationActivity.class);
					break;
				case 2:
					earlierIntent = new Intent(this, ConfirmationActivity.class);
					break;
    		}
    		startActivity(earlierIntent);
    	}
    }
    
    private void sendMail(String mailSubject, String mailText, String... receivers ){
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("application/octet-stream");
        email.putExtra(Intent.EXTRA_EMAIL, receivers);
        email.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
        // Html.fromHtml turns the mail text's markup into styled text; the chooser lets the user
        // pick any app that handles ACTION_SEND.
        email.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(mailText));
        startActivity(Intent.createChooser(email, ""));
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // On SDK levels above Constants.ECLAIR back simply finishes; on older ones
            // restartPackage ends the whole package.
            if (Build.VERSION.SDK_INT > Constants.ECLAIR) {  
                this.finish();
            } else {
                ActivityManager activityMgr= (ActivityManager) this.getSystemService(ACTIVITY_SERVICE); 
                activityMgr.restartPackage(getPackageName()); 
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
