package com.sydatro.game.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A piece of logic handed around the game, also through Handler messages. Subclasses override
 * updateHandle, updateHandleObject or both; the defaults do nothing.
 */
public class LogicalHandleCallBack implements Parcelable {

	public void updateHandle() {
	}

	public void updateHandleObject(Object target, Object... data) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
