package gov.va.med.cds.exceptionframework;

import org.apache.commons.logging.Log;

/**
 * Formats error code messages and logs exceptions.
 */
public final class ExceptionUtil {

	private ExceptionUtil() {
	}

	/**
	 * Replaces {0}, {1}, ... with the values in order; a null value leaves its placeholder.
	 */
	public static String formatMessage(String aMessage, String[] aValues) {
		String message = aMessage;
		for (int i = 0; aValues != null && i < aValues.length; i++) {
			if (aValues[i] != null) {
				message = message.replace("{" + i + "}", aValues[i]);
			}
		}
		return message;
	}

	/**
	 * Writes one error entry with the message, where it came from and the exception.
	 */
	public static void logException(ExceptionInfo anExceptionInfo, Log aLogger, String anErrMsg,
			String aSendingApplication, String aMessageControlId, String anApplicationName) {
		aLogger.error(String.format("%s: %s; sending application: %s; message control id: %s; client message: %s",
				anApplicationName, anErrMsg, aSendingApplication, aMessageControlId, anExceptionInfo.getClientMessage()),
				anExceptionInfo.getException());
	}
}
