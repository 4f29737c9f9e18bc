package gov.va.med.cds.exception;

import gov.va.med.cds.exceptionframework.ExceptionUtil;

/**
 * Base of the unchecked exceptions that carry an {@link ErrorCodeEnum}. The message is the error
 * code's client message filled with the custom message values given to the constructor.
 */
public abstract class AbstractCdsBaseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final ErrorCodeEnum errorCode;

	private String[] customMsgValues;

	public AbstractCdsBaseException(ErrorCodeEnum anErrorCode, Throwable aCause, String... aCustomMsgValues) {
		super(ExceptionUtil.formatMessage(anErrorCode.getClientMessage(), aCustomMsgValues), aCause);
		this.errorCode = anErrorCode;
		this.customMsgValues = aCustomMsgValues;
	}

	public AbstractCdsBaseException(ErrorCodeEnum anErrorCode, String... aCustomMsgValues) {
		this(anErrorCode, null, aCustomMsgValues);
	}

	public ErrorCodeEnum getErrorCode() {
		return errorCode;
	}

	public String[] getCustomMsgValues() {
		return customMsgValues;
	}

	public void setCustomMsgValues(String[] aCustomMsgValues) {
		this.customMsgValues = aCustomMsgValues;
	}
}
