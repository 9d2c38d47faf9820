package com.zalroria.rsa.models;

import java.util.List;

/**
 * A question of a raw question list, with ids like 3Q1. result holds the value of the chosen
 * option, or null while unanswered.
 */
public class Question {

	private String id;
	private String question;
	private boolean hidden;
	private List<Option> options;
	private String result;

	public Question(String id, String question, boolean hidden, List<Option> options) {
		this.id = id;
		this.question = question;
		this.hidden = hidden;
		this.options = options;
	}

	public String getId() {
		return id;
	}

	public String getQuestion() {
		return question;
	}

	public boolean isHidden() {
		return hidden;
	}

	public List<Option> getOptions() {
		return options;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
