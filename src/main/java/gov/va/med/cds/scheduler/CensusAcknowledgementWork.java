/*
 * Builds HL7 ACK messages for census reports, sends them to the sending facility through a network
 * client proxy and checks that the reply is a commit acknowledgement. One entry point takes a
 * transform response and builds a success (AA) or error (AR) ack from its status. The other takes
 * an expired census week and always builds an AR ack. Both pass the text to
 * sendAcknowledgementResponse, which audits it under a data source key, sends it, retries while no
 * reply comes back, then audits and parses the reply. clientProxiesMap must be set before sending;
 * the audit DAO map may be left null to turn auditing off.
 */
package gov.va.med.cds.scheduler;

import gov.va.med.cds.client.proxy.NetworkClientProxyInterface;
import gov.va.med.cds.exception.ApplicationAcknowledgmentException;
import gov.va.med.cds.exception.CensusTransformAckException;
import gov.va.med.cds.exception.ErrorCodeEnum;
import gov.va.med.cds.hapi.HL7SupportException;
import gov.va.med.cds.hapi.HL7SupportHAPI;
import gov.va.med.cds.hapi.HL7SupportInterface;
import gov.va.med.cds.hapi.HL7Utility;
import gov.va.med.cds.mediator.persistence.Hl7CensusAuditDaoInterface;
import gov.va.med.cds.scheduler.persistence.CensusAcknowledgementResponse;
import gov.va.med.cds.scheduler.persistence.CensusCompleteWeek;
import gov.va.med.cds.scheduler.persistence.RoutingData;
import gov.va.med.cds.util.DateTimeUtil;

import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.StringUtils;

public class CensusAcknowledgementWork implements CensusAcknowledgementWorkInterface {

	private static Log logger = LogFactory.getLog(CensusAcknowledgementWork.class);
	private static final String COMMIT_ACK = "CA";
	private static final String DOD_DATA = "DOD_DATA";
	private static final String VA_DATA = "VA_DATA";
	private static final String UNKNOWN = "UNKNOWN";
	private static final String TRANSFORM_SUCCESS_STATUS = "COMPLETE";

	/**
	 * String.split takes a regex, so the pipe is escaped; an unescaped "|" matches the empty
	 * string and would split between every character.
	 */
	private static final String ERROR_MSG_DELIMITER = "\\|";
	private static final String AA_SUCCESS_MSG = "Census report has been successfully received";
	/**
	 * Placeholders are filled in the order start date, end date, message id, vendor id, by both
	 * inspectErrors and the CensusCompleteWeek overload.
	 */
	private static final String AR_EXPIRED_MSG = "Census Report segments missing or too many sent or not sent in a timely manner. Census start date: %s; Census End date: %s; Message Id: %s; Vendor Id: %s";

	private static final String HTH_CENSUS_SENDING_APP = "HTAPPL-CENSUS";
	private static final String WRITE_REQUEST_CENSUS_ALREADY_EXPIRED = "WRITE_REQUEST_CENSUS_ALREADY_EXPIRED";
	private static final String WRITE_REQUEST_CENSUS_EXPIRED = "WRITE_REQUEST_CENSUS_EXPIRED";
	private static final String WRITE_REQUEST_CENSUS_TOO_MANY_SEGMENTS = "WRITE_REQUEST_CENSUS_TOO_MANY_SEGMENTS";

	/**
	 * The pause taken before each resend in sendAcknowledgementResponse.
	 */
	private static final int THREAD_SLEEP_TIME = 30000; // 30 seconds

	/**
	 * Only the HTH_CENSUS_SENDING_APP key is looked up; with no entry for it, no ack is sent or
	 * audited.
	 */
	private Map<String, NetworkClientProxyInterface> clientProxiesMap;
	/**
	 * Keyed by DOD_DATA or VA_DATA; when null, acks and replies are not written to any audit log.
	 */
	private Map<String, Hl7CensusAuditDaoInterface> hl7AuditDaoMap = null;
	/**
	 * Written into the processing id field of each generated MSH segment.
	 */
	public String envProcessingId;

