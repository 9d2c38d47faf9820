/*
 * Builds each screen's options menu in a RoboMenu, as the framework would, and checks the six
 * items. It checks which items show, which single item is disabled for the current screen, and
 * which activity each item starts. The order of ITEMS fixes the order of the expected screens
 * given to assertItemsOpen. The update entry depends on a stored push message. The profile entry
 * leads to the edit screen or the filled screen, depending on the stored profile.
 */
package com.lanroren.toyota.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import com.lanroren.toyota.AppTestSupport;
import com.lanroren.toyota.R;
import com.zalroria.rsa.utils.SharePreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/**
 * The options menu of the screens: its items, which of them show and which are disabled, and where
 * each one leads.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {

	/**
	 * Order matters: assertItemsOpen pairs ITEMS[i] with the i-th expected screen.
	 */
	private static final int[] ITEMS = { R.id.menu_home, R.id.menu_update, R.id.menu_roadside, R.id.menu_retailers,
			R.id.menu_profile, R.id.menu_support };

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshApp();
	}

	private static Menu menu(Activity activity) {
		Menu menu = new RoboMenu(activity);
		// Both calls must return true for the menu to be shown; create fills the menu and prepare
		// sets visibility and enabled state.
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertTrue(activity.onPrepareOptionsMenu(menu));
		return menu;
	}

	/** The one item of the menu that is disabled, or 0 when all are enabled. */
	private static int disabled(Class<? extends Activity> screen) {
		// Only create runs, not the full setup, which is enough to build the menu.
		Menu menu = menu(Robolectric.buildActivity(screen).create().get());
		int disabled = 0;
		for (int id : ITEMS) {
			if (!menu.findItem(id).isEnabled()) {
				// A second disabled item fails here, so the result is the single disabled id or 0.
				assertEquals(0, disabled);
				disabled = id;
			}
		}
		return disabled;
	}

	/** Selects each item in turn and checks the screen it starts. */
	private static void assertItemsOpen(Activity activity, Menu menu, Class<?>... screens) {
		for (int i = 0; i < ITEMS.length; i++) {
			MenuItem item = menu.findItem(ITEMS[i]);
			// Every item is selected, even a hidden or disabled one, and each must report the
			// selection as handled.
			assertTrue(activity.onOptionsItemSelected(item));
			// The item title serves as the assertion message, naming the item whose screen was
			// wrong.
			assertEquals(item.getTitle().toString(), screens[i].getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void eachItemOpensItsScreen() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Menu menu = menu(home);
		// All six items are present even though update is hidden while no message is stored.
		assertEquals(ITEMS.length, menu.size());
		assertFalse(menu.findItem(R.id.menu_update).isVisible());
		assertFalse(menu.findItem(R.id.menu_home).isEnabled());
		assertItemsOpen(home, menu, HomeActivity.class, PushNotificationActivity.class, SafetyActitity.class,
				RetailerLocatorActivity.class, ProfileEditActivity.class, SupportMainActivity.class);
	}

	@Test
	public void theMapScreenHasTheSameMenuWithItsOwnItemDisabled() throws Exception {
		// With a registered profile and edit mode off, the profile item opens the filled profile
		// instead of the edit screen.
		AppTestSupport.registeredProfile();
		SharePreferencesHelper.saveData(AppTestSupport.context(), "profileShow", "profile_editMode", false);
		RetailerLocatorActivity map = Robolectric.buildActivity(RetailerLocatorActivity.class).setup().get();
		Menu menu = menu(map);
		assertFalse(menu.findItem(R.id.menu_retailers).isEnabled());
		assertItemsOpen(map, menu, HomeActivity.class, PushNotificationActivity.class, SafetyActitity.class,
				RetailerLocatorActivity.class, ProfileFilledActivity.class, SupportMainActivity.class);
	}

	@Test
	public void theMenuShowsTheUpdateOnlyWhenOneIsStoredAndDisablesTheCurrentScreen() throws Exception {
		// A stored push message makes the update item visible.
		SharePreferencesHelper.saveData(AppTestSupport.context(), "PUSH_NOTIFICATION_MESSAGES", "PUSH_NOTIFICATION_MESSAGES",
				"{\"Body\":{\"NotificationEventType\":0}}");
		assertTrue(menu(Robolectric.buildActivity(HomeActivity.class).create().get()).findItem(R.id.menu_update).isVisible());
		assertEquals(R.id.menu_roadside, disabled(SafetyActitity.class));
		assertEquals(R.id.menu_update, disabled(PushNotificationActivity.class));
		// Confirmation disables the same item as the updates screen.
		assertEquals(R.id.menu_update, disabled(ConfirmationActivity.class));
		assertEquals(R.id.menu_profile, disabled(ProfileEditActivity.class));
		assertEquals(R.id.menu_profile, disabled(ProfileFilledActivity.class));
		assertEquals(R.id.menu_support, disabled(SupportMainActivity.class));
		// About has no item of its own, so nothing is disabled.
		assertEquals(0, disabled(AboutUsActivity.class));
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).create().get();
		Menu none = new RoboMenu(splash);
		// The splash refuses to show a menu and adds no items to it.
		assertFalse(splash.onPrepareOptionsMenu(none));
		assertEquals(0, none.size());
	}
}
