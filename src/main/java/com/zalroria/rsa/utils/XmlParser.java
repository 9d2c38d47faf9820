/*
 * Parses a stream with DOM, closing it, and walks the root's direct children to build models:
 * questions with their options, disable types from child element text, and profile sections keyed
 * by element name. The private helpers parse, children and text serve all three public parsers,
 * which look only one level below each element they visit.
 */
package com.zalroria.rsa.utils;

import com.zalroria.rsa.constants.Constants;
import com.zalroria.rsa.models.DisableType;
import com.zalroria.rsa.models.Option;
import com.zalroria.rsa.models.ProfileItem;
import com.zalroria.rsa.models.Question;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Parses the raw XML files: the question lists, the disable types and the profile form.
 */
public class XmlParser {

	/**
	 * Closes the stream even when parsing throws, so the caller's stream is spent either way.
	 */
	private static Element parse(InputStream in) throws ParserConfigurationException, SAXException, IOException {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			return document.getDocumentElement();
		} finally {
			in.close();
		}
	}

	/**
	 * Only direct element children, in document order; text, comments and deeper elements are
	 * skipped, and a null name takes every element child.
	 */
	private static List<Element> children(Element parent, String name) {
		List<Element> result = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (name == null || name.equals(node.getNodeName()))) {
				result.add((Element) node);
			}
		}
		return result;
	}

	/**
	 * Trimmed text of the first matching child, or null when there is none, which the model
	 * constructor then receives.
	 */
	private static String text(Element parent, String name) {
		List<Element> found = children(parent, name);
		return found.isEmpty() ? null : found.get(0).getTextContent().trim();
	}

	/**
	 * &lt;Question id="1Q1" Question="..." hidden="false"&gt; elements, each with &lt;Option
	 * title value icon next/&gt; children, in file order.
	 */
	public static List<Question> parseXml(InputStream in) throws ParserConfigurationException, SAXException, IOException {
		List<Question> questions = new ArrayList<Question>();
		for (Element q : children(parse(in), "Question")) {
			List<Option> options = new ArrayList<Option>();
			for (Element o : children(q, "Option")) {
				options.add(new Option(o.getAttribute("title"), o.getAttribute("value"), o.getAttribute("icon"),
						o.getAttribute("next")));
			}
			// DOM getAttribute gives an empty string for a missing attribute, so a missing hidden
			// parses as false and missing ids or titles become empty.
			questions.add(new Question(q.getAttribute(Constants.QUESTION_ID), q.getAttribute(Constants.QUESTION),
					Boolean.parseBoolean(q.getAttribute(Constants.HIDDEN)), options));
		}
		return questions;
	}

	/**
	 * &lt;DisableType&gt; elements with Type, Title, Question and CallReasonName children.
	 */
	public static List<DisableType> getDisableType(InputStream in)
			throws ParserConfigurationException, SAXException, IOException {
		List<DisableType> types = new ArrayList<DisableType>();
		for (Element t : children(parse(in), Constants.DisableType.DISABLE_TYPE)) {
			types.add(new DisableType(text(t, Constants.DisableType.TYPE), text(t, Constants.DisableType.TITLE),
					text(t, Constants.DisableType.QUESTION), text(t, Constants.DisableType.CALL_REASON_NAME)));
		}
		return types;
	}

	/**
	 * @return each section (personInfo, address, addtionaladdress) as an ArrayList of its
	 *         &lt;item name type maxlength hint valueTag readonly/&gt; rows
	 */
	public static HashMap<String, Object> parseProfileUIXML(InputStream in)
			throws ParserConfigurationException, SAXException, IOException {
		HashMap<String, Object> sections = new HashMap<String, Object>();
		// Every element child of the root counts as a section whatever its name; a section with no
		// item rows maps to an empty list.
		for (Element section : children(parse(in), null)) {
			ArrayList<ProfileItem> items = new ArrayList<ProfileItem>();
			for (Element item : children(section, "item")) {
				// An empty or missing maxlength means no limit, Integer.MAX_VALUE; a value that is
				// not a number throws NumberFormatException out of this method.
				String maxlength = item.getAttribute("maxlength");
				items.add(new ProfileItem(item.getAttribute("name"), item.getAttribute("type"),
						maxlength.length() == 0 ? Integer.MAX_VALUE : Integer.parseInt(maxlength), item.getAttribute("hint"),
						item.getAttribute("valueTag"), Boolean.parseBoolean(item.getAttribute("readonly"))));
			}
			// Two sections with the same element name keep only the later one's rows.
			sections.put(section.getNodeName(), items);
		}
		return sections;
	}
}
