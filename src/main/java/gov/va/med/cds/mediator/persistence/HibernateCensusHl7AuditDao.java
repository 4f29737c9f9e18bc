package gov.va.med.cds.mediator.persistence;

import gov.va.med.cds.hapi.HL7SupportException;
import gov.va.med.cds.hapi.HL7SupportHAPI;
import gov.va.med.cds.hapi.HL7SupportInterface;
import gov.va.med.cds.util.DateTimeUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate5.HibernateOperations;

/**
 * <p>
 * Hibernate implementation for managing HL7 messages
 * related to sending census data to HTH
 * </p>
 */
public class HibernateCensusHl7AuditDao implements Hl7CensusAuditDaoInterface {

	private static Log logger = LogFactory.getLog(HibernateCensusHl7AuditDao.class);
	
	private HibernateOperations hl7AuditHibernateTemplate;
	
	/**
	 * The message is always saved, even when it cannot be parsed. No transaction is declared here,
	 * so the save joins whatever transaction the caller has open.
	 */
	public void addMessage(String messageControlId, String message) {
		String messageType = "UNKNOWN";
		String messageDateTime = DateTimeUtil.getCurrentISOTime();
		try {
			HL7SupportInterface hl7Support = HL7SupportHAPI.createTranslationSupport(message);
			messageType = hl7Support.getMessageType();
			// If the type parses but the time throws, the parsed type is kept with the default
			// current ISO time.
			messageDateTime = hl7Support.getMessageDateTime();
		} catch (HL7SupportException se) {
			// If for some reason we can't parse this message's type and time
			// our defaults will be used and we log this problem as an error
			logger.error("Error parsing HTH Commit Ack", se);
		}
		Hl7MessageLog hl7MessageLog = new Hl7MessageLog(null,message,messageControlId,messageDateTime,messageType);
		hl7AuditHibernateTemplate.save(hl7MessageLog);		
	}
	
	public void setHl7AuditHibernateTemplate(HibernateOperations hl7AuditHibernateTemplate) {
		this.hl7AuditHibernateTemplate = hl7AuditHibernateTemplate;
	}
}
