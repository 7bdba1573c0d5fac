// Stand-in for the image library's default downloader (net.tsz.afinal.bitmap.download.SimpleDownloader).
package net.tsz.afinal.bitmap.download;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

/** Reads an http(s) or file: address, or a plain file path. */
public class SimpleDownloader implements Downloader {

	@Override
	public byte[] download(String urlString) {
		if (urlString == null) {
			return null;
		}
		InputStream in = null;
		try {
			String u = urlString.trim();
			in = u.startsWith("http") || u.startsWith("file:") ? new URL(u).openStream()
					: new FileInputStream(new File(u));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					// closing only
				}
			}
		}
	}
}
