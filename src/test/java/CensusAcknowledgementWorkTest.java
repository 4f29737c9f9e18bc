/*
 * Drives the acknowledgement work bean from applicationContext.xml against in-memory H2 and
 * HthVendorStub instances on loopback ports. Class setup starts a CA-answering stub and passes its
 * port and the H2 URL through system properties, and all tests share that context. Each test
 * checks what the stub last received and, for the audit, the HL7_MESSAGE_LOG rows. One test points
 * the shared proxy at a CE-answering stub and then restores it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertThrows;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.endsWith;

import gov.va.med.cds.client.proxy.MllpClientProxy;
import gov.va.med.cds.exception.ApplicationAcknowledgmentException;
import gov.va.med.cds.exception.CensusTransformAckException;
import gov.va.med.cds.exception.ErrorCodeEnum;
import gov.va.med.cds.hapi.HL7SupportHAPI;
import gov.va.med.cds.scheduler.CensusAcknowledgementWorkInterface;
import gov.va.med.cds.scheduler.persistence.CensusAcknowledgementResponse;
import gov.va.med.cds.scheduler.persistence.CensusCompleteWeek;
import gov.va.med.cds.scheduler.persistence.RoutingData;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The census acknowledgement work through the shipped context, against the vendor stand-in.
 */
public class CensusAcknowledgementWorkTest {

	/**
	 * Expected final ERR segment of an expired-report acknowledgement; %s is the message id, and
	 * its two dates are date(6) and date(12) printed as yyyy-MM-dd.
	 */
	private static final String EXPIRED_TEXT = "ERR^Census Report segments missing or too many sent or not sent in a timely manner. Census start date: 2026-12-06; Census End date: 2026-12-12; Message Id: %s; Vendor Id: HTH-VENDOR";

	private static HthVendorStub vendor;

	private static ClassPathXmlApplicationContext context;

	private static CensusAcknowledgementWorkInterface work;

	@BeforeClass
	public static void start() throws Exception {
		// The stub starts first because its free port has to be in hth.port before the context is
		// built.
		vendor = start("CA");
		// DB_CLOSE_DELAY=-1 keeps the in-memory database for the life of the JVM, and INIT runs
		// schema.sql whenever a connection opens.
		System.setProperty("jdbc.url", "jdbc:h2:mem:hdr2;MODE=PostgreSQL;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:schema.sql'");
		System.setProperty("hth.port", String.valueOf(vendor.getPort()));
		context = new ClassPathXmlApplicationContext("applicationContext.xml");
		work = context.getBean(CensusAcknowledgementWorkInterface.class);
	}

	@AfterClass
	public static void stop() throws Exception {
		context.close();
		vendor.close();
	}

	@Test
	public void completeReportIsAcknowledgedWithAaAndAuditedWithTheCommitAcknowledgement() {
		work.sendCensusAcknowledgement(response("COMPLETE", "V1", null));
		String ack = vendor.getLastMessage();
		// The acknowledgement's own control id, generated by the work, is read back from what the
		// stub received.
		String ackId = HL7SupportHAPI.createTranslationSupport(ack).getMessageControlId();
		// The acknowledgement declares ^ as field separator, and its sending and receiving
		// applications are the response's receiving and sending ones.
		assertThat(ack, containsString("MSH^~|\\&^HDR-CENSUS^200HD~HDR~DNS^HTAPPL-CENSUS^613~613~DNS^"));
		assertThat(ack, endsWith("^ACK^" + ackId + "^T^2.4^^^AL^NE\rMSA^AA^V1^Census report has been successfully received"));

		List<Map<String, Object>> audit = new JdbcTemplate(context.getBean(DataSource.class)).queryForList(
				"select MESSAGE from HL7_MESSAGE_LOG where MESSAGE_CONTROL_ID = ? order by ID", ackId);
		// Two rows share ackId: the sent acknowledgement, then the stub's reply, whose MSA-2
		// echoes ackId; ordering by ID fixes which row is which.
		assertEquals(2, audit.size());
		assertEquals(ack, audit.get(0).get("MESSAGE"));
		assertThat((String) audit.get(1).get("MESSAGE"), endsWith("\rMSA|CA|" + ackId));
	}

