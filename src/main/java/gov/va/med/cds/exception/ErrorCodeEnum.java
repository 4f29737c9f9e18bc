/*
 * Error codes whose client messages AbstractCdsBaseException fills through
 * ExceptionUtil.formatMessage; a placeholder whose value is missing or null stays in the text.
 */
package gov.va.med.cds.exception;

/**
 * Error codes with their client messages; {0}, {1} take the custom message values in order.
 */
public enum ErrorCodeEnum {

	WORK_STATE_EXPECTED_DATA_NOT_PRESENT_EXCEPTION("Expected work state data is not present: {0}"),
	WORK_STATE_DUPLICATE_DATA_EXCEPTION("Work state data is already registered: {0}"),
	APPLICATION_ACKNOWLEDGEMENT_RETRIES_EXCEEDED("No commit acknowledgement received after the retries of application acknowledgement {0}"),
	APPLICATION_ACKNOWLEDGEMENT_RETRIES_PAUSE_EXCEPTION("The pause between retries of application acknowledgement {0} was interrupted"),
	/**
	 * {0} takes the application acknowledgement's control id and {1} the reply's; the census test
	 * expects the values in the order ack id, then HTH1.
	 */
	APPLICATION_ACKNOWLEDGEMENT_CLIENT_COMMIT_ACKNOWLEDGMENT_NOT_CA("The commit acknowledgement {1} of application acknowledgement {0} is not CA"),
	CENSUS_ACKNOWLEDGEMENT_RESPONSE_IS_NULL("The census acknowledgement response is null"),
	CENSUS_COMPLETE_WEEK_IS_NULL("The census complete week is null");

	private final String clientMessage;

	private ErrorCodeEnum(String aClientMessage) {
		this.clientMessage = aClientMessage;
	}

	public String getClientMessage() {
		return clientMessage;
	}
}
