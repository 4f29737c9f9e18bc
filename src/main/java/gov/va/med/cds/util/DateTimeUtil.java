/*
 * Formats dates in the default time zone with a new SimpleDateFormat per call, so no formatter is
 * shared between threads.
 */
package gov.va.med.cds.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date and time formatting.
 */
public final class DateTimeUtil {

	private DateTimeUtil() {
	}

	public static String getCurrentISOTime() {
		return convertDate2ISOString(new Date());
	}

	/**
	 * XXX writes Z for a zero offset, else a form such as -05:00.
	 */
	public static String convertDate2ISOString(Date aDate) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(aDate);
	}

	public static String convertDate2String(Date aDate) {
		return new SimpleDateFormat("yyyy-MM-dd").format(aDate);
	}
}
