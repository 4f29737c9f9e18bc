/*
 * Checks MapBackedWorkState: named state is registered once and located only when present, and
 * exceptions are counted and joined into one detail string. Acknowledgement exceptions are logged
 * with routing values taken from registered state. JUnit makes a new instance per test, so each
 * test starts with empty state.
 */
package gov.va.med.cds.mediator.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.hamcrest.CoreMatchers.containsString;

import gov.va.med.cds.exception.ApplicationAcknowledgmentException;
import gov.va.med.cds.exception.ErrorCodeEnum;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MapBackedWorkStateTest {

	private final MapBackedWorkState workState = new MapBackedWorkState();

	@Test
	public void registersStateOnceAndLocatesOnlyRegisteredState() {
		assertFalse(workState.isWorkStateRegistered("A"));
		workState.registerWorkState("A", "1");
		assertTrue(workState.isWorkStateRegistered("A"));
		assertEquals("1", workState.locateWorkState("A"));

		WorkStateException duplicate = assertThrows(WorkStateException.class, () -> workState.registerWorkState("A", "2"));
		assertEquals(ErrorCodeEnum.WORK_STATE_DUPLICATE_DATA_EXCEPTION, duplicate.getErrorCode());
		// The duplicate's message is the client message with the state name as {0}.
		assertEquals("Work state data is already registered: A", duplicate.getMessage());
		WorkStateException missing = assertThrows(WorkStateException.class, () -> workState.locateWorkState("B"));
		assertEquals(ErrorCodeEnum.WORK_STATE_EXPECTED_DATA_NOT_PRESENT_EXCEPTION, missing.getErrorCode());
	}

	@Test
	public void countsAndFormatsExceptions() {
		// With no exceptions the detail is only the prefix, trailing space included.
		assertEquals("Mediator Error Detail: ", workState.getFormattedExceptionDetail());
		workState.addException(new IllegalStateException("a"));
		workState.addException(new IllegalStateException("b"));
		assertEquals(2, workState.getExceptionCount());
		// Exceptions are numbered from 1 in the order added and joined by a comma and a space.
		assertEquals("Mediator Error Detail: (1)a, (2)b", workState.getFormattedExceptionDetail());
	}

	@Test
	public void logsAcknowledgementExceptionsWithTheirCustomValues() {
		// The (String[]) cast passes a null array, not an array holding one null; the values are
		// set only afterwards.
		ApplicationAcknowledgmentException notCa = new ApplicationAcknowledgmentException(
				ErrorCodeEnum.APPLICATION_ACKNOWLEDGEMENT_CLIENT_COMMIT_ACKNOWLEDGMENT_NOT_CA, null, (String[]) null);
		notCa.setCustomMsgValues(new String[] { "ACK1", "REPLY1" });
		// With no state registered, the log carries the message with its placeholders unfilled and
		// a null sending application.
		assertThat(logOf(notCa), containsString("Message Mediator: The commit acknowledgement {1} of application acknowledgement {0} is not CA; sending application: null"));

		workState.registerWorkState("MSG-CTRL-ID", "CTRL1");
		workState.registerWorkState("SENDING-APPLICATION", "HTAPPL-CENSUS");
		// Once MSG-CTRL-ID and SENDING-APPLICATION are registered, the line shows REPLY1 in {1},
		// ACK1 in {0}, and the registered routing values.
		assertThat(logOf(notCa), containsString("Message Mediator: The commit acknowledgement REPLY1 of application acknowledgement ACK1 is not CA; sending application: HTAPPL-CENSUS; message control id: CTRL1"));
		assertThat(logOf(new ApplicationAcknowledgmentException(ErrorCodeEnum.APPLICATION_ACKNOWLEDGEMENT_RETRIES_EXCEEDED, "ACK2")),
				containsString(MapBackedWorkState.WORK_NAME + ": No commit acknowledgement received after the retries of application acknowledgement ACK2"));
		// Each logOf call added one exception.
		assertEquals(3, workState.getExceptionCount());
	}

	private String logOf(Exception anException) {
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The log is expected on System.err, which is captured with autoflush and restored in
		// finally even if addException throws.
		System.setErr(new PrintStream(log, true));
		try {
			workState.addException(anException);
		} finally {
			System.setErr(err);
		}
		return log.toString();
	}
}
