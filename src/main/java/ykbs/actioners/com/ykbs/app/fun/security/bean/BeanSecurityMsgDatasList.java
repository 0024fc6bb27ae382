/*
 * One alert row for AdapterSecurityMsg: its type text and time text.
 */
package ykbs.actioners.com.ykbs.app.fun.security.bean;

import java.io.Serializable;

public class BeanSecurityMsgDatasList implements Serializable{
	public String alertType;
	public String alertTime;
	
}
