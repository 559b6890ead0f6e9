/*
 * Checks that MailSender.sendTextMail returns false, rather than throwing, when no mail server
 * listens on the given port.
 */
package com.eldavo.app.utils.mail;

import static org.junit.Assert.assertFalse;

import java.net.ServerSocket;

import org.junit.Test;

/** Feedback reports a failed send (its code 3) from sendTextMail's result, never an exception. */
public class MailSenderTest {

	@Test
	public void unreachableServerReturnsFalse() throws Exception {
		// Binding to port 0 and closing again yields a port that nothing listens on.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();

		MailInfo info = new MailInfo();
		info.setMailServerHost("127.0.0.1");
		info.setMailServerPort(String.valueOf(port));
		info.setValidate(true);
		info.setUserName("feedback@eldavo.test");
		info.setPassword("pwd");
		info.setFromAddress("feedback@eldavo.test");
		info.setToAddress("feedback@eldavo.test");
		info.setSubject("反馈");
		info.setContent("内容");
		assertFalse(new MailSender().sendTextMail(info));
	}
}
