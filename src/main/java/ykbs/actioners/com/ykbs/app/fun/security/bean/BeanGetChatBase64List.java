/*
 * Chat entry: a base64 text field and an isShow flag string.
 */
package ykbs.actioners.com.ykbs.app.fun.security.bean;

public class BeanGetChatBase64List {
	public String base64;
	public String isShow;
}
