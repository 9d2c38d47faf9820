/*
 * Checks where the splash sends the user after it compares the app version with the minimum the
 * gateway reports. Each test resets the app and keeps the gateway that freshApp returns, so a test
 * can raise the minimum version or go offline before launching.
 */
package com.lanroren.toyota.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lanroren.toyota.AppTestSupport;
import com.lanroren.toyota.R;

import gateway.GatewayStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private GatewayStandIn mGateway;

	@Before
	public void setUp() throws Exception {
		mGateway = AppTestSupport.freshApp();
	}

	private MainActivity launch() {
		// Launched with MAIN/LAUNCHER, as a start from the home screen would be.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	@Test
	public void firstLaunchChecksTheVersionThenOpensTheProfile() throws Exception {
		Intent next = AppTestSupport.nextStarted(launch());
		assertEquals(ProfileEditActivity.class.getName(), next.getComponent().getClassName());
		// This extra marks the profile screen as opened on the first run.
		assertEquals("firstProfileValue", next.getStringExtra("firstProfileTag"));
	}

	@Test
	public void acceptedTermsLeadHome() throws Exception {
		AppTestSupport.acceptTerms();
		assertEquals(HomeActivity.class.getName(), AppTestSupport.nextStarted(launch()).getComponent().getClassName());
	}

	@Test
	public void anOutdatedVersionSendsToTheMarket() throws Exception {
		// Raising the minimum to 2.0 makes the version check fail, so the splash shows the version
		// issue dialog.
		mGateway.setMinimumVersion("2.0");
		MainActivity main = launch();
		AlertDialog dialog = AppTestSupport.awaitDialog(R.string.version_issue_text);
		AppTestSupport.click(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent market = shadowOf(main).getNextStartedActivity();
		// The positive button opens the store page for the app's package and closes the splash.
		assertEquals("market://details?id=com.lanroren.toyota", market.getDataString());
		assertTrue(main.isFinishing());
	}

	@Test
	public void offlineTheSplashGoesStraightOn() throws Exception {
		// Offline, the raised minimum has no effect: the splash skips the check and goes on to the
		// profile.
		mGateway.setMinimumVersion("2.0");
		AppTestSupport.online(false);
		assertEquals(ProfileEditActivity.class.getName(), AppTestSupport.nextStarted(launch()).getComponent().getClassName());
	}
}
