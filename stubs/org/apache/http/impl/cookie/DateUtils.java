// Stand-in for Android's legacy Apache HTTP library (org.apache.http, missing from the SDK 35
// classes): only what Volley 1.0.19 calls when it talks through HttpURLConnection (HurlStack).
// HTTP dates (RFC 1123), as in the Date, Expires and Last-Modified headers.
package org.apache.http.impl.cookie;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtils {
    private DateUtils() {
    }

    private static SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    public static Date parseDate(String value) throws DateParseException {
        try {
            return format().parse(value);
        } catch (ParseException e) {
            throw new DateParseException(value);
        }
    }

    public static String formatDate(Date date) {
        return format().format(date);
    }
}
