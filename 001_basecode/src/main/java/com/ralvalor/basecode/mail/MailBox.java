/*
 * Declares mail operations: receive returns a String, and send reports its result as a boolean.
 */
package com.ralvalor.basecode.mail;

/**********************************************************************************
 *@ClassName: MailBox
 *@Description: 邮件收发接口
 *
 **********************************************************************************/
public interface MailBox {
	
	String receive();
	boolean send();

}
