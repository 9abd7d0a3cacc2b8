/*
 * Outcome of a music-only load, which has no retry state.
 */
package com.melraren.easyrisealarmclock.database.fetch.feedback;

public enum LoadMusicFeedback {
	LOADED,
	FAILED,
}