	@Override
	public void sendCensusAcknowledgement(CensusAcknowledgementResponse aTransformResponse) {
		String sendingFacility = null;
		String sentFrom = null;
		String transformStatus = null;
		String appAck = null;
		String errorMessage = null;

		try {

			if (null == aTransformResponse) {
				logger.error(ErrorCodeEnum.CENSUS_ACKNOWLEDGEMENT_RESPONSE_IS_NULL);
				throw new CensusTransformAckException(ErrorCodeEnum.CENSUS_ACKNOWLEDGEMENT_RESPONSE_IS_NULL);
			}

			sendingFacility = aTransformResponse.getSendingFacility();
			// Facility codes 200CH and 200HD pick the DoD audit log; any other value, null
			// included, picks the VA log.
			sentFrom = ("200CH".equals(sendingFacility) || "200HD".equals(sendingFacility)) ? DOD_DATA : VA_DATA;

			transformStatus = aTransformResponse.getTransformStatus();

			// A null status, or any status other than COMPLETE (in any letter case), produces an
			// AR ack whose ERR segments come from inspectErrors.
			if (null != transformStatus && transformStatus.equalsIgnoreCase(TRANSFORM_SUCCESS_STATUS)) {
				appAck = createAppAckNoErrors(aTransformResponse, aTransformResponse.getMessageControlId());
			} else {
				errorMessage = inspectErrors(aTransformResponse);
				appAck = createAppAckWithErrorResponse(aTransformResponse, aTransformResponse.getMessageControlId(), errorMessage);
			}

			if (appAck != null) {
				sendAcknowledgementResponse(appAck, HTH_CENSUS_SENDING_APP, sendingFacility, sentFrom);
			}

		} catch (Exception e) {
			// The census master id, or UNKNOWN when the response itself was null, is logged before
			// the exception is rethrown to the caller.
			logger.error(String.format("Error sending acknowledement.\ncensusMasterId:\n%s", (null != aTransformResponse ? aTransformResponse.getCensusMasterId() : UNKNOWN)));
			throw e;
		}
	}

	@Override
	public void sendCensusAcknowledgement(CensusCompleteWeek aCensusCompleteWeek, Long aCensusMasterId) {
		String sendingFacility = null;
		String sentFrom = null;
		String appAck = null;

		try {

			if (null == aCensusCompleteWeek) {
				logger.error(ErrorCodeEnum.CENSUS_COMPLETE_WEEK_IS_NULL);
				throw new CensusTransformAckException(ErrorCodeEnum.CENSUS_COMPLETE_WEEK_IS_NULL);
			}

			sendingFacility = aCensusCompleteWeek.getSendingFacility();
			sentFrom = ("200CH".equals(sendingFacility) || "200HD".equals(sendingFacility)) ? DOD_DATA : VA_DATA;

			String errorMessage = String.format(AR_EXPIRED_MSG, DateTimeUtil.convertDate2String(aCensusCompleteWeek.getReportStartDt()), DateTimeUtil.convertDate2String(aCensusCompleteWeek.getReportEndDt()), aCensusCompleteWeek.getRequestId(), aCensusCompleteWeek.getVendorFacility());
			appAck = createAppAckWithErrorResponse(aCensusCompleteWeek, aCensusCompleteWeek.getRequestId(), errorMessage);

			if (appAck != null) {
				sendAcknowledgementResponse(appAck, HTH_CENSUS_SENDING_APP, sendingFacility, sentFrom);
			}

		} catch (Exception e) {
			logger.error(String.format("Error sending acknowledement.\ncensusMasterId:\n%s", aCensusMasterId));
			throw e;
		}
	}

	private String createAppAckWithErrorResponse(RoutingData aRoutingData, String aMessageControlId, String aErrorMessages) {
		// For control id "123" and errors "a|b" this yields the MSH segment, then "MSA^AR^123",
		// then "\rERR^a\rERR^b".
		return String.format(createAckResponse(aRoutingData).concat("AR^%s"), aMessageControlId).concat(constructErrorMessages(aErrorMessages));
	}

	private String createAppAckNoErrors(RoutingData aRoutingData, String aMessageControlId) {
		return String.format(createAckResponse(aRoutingData).concat("AA^%s^%s"), aMessageControlId,
				AA_SUCCESS_MSG);
	}

	/*
	 * Builds the MSH segment and the start of the MSA segment; the caller appends the acknowledgement code.
	 */
	private String createAckResponse(RoutingData aRoutingData) {
		// The reply swaps roles: the receiving application and facility come first, and the
		// sending side is addressed as station number~sending facility~DNS. The message gets a
		// fresh timestamp and control id and is marked as HL7 version 2.4.
		return String.format(
				"MSH^~|\\&^%s^200HD~%s~DNS^%s^%s~%s~DNS^%s^^ACK^%s^%s^2.4^^^AL^NE\rMSA^",
				aRoutingData.getReceivingApplication(), aRoutingData.getReceivingFacility(),
				aRoutingData.getSendingApplication(), 
				aRoutingData.getStationNumber(),
				aRoutingData.getSendingFacility(),
				createMessageDateTime(), createMessageControlId(), envProcessingId);
	}
	
