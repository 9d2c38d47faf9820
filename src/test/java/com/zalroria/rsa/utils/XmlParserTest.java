/*
 * Parses the app's raw XML resources and checks them against the models and drawables. Every
 * profile form row must map to a property of its model, with its type and maximum length. The
 * question lists must form closed graphs: every option leads to a listed question or a stop and
 * has icons in three states. Each disable type must start at a known question or at END.
 */
package com.zalroria.rsa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.lanroren.toyota.AppTestSupport;
import com.lanroren.toyota.R;
import com.zalroria.rsa.models.Address;
import com.zalroria.rsa.models.AddtionalAddress;
import com.zalroria.rsa.models.DisableType;
import com.zalroria.rsa.models.Option;
import com.zalroria.rsa.models.PersonInfo;
import com.zalroria.rsa.models.ProfileItem;
import com.zalroria.rsa.models.Question;
import com.zalroria.rsa.models.RSAObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {

	private final Resources mRes = AppTestSupport.context().getResources();

	/**
	 * Renders a form section as "tag(ro):TypeLength " per row, e.g. "State(ro):Alphanumeric2 ".
	 * Each row is first looked up on the model, so a row bound to no property fails the test.
	 */
	private String rows(HashMap<String, Object> form, String section, RSAObject model) throws Exception {
		StringBuilder text = new StringBuilder();
		for (Object o : (ArrayList<?>) form.get(section)) {
			ProfileItem item = (ProfileItem) o;
			model.getProperty(item.getValueTag());	// throws when the model has no such property
			text.append(item.getValueTag()).append(item.isReadonly() ? "(ro)" : "").append(':').append(item.getType())
					.append(item.getMaxlength()).append(' ');
		}
		return text.toString();
	}

	@Test
	public void theProfileFormBindsEachRowToAPropertyOfItsModel() throws Exception {
		HashMap<String, Object> form = XmlParser.parseProfileUIXML(mRes.openRawResource(R.raw.profile_elements));
		assertEquals("Name:Alphanumeric40 Email:Email60 Phone:Phone10 ", rows(form, "personInfo", new PersonInfo()));
		assertEquals("Street:Alphanumeric60 City:Alphanumeric40 State(ro):Alphanumeric2 Zip:Numeric5 ",
				rows(form, "address", new Address("Home")));
		// The additional address form is the home address rows with NickName in front.
		assertEquals("NickName:Alphanumeric30 " + rows(form, "address", new Address("Home")),
				rows(form, "addtionaladdress", new AddtionalAddress()));
	}

	@Test
	public void everyQuestionLeadsToAQuestionOrAStopAndHasItsIcons() throws Exception {
		List<Question> roadside = XmlParser.parseXml(mRes.openRawResource(R.raw.question_list));
		check(roadside, "END");
		check(XmlParser.parseXml(mRes.openRawResource(R.raw.question_list_confirmation)), "END", "SUCCESS", "SERVICE_NOT_ARRIVED");
		Set<String> ids = new HashSet<String>();
		for (Question q : roadside) {
			ids.add(q.getId());
		}
		List<DisableType> types = XmlParser.getDisableType(mRes.openRawResource(R.raw.disable_type));
		assertEquals(7, types.size());
		for (DisableType type : types) {
			assertTrue(type.getQuestion(), ids.contains(type.getQuestion()) || "END".equals(type.getQuestion()));
			// Call reason names are upper case with underscores only, like OUT_OF_FUEL.
			assertTrue(type.getTitle(), type.getCallReasonName().matches("[A-Z_]+"));
		}
	}

	/**
	 * Seeds the set with the stop ids, then adds each question id; add returns false when an id
	 * repeats or clashes with a stop. Every question needs text and at least two options, and
	 * every option's next must be in the set.
	 */
	private void check(List<Question> questions, String... stops) {
		Set<String> targets = new HashSet<String>(Arrays.asList(stops));
		for (Question q : questions) {
			assertTrue(q.getId(), targets.add(q.getId()));
			assertTrue(q.getId(), q.getQuestion().length() > 0 && q.getOptions().size() > 1);
		}
		for (Question q : questions) {
			for (Option o : q.getOptions()) {
				assertTrue(q.getId() + " -> " + o.getNext(), targets.contains(o.getNext()));
				for (String state : new String[] { "default", "gray", "selected" }) {
					// The run of characters after the last underscore is swapped for each state,
					// e.g. "x_default" gives "x_gray". getIdentifier returns 0 when no such
					// drawable exists.
					String icon = o.getIcon().replaceAll("[^_]+$", state);
					assertNotEquals(icon, 0, mRes.getIdentifier(icon, "drawable", AppTestSupport.context().getPackageName()));
				}
			}
		}
	}
}
