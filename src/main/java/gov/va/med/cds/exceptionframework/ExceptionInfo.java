/*
 * Pairs an exception with its client message for ExceptionUtil.logException, which writes the
 * message into the log line and passes the exception as the logged throwable.
 */
package gov.va.med.cds.exceptionframework;

/**
 * An exception with the message to show its client.
 */
public class ExceptionInfo {

	private String clientMessage;

	private Exception exception;

	public String getClientMessage() {
		return clientMessage;
	}

	public void setClientMessage(String aClientMessage) {
		this.clientMessage = aClientMessage;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception anException) {
		this.exception = anException;
	}
}
