/*
 * Lets the user pick a car in two steps on one page. The constructor fills a sectioned brand list
 * from Manager. Tapping a brand swaps that list for an expandable list of the brand's models with
 * their generations. onItemClick builds the model data and keeps the generations in mGenerations,
 * so onChildClick can turn a group and child position back into the generation object it sends to
 * the page recorded by onAttachedToWindow. The back key and the title's back icon share goBack,
 * which hides the model list before it leaves the page.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.Configs;
import com.belnoro.obd.constant.OBDConstant;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.adapter.ExpandableAdapter;
import com.belnoro.obd.bean.Generals;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.CarBrandListItem;
import com.ellaza.obd.CarGenerationListItem;
import com.ellaza.obd.Manager;

import java.util.ArrayList;

/**
 * 选择车型: brands by initial, then the chosen brand's models with their generations. The chosen
 * generation goes back to the previous page as flag 102 with the CarGenerationListItem as tag.
 */
public class ChooseCarPage extends BasePage implements AdapterView.OnItemClickListener,
		ExpandableListView.OnChildClickListener, View.OnClickListener {

	private ListView lv_brand;
	private ExpandableListView expandablelistView;
	private ExpandableAdapter mExpandableAdapter;
	/** Brand list rows: a String is a section header, a CarBrandListItem a brand. */
	private ArrayList<Object> mRows = new ArrayList<Object>();
	/**
	 * Generations of the brand last opened, indexed as [model][generation] in the same order as
	 * the groups and children given to the adapter. It is null until a brand is tapped.
	 */
	private CarGenerationListItem[][] mGenerations;
	/**
	 * The page to return to. onAttachedToWindow overwrites it each time the page is shown; the
	 * default applies only before any attach.
	 */
	private int previousPageIndex = Configs.VIEW_POSITION_USER_CARS_EDIT;

	public ChooseCarPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
		// Flattens sections and their brands into mRows in order, each section name directly
		// before its brands, so a row's position is its index in mRows. For example, sections A
		// and B with two brands each give the rows A, brand, brand, B, brand, brand.
		for (String section : Manager.getInstance().getCarBrandSections()) {
			mRows.add(section);
			for (CarBrandListItem brand : Manager.getInstance().getCarBrandsBySection(section)) {
				mRows.add(brand);
			}
		}
		lv_brand = (ListView) view.findViewById(R.id.lv_brand);
		lv_brand.setAdapter(new BrandAdapter());
		lv_brand.setOnItemClickListener(this);
		expandablelistView = (ExpandableListView) view.findViewById(R.id.expandablelistView);
		mExpandableAdapter = new ExpandableAdapter(mContext);
		expandablelistView.setAdapter(mExpandableAdapter);
		expandablelistView.setOnChildClickListener(this);
		// The model list starts hidden, and goBack reads its visibility to tell which level is
		// showing.
		expandablelistView.setVisibility(View.GONE);
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_USER_CHOOSE_CAR;
	}

	@Override
	public void onAttachedToWindow(int fromIndex, int flag) {
		super.onAttachedToWindow(fromIndex, flag);
		previousPageIndex = fromIndex;
	}

	/** A brand row opens its models, each listing its generations. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's isEnabled already disables header rows; this check still ignores a click
		// that lands on a section name.
		if (!(mRows.get(position) instanceof CarBrandListItem)) {
			return;
		}
		CarBrandListItem brand = (CarBrandListItem) mRows.get(position);
		String[] models = Manager.getInstance().getCarModelsByBrand(brand.id);
		mGenerations = new CarGenerationListItem[models.length][];
		Generals[][] generals = new Generals[models.length][];
		// Builds parallel arrays in which generals[i][j] carries only the id and name of
		// mGenerations[i][j]. This keeps the adapter's child positions equal to the indices
		// onChildClick uses.
		for (int i = 0; i < models.length; i++) {
			mGenerations[i] = Manager.getInstance().getCarGenerationsByModel(brand.id, models[i]);
			generals[i] = new Generals[mGenerations[i].length];
			for (int j = 0; j < generals[i].length; j++) {
				generals[i][j] = new Generals(mGenerations[i][j].id, mGenerations[i][j].name);
			}
		}
		// Replaces the adapter's data with this brand's, so nothing from a brand opened earlier is
		// kept.
		mExpandableAdapter.setData(brand.name, models, generals);
		mExpandableAdapter.notifyDataSetChanged();
		lv_brand.setVisibility(View.GONE);
		expandablelistView.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		FilterObj obj = new FilterObj();
		obj.setFlag(OBDConstant.FLAG_CAR_CHOOSE);
		// groupPosition and childPosition index mGenerations directly. This holds because the
		// adapter received generals built in the same order.
		obj.setTag(mGenerations[groupPosition][childPosition]);
		mAif.showPrevious(previousPageIndex, obj, MAnimation.push_right_in,
				MAnimation.push_right_out);
		return true;
	}

	/** Back leaves the model list for the brand list first, then the page. */
	private void goBack() {
		if (expandablelistView.getVisibility() == View.VISIBLE) {
			expandablelistView.setVisibility(View.GONE);
			lv_brand.setVisibility(View.VISIBLE);
		} else {
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in,
					MAnimation.push_right_out);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			goBack();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class BrandAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mRows.size();
		}

		@Override
		public Object getItem(int position) {
			return mRows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Two view types keep convertView recycling from handing a header layout to a brand row,
		 * or a brand layout to a header.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// 0 is a section header (a String) and 1 is a brand (a CarBrandListItem).
			return mRows.get(position) instanceof String ? 0 : 1;
		}

		@Override
		public boolean isEnabled(int position) {
			// Only brand rows are enabled, so tapping a header row does not select it.
			return getItemViewType(position) == 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			boolean header = getItemViewType(position) == 0;
			// A recycled view is reused as it is. Because getItemViewType separates the two kinds,
			// it came from the matching layout, and only its text needs setting.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(header
						? R.layout.layout_choose_car_index : R.layout.layout_choose_car_item, null);
			}
			TextView tv = (TextView) convertView.findViewById(header ? R.id.indexTv : R.id.itemTv);
			tv.setText(header ? (String) mRows.get(position)
					: ((CarBrandListItem) mRows.get(position)).name);
			return convertView;
		}
	}
}
