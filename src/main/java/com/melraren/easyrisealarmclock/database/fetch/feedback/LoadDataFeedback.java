/*
 * Outcome LoadDataJob posts after trying to load the main data.
 */
package com.melraren.easyrisealarmclock.database.fetch.feedback;

public enum LoadDataFeedback {
	LOADED,
	RETRY,
	FAILED
}
