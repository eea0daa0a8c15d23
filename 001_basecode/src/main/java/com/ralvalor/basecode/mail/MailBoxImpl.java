/*
 * Implements MailBox with fixed results: receive returns null and send returns false.
 */
package com.ralvalor.basecode.mail;

public class MailBoxImpl implements MailBox {

	@Override
	public String receive() {
		return null;
	}

	@Override
	public boolean send() {
		return false;
	}

}
