/*
 * Plain holder for one mail's settings: only the server host, port and login flag go into the
 * session properties, while the account, addresses, subject and text are exposed through getters.
 */
package com.neusoft.ssp.chery.assistant.mail;

import java.util.Properties;

/**
 * What SimpleMailSender needs to send one mail: the SMTP server, whether it asks for a login and
 * with which account, the two addresses, the subject and the text.
 */
public class MailSenderInfo {
	private String mailServerHost;
	/**
	 * Kept as text, since the session properties take string values; 25 is the plain SMTP port.
	 */
	private String mailServerPort = "25";
	/**
	 * False unless set, which makes getProperties give mail.smtp.auth as false.
	 */
	private boolean validate = false;
	private String userName;
	private String password;
	private String fromAddress;
	private String toAddress;
	private String subject;
	private String content;

	/** The JavaMail session properties for this server. */
	public Properties getProperties() {
		Properties p = new Properties();
		// Properties is a Hashtable, which throws NullPointerException on a null value, so the
		// host must be set before this call.
		p.put("mail.smtp.host", this.mailServerHost);
		p.put("mail.smtp.port", this.mailServerPort);
		// The flag goes in as the text true or false, the form JavaMail reads.
		p.put("mail.smtp.auth", validate ? "true" : "false");
		return p;
	}

	public void setMailServerHost(String mailServerHost) {
		this.mailServerHost = mailServerHost;
	}

	public void setMailServerPort(String mailServerPort) {
		this.mailServerPort = mailServerPort;
	}

	public boolean isValidate() {
		return validate;
	}

	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getToAddress() {
		return toAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
