package gov.va.med.cds.client.proxy;

import java.util.Properties;

/**
 * Sends a message to a remote system and returns its reply.
 */
public interface NetworkClientProxyInterface {

	/**
	 * @return the reply, or null when none came
	 */
	public String sendMessage(String message, Properties properties);
}
