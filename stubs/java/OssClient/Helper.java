// Stand-in for the file-storage client's helpers (OssClient.Helper).
package OssClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Helpers of the storage requests. */
public class Helper {

	/** Now as an HTTP date in GMT, e.g. "Tue, 15 Dec 2026 08:00:00 GMT" (the Date header). */
	public static String getGMTDate() {
		SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(new Date());
	}
}
