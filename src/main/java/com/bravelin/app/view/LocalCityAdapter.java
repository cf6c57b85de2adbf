/*
 * Adapts a list of LocalCityItem to an autocomplete dropdown. getCount, getItem and getView read
 * mShown, which starts as the full list and is replaced by each filter run. CityFilter runs on
 * Filter's worker thread over mAll and builds a new list each time, so mAll itself is never
 * changed. publishResults then swaps the new list into mShown on the UI thread.
 */
package com.bravelin.app.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bravelin.app.base.LocalCityItem;

/**
 * Adapter of the city AutoCompleteTextView. The filter keeps the cities whose name, quanpin or
 * suoxie starts with what was typed; rows are TextViews showing toString().
 */
public class LocalCityAdapter<T extends LocalCityItem> extends BaseAdapter implements Filterable {

	private LayoutInflater mInflater;
	private int mResource;
	private ArrayList<T> mAll;
	private List<T> mShown;
	private Filter mFilter;

	public LocalCityAdapter(Context context, int resource, ArrayList<T> objects) {
		mInflater = LayoutInflater.from(context);
		mResource = resource;
		// The caller's list is held, not copied, in both fields.
		mAll = objects;
		mShown = objects;
	}

	@Override
	public int getCount() {
		return mShown.size();
	}

	@Override
	public T getItem(int position) {
		return mShown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A given convertView is reused; the row layout's root must be a TextView or the cast
		// fails.
		TextView view = (TextView) (convertView != null ? convertView : mInflater.inflate(mResource, parent, false));
		view.setText(getItem(position).toString());
		return view;
	}

	public Filter getFilter() {
		if (mFilter == null)
			mFilter = new CityFilter();
		return mFilter;
	}

	private static boolean startsWith(String field, String typed) {
		// typed is already lower case; a null field never matches.
		return field != null && field.toLowerCase().startsWith(typed);
	}

	private class CityFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			// A null prefix becomes "", which keeps every city with at least one non-null name
			// field.
			String typed = prefix == null ? "" : prefix.toString().toLowerCase();
			ArrayList<T> kept = new ArrayList<T>();
			for (T city : mAll) {
				if (startsWith(city.area_name, typed) || startsWith(city.area_quanpin, typed)
						|| startsWith(city.area_suoxie, typed))
					kept.add(city);
			}
			FilterResults results = new FilterResults();
			results.values = kept;
			results.count = kept.size();
			return results;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// mShown is replaced even by an empty result, so getCount then returns 0.
			mShown = (List<T>) results.values;
			if (results.count > 0)
				notifyDataSetChanged();
			else
				notifyDataSetInvalidated();
		}
	}
}
