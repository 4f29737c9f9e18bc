/*
 * STAND-IN for the home-telehealth vendor's HL7 receiver, which can't be had here. JDK only:
 *
 *     java stubs/HthVendorStub.java PORT [CODE]
 *
 * It answers every MLLP-framed message with an ACK whose MSA-1 is CODE (default CA) and whose
 * MSA-2 is the received MSH-10, read with the field separator that the message declares, and
 * prints what it received. With CODE "none" it closes the connection without answering.
 */

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * Stand-in for the vendor's HL7 receiver, on a loopback port.
 */
public class HthVendorStub implements Runnable {

	private static final int START_BLOCK = 0x0b;

	private static final int END_BLOCK = 0x1c;

	private static final int CARRIAGE_RETURN = 0x0d;

	private final ServerSocket serverSocket;

	private final String code;

	private final AtomicInteger replies = new AtomicInteger();

	private volatile String lastMessage;

	/**
	 * @param aPort the port, or 0 for any free one
	 */
	public HthVendorStub(int aPort, String aCode) throws IOException {
		this.serverSocket = new ServerSocket(aPort, 50, InetAddress.getLoopbackAddress());
		this.code = aCode;
	}

	public static void main(String[] args) throws IOException {
		HthVendorStub stub = new HthVendorStub(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "CA");
		System.out.println("HTH vendor stub listening on port " + stub.getPort());
		stub.run();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public String getLastMessage() {
		return lastMessage;
	}

	/**
	 * Answers connections, one at a time, until the server socket is closed.
	 */
	public void run() {
		while (!serverSocket.isClosed()) {
			try (Socket socket = serverSocket.accept()) {
				String message;
				while ((message = read(socket.getInputStream())) != null) {
					lastMessage = message;
					System.out.println("HTH vendor stub received:\n" + message.replace('\r', '\n'));
					if ("none".equals(code)) {
						break;
					}
					write(socket.getOutputStream(), answer(message));
				}
			} catch (IOException e) {
				if (!serverSocket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	private String answer(String aMessage) {
		String header = aMessage.split("\r")[0];
		String[] fields = header.split(Pattern.quote(header.substring(3, 4)), -1);
		String controlId = fields.length > 9 ? fields[9] : "";
		return String.format("MSH|^~\\&|HTH|HTH|||%s||ACK|HTH%d|P|2.4\rMSA|%s|%s",
				new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), replies.incrementAndGet(), code, controlId);
	}

	/**
	 * @return the next framed message, or null at the end of the stream
	 */
	private static String read(InputStream anInput) throws IOException {
		int b;
		while ((b = anInput.read()) != START_BLOCK) {
			if (b == -1) {
				return null;
			}
		}
		ByteArrayOutputStream message = new ByteArrayOutputStream();
		while ((b = anInput.read()) != END_BLOCK) {
			if (b == -1) {
				return null;
			}
			message.write(b);
		}
		anInput.read(); // the carriage return that closes the frame
		return message.toString(StandardCharsets.ISO_8859_1);
	}

	private static void write(OutputStream anOutput, String aMessage) throws IOException {
		anOutput.write(START_BLOCK);
		anOutput.write(aMessage.getBytes(StandardCharsets.ISO_8859_1));
		anOutput.write(END_BLOCK);
		anOutput.write(CARRIAGE_RETURN);
		anOutput.flush();
	}
}
