/*
 * Serializable coordinate holder; the watch adapter reads its childLat and childLon text.
 */
package ykbs.actioners.com.ykbs.app.fun.security.bean;

import java.io.Serializable;

public class BeanGetAreaList implements Serializable{
	public String lat;
	public String lon;
	
	public String childLat;
	public String childLon;
	
	private static final long serialVersionUID = -8546131748993549867L;
	
}
