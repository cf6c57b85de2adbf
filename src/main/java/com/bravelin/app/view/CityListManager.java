/*
 * Holds the CityItem list behind CityListAdapter, along with a list of weakly referenced
 * observers. Every mutating method (clear, addAllItem, add, remove and both deleteById overloads)
 * changes mItemss and then calls notifyObservers. notifyObservers calls onChanged on each live
 * observer and drops those already collected.
 */
package com.bravelin.app.view;

import android.database.DataSetObserver;
import android.util.Log;

import com.bravelin.app.R;
import com.bravelin.app.activity.ChooseCityActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * ListView数据
 */
public class CityListManager {
	/**
	 * addAllItem replaces this reference, so code holding an older reference no longer sees the
	 * manager's list.
	 */
	public ArrayList<ChooseCityActivity.CityItem> mItemss = new ArrayList<ChooseCityActivity.CityItem>();
	private ArrayList<WeakReference<DataSetObserver>> mObservers;
	public int[] letters = {R.drawable.letter_daba_green_a, R.drawable.letter_daba_green_b, R.drawable.letter_daba_green_c, R.drawable.letter_daba_green_d,
			R.drawable.letter_daba_green_e, R.drawable.letter_daba_green_f, R.drawable.letter_daba_green_g, R.drawable.letter_daba_green_h,
			R.drawable.letter_daba_green_i, R.drawable.letter_daba_green_j, R.drawable.letter_daba_green_k, R.drawable.letter_daba_green_l,
			R.drawable.letter_daba_green_m, R.drawable.letter_daba_green_n, R.drawable.letter_daba_green_o, R.drawable.letter_daba_green_p,
			R.drawable.letter_daba_green_q, R.drawable.letter_daba_green_r, R.drawable.letter_daba_green_s, R.drawable.letter_daba_green_t,
			R.drawable.letter_daba_green_u, R.drawable.letter_daba_green_v, R.drawable.letter_daba_green_w, R.drawable.letter_daba_green_x,
			R.drawable.letter_daba_green_y, R.drawable.letter_daba_green_z};

	public CityListManager(){
		mObservers = new ArrayList<WeakReference<DataSetObserver>>();
	}
	
	public void clear(){
		mItemss.clear();
		notifyObservers();
	}
	
	public void addAllItem(ArrayList<ChooseCityActivity.CityItem> list){
		// Stores the caller's list itself, not a copy, so later changes the caller makes to it
		// show here, though without a notification.
		mItemss = list;
		notifyObservers();
	}
	
	public void add(Object item){
		mItemss.add((ChooseCityActivity.CityItem) item);
		notifyObservers();
	}

	public void remove(Object item){
		mItemss.remove(item);
		notifyObservers();
	}
	
	public int size(){
		return mItemss.size();
	}
	
	public Object get(int index){
		// Returns null instead of throwing when index is at or past the end.
		return index >= mItemss.size() ? null : mItemss.get(index);
	}
	
	public ArrayList<ChooseCityActivity.CityItem> deleteById(int id){
		for (int i=0; i<mItemss.size(); i++){
			if (mItemss.get(i).id == id){
				Log.e("deleteById", mItemss.get(i).id+"_"+mItemss.get(i).area_name);
				mItemss.remove(i);
				// Steps back after a removal because the next element shifted into index i; with
				// ids [1, 1, 2], removing index 0 and retrying index 0 removes the second 1 too.
				i--;
			}
		}
		notifyObservers();
		return mItemss;
	}
	
	public ArrayList<ChooseCityActivity.CityItem> deleteById(int id, int id2){
		for (int i=0; i<mItemss.size(); i++){
			// With id2 0 nothing matches, so this overload never removes a section header; only
			// rows whose id and id2 both match are removed.
			if (mItemss.get(i).id == id && id2 != 0){
				if (mItemss.get(i).id2 == id2){
					Log.e("deleteById2", mItemss.get(i).id+"_"+mItemss.get(i).area_name);
					mItemss.remove(i);
					i--;
				}
			}
		}
		notifyObservers();
		return mItemss;
	}
	
	public void addObserver(DataSetObserver observer) {
		WeakReference<DataSetObserver> obs = new WeakReference<DataSetObserver>(observer);
		mObservers.add(obs);
	}

	public void notifyObservers() {
		ArrayList<WeakReference<DataSetObserver>> observers = mObservers;
		final int count = observers.size();
		// Walks backward so that removing a cleared reference at i does not shift the entries
		// still to be visited.
		for (int i=count-1; i>=0; i--){
			WeakReference<DataSetObserver> weak = observers.get(i);
			DataSetObserver obs = weak.get();
			if (obs != null){
				obs.onChanged();
			} else {
				observers.remove(i);
			}
		}
	}
}
