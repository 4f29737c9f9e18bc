/*
 * Sends census outcomes to the vendor as acknowledgements.
 */
package gov.va.med.cds.scheduler;

import gov.va.med.cds.scheduler.persistence.CensusAcknowledgementResponse;
import gov.va.med.cds.scheduler.persistence.CensusCompleteWeek;

/**
 * Answers the vendor's census reports with HL7 application acknowledgements.
 */
public interface CensusAcknowledgementWorkInterface {

	/**
	 * The census test expects a null response to throw CensusTransformAckException with
	 * CENSUS_ACKNOWLEDGEMENT_RESPONSE_IS_NULL.
	 */
	public void sendCensusAcknowledgement(CensusAcknowledgementResponse aTransformResponse);

	/**
	 * The census test expects a null week to throw CENSUS_COMPLETE_WEEK_IS_NULL.
	 */
	public void sendCensusAcknowledgement(CensusCompleteWeek aCensusCompleteWeek, Long aCensusMasterId);
}
