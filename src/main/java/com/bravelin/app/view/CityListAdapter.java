/*
 * Turns the CityItem list held by a CityListManager into ListView rows, choosing each row's look
 * from the pair item.id and item.id2. The constructor registers an inner observer with the
 * manager, so each manager change ends in notifyDataSetChanged and a redraw, including deletions
 * made by this adapter's own buttons. Items with id 0 form the selected section, whose start and
 * destination fields come from scity and dcity. Id 1 is the recent-choices section, whose buttons
 * delete rows from the database and then from the manager. Ids above 1 are letter sections of
 * plain city names, and in each group id2 0 marks the section header.
 */
package com.bravelin.app.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravelin.app.R;
import com.bravelin.app.activity.ChooseCityActivity;
import com.bravelin.app.db.DabaDbManager;

/**
 * ListView数据适配器
 */
public class CityListAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	public CityListManager mListManager;
	private Context mContext;
	/**
	 * The manager keeps observers only through weak references, so this field is what keeps the
	 * observer alive for as long as the adapter lives.
	 */
	private MyDataSetObserver mObserver;
	class ViewCache{
		TextView city, city_address;
		ImageView image_letter, image_clear;
	}
	/**
	 * Read on every getView call; after scity or dcity changes, the list shows the new text only
	 * once it redraws, for example after notifyDataSetChanged.
	 */
	public String scity = "";
	public String dcity = "";
	public CityListAdapter(Context context, CityListManager listManager){
		mListManager = listManager;
		mContext = context;
		mObserver = new MyDataSetObserver();
		mListManager.addObserver(mObserver);
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mListManager.size();
	}

	@Override
	public Object getItem(int position) {
		return mListManager.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A fresh row is inflated for every call and convertView is not used, so each row starts
		// from the layout's defaults and only the fields set below differ.
		View view = mInflater.inflate(R.layout.city_list1, null);
		// get returns null for a position at or past the end; a null item matches no branch, and
		// the plain inflated row is returned.
		final ChooseCityActivity.CityItem item = (ChooseCityActivity.CityItem)mListManager.get(position);
		if (item != null && item.id == 0){
			// Header of the selected section: the letter image is hidden and the text is drawn in
			// green.
			if (item.id2 == 0){
				view.setBackgroundResource(R.drawable.list_letter_daba_green);
				ImageView image_letter = (ImageView) view.findViewById(R.id.list1_letter);
				if (image_letter != null){
					image_letter.setBackgroundResource(R.drawable.letter_daba_green_a);
					image_letter.setVisibility(View.GONE);
				}
				TextView list1_text1 = (TextView) view.findViewById(R.id.list1_text1);
				if (list1_text1 != null){
					list1_text1.setText("已  选");
					list1_text1.setTextColor(Color.rgb(158, 215, 55));
					list1_text1.setVisibility(View.VISIBLE);
				}
			}
			else if (item.id2 == 1){
				view.setBackgroundResource(R.drawable.list_daba_green);
				ImageView image_letter = (ImageView) view.findViewById(R.id.list1_letter);
				if (image_letter != null){
					image_letter.setBackgroundResource(R.drawable.button_bus_push_icon_green);
				}
				TextView list1_text1 = (TextView) view.findViewById(R.id.list1_text1);
				if (list1_text1 != null){
					list1_text1.setText("出发城市");
					list1_text1.setVisibility(View.VISIBLE);
				}
				
				TextView list1_text2 = (TextView) view.findViewById(R.id.list1_text2);
				if (list1_text2 != null){
					// An empty or null start city shows a prompt text instead; an empty
					// destination in the branch below shows nothing.
					if(scity == null || scity.length() == 0){
						list1_text2.setText("请点击输入");
					}
					else{
						list1_text2.setText(scity);
					}
					list1_text2.setVisibility(View.VISIBLE);
				}
			}
			else if (item.id2 == 2){
				view.setBackgroundResource(R.drawable.list_daba_green);
				ImageView image_letter = (ImageView) view.findViewById(R.id.list1_letter);
				if (image_letter != null){
					image_letter.setBackgroundResource(R.drawable.button_bus_push_icon_green);
				}
				TextView list1_text1 = (TextView) view.findViewById(R.id.list1_text1);
				if (list1_text1 != null){
					list1_text1.setText("到达地点");
					list1_text1.setVisibility(View.VISIBLE);
				}
				
				TextView list1_text2 = (TextView) view.findViewById(R.id.list1_text2);
				if (list1_text2 != null){
					if(dcity == null || dcity.length() == 0){
						list1_text2.setText("");
					}
					else{
						list1_text2.setText(dcity);
					}
					list1_text2.setVisibility(View.VISIBLE);
				}
			}
		}
		else if (item != null && item.id == 1){
			if (item.id2 == 0){
				view.setBackgroundResource(R.drawable.list_letter_daba_green);
				ImageView image_letter = (ImageView) view.findViewById(R.id.list1_letter);
				if (image_letter != null){
					image_letter.setBackgroundResource(R.drawable.letter_daba_green_a);
					image_letter.setVisibility(View.GONE);
				}
				TextView list1_text1 = (TextView) view.findViewById(R.id.list1_text1);
				if (list1_text1 != null){
					list1_text1.setText("最  近  选  择");
					list1_text1.setTextColor(Color.rgb(158, 215, 55));
					list1_text1.setVisibility(View.VISIBLE);
				}
				
				// Clear-all button of the recent section header.
				ImageView list1_clear = (ImageView) view.findViewById(R.id.list1_clear);
				if (list1_clear != null){
					list1_clear.setBackgroundResource(R.drawable.button_cancelall_normal_green);
					list1_clear.setVisibility(View.VISIBLE);
					list1_clear.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Clears the start-city data in the database, then deleteById(1)
							// removes every id 1 item from the manager, the header included, so
							// the whole section leaves the list.
							DabaDbManager.getInstance(mContext).clearData(DabaDbManager.FARESTARTCITY);
							if (mListManager != null){
								mListManager.deleteById(1);
							}
						}
					});
				}
			}
			else{
				view.setBackgroundResource(R.drawable.list1_item);
				ImageView image_letter = (ImageView) view.findViewById(R.id.list1_letter);
				if (image_letter != null){
					image_letter.setBackgroundResource(R.drawable.letter_daba_green_a);
					image_letter.setVisibility(View.INVISIBLE);
				}
				TextView list1_text1 = (TextView) view.findViewById(R.id.list1_text1);
				if (list1_text1 != null){
					list1_text1.setText(item.area_name);
					list1_text1.setVisibility(View.VISIBLE);
				}
				
				ImageView list1_clear = (ImageView) view.findViewById(R.id.list1_clear);
				if (list1_clear != null){
					list1_clear.setBackgroundResource(R.drawable.button_cancel_red);
					list1_clear.setVisibility(View.VISIBLE);
					list1_clear.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// item is final, so the listener acts on the row it was built for: the
							// database entry is matched by area_name and the manager entry by id2
							// through deleteById(1, item.id2).
							DabaDbManager.getInstance(mContext).deleteItem(item.area_name, DabaDbManager.FARESTARTCITY);
							if (mListManager != null){
								mListManager.deleteById(1, item.id2);
							}
						}
					});
				}
			}
		}
		else if (item != null && item.id > 1){
			if (item.id2 == 0){
				view.setBackgroundResource(R.drawable.list_letter_daba_green);
				ImageView image_letter = (ImageView) view.findViewById(R.id.list1_letter);
				// The letter drawables are listed in the manager from A: id 2 uses the first, id 3
				// the next one.
				if (image_letter != null){
					// letters holds 26 drawables, so ids 2 to 27 map to a letter; id 28 or above
					// would index past the array.
					image_letter.setBackgroundResource(mListManager.letters[item.id-2]);
				}
			}
			else{
				view.setBackgroundResource(R.drawable.list1_item);
				ImageView image_letter = (ImageView) view.findViewById(R.id.list1_letter);
				if (image_letter != null){
					image_letter.setBackgroundResource(R.drawable.button_bus_push_icon_green);
					image_letter.setVisibility(View.INVISIBLE);
				}
				TextView list1_text1 = (TextView) view.findViewById(R.id.list1_text1);
				if (list1_text1 != null){
					list1_text1.setText(item.area_name);
					list1_text1.setVisibility(View.VISIBLE);
				}
			}
		}
		return view;
	}

	/**
	 * Forwards manager changes to the ListView; CityListManager.notifyObservers calls only
	 * onChanged.
	 */
	private class MyDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	}
}
