/*
 * Checks the two audit DAO beans against the in-memory HL7_MESSAGE_LOG table: how each behaves
 * inside a caller's transaction, and what is stored for HL7 and for other text.
 */
package gov.va.med.cds.mediator.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.dao.InvalidDataAccessApiUsageException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

public class Hl7AuditDaoTest {

	private static ClassPathXmlApplicationContext context;

	private static JdbcTemplate jdbc;

	@BeforeClass
	public static void loadContext() {
		System.setProperty("jdbc.url", "jdbc:h2:mem:hdr2;MODE=PostgreSQL;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:schema.sql'");
		context = new ClassPathXmlApplicationContext("applicationContext.xml");
		jdbc = new JdbcTemplate(context.getBean(DataSource.class));
	}

	@AfterClass
	public static void closeContext() {
		context.close();
	}

	@Test
	public void auditDaoCommitsOnItsOwnWhileCensusAuditDaoOnlyJoinsTheCaller() {
		Hl7CensusAuditDaoInterface censusDao = context.getBean("hl7CensusAuditDao", Hl7CensusAuditDaoInterface.class);
		// Both DAOs write inside one transaction that is then marked rollback-only. OWN1 survives
		// because hl7AuditDao commits separately, and JOINED1 is rolled back with the caller. The
		// census DAO fails outright when no transaction is active.
		new TransactionTemplate(context.getBean(PlatformTransactionManager.class)).executeWithoutResult(status -> {
			context.getBean("hl7AuditDao", Hl7AuditDaoInterface.class).addMessage("OWN1", "own");
			censusDao.addMessage("JOINED1", "joined");
			status.setRollbackOnly();
		});
		assertEquals(1, rows("OWN1").size());
		assertEquals(0, rows("JOINED1").size());
		assertThrows(InvalidDataAccessApiUsageException.class, () -> censusDao.addMessage("ALONE1", "alone"));
	}

	@Test
	public void storesTypeAndTimeOfHl7AndDefaultsForOtherText() {
		Hl7AuditDaoInterface dao = context.getBean("hl7AuditDao", Hl7AuditDaoInterface.class);
		dao.addMessage("C42", "MSH|^~\\&|HTH|613|HDR|200HD|20261216120000-0500||ACK^R01|C42|P|2.4\rMSA|CA|1234");
		Map<String, Object> row = rows("C42").get(0);
		// Only the first component of MSH-9 ACK^R01 is stored as type.
		assertEquals("ACK", row.get("MESSAGE_TYPE"));
		assertEquals(Instant.parse("2026-12-16T17:00:00Z"), OffsetDateTime.parse((String) row.get("MESSAGE_DATE_TIME")).toInstant());

		// Stored times have whole seconds, so up to a second of now can be cut off; starting a
		// second early keeps isAfter true.
		Instant before = Instant.now().minusSeconds(1);
		dao.addMessage("X1", "no hl7");
		row = rows("X1").get(0);
		assertEquals("no hl7", row.get("MESSAGE"));
		// Text that can't be parsed is still stored, with UNKNOWN as type and the current time.
		assertEquals("UNKNOWN", row.get("MESSAGE_TYPE"));
		assertTrue(OffsetDateTime.parse((String) row.get("MESSAGE_DATE_TIME")).toInstant().isAfter(before));
	}

	/**
	 * Unordered; each test uses control ids no other test writes.
	 */
	private static java.util.List<Map<String, Object>> rows(String aMessageControlId) {
		return jdbc.queryForList("select * from HL7_MESSAGE_LOG where MESSAGE_CONTROL_ID = ?", aMessageControlId);
	}
}
