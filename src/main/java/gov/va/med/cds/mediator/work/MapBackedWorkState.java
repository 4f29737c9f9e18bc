/*
 * Holds one unit of mediator work state: named values that can each be registered once and then
 * looked up, plus an ordered list of exceptions gathered during processing. Each exception is
 * logged as soon as it is added. When MSG-CTRL-ID and SENDING-APPLICATION are both registered as
 * strings, the log entry is tagged with them, so register those two before adding exceptions.
 */
package gov.va.med.cds.mediator.work;

import gov.va.med.cds.exception.ApplicationAcknowledgmentException;
import gov.va.med.cds.exception.ErrorCodeEnum;
import gov.va.med.cds.exceptionframework.ExceptionInfo;
import gov.va.med.cds.exceptionframework.ExceptionUtil;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * MapBackedWorkState.java
 */
public class MapBackedWorkState implements WorkStateInterface {

	private final Log logger = LogFactory.getLog(MapBackedWorkState.class);
	public static final String APPLICATION_NAME = "Message Mediator";
	public static final String WORK_NAME = APPLICATION_NAME + " - ApplicationAcknowledgementWork";
	public static final String APPLICATION_ACKNOWLEDGEMENT_RETRIES_ERR_MSG = "APPLICATION_ACKNOWLEDGEMENT_RETRIES_EXCEEDED";
	public static final String APPLICATION_ACKNOWLEDGEMENT_EXCEPTION = "ApplicationAcknowledgmentException";

	/**
	 * A Hashtable rejects null keys and values, so registering null data throws
	 * NullPointerException; that is why a null from get always means the name is unregistered.
	 */
	private Map<String, Object> data = new Hashtable<String, Object>();
	private List<Exception> messageMediatorExceptionList = new LinkedList<Exception>();

	/*-----------------------------------------------------------------------------------------
	|   WorkStateInterface interface methods
	 -----------------------------------------------------------------------------------------*/

	public boolean isWorkStateRegistered(String stateName) {
		return data.get(stateName) != null;
	}

	public Object locateWorkState(String stateName) throws WorkStateException {
		Object value = data.get(stateName);
		
		if (value == null) {
			throw new WorkStateException(ErrorCodeEnum.WORK_STATE_EXPECTED_DATA_NOT_PRESENT_EXCEPTION, stateName);
		}
		return value;
	}

	public void registerWorkState(String stateName, Object stateData) throws WorkStateException {
		
		// A duplicate name is refused rather than overwritten, so the first value registered under
		// a name stays in place.
		if (data.containsKey(stateName)) {
			throw new WorkStateException(ErrorCodeEnum.WORK_STATE_DUPLICATE_DATA_EXCEPTION, stateName);
		}
		data.put(stateName, stateData);
	}


	public void addException(Exception messageMediatorException) {
	
		messageMediatorExceptionList.add(messageMediatorException);
		logException(messageMediatorException);
	}

	public List<Exception> getExceptions() {
		
		// The live list is returned, not a copy, so a caller that changes it changes this state's
		// record.
		return messageMediatorExceptionList;
	}

	public String getFormattedExceptionDetail() {
		
		Exception[] exceptions = messageMediatorExceptionList.toArray(new Exception[0]);
		
		StringBuilder sbFormatted = new StringBuilder("Mediator Error Detail: ");
		
		for (int i = 0; i < exceptions.length; ++i) {
			
			// With two exceptions whose messages are A and B, the result is "Mediator Error
			// Detail: (1)A, (2)B"; with no exceptions, only the prefix is returned.
			sbFormatted.append('(').append(i + 1).append(')').append(exceptions[i].getMessage());
			
			if (i < exceptions.length - 1) {
				sbFormatted.append(", ");
			}
		}
		return sbFormatted.toString();
	}

	public int getExceptionCount() {

		return messageMediatorExceptionList.size();
	}
	
	private ExceptionInfo populateExceptionInfo(Exception exception, String clientMessage){
		
		ExceptionInfo exceptionInfo = new ExceptionInfo();
		
		exceptionInfo.setClientMessage(clientMessage);
		exceptionInfo.setException(exception);
		
		return exceptionInfo;
	} 
	/**
	 * Log exception information
	 * @param e exception 
	 */
	private void logException(Exception e){
		
		// Both ids must be registered as Strings, because getWorkStateData casts whatever value it
		// finds.
		String messageControlId  = this.getWorkStateData("MSG-CTRL-ID");
    	String sendingApplication = this.getWorkStateData("SENDING-APPLICATION");
    	String appName = APPLICATION_NAME;
		// The ids are logged only when both are present; otherwise the final branch logs with null
		// ids under APPLICATION_NAME.
		if(sendingApplication != null && messageControlId != null){
			String errMsg = null;
    		if(e.getClass().getName().endsWith(APPLICATION_ACKNOWLEDGEMENT_EXCEPTION)){
        	    ErrorCodeEnum errorCodeEnum = ((ApplicationAcknowledgmentException)e).getErrorCode();
        		
	        	// For the retries-exceeded code, the code's client message is filled with the
	        	// custom values, and the application name becomes WORK_NAME.
	        	if(errorCodeEnum.name().equals(APPLICATION_ACKNOWLEDGEMENT_RETRIES_ERR_MSG)){	
	        		
		        	String[] msg = ((ApplicationAcknowledgmentException)e).getCustomMsgValues();
		        	errMsg = ExceptionUtil.formatMessage(errorCodeEnum.getClientMessage(), msg);
		        	appName = WORK_NAME;
	        	}
	        	else if(errorCodeEnum.name().equals("APPLICATION_ACKNOWLEDGEMENT_CLIENT_COMMIT_ACKNOWLEDGMENT_NOT_CA")){
					String[] msg = ((ApplicationAcknowledgmentException)e).getCustomMsgValues();
					errMsg = ExceptionUtil.formatMessage(errorCodeEnum.getClientMessage(), msg);
	        	}
	        }		    
		    else{
            	errMsg = e.getMessage();
            }	        		
	      	// The client message stored in ExceptionInfo is always the raw exception message,
	      	// while errMsg carries the formatted text.
	      	ExceptionUtil.logException(this.populateExceptionInfo(e,e.getMessage()) , logger, errMsg, sendingApplication, messageControlId, appName);
  	    } 
      	else{
           	ExceptionUtil.logException(this.populateExceptionInfo(e,e.getMessage()) , logger, e.getMessage(), null, null, APPLICATION_NAME);
		}
	}
	
	private String getWorkStateData(String stateName){
		
		return (String)data.get(stateName);
	}
}
