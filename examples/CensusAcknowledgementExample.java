/*
 * Builds one census acknowledgement response from the command line and hands it to the
 * acknowledgement work bean of applicationContext.xml. Routing is fixed to HTAPPL-CENSUS sending
 * to HDR-CENSUS at station 613. The facility, transform status and control id come from the
 * arguments, and both report dates are the current time. A runtime failure of the send is printed,
 * not thrown.
 */
import gov.va.med.cds.scheduler.CensusAcknowledgementWorkInterface;
import gov.va.med.cds.scheduler.persistence.CensusAcknowledgementResponse;

import java.util.Date;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Acknowledges one census report to the vendor through the shipped context.
 * Arguments: SENDING_FACILITY TRANSFORM_STATUS MESSAGE_CONTROL_ID [ERROR_TEXT]
 */
public class CensusAcknowledgementExample {

	public static void main(String[] args) {
		CensusAcknowledgementResponse response = new CensusAcknowledgementResponse();
		response.setSendingApplication("HTAPPL-CENSUS");
		// With fewer than three arguments, ArrayIndexOutOfBoundsException is thrown before any
		// context is loaded.
		response.setSendingFacility(args[0]);
		response.setReceivingApplication("HDR-CENSUS");
		response.setReceivingFacility("HDR");
		response.setStationNumber("613");
		response.setVendorFacility("HTH-VENDOR");
		response.setTransformStatus(args[1]);
		response.setMessageControlId(args[2]);
		// Without a fourth argument the error text stays null.
		response.setErrorMessage(args.length > 3 ? args[3] : null);
		response.setReportStartDate(new Date());
		response.setReportEndDate(new Date());
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml")) {
			context.getBean(CensusAcknowledgementWorkInterface.class).sendCensusAcknowledgement(response);
			System.out.println("Census acknowledgement for " + args[2] + " sent");
		} catch (RuntimeException e) {
			System.out.println("Census acknowledgement for " + args[2] + " failed: " + e.getMessage());
		}
	}
}
