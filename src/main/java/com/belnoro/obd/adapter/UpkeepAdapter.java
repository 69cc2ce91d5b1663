/*
 * Lists maintenance items as expandable rows, each with a title and a reference price in yuan.
 * When the item's open flag is set, the detail block, its divider line and a down arrow appear
 * along with the item's attribute text; otherwise they collapse and a right arrow shows. The
 * expansion state is read from each UpkeepInfo, so whoever changes the flag must notify the
 * adapter for the row to redraw.
 */
package com.belnoro.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.bean.UpkeepInfo;

import java.util.ArrayList;

public class UpkeepAdapter extends BaseAdapter {

	ArrayList<UpkeepInfo> mInfos = new ArrayList<UpkeepInfo>();
	LayoutInflater inflate;

	public UpkeepAdapter(Context context, ArrayList<UpkeepInfo> infos) {
		inflate = LayoutInflater.from(context);
		this.mInfos = infos;
	}

	@Override
	public int getCount() {
		// The row count comes straight from the list, so the list must not be null.
		return mInfos.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// A new row is inflated on every call, so no view state carries over between positions and
		// every visibility is set again here.
		View v = inflate.inflate(R.layout.item_list_upkeep, null);
		TextView mTitle = (TextView) v.findViewById(R.id.tv_title);
		TextView mPrice = (TextView) v.findViewById(R.id.tv_price);
		mTitle.setText(mInfos.get(position).getTitle());
		// Example: a price of 120 is shown as "参考价格: 120元".
		mPrice.setText("参考价格: " + mInfos.get(position).getmPrice() + "元");

		final LinearLayout linearLayout = (LinearLayout) v
				.findViewById(R.id.linearlayout_content);
		ImageView iv = (ImageView) v.findViewById(R.id.iv);
		ImageView iv_line = (ImageView) v.findViewById(R.id.iv_line);
		// Only open items fill tv_content, so the detail text is set just when it will be visible.
		if (mInfos.get(position).isOpen()) {
			linearLayout.setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.arrow_down);
			iv_line.setVisibility(View.VISIBLE);
			TextView mContent = (TextView) v.findViewById(R.id.tv_content);
			mContent.setText(mInfos.get(position).getAttr());
		} else {
			// GONE rather than INVISIBLE frees the space, so a collapsed row shrinks to its title
			// and price.
			linearLayout.setVisibility(View.GONE);
			iv_line.setVisibility(View.GONE);
			iv.setImageResource(R.drawable.arrow_right);
		}

		return v;
	}
}
