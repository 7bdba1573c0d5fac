// Stand-in for the image library's download interface (net.tsz.afinal.bitmap.download.Downloader).
package net.tsz.afinal.bitmap.download;

/** Fetches the bytes behind an image address. */
public interface Downloader {

	/** The bytes, or null when they cannot be had. */
	byte[] download(String urlString);
}
