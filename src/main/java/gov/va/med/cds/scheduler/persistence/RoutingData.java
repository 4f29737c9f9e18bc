/*
 * Base for both census beans, holding the five HL7 routing fields with plain getters and setters.
 */
package gov.va.med.cds.scheduler.persistence;

/**
 * Where a census message came from and goes to; an acknowledgement swaps the two sides.
 */
public class RoutingData {

	/**
	 * In the census test, HTAPPL-CENSUS set here returns as the acknowledgement's receiving
	 * application, while HDR-CENSUS from receivingApplication becomes its sending application.
	 */
	private String sendingApplication;

	private String sendingFacility;

	private String receivingApplication;

	private String receivingFacility;

	/**
	 * The test sets this and sendingFacility both to 613, and the acknowledgement's receiving
	 * facility reads 613~613~DNS.
	 */
	private String stationNumber;

	public String getSendingApplication() {
		return sendingApplication;
	}

	public void setSendingApplication(String aSendingApplication) {
		this.sendingApplication = aSendingApplication;
	}

	public String getSendingFacility() {
		return sendingFacility;
	}

	public void setSendingFacility(String aSendingFacility) {
		this.sendingFacility = aSendingFacility;
	}

	public String getReceivingApplication() {
		return receivingApplication;
	}

	public void setReceivingApplication(String aReceivingApplication) {
		this.receivingApplication = aReceivingApplication;
	}

	public String getReceivingFacility() {
		return receivingFacility;
	}

	public void setReceivingFacility(String aReceivingFacility) {
		this.receivingFacility = aReceivingFacility;
	}

	public String getStationNumber() {
		return stationNumber;
	}

	public void setStationNumber(String aStationNumber) {
		this.stationNumber = aStationNumber;
	}
}
