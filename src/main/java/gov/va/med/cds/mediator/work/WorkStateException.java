package gov.va.med.cds.mediator.work;

import gov.va.med.cds.exception.AbstractCdsBaseException;
import gov.va.med.cds.exception.ErrorCodeEnum;

/**
 * Thrown when work state is missing or registered twice.
 */
public class WorkStateException extends AbstractCdsBaseException {

	private static final long serialVersionUID = 1L;

	public WorkStateException(ErrorCodeEnum anErrorCode, String... aCustomMsgValues) {
		super(anErrorCode, aCustomMsgValues);
	}
}
