/*
 * Shows the about-us screen: after BaseActivity's setup it sets the layout and title, then opens,
 * tags and uploads its own analytics session. The other lifecycle hooks only pass through to
 * BaseActivity. Pause closes and uploads the session, and resume reopens it.
 */
package com.lanroren.toyota.ui;

import android.os.Bundle;

import com.lanroren.toyota.R;
import com.lanroren.toyota.utils.ActivityHelper;
import com.zalroria.rsa.exception.RSAException;
import com.localytics.android.LocalyticsSession;

public class AboutUsActivity extends BaseActivity {

	private LocalyticsSession localyticsSession;

	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
		super.onCreateEqually(savedInstanceState);
		ActivityHelper.setLayoutTitle(this, R.layout.aboutus, R.string.about_us_title);
		
		// Initialize the Localytics Session
		localyticsSession = new LocalyticsSession(this.getApplicationContext(), getString(R.string.LOCALYTICS_API_KEY));
		// These open, tag and upload calls use this activity's own session, separate from the one
		// BaseActivity opens; onPauseEqually and onResumeEqually close and reopen both.
		localyticsSession.open(); 
		localyticsSession.tagScreen("AboutUS Screen");
		localyticsSession.upload();
	}

	@Override
	public void onDestroyEqually() throws RSAException {
		super.onDestroyEqually();
	}

	@Override
	public void onStartEqually() throws RSAException {
		super.onStartEqually();
	}
	
	@Override
	public void onStopEqually() throws RSAException {
		super.onStopEqually();
	}

	@Override
	public void onPauseEqually() throws RSAException {
		super.onPauseEqually();
		// The session stays null if anything in onCreateEqually throws before it is built, because
		// BaseActivity's onCreate catches the exception and the lifecycle goes on.
		if (localyticsSession != null) {
			localyticsSession.close();
			localyticsSession.upload();
		}
	}

	@Override
	public void onResumeEqually() throws RSAException {
		super.onResumeEqually();
		if (localyticsSession != null) {
			localyticsSession.open();
		}
	}
}
