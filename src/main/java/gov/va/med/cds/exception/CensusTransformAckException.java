package gov.va.med.cds.exception;

/**
 * Thrown when a census acknowledgement cannot be built from what the work was given.
 */
public class CensusTransformAckException extends AbstractCdsBaseException {

	private static final long serialVersionUID = 1L;

	public CensusTransformAckException(ErrorCodeEnum anErrorCode) {
		super(anErrorCode);
	}
}
