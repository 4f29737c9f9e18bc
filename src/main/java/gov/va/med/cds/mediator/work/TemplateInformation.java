package gov.va.med.cds.mediator.work;

/**
 * This is a plain old java object whose job is to aid in
 * template transformation. It holds the reference to
 * 1) the name of the template that will be built
 * 2) the name of the stylesheet that will be used
 *
 */
public class TemplateInformation {
	
	private String stylesheet;
	
	private String templateName;
	
	/**
	 * Both fields stay null until set.
	 */
	public TemplateInformation(){
		
	}
	
	public TemplateInformation(String aStyleSheet, String aTemplateName){
		this.setStylesheet(aStyleSheet);
		this.setTemplateName(aTemplateName);
	}
	public String getStylesheet() {
		return stylesheet;
	}

	/**
	 * The setters are final because the constructor calls them, and a subclass override would run
	 * before the subclass was initialized.
	 */
	public final void setStylesheet(String aStyleSheet) {
		this.stylesheet = aStyleSheet;
	}

	public String getTemplateName() {
		return templateName;
	}

	public final void setTemplateName(String aTemplateName) {
		this.templateName = aTemplateName;
	}
}
