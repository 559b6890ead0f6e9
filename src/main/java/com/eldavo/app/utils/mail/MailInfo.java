/*
 * Holds the SMTP server, sender, recipient, login and text of one message. MailSender builds its
 * mail Session from getProperties and logs in with userName and password only when validate is
 * true.
 */
package com.eldavo.app.utils.mail;

import java.util.Properties;

/**
 * SMTP settings and the message that MailSender sends.
 */
public class MailInfo {
	private String mailServerHost;
	/**
	 * The port is kept as text and stays "25" unless setMailServerPort replaces it.
	 */
	private String mailServerPort = "25";
	private String fromAddress;
	private String toAddress;
	private String userName;
	private String password;
	/**
	 * When false, mail.smtp.auth is "false" and MailSender passes no Authenticator, so the login
	 * fields go unused.
	 */
	private boolean validate = false;
	private String subject;
	private String content;

	/**
	 * Session properties: server, port and whether it asks for a login.
	 */
	public Properties getProperties() {
		Properties p = new Properties();
		// Properties is a Hashtable, so a null host or port throws NullPointerException here;
		// setMailServerHost must run before this call.
		p.put("mail.smtp.host", this.mailServerHost);
		p.put("mail.smtp.port", this.mailServerPort);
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

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToAddress() {
		return toAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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
