/*
 * Base class for the app's screens: each lifecycle callback calls the platform method and then an
 * overridable hook ending in Equally, and the menu callbacks call their hooks the same way. Every
 * hook runs inside a try block that passes any exception to handleException, which does nothing
 * unless a subclass overrides it. onCreate also locks the screen to portrait before its hook runs.
 * The base create hook opens an analytics session that the pause and resume hooks close, upload
 * and reopen. The options-menu hook maps each menu item to a screen and tags an analytics event
 * for most of them.
 */
package com.lanroren.toyota.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.lanroren.toyota.R;
import com.lanroren.toyota.utils.MenusHelper;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.utils.SharePreferencesHelper;
import com.localytics.android.LocalyticsSession;

public class BaseActivity extends Activity {

	/**
	 * Built in onCreateEqually, so it stays null if a subclass overrides that hook without calling
	 * super or if building it throws; every use below checks for null.
	 */
	private LocalyticsSession localyticsSession;

	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {

		// Initialize the Localytics Session
		localyticsSession = new LocalyticsSession(this.getApplicationContext(), getString(R.string.LOCALYTICS_API_KEY));
		localyticsSession.open();
		localyticsSession.tagScreen("Base Screen");
		localyticsSession.upload();

	}

	public boolean onCreateOptionsMenuEqually(Menu menu) throws RSAException {
		return true;
	}

	public boolean onPrepareOptionsMenuEqually(Menu menu) throws RSAException {
		return MenusHelper.displayMenu(BaseActivity.this, menu);
	}

	/**
	 * Returns true after starting the matching screen for the six handled ids; any other id
	 * returns false, leaving the item to the platform.
	 */
	public boolean onOptionsItemSelectedEqually(MenuItem item) throws RSAException {
		switch (item.getItemId()) {
		case R.id.menu_home:

			if (localyticsSession != null) {
			localyticsSession.tagEvent("Menu Home Screen Request", null);
			}
			
			MenusHelper.redirectActivity(BaseActivity.this, HomeActivity.class, 0);

			return true;
		case R.id.menu_roadside:

			if (localyticsSession != null) {
			localyticsSession.tagEvent("Menu Roadside Screen Request", null);
			}

			MenusHelper.redirectActivity(BaseActivity.this, SafetyActitity.class, 0);

			return true;

		case R.id.menu_retailers:

			if (localyticsSession != null) {
			localyticsSession.tagEvent("Menu Retailer Screen Request", null);
			}

			// Unlike the other items, the retailer screen is started with a plain intent rather
			// than through MenusHelper.
			Intent redirectIntent = new Intent(this, RetailerLocatorActivity.class);
			startActivity(redirectIntent);
			return true;

		case R.id.menu_profile:

			String registerID = ProfileInfoProvider.getProfileInfoInstance(BaseActivity.this).getRegistrationId();
			// The edit-mode flag defaults to true, so the edit screen is chosen while no value has
			// been stored.
			Boolean editable = SharePreferencesHelper.getDataBoolean(BaseActivity.this, "profileShow", "profile_editMode", true);

			// Example: a non-empty registration id with edit mode stored as false opens the filled
			// profile; a null or empty id, or edit mode true, opens the edit screen.
			if (registerID != null && registerID.length() > 0 && !editable) {

				MenusHelper.redirectActivity(BaseActivity.this, ProfileFilledActivity.class, 0);
			}
			else {
				MenusHelper.redirectActivity(BaseActivity.this, ProfileEditActivity.class, 0);
			}
			return true;

		case R.id.menu_support:

			if (localyticsSession != null) {
			localyticsSession.tagEvent("Menu More Screen Request", null);
			}

			MenusHelper.redirectActivity(BaseActivity.this, SupportMainActivity.class, 0);

			return true;
            case R.id.menu_update:
                if (localyticsSession != null) {
                    localyticsSession.tagEvent("Menu Update Request", null);
                }
                MenusHelper.redirectActivity(BaseActivity.this, PushNotificationActivity.class, 0);
                return true;

		default:
			break;
		}

		return false;
	}

	/**
	 * After handleException the exception is swallowed, and false is returned as if the item were
	 * unhandled.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		try {
			return onOptionsItemSelectedEqually(item);
		}
		catch (RSAException ce) {
			handleException(ce);
		}
		catch (Exception e) {
			handleException(e);
		}

		return false;
	}

	/**
	 * Hook for subclasses to handle errors; does nothing by default.
	 * 
	 * @param e The exception to be handled.
	 */
	public void handleException(Exception e) {
	}

	/**
	 * Closes the session and then uploads it; onResumeEqually reopens it, so these two hooks must
	 * stay paired.
	 */
	public void onPauseEqually() throws RSAException {
		if (localyticsSession != null) {
			localyticsSession.close();
			localyticsSession.upload();
		}
	}

	public void onDestroyEqually() throws RSAException {
	}

	public void onRestartEqually() throws RSAException {
	}

	public void onStopEqually() throws RSAException {
	}

	public void onResumeEqually() throws RSAException {
		if (localyticsSession != null) {
			localyticsSession.open();
		}
	}

	public void onStartEqually() throws RSAException {
	}

	public void onActivityResultEqually(int requestCode, int resultCode, Intent data) throws RSAException {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Portrait is requested before the hook runs, so every subclass screen starts in that
		// orientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		try {
			onCreateEqually(savedInstanceState);
		}
		catch (RSAException ce) {
			handleException(ce);
		}
		catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * A thrown hook makes this return false, which keeps the options menu from being shown.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			return onCreateOptionsMenuEqually(menu);
		}
		catch (RSAException ce) {
			handleException(ce);
		}
		catch (Exception e) {
			handleException(e);
		}

		return false;
	}

	protected void onDestroy() {
		super.onDestroy();

		try {
			onDestroyEqually();
		}
		catch (RSAException ce) {
			handleException(ce);
		}
		catch (Exception e) {
			handleException(e);
		}
	}

	protected void onPause() {
		super.onPause();

		try {
			onPauseEqually();
		}
		catch (RSAException ce) {
			handleException(ce);
		}
		catch (Exception e) {
			handleException(e);
		}
	}

	protected void onRestart() {
		super.onRestart();

		try {
			onRestartEqually();
		}
		catch (RSAException ce) {
			handleException(ce);
		}
		catch (Exception e) {
			handleException(e);
		}
	}

	protected void onResume() {
		super.onResume();

		try {
			onResumeEqually();
		}
		catch (RSAException ce) {
			handleException(ce);
		}
		catch (Exception e) {
			handleException(e);
		}
	}

	protected void onStart() {
		super.onStart();

		try {
			onStartEqually();
		}
		catch (RSAException ce) {
			handleException(ce);
		}
		catch (Exception e) {
			handleException(e);
		}
	}

	protected void onStop() {
		super.onStop();

		try {
			onStopEqually();
		}
		catch (RSAException ce) {
			handleException(ce);
		}
		catch (Exception e) {
			handleException(e);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		try {
			onActivityResultEqually(requestCode, resultCode, data);
		}
		catch (RSAException ce) {
			handleException(ce);
		}
		catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * As with creation, returning false here hides the menu for this display.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		try {
			return onPrepareOptionsMenuEqually(menu);
		}
		catch (RSAException ce) {
			handleException(ce);
		}
		catch (Exception e) {
			handleException(e);
		}

		return false;
	}
}
