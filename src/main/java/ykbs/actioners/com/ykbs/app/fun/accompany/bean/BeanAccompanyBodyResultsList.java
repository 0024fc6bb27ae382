/*
 * One growth measurement, with age, height, weight and time kept as strings.
 */
package ykbs.actioners.com.ykbs.app.fun.accompany.bean;

import java.io.Serializable;

public class BeanAccompanyBodyResultsList implements Serializable {
	public String id, age, height, weight, time;
	
}
