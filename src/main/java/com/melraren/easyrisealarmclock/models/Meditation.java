/*
 * Holds one meditation's data, with setters for every field and getters for all but position.
 * position is read only by compareTo, which orders meditations ascending.
 */
package com.melraren.easyrisealarmclock.models;

import java.util.List;

/**
 * One meditation from the Master table: title, slide image, background music and the sub-table
 * rows it plays. Meditations are ordered by position.
 */
public class Meditation implements Comparable<Meditation> {

	private String title;
	private String image;
	private String music;
	private List<MasterItem> soundList;
	private int position;
	private boolean isUnlocked;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getMusic() {
		return music;
	}

	public void setMusic(String music) {
		this.music = music;
	}

	public List<MasterItem> getSoundList() {
		return soundList;
	}

	public void setSoundList(List<MasterItem> soundList) {
		this.soundList = soundList;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isUnlocked() {
		return isUnlocked;
	}

	public void setIsUnlocked(boolean isUnlocked) {
		this.isUnlocked = isUnlocked;
	}

	@Override
	public int compareTo(Meditation other) {
		// Positions 2 and 5 give a negative result, so a sort puts the first one ahead; equal
		// positions give 0. Integer.compare avoids the overflow a subtraction could hit.
		return Integer.compare(position, other.position);
	}
}
