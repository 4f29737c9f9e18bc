/*
 * Bean carrying the routing of a census report plus its transform outcome, read by the
 * acknowledgement work; it has no behaviour beyond getters and setters.
 */
package gov.va.med.cds.scheduler.persistence;

import java.util.Date;

/**
 * The outcome of transforming one census report, to be acknowledged to the vendor.
 */
public class CensusAcknowledgementResponse extends RoutingData {

	private Long censusMasterId;

	/**
	 * The census test sends COMPLETE to get an MSA AA acknowledgement and FAILED to get MSA AR.
	 */
	private String transformStatus;

	/**
	 * The vendor report's control id; the test expects it echoed as MSA-2, so V1 gives MSA^AA^V1.
	 */
	private String messageControlId;

	/**
	 * Tested values: WRITE_REQUEST_CENSUS_EXPIRED becomes the expired-report ERR text, and "a| |b"
	 * becomes the segments ERR^a and ERR^b.
	 */
	private String errorMessage;

	/**
	 * Printed, with the end date and vendorFacility, in the expired-report ERR text.
	 */
	private Date reportStartDate;

	private Date reportEndDate;

	private String vendorFacility;

	public Long getCensusMasterId() {
		return censusMasterId;
	}

	public void setCensusMasterId(Long aCensusMasterId) {
		this.censusMasterId = aCensusMasterId;
	}

	public String getTransformStatus() {
		return transformStatus;
	}

	public void setTransformStatus(String aTransformStatus) {
		this.transformStatus = aTransformStatus;
	}

	public String getMessageControlId() {
		return messageControlId;
	}

	public void setMessageControlId(String aMessageControlId) {
		this.messageControlId = aMessageControlId;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String anErrorMessage) {
		this.errorMessage = anErrorMessage;
	}

	public Date getReportStartDate() {
		return reportStartDate;
	}

	public void setReportStartDate(Date aReportStartDate) {
		this.reportStartDate = aReportStartDate;
	}

	public Date getReportEndDate() {
		return reportEndDate;
	}

	public void setReportEndDate(Date aReportEndDate) {
		this.reportEndDate = aReportEndDate;
	}

	public String getVendorFacility() {
		return vendorFacility;
	}

	public void setVendorFacility(String aVendorFacility) {
		this.vendorFacility = aVendorFacility;
	}
}
