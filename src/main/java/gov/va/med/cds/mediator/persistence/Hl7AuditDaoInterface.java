package gov.va.med.cds.mediator.persistence;

/**
 * <p>
 * Interface for a DAO to manage HL7 messages
 * related to sending data to BCMA
 * </p>
 */
public interface Hl7AuditDaoInterface {

	/**
	 * Records one HL7 message for auditing, keyed by its message control ID.
	 */
	public void addMessage(String messageControlId, String message);
}
