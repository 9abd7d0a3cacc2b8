package com.melraren.easyrisealarmclock.models;

/**
 * One TableID/RowID pair of a Master row: the sub-table name and the row ID to play from it.
 */
public class MasterItem {

	private String tableId;
	private int rowId;

	public String getTableId() {
		return tableId;
	}

	public void setTableId(String tableId) {
		this.tableId = tableId;
	}

	public int getRowId() {
		return rowId;
	}

	public void setRowId(int rowId) {
		this.rowId = rowId;
	}
}
