package com.melraren.easyrisealarmclock.models;

/**
 * One affirmation: its title and whether it may be chosen.
 */
public class Affirmation {

	private String title;
	private boolean unlocked;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isUnlocked() {
		return unlocked;
	}

	public void setUnlocked(boolean unlocked) {
		this.unlocked = unlocked;
	}
}
