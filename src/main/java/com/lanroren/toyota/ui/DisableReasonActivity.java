/*
 * Asks follow-up questions about why the vehicle is disabled, then hands a roadside request to the
 * vehicle location screen. The start question id from the DISABLE_QUESTION extra selects a group
 * of questions from the raw question list. QuestionListTool runs that group and reports back
 * through onQuestionStop. When the id is END no questions are shown and the request is forwarded
 * at once.
 */
package com.lanroren.toyota.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.lanroren.toyota.R;
import com.lanroren.toyota.utils.ActivityHelper;
import com.lanroren.toyota.utils.QuestionListTool;
import com.lanroren.toyota.utils.SaveRoadsideAssistanceUtils;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.Question;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.XmlParser;
import com.localytics.android.LocalyticsSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DisableReasonActivity extends BaseActivity implements QuestionListTool.ICallBack {

	private String mDisableName;
	private String mTitle;
	private LocalyticsSession localyticsSession;

	private List<Question> mQuestions;

	/**
	 * Cleared only in the END case, where the screen finishes itself after forwarding.
	 */
	private boolean hasQuestion = true;

	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
		super.onCreateEqually(savedInstanceState);
		
		// Initialize the Localytics Session
		localyticsSession = new LocalyticsSession(this.getApplicationContext(), getString(R.string.LOCALYTICS_API_KEY));
		localyticsSession.open();
		localyticsSession.tagScreen("Disable Reason Screen");
		localyticsSession.upload();
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			mDisableName = extras.getString("DISABLE_NAME");
			mTitle = extras.getString("Title");
			String questionNo = extras.getString("DISABLE_QUESTION");

			if (!questionNo.equals("END")) {

				ActivityHelper.setLayoutTitle(this, R.layout.disablereason, mTitle);

				LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LinearLayoutDisableReason);

				try {

					mQuestions = XmlParser.parseXml(getResources().openRawResource(R.raw.question_list));

				}
				catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
				catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
				catch (SAXException e) {
					e.printStackTrace();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
				List<Question> currentQuestions = new LinkedList<Question>();
				// When getTag returns "", every id contains it, so the whole list is kept. Because
				// contains matches anywhere in an id, a filter of 2Q would also keep an id such as
				// 12Q4.
				String filter = getTag(questionNo);

				for (Question q : mQuestions) {
					if (q.getId().contains(filter)) {
						currentQuestions.add(q);
					}
				}

				new QuestionListTool(currentQuestions, linearLayout, this, this);

			}
			else {
				hasQuestion = false;
				onQuestionStop(new ArrayList<Question>(), questionNo);
			}
		}
	}

	// Extracts the question group prefix (e.g. "12Q" from "12Q3"), or "" if none.
	private String getTag(String questionID) {
		LogTool.d("DisableReasonActivity", "start with question:" + questionID);
		// find searches anywhere in the id, so any text around the digits-Q-digits part is
		// ignored.
		String pattern = "(\\d+Q)\\d+";
		Pattern r = Pattern.compile(pattern);
		Matcher m = r.matcher(questionID);
		if (m.find()) {
			return m.group(1);
		} else {
			return "";
		}
	}
	
	@Override
	public void onQuestionStart() {
	}

	@Override
	public void onQuestionStop(List<Question> result, String last) {
		Intent intent = new Intent(this, VehicleLocationActivity.class);
		// The answers, the disable name and the fixed "no" go to
		// SaveRoadsideAssistanceUtils.generate, and the resulting request is passed on as a JSON
		// string extra.
		intent.putExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON", SaveRoadsideAssistanceUtils.generate(this, mDisableName, result, "no").toJSON().toString());
		
		startActivity(intent);
		// With questions, this screen stays beneath the location screen, so back returns to it; in
		// the END case it never set a layout and is closed.
		if (!hasQuestion) {
			finish();
		}
	}
}
