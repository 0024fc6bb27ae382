package ykbs.actioners.com.app.utils.signview;

import java.util.List;

/**
 * Feeds SignView from a list whose position i is day i+1 of the shown month.
 */
public class SignAdapter extends CalendarAdapter {

	private List<SignEntity> mData;

	public SignAdapter(List<SignEntity> data) {
		mData = data;
	}

	@Override
	public SignView.DayType getType(int position) {
		if (mData == null || position < 0 || position >= mData.size()) {
			return SignView.DayType.NONE;
		}
		return SignView.DayType.valueOf(mData.get(position).getDayType());
	}
}
