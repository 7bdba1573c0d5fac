/*
 * Narrows BaseMapActivity to a typed list of stores: requests for the visible area go to
 * onGetAroundStores, added stores are merged by id before the clusters are rebuilt, and the items
 * of a clicked cluster are passed to onStoresClicked.
 */
package com.garbenor.dianxuntong.activity;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMapStoreActivity<T extends BaseMapActivity.Markerable> extends BaseMapActivity {

	protected void addMarkers(List<T> stores){
		for(T store : stores){
			// For a repeated id, the object stored first is kept and the new one is ignored.
			if(!mMapUserIds.containsKey(store.getId())){
				mMapUserIds.put(store.getId(), store);
			}
		}
		updateAllMarkerUI();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onMarkerClusterClicked(MarkerCluster c) {
		List<T> stores = new ArrayList<T>();
		for(Markerable m : c.includeUsers){
			// The unchecked cast holds only while mMapUserIds is filled through addMarkers.
			stores.add((T)m);
		}
		onStoresClicked(stores);
	}
	
	@Override
	protected void requestGetUser(LatLng ltSouthwest, LatLng ltNortheast) {
		onGetAroundStores(ltSouthwest,ltNortheast);
	}
	
	protected abstract void onGetAroundStores(LatLng ltSouthwest,LatLng ltNortheast);
	protected abstract void onStoresClicked(List<T> stores);
}
