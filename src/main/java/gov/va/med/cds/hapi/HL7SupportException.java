package gov.va.med.cds.hapi;

/**
 * Thrown when an HL7 message or one of its fields cannot be read.
 */
public class HL7SupportException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public HL7SupportException(String aMessage, Throwable aCause) {
		super(aMessage, aCause);
	}
}
