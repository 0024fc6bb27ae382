/*
 * Serializable monitoring record: ids, names, morning and afternoon watch times, and video, port,
 * tenant and route fields, all kept as strings.
 */
package ykbs.actioners.com.ykbs.app.fun.security.bean;

import java.io.Serializable;

public class BeanSecurityMonitorDataList implements Serializable {
	public String id;
	public String name;
	public String deviceName;
	public String morningWatchTime;
	public String afternoonWatchTime ;
	public String videoNum;
	public String portNum;
	public String tenantId;
	public String routeAddress;
	public String routePass;
	
}
