/*
 * One child in a position response: id, name, avatar, watch code, a childDef flag where "1" marks
 * the default child, and lists of location and area coordinates.
 */
package ykbs.actioners.com.ykbs.app.fun.security.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BeanGetPositionList implements Serializable{
	public String childId;
	public String childName;
	public String childImg;
	public String isChecked;
	public String watchCode;
	public String childDef;
	public ArrayList<BeanGetAreaList> childLocation;
	public ArrayList<BeanGetAreaList> childArea;
	
	private static final long serialVersionUID = -8546131748993549867L;
	
}
