/*
 * Robolectric tests of the profile summary screen and of how Home's profile menu item picks its
 * target. The first test fills a registered profile with a second vehicle and reads back the
 * rendered person text and each row of the vehicle and location sections. It then checks that the
 * edit button hands over to the edit screen while finishing this one, and that back leads to Home.
 * The second test shows the menu item's target changes with whichever profile screen was set up
 * last.
 */
package com.lanroren.toyota.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanroren.toyota.AppTestSupport;
import com.lanroren.toyota.R;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.Vehicle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileFilledActivityTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test so each one starts from new app state; the returned gateway is
		// not needed here.
		AppTestSupport.freshApp();
	}

	/** Each row of a section as "tag|value". */
	private static String rows(Activity filled, int section) {
		// Each child row must hold both a tag and a value TextView; a row missing either one makes
		// the cast value null and getText throws a NullPointerException.
		ViewGroup rows = filled.findViewById(section);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Rows are joined as "tag|value;" so that an assertion can match one whole row,
			// including any newline inside a multi-line value.
			text.append(((TextView) rows.getChildAt(i).findViewById(R.id.TextViewLocationTag)).getText()).append('|')
					.append(((TextView) rows.getChildAt(i).findViewById(R.id.TextViewLocationValue)).getText()).append(';');
		}
		return text.toString();
	}

	private static String openedByProfileItem() {
		// A new Home screen is built on each call, so the routing reflects only the state of the
		// stored profile and of the screens set up so far.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		shadowOf(home).clickMenuItem(R.id.menu_profile);
		// Only the class name of the started activity is returned, which is the routing decision
		// the caller checks.
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void showsTheStoredProfileAndEditsIt() throws Exception {
		ProfileInfoProvider profile = AppTestSupport.registeredProfile();
		// The vehicle has an empty nickname, so its row falls back to the VIN as its tag and its
		// value ends in a bare newline, as the second vehicle assertion expects.
		Vehicle unnamed = AppTestSupport.vehicle(AppTestSupport.SCION_VIN, "", "tC", 2012);
		unnamed.setMake("Scion");
		profile.addVehicle(unnamed);
		ProfileFilledActivity filled = Robolectric.buildActivity(ProfileFilledActivity.class).setup().get();
		assertEquals("Pat Q Driver\npat@example.com\n(214)555-0123",
				((TextView) filled.findViewById(R.id.TextViewProfileValue)).getText().toString());
		String vehicles = rows(filled, R.id.LinearLayoutVehicles);
		// contains is used, so the order of the two vehicle rows is not fixed by this test.
		assertTrue(vehicles, vehicles.contains("Daily|2012 Toyota Camry   Silver\n" + AppTestSupport.TOYOTA_VIN + ";"));
		assertTrue(vehicles, vehicles.contains(AppTestSupport.SCION_VIN + "|2012 Scion tC   Silver\n;"));
		assertEquals("Home|2200 Ross Ave\nDallas TX, 75201;", rows(filled, R.id.LinearLayoutLocations));

		filled.findViewById(R.id.ButtonProfileEdit).performClick();
		Intent edit = shadowOf(filled).getNextStartedActivity();
		assertEquals(ProfileEditActivity.class.getName(), edit.getComponent().getClassName());
		// The edit button both starts the edit screen and finishes this one.
		assertTrue(filled.isFinishing());
		filled.onBackPressed();
		assertEquals(HomeActivity.class.getName(), shadowOf(filled).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theProfileItemPicksEditUntilRegisteredAndShown() throws Exception {
		AppTestSupport.registeredProfile();
		// Registration alone is not enough: until the summary screen has been set up once, the
		// menu item still opens the edit screen.
		assertEquals(ProfileEditActivity.class.getName(), openedByProfileItem());
		Robolectric.buildActivity(ProfileFilledActivity.class).setup();
		assertEquals(ProfileFilledActivity.class.getName(), openedByProfileItem());
		// Setting up the edit screen afterwards switches the routing back to it.
		Robolectric.buildActivity(ProfileEditActivity.class).setup();
		assertEquals(ProfileEditActivity.class.getName(), openedByProfileItem());
	}
}
