package com.melraren.easyrisealarmclock.models;

/**
 * One user sound: a display name and its uri. Two sounds are equal when both name and uri match.
 */
public class Music {

	private String name;
	private String uri;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Music)) return false;
		Music music = (Music) o;
		return (name != null ? name.equals(music.name) : music.name == null)
				&& (uri != null ? uri.equals(music.uri) : music.uri == null);
	}

	@Override
	public int hashCode() {
		int result = name != null ? name.hashCode() : 0;
		return 31 * result + (uri != null ? uri.hashCode() : 0);
	}
}
