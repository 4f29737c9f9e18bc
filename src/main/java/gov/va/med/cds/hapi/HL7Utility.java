package gov.va.med.cds.hapi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Values for the header of a message built here.
 */
public final class HL7Utility {

	/**
	 * Starts from the current time in microseconds, so ids stay unique within the process and
	 * within the 20 characters of MSH-10.
	 */
	private static final AtomicLong LAST_CONTROL_ID = new AtomicLong(System.currentTimeMillis() * 1000);

	private HL7Utility() {
	}

	/**
	 * @return now, as an HL7 TS
	 */
	public static String createMessageDateTime() {
		return new SimpleDateFormat("yyyyMMddHHmmssZ").format(new Date());
	}

	public static String createMessageControlId() {
		return String.valueOf(LAST_CONTROL_ID.incrementAndGet());
	}
}
