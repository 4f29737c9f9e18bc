package gov.va.med.cds.hapi;

/**
 * Reads the header and acknowledgement fields of one HL7 message.
 */
public interface HL7SupportInterface {

	public String getMessageType();

	public String getMessageDateTime();

	public String getMessageControlId();

	public String getAcknowledgementCode();
}
