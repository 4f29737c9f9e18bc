package gov.va.med.cds.hapi;

import gov.va.med.cds.util.DateTimeUtil;

import ca.uhn.hl7v2.DefaultHapiContext;
import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.primitive.CommonTS;
import ca.uhn.hl7v2.parser.PipeParser;
import ca.uhn.hl7v2.util.Terser;
import ca.uhn.hl7v2.validation.impl.ValidationContextFactory;

/**
 * {@link HL7SupportInterface} over a message parsed by HAPI from ER7 text, with the separators
 * that the message itself declares.
 */
public class HL7SupportHAPI implements HL7SupportInterface {

	private static final PipeParser PARSER = new DefaultHapiContext(ValidationContextFactory.noValidation()).getPipeParser();

	private final Terser terser;

	private HL7SupportHAPI(Terser aTerser) {
		this.terser = aTerser;
	}

	/**
	 * Parses the message with validation off.
	 * @throws HL7SupportException when the text is no HL7 message
	 */
	public static HL7SupportInterface createTranslationSupport(String aMessage) {
		try {
			return new HL7SupportHAPI(new Terser(PARSER.parse(aMessage)));
		} catch (Exception e) {
			throw new HL7SupportException("Cannot parse HL7 message", e);
		}
	}

	public String getMessageType() {
		return get("/MSH-9");
	}

	/**
	 * @return MSH-7 in the ISO form of {@link DateTimeUtil#getCurrentISOTime()}
	 */
	public String getMessageDateTime() {
		try {
			return DateTimeUtil.convertDate2ISOString(new CommonTS(get("/MSH-7")).getValueAsDate());
		} catch (Exception e) {
			throw new HL7SupportException("Cannot read MSH-7", e);
		}
	}

	public String getMessageControlId() {
		return get("/MSH-10");
	}

	public String getAcknowledgementCode() {
		return get("/MSA-1");
	}

	private String get(String aPath) {
		try {
			return terser.get(aPath);
		} catch (HL7Exception e) {
			throw new HL7SupportException("Cannot read " + aPath, e);
		}
	}
}
