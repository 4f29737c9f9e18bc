/*
 * Checks field reading from acknowledgements that declare | or ^ as field separator, and the
 * failures for text that is no HL7 or has an unreadable time.
 */
package gov.va.med.cds.hapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.time.Instant;
import java.time.OffsetDateTime;

import org.junit.Test;

public class HL7SupportHAPITest {

	@Test
	public void readsAcknowledgementThatDeclaresCaretAsFieldSeparator() {
		// The character after MSH is ^, so fields split on carets, the layout the census
		// acknowledgements use.
		assertFields("MSH^~|\\&^HDR^200HD~HDR~DNS^HTAPPL-CENSUS^613~HTH~DNS^20261216203512+0000^^ACK^1234^T^2.4^^^AL^NE\rMSA^AR^V1\rERR^Report missing",
				"ACK", "2026-12-16T20:35:12Z", "1234", "AR");
	}

	@Test
	public void readsStandardMessage() {
		// Noon at -0500 must read as 17:00 UTC.
		assertFields("MSH|^~\\&|HTH|613|HDR|200HD|20261216120000-0500||ACK^R01|C42|P|2.4\rMSA|CA|1234",
				"ACK", "2026-12-16T17:00:00Z", "C42", "CA");
	}

	@Test
	public void rejectsTextThatIsNoHl7AndUnreadableTime() {
		assertThrows(HL7SupportException.class, () -> HL7SupportHAPI.createTranslationSupport("not hl7"));
		// The message parses with validation off, so only reading MSH-7 fails.
		HL7SupportInterface support = HL7SupportHAPI.createTranslationSupport("MSH|^~\\&|HTH|613|HDR|200HD|yesterday||ACK|C43|P|2.4\rMSA|CA|1");
		assertEquals("ACK", support.getMessageType());
		assertThrows(HL7SupportException.class, support::getMessageDateTime);
	}

	private void assertFields(String aMessage, String aType, String anInstant, String aControlId, String anAckCode) {
		HL7SupportInterface support = HL7SupportHAPI.createTranslationSupport(aMessage);
		assertEquals(aType, support.getMessageType());
		// Comparing instants keeps the check independent of the default zone the ISO string is
		// printed in.
		assertEquals(Instant.parse(anInstant), OffsetDateTime.parse(support.getMessageDateTime()).toInstant());
		assertEquals(aControlId, support.getMessageControlId());
		assertEquals(anAckCode, support.getAcknowledgementCode());
	}
}
