/*
 * Outcome LoadDataJob posts for a combined data and music load.
 */
package com.melraren.easyrisealarmclock.database.fetch.feedback;

public enum LoadAllFeedback {
	LOADED,
	FAILED,
	RETRY
}
