/*
 * Checks field validation on the profile models and ProfileInfoProvider's save, reload and vehicle
 * handling. validFormat returns the message key of the broken rule, or "" when the value passes.
 * validRequired lists missing fields only once a model has been started, though Vehicle always
 * needs its VIN. A profile saved item by item must reload identically after the singleton is
 * cleared, and setUp gives each test a fresh app.
 */
package com.zalroria.rsa.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanroren.toyota.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RSAObjectTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshApp();
	}

	@Test
	public void validFormatNamesTheMessageOfTheBrokenRule() {
		// Each row is field, value and expected key. Phone passes only as (xxx)xxx-xxxx, a zip+4
		// fails, empty and null values pass, and City has no format rule, so "12 #$" passes.
		String[][] cases = { { "Name", "Mary-Ann O'Neil", "" }, { "Name", "R2D2", "name_error" },
				{ "Email", "pat.q+rsa@mail.example.com", "" }, { "Email", "pat@example", "mail_error" }, { "Email", "pat example.com", "mail_error" },
				{ "Phone", "(214)555-0123", "" }, { "Phone", "2145550123", "phone_error" }, { "Phone", "(214)555-012", "phone_error" },
				{ "Zip", "75201", "" }, { "Zip", "7520", "zip_error" }, { "Zip", "75201-1234", "zip_error" },
				{ "Email", "", "" }, { "Zip", null, "" }, { "City", "12 #$", "" } };
		for (String[] c : cases) {
			// The field and value form the assertion message, so a failing row names itself.
			assertEquals(c[0] + " " + c[1], c[2], new Address("Home").validFormat(c[0], c[1]));
		}
	}

	@Test
	public void validRequiredListsTheMissingPartsOfWhatIsStarted() throws Exception {
		Address home = new Address("Home");
		// An untouched Address requires nothing. Once City is set, every other field is required,
		// and a blank Zip still counts as missing.
		assertEquals("", home.validRequired());
		home.setCity("Dallas");
		home.setZip(" ");
		assertEquals(". Home Street Address\n. Home State\n. Home Zip Code\n", home.validRequired());
		AddtionalAddress other = new AddtionalAddress();
		assertEquals("", other.validRequired());
		other.setProperty("NickName", "Gym");
		// Each line reads ". <label> <field>\n"; the label is "Home" from the Address constructor
		// and "Other" for AddtionalAddress.
		assertEquals(". Other Street Address\n. Other City\n. Other State\n. Other Zip Code\n", other.validRequired());
		Vehicle vehicle = new Vehicle();
		// Vehicle differs: its VIN is required even when nothing else is set.
		assertEquals(". Vehicle VIN\n", vehicle.validRequired());
		vehicle.setVin(AppTestSupport.TOYOTA_VIN);
		assertEquals("", vehicle.validRequired());
		assertEquals("", new PersonInfo().validRequired());
	}

	@Test
	public void theStoredProfileReloadsAsItWasSaved() throws Exception {
		ProfileInfoProvider saved = AppTestSupport.registeredProfile();
		saved.saveProfileItemData(saved.getAdditionalAddress(), "NickName", "Gym");
		saved.saveProfileItemData(saved.getAdditionalAddress(), "Zip", "75024");
		saved.saveProfileItemData(saved.getVehicle(), "Color", "Red");
		// Clearing sProfileInfoInstant makes getProfileInfoInstance build a new provider from what
		// was stored instead of returning the cached one.
		AppTestSupport.setStatic(ProfileInfoProvider.class, "sProfileInfoInstant", null);
		ProfileInfoProvider loaded = ProfileInfoProvider.getProfileInfoInstance(AppTestSupport.context());
		assertEquals(saved.getPersonInfo().toJSON().toString(), loaded.getPersonInfo().toJSON().toString());
		// The reloaded home address is read through getHomeAddressTmp.
		assertEquals(saved.getHomeAddress().toJSON().toString(), loaded.getHomeAddressTmp().toJSON().toString());
		assertEquals(saved.getAdditionalAddress().toJSON().toString(), loaded.getAdditionalAddress().toJSON().toString());
		assertEquals(saved.getVehicles().get(0).toJSON().toString(), loaded.getVehicle().toJSON().toString());
		assertEquals(2012, loaded.getVehicle().getYear());
		assertEquals("Red", loaded.getVehicle().getColor());
		// A field never saved reloads as null, not as an empty string.
		assertNull(loaded.getVehicle().getFuelType());
		assertEquals("R-TEST", loaded.getRegistrationId());
	}

	/**
	 * With no vehicles, setVinPosition(0) must not fail, the checks still report the missing VIN,
	 * and the register request carries a null Vin. After one vehicle is added, position 1 returns
	 * it as the temp vehicle.
	 */
	@Test
	public void withoutVehiclesTheChecksAndTheRequestStillRun() throws Exception {
		ProfileInfoProvider profile = ProfileInfoProvider.getProfileInfoInstance(AppTestSupport.context());
		Vehicle camry = AppTestSupport.vehicle(AppTestSupport.TOYOTA_VIN, "Daily", "Camry", 2012);
		profile.setVinPosition(0);
		assertFalse(profile.checkVehicle(camry));
		assertTrue(profile.checkRequiredFiled() > 0);
		assertEquals("Please enter valid information for the following:\n. Vehicle VIN\n", profile.checkAddressFiled());
		assertTrue(profile.generateRegisterRequest().getJSONObject("Vehicle").isNull("Vin"));
		profile.addVehicle(camry);
		profile.setVinPosition(1);
		assertEquals(AppTestSupport.TOYOTA_VIN, profile.getTempVehicle().getVin());
	}
}
