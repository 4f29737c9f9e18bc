package gov.va.med.cds.mediator.persistence;

import gov.va.med.cds.hapi.HL7SupportException;
import gov.va.med.cds.hapi.HL7SupportHAPI;
import gov.va.med.cds.hapi.HL7SupportInterface;
import gov.va.med.cds.util.DateTimeUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.orm.hibernate5.HibernateOperations;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * Hibernate implementation for managing HL7 messages
 * related to sending data to BCMA
 * IMPORTANT: must run within its own transaction so successful
 * write to table occurs even if main transaction fails
 * </p>
 */
 @EnableTransactionManagement
 @EnableAspectJAutoProxy
public class HibernateHl7AuditDao implements Hl7AuditDaoInterface {

	private static Log logger = LogFactory.getLog(HibernateHl7AuditDao.class);
	
	private HibernateOperations hl7AuditHibernateTemplate;

	/**
	 * REQUIRES_NEW suspends the caller's transaction and commits this row on its own. The audit
	 * record therefore survives a rollback of the main work, and a failure here rolls back only
	 * this insert. The annotation takes effect only through the Spring proxy, so a call from
	 * inside this class would skip it.
	 */
	@Transactional(value = "hdr2TransactionManager", propagation = Propagation.REQUIRES_NEW, isolation = Isolation.READ_COMMITTED, readOnly=false)
	public void addMessage(String messageControlId, String message) {
		// These defaults are stored when HL7 parsing fails.
		String messageType = "UNKNOWN";
		String messageDateTime = DateTimeUtil.getCurrentISOTime();
		try {
			HL7SupportInterface hl7Support = HL7SupportHAPI.createTranslationSupport(message);
			messageType = hl7Support.getMessageType();
			// A failure here keeps the already parsed type and the default time.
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
