/*
 * Builds a questionnaire inside a given ViewGroup, starting from the first list question and
 * adding one question view at a time as answers are chosen. A click records the option value on
 * the Question, hides and resets every question reachable from that question's options, restyles
 * the sibling buttons and then shows the question whose id matches the option's next id. Hidden
 * questions take their first option without a view. Views and buttons are cached per Question in
 * two maps, so a revisited question is reshown rather than rebuilt.
 */
package com.lanroren.toyota.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.lanroren.toyota.R;
import com.zalroria.rsa.models.Option;
import com.zalroria.rsa.models.Question;
import com.zalroria.rsa.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class QuestionListTool {

	/**
	 * Receives flow events: onQuestionStart each time the first list question is answered, and
	 * onQuestionStop with the whole list (results filled in) and the next id that matched no
	 * question.
	 */
	public interface ICallBack {
		public void onQuestionStart();
		
		public void onQuestionStop(List<Question> result, String stopID);
	}

	/**
	 * Buttons of each shown question, in option order; read on click to restyle siblings and on
	 * reshow to reset them.
	 */
	private Map<Question, List<RSAQuestionButton>> questionButtonMap = new HashMap<Question, List<RSAQuestionButton>>();
	/**
	 * View built for each non-hidden question; an entry here is how inflater decides between
	 * building and reshowing.
	 */
	private Map<Question, View> questionViewMap = new HashMap<Question, View>();

	private ViewGroup mViewGroup;
	private List<Question> mQuestions;
	private Context mContext;
	private ICallBack mCallBack;

	/**
	 * Option button that keeps its option's icon name, next id, value and title; the icon name is
	 * the base for state variants via getIcon.
	 */
	class RSAQuestionButton extends Button {
		private String mNext;
		private String mIcon;
		private String mValue;
		private String mTitle;

		public RSAQuestionButton(Context context, String icon, String next,
				String value, String title) {
			super(context);
			this.mNext = next;
			this.mIcon = icon;
			this.mValue = value;
			this.mTitle = title;
			// The icon must name an existing drawable in the app package; getIdentifier gives 0
			// otherwise, and getDrawable(0) throws Resources.NotFoundException.
			this.setBackgroundDrawable(context.getResources().getDrawable(
					getIconID(icon)));

			Typeface font = Typeface.createFromAsset(context.getAssets(),
					"fonts/arial.ttf");
			this.setTypeface(font);
			this.setText(title);
		}

		public String getIcon() {
			return mIcon;
		}

		public void setIcon(String mIcon) {
			this.mIcon = mIcon;
		}

		public String getNext() {
			return mNext;
		}

		public void setNext(String mNext) {
			this.mNext = mNext;
		}

		public String getValue() {
			return mValue;
		}

		public void setValue(String mValue) {
			this.mValue = mValue;
		}

		public String getTitle() {
			return mTitle;
		}

		public void setTitle(String mTitle) {
			this.mTitle = mTitle;
		}
	}

	public QuestionListTool(List<Question> questions, ViewGroup viewGroup,
			Context context, ICallBack callBack) {
		this.mViewGroup = viewGroup;
		this.mQuestions = questions;
		this.mContext = context;
		this.mCallBack = callBack;
		// The list must be non-empty, since get(0) throws on an empty list. Only the first
		// question is built here; the rest appear as answers lead to them.
		inflater(this.mViewGroup, this.mQuestions.get(0));
	}

	/**
	 * Returns the same list passed in, whose Question objects carry the results set by clicks and
	 * hidden questions.
	 */
	public List<Question> getResult() {
		return mQuestions;
	}

	/**
	 * Id lookup is case-insensitive here, unlike getQuestion, which uses equals; an id matching
	 * nothing adds no view.
	 */
	private void inflater(ViewGroup viewGroup, String startID) {
		for (Question question : mQuestions) {
			if (startID.equalsIgnoreCase(question.getId())) {
				inflater(viewGroup, question);
				break;
			}
		}
	}

	public void disable(View[] views) {
		for (View view : views) {
			view.setEnabled(false);
		}
	}

	private void changeState(RSAQuestionButton btn, String state) {
		int iconResourceID = getIcon(btn.getIcon(), state);
		// The background is left unchanged when the state variant drawable does not exist.
		if (iconResourceID != 0)
			btn.setBackgroundDrawable(mContext.getResources().getDrawable(
					iconResourceID));
	}

	// Swaps the part after the last underscore of the icon name for the given state
	private int getIcon(String icon, String state) {
		// For example "btn_yes_normal" with state "gray" becomes "btn_yes_gray"; a name without an
		// underscore is replaced whole, and one ending in an underscore is kept as is.
		return getIconID(icon.replaceAll("[^_]+$", state));
	}

	private int getIconID(String icon) {
		// Returns 0 when no drawable of that name exists in the package.
		return mContext.getResources().getIdentifier(icon, "drawable",
				DeviceUtils.getPackageName(mContext));
	}

	/**
	 * Exact, case-sensitive match on id; callers take null to mean the flow ends.
	 */
	private Question getQuestion(List<Question> questions, String id) {
		for (Question question : questions) {
			if (question.getId().equals(id))
				return question;
		}
		return null;
	}

	/**
	 * Collects, depth first, every question reachable from the given question's options, not the
	 * question itself; the same question can appear more than once when branches join.
	 */
	private List<Question> clearQuestions(List<Question> questions,
			Question question) {
		List<Question> clear = new LinkedList<Question>();
		for (Option opt : question.getOptions()) {
			// Only targets shaped like digits, "Q", digits that name a question in the list are
			// followed. Any other target ends the flow and is not cleared. The option graph must
			// have no cycles, or this recursion never ends.
			if (opt.getNext().matches("\\d+Q\\d+")) {
				Question current = getQuestion(questions, opt.getNext());
				if (current == null)
					continue;
				clear.add(current);
				clear.addAll(clearQuestions(questions, current));
			}
		}
		return clear;
	}

	private void clearQuestionView(ViewGroup parent,
			List<Question> toBeClearQuestions) {
		// Results are nulled even for questions never shown; those with a cached view are hidden
		// but kept for reuse.
		for (Question clearQuestion : toBeClearQuestions) {
			clearQuestion.setResult(null);
			if (questionViewMap.containsKey(clearQuestion)) {
				View clearView = questionViewMap.get(clearQuestion);
				clearView.setVisibility(View.GONE);
			}
		}
	}

	private void inflater(final ViewGroup parent, final Question question) {
		// Sizes are scaled by RSAUtils from design values of 300, 455 and 90 to the current
		// screen.
		int hor_button_width = RSAUtils
				.getDifferentResolutionXY(mContext, 300);
		int vel_button_wdith = RSAUtils
				.getDifferentResolutionXY(mContext, 455);
		int button_highth = RSAUtils.getDifferentResolutionXY(mContext, 90);
		// A hidden question takes its first option automatically and gets no view, so its options
		// list must be non-empty.
		if (question.isHidden()) {
			Option option = question.getOptions().get(0);
			String nextQuestionId = option.getNext();
			question.setResult(option.getValue());

			// Clears the branch below before moving on, so stale answers from an earlier path do
			// not stay in the results.
			clearQuestionView(parent, clearQuestions(mQuestions, question));

			if (getQuestion(mQuestions, nextQuestionId) == null)
				mCallBack.onQuestionStop(mQuestions,
						nextQuestionId);
			else
				inflater(parent, option.getNext());
		} else {
			LayoutInflater layoutInflater = LayoutInflater.from(mContext);
			if (!questionViewMap.containsKey(question)) {
				View view = layoutInflater.inflate(R.layout.question, null);
				questionViewMap.put(question, view);
				TextView textViewQuestion = (TextView) view
						.findViewById(R.id.TextViewQuestion);
				textViewQuestion.setText(question.getQuestion());

				LinearLayout questionAnswers = (LinearLayout) view
						.findViewById(R.id.QuestionOptions);
				boolean isNotVertical = false;

				final List<Option> options = question.getOptions();
				LayoutParams layoutParams;

				// More than two options stack vertically in wider buttons; one or two sit side by
				// side.
				if (options.size() > 2) {
					questionAnswers.setOrientation(LinearLayout.VERTICAL);
					layoutParams = new LayoutParams(vel_button_wdith,
							button_highth);
					layoutParams.setMargins(0, 0, 0, 0);
				} else {
					isNotVertical = true;
					questionAnswers.setOrientation(LinearLayout.HORIZONTAL);
					layoutParams = new LayoutParams(hor_button_width,
							button_highth);
					layoutParams.setMargins(0, 0, 0, 0);
				}

				int count = options.size(), optionIndex = 0;

				for (Option option : options) {

					optionIndex++;

					final RSAQuestionButton optionBtnButton = new RSAQuestionButton(
							mContext, option.getIcon(), option.getNext(),
							option.getValue(), option.getTitle());
					optionBtnButton.setTextColor(Color.parseColor("#021C3C"));
					optionBtnButton.setTextSize(21);

					optionBtnButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Clearing runs before the answer is recorded and before the next
							// question is shown, so a changed answer hides the old branch first;
							// this question is not in the cleared list, so its new result stays.
							clearQuestionView(parent,
									clearQuestions(mQuestions, question));
							question.setResult(option.getValue());
							List<RSAQuestionButton> buttons = questionButtonMap
									.get(question);
							for (RSAQuestionButton btn : buttons) {
								if (btn != optionBtnButton) {
									changeState(btn, "gray");
									btn.setTextColor(Color.parseColor("#bcbfc4"));
								} else {
									changeState(btn, "selected");
									btn.setTextColor(Color.parseColor("#FFFFFF"));
								}

							}
							// Fires on every answer to the first question, including a changed
							// one.
							if (mQuestions.indexOf(question) == 0) {
								mCallBack.onQuestionStart();
							}
							// When the next id names no question the flow stops here; the inflater
							// call that follows then finds no match and adds nothing.
							if (getQuestion(mQuestions, option.getNext()) == null) {
								mCallBack.onQuestionStop(mQuestions,
										option.getNext());
							}
							inflater(parent, option.getNext());
						}
					});
					// In a horizontal row the last button aligns its text left and earlier ones
					// align right; with two options, the first text sits right and the second
					// left, so both meet at the middle.
					if (optionIndex == count && isNotVertical) {
						LayoutParams callButtonLayoutParams = new LayoutParams(
								hor_button_width, button_highth);
						callButtonLayoutParams.setMargins(0, 0, 0, 0);
						optionBtnButton
								.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						questionAnswers.addView(optionBtnButton,
								callButtonLayoutParams);
					} else if (isNotVertical) {
						optionBtnButton.setGravity(Gravity.CENTER_VERTICAL
								| Gravity.RIGHT);
						questionAnswers.addView(optionBtnButton, layoutParams);
					} else {
						questionAnswers.addView(optionBtnButton, layoutParams);
					}
					if (questionButtonMap.get(question) == null) {
						List<RSAQuestionButton> buttons = new ArrayList<QuestionListTool.RSAQuestionButton>();
						buttons.add(optionBtnButton);
						questionButtonMap.put(question, buttons);
					} else
						questionButtonMap.get(question).add(optionBtnButton);
				}

				LinearLayout.LayoutParams questionLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				questionLayoutParams.setMargins(0, 20, 0, 0);
				// Appended to the bottom of parent, so views appear in the order their questions
				// are first reached.
				parent.addView(view, questionLayoutParams);
			} else {
				View v = questionViewMap.get(question);
				// Its answer was cleared, so the buttons are shown unselected again.
				for (RSAQuestionButton btn : questionButtonMap.get(question)) {
					btn.setBackgroundDrawable(mContext.getResources().getDrawable(
							getIconID(btn.getIcon())));
					btn.setTextColor(Color.parseColor("#021C3C"));
				}
				// The cached view is shown again where it already sits in parent.
				v.setVisibility(View.VISIBLE);
			}
		}
	}
}
