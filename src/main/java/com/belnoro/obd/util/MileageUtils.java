package com.belnoro.obd.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belnoro.obd.OBDApplication;
import com.belnoro.obd.bean.MileageInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The trips that earn mileage credits, kept in the table obd_integral: key_type holds the record's
 * status, values_number the record itself.
 */
public class MileageUtils {
	private static final int STATUS_AVAILABLE = 19092001;
	private static final int STATUS_OBTAINED = 19092003;

	private static final MileageUtils INSTANCE = new MileageUtils();

	private final Gson gson = new Gson();

	private MileageUtils() {
	}

	public static MileageUtils getInstance() {
		return INSTANCE;
	}

	/** Stores a copy of the record as a new row. */
	public synchronized void saveNewMileageInfo(MileageInfo info) {
		DatabaseHelper helper = new DatabaseHelper(OBDApplication.getInstance());
		try {
			helper.getWritableDatabase().insert(DatabaseHelper.TABLE_INTEGRAL, null, toValues(info));
		} finally {
			helper.close();
		}
	}

	/** Writes the record over the row it was read from. */
	public synchronized void changeLocalMileageInfo(MileageInfo info) {
		DatabaseHelper helper = new DatabaseHelper(OBDApplication.getInstance());
		try {
			helper.getWritableDatabase().update(DatabaseHelper.TABLE_INTEGRAL, toValues(info), "id=?",
					new String[] { String.valueOf(info.getId()) });
		} finally {
			helper.close();
		}
	}

	/** Records whose credits can still be obtained. */
	public ArrayList<MileageInfo> getAvailMileageInfo() {
		return query(STATUS_AVAILABLE);
	}

	/** Records whose credits were obtained. */
	public ArrayList<MileageInfo> getObtained() {
		return query(STATUS_OBTAINED);
	}

	/** Sorts the list in place, newest trip first, and returns it. */
	public ArrayList<MileageInfo> sort(ArrayList<MileageInfo> infos) {
		Collections.sort(infos, new Comparator<MileageInfo>() {
			@Override
			public int compare(MileageInfo lhs, MileageInfo rhs) {
				return Long.compare(rhs.getStartTime(), lhs.getStartTime());
			}
		});
		return infos;
	}

	/** The credits that can still be obtained, counted as the list shows them (per thousand). */
	public int getTotalIntegral() {
		int total = 0;
		for (MileageInfo info : getAvailMileageInfo()) {
			total += info.getCredits() / 1000;
		}
		return total;
	}

	private ContentValues toValues(MileageInfo info) {
		ContentValues values = new ContentValues();
		values.put("key_type", String.valueOf(info.getStatus()));
		values.put("values_number", gson.toJson(info));
		return values;
	}

	private synchronized ArrayList<MileageInfo> query(int status) {
		ArrayList<MileageInfo> infos = new ArrayList<MileageInfo>();
		DatabaseHelper helper = new DatabaseHelper(OBDApplication.getInstance());
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor cursor = db.query(DatabaseHelper.TABLE_INTEGRAL, new String[] { "id", "values_number" }, "key_type=?",
					new String[] { String.valueOf(status) }, null, null, null);
			try {
				while (cursor.moveToNext()) {
					MileageInfo info = gson.fromJson(cursor.getString(1), MileageInfo.class);
					info.setId(cursor.getLong(0));
					infos.add(info);
				}
			} finally {
				cursor.close();
			}
		} finally {
			helper.close();
		}
		return infos;
	}
}
