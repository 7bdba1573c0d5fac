// Stand-in for the map SDK's map fragment (com.amap.api.maps.SupportMapFragment).
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A fragment whose view is a MapView. */
public class SupportMapFragment extends Fragment {

	private MapView mMapView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mMapView == null) {
			mMapView = new MapView(inflater.getContext());
		}
		return mMapView;
	}

	/** The fragment's map; null while the fragment has no activity. */
	public AMap getMap() {
		if (mMapView == null && getActivity() != null) {
			mMapView = new MapView(getActivity());
		}
		return mMapView == null ? null : mMapView.getMap();
	}
}
