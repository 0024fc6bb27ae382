package ykbs.actioners.com.app.utils.signview;

/**
 * One day of the sign-in calendar: its SignView.DayType value (NONE until set).
 */
public class SignEntity {

	private int dayType = SignView.DayType.NONE.getValue();

	public int getDayType() {
		return dayType;
	}

	public void setDayType(int dayType) {
		this.dayType = dayType;
	}
}
