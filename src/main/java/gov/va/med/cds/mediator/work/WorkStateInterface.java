package gov.va.med.cds.mediator.work;

import java.util.List;

/**
 * The named state and the exceptions of one unit of work.
 */
public interface WorkStateInterface {

	public boolean isWorkStateRegistered(String stateName);

	public Object locateWorkState(String stateName) throws WorkStateException;

	public void registerWorkState(String stateName, Object stateData) throws WorkStateException;

	public void addException(Exception messageMediatorException);

	public List<Exception> getExceptions();

	public String getFormattedExceptionDetail();

	public int getExceptionCount();
}