	@Test
	public void errorsAndCompletedWeeksAreRejectedWithErrSegments() {
		work.sendCensusAcknowledgement(response("FAILED", "V2", "WRITE_REQUEST_CENSUS_EXPIRED"));
		// The code WRITE_REQUEST_CENSUS_EXPIRED is replaced by the expired text carrying V2.
		assertThat(vendor.getLastMessage(), endsWith("\rMSA^AR^V2\r" + String.format(EXPIRED_TEXT, "V2")));

		work.sendCensusAcknowledgement(response("FAILED", "V3", "a| |b"));
		// "a| |b" yields one ERR segment per part, a and b.
		assertThat(vendor.getLastMessage(), endsWith("\rMSA^AR^V3\rERR^a\rERR^b"));

		CensusCompleteWeek week = route(new CensusCompleteWeek());
		week.setRequestId("REQ1");
		week.setReportStartDt(date(6));
		week.setReportEndDt(date(12));
		week.setVendorFacility("HTH-VENDOR");
		work.sendCensusAcknowledgement(week, 7L);
		assertThat(vendor.getLastMessage(), endsWith("\rMSA^AR^REQ1\r" + String.format(EXPIRED_TEXT, "REQ1")));
	}

	@Test
	public void replyOtherThanCaAndMissingInputFail() throws Exception {
		HthVendorStub refusing = start("CE");
		MllpClientProxy proxy = context.getBean(MllpClientProxy.class);
		// The proxy bean is a shared singleton, so its port is put back in finally; otherwise
		// later tests would send to the closed stub.
		proxy.setPort(refusing.getPort());
		try {
			ApplicationAcknowledgmentException e = assertThrows(ApplicationAcknowledgmentException.class,
					() -> work.sendCensusAcknowledgement(response("COMPLETE", "V4", null)));
			assertEquals(ErrorCodeEnum.APPLICATION_ACKNOWLEDGEMENT_CLIENT_COMMIT_ACKNOWLEDGMENT_NOT_CA, e.getErrorCode());
			String ackId = HL7SupportHAPI.createTranslationSupport(refusing.getLastMessage()).getMessageControlId();
			// HTH1 is the refusing stub's first reply id, since each stub numbers its replies from
			// 1.
			assertArrayEquals(new String[] { ackId, "HTH1" }, e.getCustomMsgValues());
		} finally {
			proxy.setPort(vendor.getPort());
			refusing.close();
		}

		// Each null input has its own error code.
		assertEquals(ErrorCodeEnum.CENSUS_ACKNOWLEDGEMENT_RESPONSE_IS_NULL, assertThrows(CensusTransformAckException.class,
				() -> work.sendCensusAcknowledgement(null)).getErrorCode());
		assertEquals(ErrorCodeEnum.CENSUS_COMPLETE_WEEK_IS_NULL, assertThrows(CensusTransformAckException.class,
				() -> work.sendCensusAcknowledgement(null, 8L)).getErrorCode());
	}

	private static HthVendorStub start(String aCode) throws Exception {
		// Port 0 lets the system pick a free port; the daemon thread keeps a stub blocked in
		// accept from holding the JVM open.
		HthVendorStub stub = new HthVendorStub(0, aCode);
		Thread thread = new Thread(stub);
		thread.setDaemon(true);
		thread.start();
		return stub;
	}

	private static CensusAcknowledgementResponse response(String aStatus, String aMessageControlId, String anError) {
		CensusAcknowledgementResponse response = route(new CensusAcknowledgementResponse());
		response.setTransformStatus(aStatus);
		response.setMessageControlId(aMessageControlId);
		response.setErrorMessage(anError);
		response.setReportStartDate(date(6));
		response.setReportEndDate(date(12));
		response.setVendorFacility("HTH-VENDOR");
		return response;
	}

	/**
	 * Returns its argument with its own type, so both census beans are routed the same way.
	 */
	private static <T extends RoutingData> T route(T aRoutingData) {
		aRoutingData.setSendingApplication("HTAPPL-CENSUS");
		aRoutingData.setSendingFacility("613");
		aRoutingData.setReceivingApplication("HDR-CENSUS");
		aRoutingData.setReceivingFacility("HDR");
		aRoutingData.setStationNumber("613");
		return aRoutingData;
	}

	private static Date date(int aDayOfDecember) {
		// Midnight of that day in the default zone, so formatting in the same zone prints that
		// day.
		return Date.from(LocalDate.of(2026, 12, aDayOfDecember).atStartOfDay(ZoneId.systemDefault()).toInstant());
	}
}
