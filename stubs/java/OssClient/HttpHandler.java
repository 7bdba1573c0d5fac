// Stand-in for the file-storage client's request handler (OssClient.HttpHandler).
package OssClient;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Requests to the file storage. */
public class HttpHandler {

	/** One storage request; its static helpers sign requests and name files. */
	public static class Task {

		/**
		 * The Authorization header of a storage request: "OSS " + keyId + ":" + the Base64 HMAC-SHA1,
		 * keyed with the secret, of verb, Content-MD5, Content-Type and Date (each followed by a
		 * newline), then the canonical storage headers and the resource ("/bucket/key").
		 */
		public static String generateAuthorization(String accessKeyId, String accessKeySecret, String httpMethod,
				String contentMd5, String contentType, String date, String canonicalizedHeaders,
				String canonicalizedResource) {
			String toSign = httpMethod + "\n" + contentMd5 + "\n" + contentType + "\n" + date + "\n"
					+ canonicalizedHeaders + canonicalizedResource;
			try {
				Mac mac = Mac.getInstance("HmacSHA1");
				mac.init(new SecretKeySpec(accessKeySecret.getBytes("UTF-8"), "HmacSHA1"));
				byte[] signature = mac.doFinal(toSign.getBytes("UTF-8"));
				return "OSS " + accessKeyId + ":" + Base64.encodeToString(signature, Base64.NO_WRAP);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		/** The extension of a file name or path without the dot ("a/b.JPG" gives "JPG"); "" if none. */
		public static String getExtention(String path) {
			if (path == null) {
				return "";
			}
			int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
			int dot = path.lastIndexOf('.');
			return dot > slash ? path.substring(dot + 1) : "";
		}
	}
}
