/*
 * Backs an expandable list whose groups are the strings in generalsTypes and whose children are
 * the Generals in the matching row of the two-dimensional generals array. Views are built in code,
 * not inflated. A group is a RelativeLayout with a title on the left and an arrow on the right,
 * and a child is a padded LinearLayout holding one grey name. Until setData is called both counts
 * are zero, so the list is empty. The car name passed with the data is only stored and returned by
 * getCarName.
 */
package com.belnoro.obd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.bean.Generals;

public class ExpandableAdapter extends BaseExpandableListAdapter {
	private Context context;
	private String carName;
	private String[] generalsTypes;
	/**
	 * generals[i] holds the children of group generalsTypes[i], so the two arrays must be in the
	 * same group order and generals must have a row for each group.
	 */
	private Generals[][] generals;

	public ExpandableAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Base text view that fills the width, is left-aligned and vertically centred, and is black at
	 * size 22. Callers change the size and colour afterwards.
	 */
	TextView getTextView() {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView textView = new TextView(context);
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setTextSize(22);
		textView.setTextColor(Color.BLACK);
		return textView;
	}

	public void setData(String carName, String[] types, Generals[][] generals) {
		this.generalsTypes = types;
		this.generals = generals;
		this.carName = carName;
	}

	public String getCarName() {
		return carName;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return generals[groupPosition][childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		LinearLayout ll = null;
		ll = new LinearLayout(context);
		ll.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setPadding(20, 10, 0, 10);
		ll.setBackgroundColor(0xfff8f9fa);

		TextView textView = getTextView();
		textView.setText(((Generals) getChild(groupPosition, childPosition)).getName());
		textView.setTextColor(0xff999ca1);
		textView.setTextSize(16f);
		ll.addView(textView);
		return ll;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// Only the outer array is checked for null, so once data is set each group's row must be
		// non-null.
		return generals == null ? 0 : generals[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return generalsTypes == null ? null : generalsTypes[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return generalsTypes == null ? 0 : generalsTypes.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The title and arrow get the hand-set ids 16 and 17 so the recycled branch below can find
		// them again.
		if (convertView == null) {
			RelativeLayout ll = null;
			ll = new RelativeLayout(context);
			convertView = ll;
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			ll.setPadding(20, 10, 20, 10);
			TextView textView = getTextView();
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rl.addRule(RelativeLayout.CENTER_VERTICAL);
			textView.setLayoutParams(rl);
			textView.setId(16);
			textView.setTextColor(0xff000000);
			textView.setText(getGroup(groupPosition).toString());
			textView.setTextSize(19f);

			ll.addView(textView);

			ImageView image = new ImageView(context);
			RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rl1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rl1.addRule(RelativeLayout.CENTER_VERTICAL);

			image.setId(17);
			image.setLayoutParams(rl1);
			// The arrow points down when the group is expanded and right when it is collapsed.
			image.setImageResource(isExpanded ? R.drawable.arrow_down : R.drawable.arrow_right);

			ll.addView(image);
		} else {
			// A recycled group view keeps its layout, and only its text and arrow are refreshed.
			// This depends on the convertView having been built by the branch above.
			TextView view = (TextView) convertView.findViewById(16);
			view.setText(getGroup(groupPosition).toString());
			ImageView image = (ImageView) convertView.findViewById(17);
			image.setImageResource(isExpanded ? R.drawable.arrow_down : R.drawable.arrow_right);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
