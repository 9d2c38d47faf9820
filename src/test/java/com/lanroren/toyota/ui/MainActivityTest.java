package com.lanroren.toyota.ui;

import static com.lanroren.toyota.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanroren.toyota.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshApp();
	}

	@Test
	public void firstLaunchChecksTheVersionThenOpensTheProfile() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		final ShadowActivity shadow = shadowOf(main);
		await(() -> shadow.peekNextStartedActivity() != null);
		Intent next = shadow.getNextStartedActivity();
		assertEquals(ProfileEditActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("firstProfileValue", next.getStringExtra("firstProfileTag"));
	}
}
