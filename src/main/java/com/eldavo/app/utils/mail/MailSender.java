package com.eldavo.app.utils.mail;

import java.util.Date;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a plain-text mail over SMTP. It blocks until the server has answered, so call it off the
 * main thread.
 */
public class MailSender {

	/**
	 * Returns false when the mail could not be sent.
	 */
	public boolean sendTextMail(final MailInfo mailInfo) {
		// With no authenticator the session sends without logging in.
		Authenticator authenticator = null;
		if (mailInfo.isValidate()) {
			authenticator = new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(mailInfo.getUserName(), mailInfo.getPassword());
				}
			};
		}
		// getInstance builds a new session on each call, so settings never carry over between
		// mails.
		Session sendMailSession = Session.getInstance(mailInfo.getProperties(), authenticator);
		try {
			Message mailMessage = new MimeMessage(sendMailSession);
			mailMessage.setFrom(new InternetAddress(mailInfo.getFromAddress()));
			mailMessage.setRecipient(Message.RecipientType.TO, new InternetAddress(mailInfo.getToAddress()));
			mailMessage.setSubject(mailInfo.getSubject());
			mailMessage.setSentDate(new Date());
			mailMessage.setText(mailInfo.getContent());
			// Connects, sends and closes; a malformed address or a refused send ends in the catch.
			Transport.send(mailMessage);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The cause is only printed; callers see just false.
		return false;
	}
}
