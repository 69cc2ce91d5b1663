/*
 * Shows a list of past fault-code clear records that can be expanded and collapsed. On
 * construction it reads every row of obd_error_table into CheckHistoryInfo objects and binds them
 * to the list view through CheckHistoryListAdapter. A filter object with flag 67 passed through
 * setFilterObj replaces those records with the list it carries. Tapping an item toggles its open
 * state in the shared infos list and refreshes the adapter. The back button and the back key both
 * return to the page recorded in onAttachedToWindow.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.adapter.CheckHistoryListAdapter;
import com.belnoro.obd.bean.CheckHistoryInfo;
import com.belnoro.obd.util.DatabaseHelper;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/*
 * 清除故障扫描历史查询
 */
public class CheckClearHistoryQueryPage extends BasePage implements View.OnClickListener ,AdapterView.OnItemClickListener{

	private Context mContext;
	private ListView lv_check_clear;
	private int mFromViewFlag;
	private DatabaseHelper mOpenHelper;
	private SQLiteDatabase db;// 连接数据库
	private CheckHistoryListAdapter checkHistoryListAdapter;
	/**
	 * Backing list for the adapter; onItemClick changes these objects directly, so the adapter
	 * must always be built from this same list.
	 */
	private ArrayList<CheckHistoryInfo> infos = new ArrayList<CheckHistoryInfo>();

	public CheckClearHistoryQueryPage(Context context, View parent, ActivityInterface aif) {
		super(context, parent, aif);
		View titleView = mAif.getTitleView(this.getMyViewPosition());
		titleView.findViewById(R.id.iv_back).setOnClickListener(this);
		initView(context, parent);
	}

	/**
	 * 初始化界面
	 * 
	 * @param context
	 * @param parent
	 */
	private void initView(Context context, View parent) {
		this.mContext = context;
		lv_check_clear = (ListView) parent.findViewById(R.id.lv_check_clear);
		mOpenHelper = new DatabaseHelper(mContext);
		// 数据库以可写方式打开
		db = mOpenHelper.getWritableDatabase();
		// 列名必须是表里面有的字段"obd_error_table"---表名
		Cursor cursor = db.query("obd_error_table", new String[] { "key_time", "error_code" },
				null, null, null, null, null);
		// Each row's error_code holds codes joined by "@", so "P0101@P0300" becomes a two-item
		// list ["P0101","P0300"].
		while (cursor.moveToNext()) {// 数据库读写指针下移
			CheckHistoryInfo test = new CheckHistoryInfo();
			test.setTime(cursor.getString(cursor.getColumnIndex("key_time")));
			test.setList(Arrays.asList(cursor.getString(cursor.getColumnIndex("error_code")).split(
					"@")));
			infos.add(test);
		}
		cursor.close();
		// Reverses the order the cursor returned, so the last row read is shown first.
		Collections.reverse(infos);
		checkHistoryListAdapter = new CheckHistoryListAdapter(mContext, infos);
		lv_check_clear.setAdapter(checkHistoryListAdapter);
		lv_check_clear.setOnItemClickListener(this);
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_CHECK_QUERY_HISTORY;
	}

	@Override
	public void setFilterObj(int from, FilterObj filterObj) {
		super.setFilterObj(from, filterObj);
		if (filterObj != null) {
			switch (filterObj.getFlag()) {
			case 67:
				// The field is reassigned and the adapter is rebuilt from the new list, so
				// onItemClick and the adapter keep working on the same objects.
				infos = (ArrayList<CheckHistoryInfo>) filterObj.getTag();
				System.out.println();
				checkHistoryListAdapter = new CheckHistoryListAdapter(mContext, infos);
				lv_check_clear.setAdapter(checkHistoryListAdapter);
				lv_check_clear.setOnItemClickListener(this);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Flips the tapped record between expanded and collapsed; the adapter draws the change
		// once it is notified below.
		if (infos.get(position).isOpen()) {//点开的会关闭
			infos.get(position).setmIsOpen(false);
		} else {
			infos.get(position).setmIsOpen(true);
		}
		checkHistoryListAdapter.notifyDataSetChanged();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// 具体逻辑看对此的实现......返回一个boolean值判断是否拦截往后的传递
		goBack();
		// Returning true consumes the back key.
		return true;
	}

	/**
	 * Stores the page this one was opened from, and goBack later returns to it.
	 */
	@Override
	public void onAttachedToWindow(int fromViewFlag, int viewFlag) {
		// 实现跳转页面的from-to逻辑
		this.mFromViewFlag = fromViewFlag;

	}

	/**
	 * Slides back to the stored previous page with a right-push animation, passing no filter
	 * object.
	 */
	private void goBack() {
		// 跳转页面的动画
		mAif.showPrevious(mFromViewFlag, null, MAnimation.push_right_in,
				MAnimation.push_right_out);

	}

}
