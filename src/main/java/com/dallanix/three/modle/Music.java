package com.dallanix.three.modle;

/**
 * An audio file on the device, as the media store lists it.
 */
public class Music {

	private final String name;
	private final String musicPath;
	private final String mimeType;
	/** In bytes. */
	private final String size;

	public Music(String name, String musicPath, String mimeType, String size) {
		this.name = name;
		this.musicPath = musicPath;
		this.mimeType = mimeType;
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public String getMusicPath() {
		return musicPath;
	}

	public String getMimeType() {
		return mimeType;
	}

	public String getSize() {
		return size;
	}
}
