/*
 * Exception type for acknowledgement processing that carries an ErrorCodeEnum, optionally with a
 * cause and custom message values. Every constructor passes its arguments unchanged to the
 * matching AbstractCdsBaseException constructor.
 */
package gov.va.med.cds.exception;

/**
 * ApplicationAcknowledgmentException.java
 * This exception is used for any issues that occur during the HL7 Commit Acknowledgement processing.
 */
public class ApplicationAcknowledgmentException extends AbstractCdsBaseException {

    private static final long serialVersionUID = -255836839539278622L;

    /**
     * MapBackedWorkState later reads the custom values back and uses them to fill the error code's
     * client message.
     */
    public ApplicationAcknowledgmentException(ErrorCodeEnum errorCode, Throwable cause,
            String... customMsgValues) {
        super(errorCode, cause, customMsgValues);
    }

    public ApplicationAcknowledgmentException(ErrorCodeEnum errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    public ApplicationAcknowledgmentException(ErrorCodeEnum errorCodeName, String... messages) {
        super(errorCodeName, messages);
    }

    public ApplicationAcknowledgmentException(ErrorCodeEnum errorCodeName) {
        super(errorCodeName);
    }
}