	/*
	 * Split the '|' delimited error message into separate ERR segments
	 */
	private String constructErrorMessages(String aErrorMessages) {
		StringBuilder sb = new StringBuilder();

		if (null != aErrorMessages) {
			// Example: " a | |b " splits into " a ", " " and "b ", giving ERR^a and ERR^b; the
			// blank part is skipped. Null input gives an empty string.
			String[] errorList = aErrorMessages.split(ERROR_MSG_DELIMITER);
			for (String errorMessage : errorList) {
				if (null != errorMessage && errorMessage.trim().length() > 0) {
					sb.append(String.format("\rERR^%s", errorMessage.trim()));
				}
			}
		}

		return sb.toString();
	}

	private String createMessageDateTime() {
		return HL7Utility.createMessageDateTime();
	}

	private String createMessageControlId() {
		return HL7Utility.createMessageControlId();
	}

	private void sendAcknowledgementResponse(String anAcknowledgement, String aSendingApp, String aSendingFacility, String aSentFrom) {
		Hl7CensusAuditDaoInterface hl7AuditDao = null;
		String acknowledgmentCommitAck = null;
		// With no proxy for the application, the method returns without sending, auditing or
		// throwing.
		NetworkClientProxyInterface clientProxy = clientProxiesMap.get(aSendingApp);

		// Note: if there is a parse problem and there is no msgControlId then write to audit log anyway, a record of
		// where the data came from is of value
		String ackMessageControlId = UNKNOWN;
		if (null != clientProxy) {
			// The audit key is the control id of the newly built ack, not the id of the census
			// message it answers; it stays UNKNOWN if parsing yields nothing.
			HL7SupportInterface hl7supportACK = HL7SupportHAPI.createTranslationSupport(anAcknowledgement);
			if (null != hl7supportACK) {
				ackMessageControlId = hl7supportACK.getMessageControlId();
			}

			if (null != hl7AuditDaoMap) {
				 hl7AuditDao = hl7AuditDaoMap.get(aSentFrom);
				 // ack will be logged only if we have an AuditDAO
				 hl7AuditDao.addMessage(ackMessageControlId, anAcknowledgement);
			}

			// A null or empty reply, including one caused by a send exception, starts the retries
			// below.
			acknowledgmentCommitAck = sendApplicationAcknowledgement(anAcknowledgement, aSendingFacility, clientProxy);

			// If applicationAcknowledgeCommitAck is empty do retries
			if (!StringUtils.hasLength(acknowledgmentCommitAck)) {
				// Retry the Application acknowledgment up to 4 times, pausing before each attempt.
				// Index 5 only logs, so at most 4 resends happen, and the 30 s pauses hold this
				// thread for up to 120 s before giving up.
				for (int i = 1; i <= 5; i++) {
					if (i == 5) {
						logger.error(String.format("Client Commit Ack message not recieved for four HDR Application Ack retries. Application Ack message control id: %s",
								ackMessageControlId));
					} else {
						try {
							Thread.sleep(THREAD_SLEEP_TIME);
						} catch (InterruptedException ex) {
							// An interrupted pause ends the retries at once and surfaces as an
							// exception that carries the ack control id.
							ApplicationAcknowledgmentException appException = new ApplicationAcknowledgmentException(ErrorCodeEnum.APPLICATION_ACKNOWLEDGEMENT_RETRIES_PAUSE_EXCEPTION, ex, (String[])null);
							appException.setCustomMsgValues(new String[] { ackMessageControlId });
							throw appException;
						}
						// Each resend is audited again under the same control id, so one ack can
						// appear several times in the log.
						if ( null != hl7AuditDao) {
							hl7AuditDao.addMessage(ackMessageControlId, anAcknowledgement);
						}
						// Send app acknowledgemt message
						acknowledgmentCommitAck = sendApplicationAcknowledgement(anAcknowledgement, aSendingFacility, clientProxy);
						// Successful retry break
						if (StringUtils.hasLength(acknowledgmentCommitAck)) {
							break;
						}
					}
				}
			}
			// If every retry came back empty, the method returns normally after the error was
			// logged, without throwing.
			if (StringUtils.hasLength(acknowledgmentCommitAck)) {
				if ( null != hl7AuditDao) {
					hl7AuditDao.addMessage(ackMessageControlId, acknowledgmentCommitAck);
				}
				// These defaults stay in place when the reply cannot be parsed, and UNKNOWN then
				// fails the CA check below.
				String caAcknowledgementCode = UNKNOWN;
				String caMessageControlId = UNKNOWN;
				try {
					HL7SupportInterface hl7SupportCA = HL7SupportHAPI.createTranslationSupport(acknowledgmentCommitAck);
					if ( null != hl7SupportCA) {
						caAcknowledgementCode = hl7SupportCA.getAcknowledgementCode();
						caMessageControlId = hl7SupportCA.getMessageControlId();
					}

				}  catch (HL7SupportException se) {
					// The parse failure is only logged; the code stays UNKNOWN, so the check below
					// still throws.
					logger.error(String.format("Error parsing HTH Commit Ack %s",acknowledgmentCommitAck),se);
				}
				// Error checking the acknowledgementCommitAck message if ack code is not CA (Commit Acknowledgement).
				if (!StringUtils.hasLength(caAcknowledgementCode) || !caAcknowledgementCode.equalsIgnoreCase(COMMIT_ACK)) {
					ApplicationAcknowledgmentException appException = new ApplicationAcknowledgmentException(ErrorCodeEnum.APPLICATION_ACKNOWLEDGEMENT_CLIENT_COMMIT_ACKNOWLEDGMENT_NOT_CA, null, (String[]) null);
					appException.setCustomMsgValues(new String[] { ackMessageControlId, caMessageControlId });
					throw appException;
				}
			}
		}
	}

