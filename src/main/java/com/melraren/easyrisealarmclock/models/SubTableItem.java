/*
 * A Parcelable row of an AudioAlarm holding an sfx string, a list of audio strings and an integer
 * id. Fields go into the parcel as sfx, a presence byte, the audios list only when present, then
 * id, and the Parcel constructor reads them back in that same order.
 */
package com.melraren.easyrisealarmclock.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SubTableItem implements Parcelable {

	private String sfx;
	private List<String> audios;
	private int id;

	public SubTableItem() {
	}

	public List<String> getAudios() {
		return audios;
	}

	public void setAudios(List<String> audios) {
		this.audios = audios;
	}

	public String getSfx() {
		return sfx;
	}

	public void setSfx(String sfx) {
		this.sfx = sfx;
	}

	protected SubTableItem(Parcel in) {
		sfx = in.readString();
		// 0x01 marks a written list; other values restore audios as null.
		if (in.readByte() == 0x01) {
			audios = new ArrayList<>();
			in.readList(audios, String.class.getClassLoader());
		} else {
			audios = null;
		}
		id = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sfx);
		if (audios == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(audios);
		}
		// The id is written last, so it must be read after the optional list.
		dest.writeInt(id);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<SubTableItem> CREATOR = new Creator<SubTableItem>() {
		@Override
		public SubTableItem createFromParcel(Parcel in) {
			return new SubTableItem(in);
		}

		@Override
		public SubTableItem[] newArray(int size) {
			return new SubTableItem[size];
		}
	};

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
