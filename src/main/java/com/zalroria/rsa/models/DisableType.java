package com.zalroria.rsa.models;

/**
 * A kind of breakdown from raw/disable_type. question is the id of its first question, or END.
 */
public class DisableType {

	private String type;
	private String title;
	private String question;
	private String callReasonName;

	public DisableType(String type, String title, String question, String callReasonName) {
		this.type = type;
		this.title = title;
		this.question = question;
		this.callReasonName = callReasonName;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getQuestion() {
		return question;
	}

	public String getCallReasonName() {
		return callReasonName;
	}
}
