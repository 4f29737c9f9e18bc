package gov.va.med.cds.client.proxy;

import java.io.IOException;
import java.net.Socket;
import java.util.Properties;

import ca.uhn.hl7v2.llp.LLPException;
import ca.uhn.hl7v2.llp.MinLLPReader;
import ca.uhn.hl7v2.llp.MinLLPWriter;

/**
 * Sends a message in an MLLP frame over a new connection and waits for the framed reply.
 */
public class MllpClientProxy implements NetworkClientProxyInterface {

	private String host;

	private int port;

	private int readTimeout;

	/**
	 * @return the reply, or null when the peer closed the connection without one
	 * @throws IllegalStateException when the peer cannot be reached or the read times out
	 */
	public String sendMessage(String aMessage, Properties aProperties) {
		try (Socket socket = new Socket(host, port)) {
			socket.setSoTimeout(readTimeout);
			new MinLLPWriter(socket.getOutputStream()).writeMessage(aMessage);
			return new MinLLPReader(socket.getInputStream()).getMessage();
		} catch (IOException | LLPException e) {
			throw new IllegalStateException(String.format("No reply from %s:%d", host, port), e);
		}
	}

	public void setHost(String aHost) {
		this.host = aHost;
	}

	public void setPort(int aPort) {
		this.port = aPort;
	}

	public void setReadTimeout(int aReadTimeout) {
		this.readTimeout = aReadTimeout;
	}
}
