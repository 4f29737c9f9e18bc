/*
 * JPA entity for one row of HL7_MESSAGE_LOG; the audit tests read its MESSAGE, MESSAGE_CONTROL_ID,
 * MESSAGE_TYPE and MESSAGE_DATE_TIME columns.
 */
package gov.va.med.cds.mediator.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * One audited HL7 message.
 */
@Entity
@Table(name = "HL7_MESSAGE_LOG")
public class Hl7MessageLog {

	/**
	 * Filled by the database identity column on insert; the census test orders audit rows by it to
	 * get them in write order.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private String message;

	@Column(name = "MESSAGE_CONTROL_ID")
	private String messageControlId;

	/**
	 * Held as text, which the audit test parses as an ISO offset date-time.
	 */
	@Column(name = "MESSAGE_DATE_TIME")
	private String messageDateTime;

	@Column(name = "MESSAGE_TYPE")
	private String messageType;

	/**
	 * No-argument constructor for JPA.
	 */
	protected Hl7MessageLog() {
	}

	public Hl7MessageLog(Long anId, String aMessage, String aMessageControlId, String aMessageDateTime, String aMessageType) {
		this.id = anId;
		this.message = aMessage;
		this.messageControlId = aMessageControlId;
		this.messageDateTime = aMessageDateTime;
		this.messageType = aMessageType;
	}
}
