/*
 * A Parcelable holder for an audio alarm's background, image, start time and list of SubTableItem
 * rows, so it can travel between Android components. writeToParcel and the Parcel constructor must
 * handle the fields in the same order: background, image, a presence byte for rows, the rows list
 * when present, then alarmStart. Changing one side without the other misreads every following
 * field.
 */
package com.melraren.easyrisealarmclock.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AudioAlarm implements Parcelable{

	private String background;
	private String image;
	private List<SubTableItem> rows;
	private long alarmStart;

	public AudioAlarm() {
	}

	public List<SubTableItem> getRows() {
		return rows;
	}

	public void setRows(List<SubTableItem> rows) {
		this.rows = rows;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public long getAlarmStart() {
		return alarmStart;
	}

	public void setAlarmStart(long alarmStart) {
		this.alarmStart = alarmStart;
	}

	protected AudioAlarm(Parcel in) {
		background = in.readString();
		image = in.readString();
		// A byte of 0x01 means a list was written; any other value gives null, so a null list
		// comes back as null rather than empty.
		if (in.readByte() == 0x01) {
			rows = new ArrayList<>();
			// The SubTableItem class loader lets readList rebuild each Parcelable row.
			in.readList(rows, SubTableItem.class.getClassLoader());
		} else {
			rows = null;
		}
		alarmStart = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(background);
		dest.writeString(image);
		if (rows == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(rows);
		}
		dest.writeLong(alarmStart);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android uses this CREATOR to rebuild instances and arrays when unparcelling.
	 */
	public static final Creator<AudioAlarm> CREATOR = new Creator<AudioAlarm>() {
		@Override
		public AudioAlarm createFromParcel(Parcel in) {
			return new AudioAlarm(in);
		}

		@Override
		public AudioAlarm[] newArray(int size) {
			return new AudioAlarm[size];
		}
	};
}