	private String sendApplicationAcknowledgement(String anAcknowledgement, String aSendingFacility,
			NetworkClientProxyInterface aClientProxy) {
		String acknowledgmentCommitAck = null;

		Properties properties = new Properties();
		// Hands the sending facility to the proxy under the key "DNS", the only property set.
		properties.setProperty("DNS", aSendingFacility);

		try {
			acknowledgmentCommitAck = aClientProxy.sendMessage(anAcknowledgement, properties);
		} catch (Exception e) {
			logger.error(String.format("Error sending acknowledement: %s.\nsendingFacility:\n%s",anAcknowledgement,aSendingFacility));
			acknowledgmentCommitAck = null;
		}

		return acknowledgmentCommitAck;
	}
	/*
	 * Returns the error message of the response, or null if there is none. For any expired or too many segments
	 * error the message is replaced by one built from the report dates, the message control id and the vendor id.
	 */
	private String inspectErrors(CensusAcknowledgementResponse aTransformResponse) {
		String errorMessage = null;

		// An error message that is blank after trimming is treated as no error, which leaves the
		// AR ack with no ERR segments.
		errorMessage = (null != aTransformResponse.getErrorMessage() && aTransformResponse.getErrorMessage().trim().length() > 0) ? aTransformResponse.getErrorMessage() : null;

		// The match is exact and case-sensitive, so these codes are replaced only when they make
		// up the whole message.
		if (null != errorMessage && (errorMessage.contentEquals(WRITE_REQUEST_CENSUS_ALREADY_EXPIRED) || errorMessage.contentEquals(WRITE_REQUEST_CENSUS_EXPIRED) || errorMessage.contentEquals(WRITE_REQUEST_CENSUS_TOO_MANY_SEGMENTS))) {
			errorMessage = String.format(AR_EXPIRED_MSG, DateTimeUtil.convertDate2String(aTransformResponse.getReportStartDate()),
					DateTimeUtil.convertDate2String(aTransformResponse.getReportEndDate()), aTransformResponse.getMessageControlId(), aTransformResponse.getVendorFacility());
		}

		return errorMessage;
	}

	/**
	 * Keyed by sending application name; must be set before either send method runs, or the map
	 * lookup fails.
	 */
	public void setClientProxiesMap(Map<String, NetworkClientProxyInterface> aClientProxiesMap) {
		clientProxiesMap = aClientProxiesMap;
	}
	
	public void setHl7AuditDaoMap(Map<String, Hl7CensusAuditDaoInterface> aHl7AuditDaoMap) {
		hl7AuditDaoMap = aHl7AuditDaoMap;
	}

	public void setEnvProcessingId(String envProcessingId) {
		this.envProcessingId = envProcessingId;
	}
	
}
