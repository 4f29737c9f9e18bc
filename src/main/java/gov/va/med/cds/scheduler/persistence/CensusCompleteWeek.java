/*
 * Bean for a week reported after it was completed; the census test sends it with a census master
 * id and expects an AR acknowledgement.
 */
package gov.va.med.cds.scheduler.persistence;

import java.util.Date;

/**
 * A census week reported again after it was completed, to be acknowledged as expired.
 */
public class CensusCompleteWeek extends RoutingData {

	/**
	 * Echoed as MSA-2 in the test, so REQ1 gives MSA^AR^REQ1.
	 */
	private String requestId;

	/**
	 * The start and end dates and vendorFacility fill the same expired-report ERR text as a FAILED
	 * response does.
	 */
	private Date reportStartDt;

	private Date reportEndDt;

	private String vendorFacility;

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String aRequestId) {
		this.requestId = aRequestId;
	}

	public Date getReportStartDt() {
		return reportStartDt;
	}

	public void setReportStartDt(Date aReportStartDt) {
		this.reportStartDt = aReportStartDt;
	}

	public Date getReportEndDt() {
		return reportEndDt;
	}

	public void setReportEndDt(Date aReportEndDt) {
		this.reportEndDt = aReportEndDt;
	}

	public String getVendorFacility() {
		return vendorFacility;
	}

	public void setVendorFacility(String aVendorFacility) {
		this.vendorFacility = aVendorFacility;
	}
}
