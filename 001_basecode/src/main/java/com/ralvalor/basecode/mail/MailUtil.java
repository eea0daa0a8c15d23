/*
 * Declares a public class with no fields or methods.
 */
package com.ralvalor.basecode.mail;

public class MailUtil {
}
