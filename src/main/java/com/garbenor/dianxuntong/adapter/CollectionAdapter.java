/*
 * Shows Collection items by handing each row to the first registered CollectionViewProvider whose
 * acceptHandle returns true. That provider's index in the list also serves as the item's view
 * type. Providers can be added, removed or cleared only while no DataSetObserver is registered:
 * registerDataSetObserver closes the set, and unregisterDataSetObserver opens it again. The item
 * methods change the backing list and then call notifyDataSetChanged.
 */
package com.garbenor.dianxuntong.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garbenor.dianxuntong.modle.Collection;
import com.garbenor.im.XMessage;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

public class CollectionAdapter extends BaseAdapter{

	/**
	 * The backing list is addressed by position through getItem, getItemViewType and getView.
	 */
	protected List<Collection> 			mListMessage = new ArrayList<Collection>();
	protected List<CollectionViewProvider>	mListViewProvider = new ArrayList<CollectionAdapter.CollectionViewProvider>();
	protected boolean						mCanAddProvider = true;
	
	public CollectionAdapter(Context context){
	}
	
	@Override
	public int getCount() {
		return mListMessage.size();
	}

	@Override
	public Object getItem(int position) {
		return mListMessage.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		Collection c = mListMessage.get(position);
		// For providers [A, B, C] and an item accepted by both B and C, the result is 1 because
		// the first match wins. When no provider accepts the item, the result is 0, the same type
		// as A.
		int nIndex = 0;
		for (CollectionViewProvider provider : mListViewProvider) {
			if (provider.acceptHandle(c)) {
				return nIndex;
			}
			++nIndex;
		}
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		int nCount = mListViewProvider.size();
		// Returns at least 1 because an Android adapter must report one or more view types.
		return nCount > 0 ? nCount : 1;
	}

	/**
	 * When no provider accepts the item, convertView is returned unchanged, or an empty view when
	 * there is none.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Collection c = mListMessage.get(position);
		for (CollectionViewProvider provider : mListViewProvider) {
			if (provider.acceptHandle(c)) {
				convertView = provider.getView(c, convertView, parent);
				break;
			}
		}
		// A list must never receive a null row, so an empty View is used as a fallback.
		return convertView != null ? convertView : new View(parent.getContext());
	}
	
	public void addIMMessageViewProvider(CollectionViewProvider provider){
		if (checkFactorySetCanChange()) {
			mListViewProvider.add(provider);
		}
	}
	
	public void removeIMMessageViewProvider(CollectionViewProvider provider){
		if (checkFactorySetCanChange()) {
			mListViewProvider.remove(provider);
		}
	}
	
	public void clearIMMessageViewProvider(){
		if (checkFactorySetCanChange()) {
			mListViewProvider.clear();
		}
	}
	
	protected boolean checkFactorySetCanChange(){
		if (mCanAddProvider) {
			return true;
		}
		// junit's assertTrue with false throws AssertionFailedError, so a change made while locked
		// fails loudly instead of being skipped.
		Assert.assertTrue("addIMMessageViewProvider must be call before registerDataSetObserver", false);
		return false;
	}
	
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
		// A list view registers its observer when the adapter is attached, so the provider set,
		// and with it getViewTypeCount, stays fixed while the list is shown.
		mCanAddProvider = false;
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
		// Unregistering any one observer reopens the provider set, even if other observers are
		// still registered.
		mCanAddProvider = true;
	}
		
	public void addItem(Collection c){
		mListMessage.add(c);
		notifyDataSetChanged();
	}
	
	public void addItem(int nPos,Collection c){
		// nPos must lie between 0 and the current size, or List.add throws
		// IndexOutOfBoundsException.
		mListMessage.add(nPos, c);
		notifyDataSetChanged();
	}
	
	public void addAllItem(int nPos,List<Collection> list){
		mListMessage.addAll(nPos, list);
		notifyDataSetChanged();
	}
	
	public void addAllItem(List<Collection> list){
		mListMessage.addAll(list);
		notifyDataSetChanged();
	}
	
	public void removeItem(Collection c){
		mListMessage.remove(c);
		notifyDataSetChanged();
	}

	/**
	 * This overload removes by index; the Collection overload removes the first element equal to
	 * the argument.
	 */
	public void removeItem(int nIndex){
		mListMessage.remove(nIndex);
		notifyDataSetChanged();
	}
	
	public int indexOf(XMessage m){
		// The elements are compared with equals against the XMessage; -1 means no match.
		return mListMessage.indexOf(m);
	}
	
	public void removeAllItem(List<Collection> list){
		mListMessage.removeAll(list);
		notifyDataSetChanged();
	}

	public void clear(){
		mListMessage.clear();
		notifyDataSetChanged();
	}
	
	public interface CollectionViewProvider{
		public boolean acceptHandle(Collection c);
		public View getView(Collection c, View convertView, ViewGroup parent);
	}
}
