package com.melraren.easyrisealarmclock.models;

import java.util.List;

/**
 * One audio table of the database: its name and its rows.
 */
public class SubTable {

	private String title;
	private List<SubTableItem> rows;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<SubTableItem> getRows() {
		return rows;
	}

	public void setRows(List<SubTableItem> rows) {
		this.rows = rows;
	}
}
