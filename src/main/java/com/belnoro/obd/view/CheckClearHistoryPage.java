/*
 * Shows a list of check-history entries passed in by the previous page and lets the user expand or
 * collapse each entry. The list, adapter and item listener are set up only when setFilterObj
 * receives a filter flagged 67 whose tag is an ArrayList of CheckHistoryInfo. onItemClick toggles
 * the tapped entry in that same list and refreshes the adapter. The recheck button jumps back to
 * the check page and stores a reCheck flag in shared preferences. The title link opens the
 * query-history page.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.adapter.CheckHistoryListAdapter;
import com.belnoro.obd.bean.CheckHistoryInfo;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;

import java.util.ArrayList;

public class CheckClearHistoryPage extends BasePage implements View.OnClickListener, AdapterView.OnItemClickListener{

	private ListView lv_check_clear;
	private ArrayList<CheckHistoryInfo> infos;
	private Context mContext;
	private CheckHistoryListAdapter checkHistoryListAdapter;
	private int mFromViewFlag;
	private SharedPreferences sp;
	public CheckClearHistoryPage(Context context, View rootView,
			ActivityInterface aif) {
		super(context, rootView, aif);
		View vTitle2 = mAif.getTitleView(getMyViewPosition());
		// The title's back arrow is hidden. Leaving this page goes through the recheck button or
		// the history link.
		vTitle2.findViewById(R.id.iv_back).setVisibility(View.GONE);
		vTitle2.findViewById(R.id.tv_check_history2).setOnClickListener(this);
		initView(context, rootView);
	}

	
	private void initView(Context context, View rootView)
	{
		mContext = context;
		lv_check_clear = (ListView) rootView.findViewById(R.id.lv_check_clear);
		rootView.findViewById(R.id.bt_recheck).setOnClickListener(this);
	}
	
	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_CHECK_HISTORY;
	}
	
	@Override
	public void setFilterObj(int viewIndex, FilterObj preFliter) {
		super.setFilterObj(viewIndex, preFliter);
		if (preFliter != null) {
			switch (preFliter.getFlag()) {
			case 67:
				// The adapter is built on this same list, so the toggles made in onItemClick
				// change what it displays.
				infos = (ArrayList<CheckHistoryInfo>) preFliter.getTag();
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
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.bt_recheck://重新检测
			mAif.showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_CHECK, MAnimation.push_right_in, MAnimation.push_right_out);
			// The flag is written after the jump call, within the same click.
			setReCheck();
			break;
		case R.id.tv_check_history2:
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_CHECK_QUERY_HISTORY, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in,
					MAnimation.push_left_out);
			break;
		default:
			break;
		}
		
	}

	private void setReCheck()
	{
		// Saves reCheck=true in the private "reCheck" preferences file. commit writes
		// synchronously, so the value is stored before this method returns.
		sp = mContext.getSharedPreferences("reCheck", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("reCheck", true);
		editor.commit();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Flips the tapped entry's open state. infos and the item listener are both set only in
		// setFilterObj, so taps arrive only after a list has been delivered.
		if (infos.get(position).isOpen()) 
		{
			infos.get(position).setmIsOpen(false);
		} else {
			infos.get(position).setmIsOpen(true);
		}
		checkHistoryListAdapter.notifyDataSetChanged();
	}
	
	// Consumes every key so the back key cannot leave this page
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	@Override
	public void onAttachedToWindow(int fromViewFlag, int transactionType) {
		// Stores the origin page index that goBack returns to.
		mFromViewFlag = fromViewFlag;
		
	}
	
	private void goBack() {
		mAif.showPrevious(mFromViewFlag,
				null, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

}
