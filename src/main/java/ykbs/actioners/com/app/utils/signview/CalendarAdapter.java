/*
 * Subclasses supply the SignView.DayType for each integer position they are asked for.
 */
package ykbs.actioners.com.app.utils.signview;

public abstract class CalendarAdapter {

    public abstract SignView.DayType getType(int position);
}
