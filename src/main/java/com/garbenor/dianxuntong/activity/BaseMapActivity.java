/*
 * Shows items on a map grouped into clusters by screen distance, loads items for the visible area
 * after each camera move, and rebuilds the clusters when a pinch changes the scale. Subclasses put
 * items into mMapUserIds by id. updateAllMarkerUI adds each item to every existing cluster whose
 * bounds contain it, or starts a new cluster spanning GRID_SIZE pixels each way around the item. A
 * cluster gets a marker only if it overlaps the visible region; the marker shows the avatar of its
 * first item, labelled with that item's name and the cluster's count. When the avatar is not
 * loaded yet, drawing waits for onBitmapDownloadSuccess. If locating is on, the camera is centred
 * on the device at zoom 12.
 */
package com.garbenor.dianxuntong.activity;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.Projection;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.UrlBitmapDownloadCallback;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.XLocationManager;
import com.garbenor.im.ui.XBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseMapActivity extends XBaseActivity implements XLocationManager.OnGetLocationListener,
	UrlBitmapDownloadCallback,AMap.OnMarkerClickListener,AMap.OnCameraChangeListener{
	
	/**
	 * Half-width of a cluster square in pixels; 100 covers a 200 by 200 pixel area around the
	 * cluster's first item.
	 */
	private static final int GRID_SIZE = 100; // 网格大小为100个像素
	
	/**
	 * Ensures setUpMapIfNeeded runs only on the first onResume.
	 */
	protected boolean mHasResumeLocate = false;
	/**
	 * When false, no location is requested and the camera is not moved to the last known position.
	 */
	protected boolean mIsLocate = true;
	protected AMap mMap;
	protected List<MarkerCluster> mMarkerClusters = new ArrayList<MarkerCluster>();
	/**
	 * Items by id; every cluster rebuild starts again from this map.
	 */
	protected HashMap<String, Markerable> mMapUserIds = new HashMap<String, Markerable>();
	/**
	 * Picture URL mapped to a cluster waiting for that bitmap.
	 */
	protected HashMap<String, MarkerCluster> mMapUrlToUser = new HashMap<String, MarkerCluster>();
	
	/**
	 * Scale per pixel recorded when a drag begins; zero means none has been recorded yet.
	 */
	protected float mLastScale;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initMap();
		if(mIsLocate){
			// Runs asynchronously; the result arrives in onGetLocationFinished.
			XLocationManager.requestGetLocation(this);
		}
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_map;
	}

	
	protected void initMap(){
		if(mMap == null){
			mMap = ((SupportMapFragment)getSupportFragmentManager()
                    .findFragmentById(R.id.map)).getMap();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		mMapUrlToUser.clear();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(!mHasResumeLocate){
			mHasResumeLocate = true;
			setUpMapIfNeeded();
		}
	}
	
	protected void clearMarker(){
		mMap.clear();
		mMarkerClusters.clear();
		mMapUserIds.clear();
	}
	
	protected void onSetMyLocation(AMapLocation l){}
	
	protected void requestGetUser(LatLng ltSouthwest,LatLng ltNortheast){}
	
	protected void onMarkerClusterClicked(MarkerCluster m){}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the first ACTION_MOVE after a reset records the scale, because later moves find
		// mLastScale non-zero.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) { // 开始移动
        	if (mMap != null) {
        		float scale = mMap.getScalePerPixel();
        		if (mLastScale == 0) {
        			mLastScale = scale;
        		}
        	}
        } else if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP) { // 结束移动
        	if (mMap != null) {
        		float scale = mMap.getScalePerPixel();
        		if (scale != mLastScale) { // 地图放大或缩小
        			updateAllMarkerUI();
        			mLastScale = scale;
        		}
        	}
        }
        
        // The event is always passed on, so the map still handles the gesture.
        return super.dispatchTouchEvent(ev);
	}
	
	protected void updateAllMarkerUI(){
		mMap.clear();
		mMarkerClusters.clear();
		for(Markerable user : mMapUserIds.values()){
			addMarker(user);
		}
		// Clusters whose avatar is already cached are drawn now.
		for(MarkerCluster c : mMarkerClusters){
			Bitmap bmp = XApplication.loadBitmap(c.showUser.getPic(),this);
			if(bmp == null){
				// One entry per URL marks it as waiting; every current cluster with that picture is
				// drawn when it arrives.
				mMapUrlToUser.put(c.showUser.getPic(), c);
			}else{
				updateMarkerUI(c);
			}
		}
	}
	
	private void updateMarkerUI(MarkerCluster c){
		VisibleRegion v = mMap.getProjection().getVisibleRegion();
		// Clusters outside the visible region keep a null marker.
		if (v.latLngBounds.intersects(c.bounds)) {
			Markerable user = c.showUser;
    	
		    View view = LayoutInflater.from(this).inflate(R.layout.marker_avatar, null);
		    ImageView i = (ImageView) view.findViewById(R.id.ivAvatar);
		    i.setImageBitmap(XApplication.loadBitmap(user.getPic(), null));
		    
		    c.view = view;
		    TextView t = (TextView) c.view.findViewById(R.id.tvNumber);
		    // A cluster shown as "Store" with three items is labelled "Store(3)".
		    t.setText(user.getName()+"("+String.valueOf(c.includeUsers.size())+")");
		    try {
		    	// The marker sits at the shown item's position, not the centre of the bounds, and
		    	// carries its cluster so onMarkerClick can recover it.
		    	Marker m = mMap.addMarker(new MarkerOptions().position(new LatLng(user.getPosLat(), user.getPosLng()))
		    			.icon(BitmapDescriptorFactory.fromBitmap(DXTUtils.getViewBitmap(view))));
		    	m.setObject(c);
		    	c.marker = m;
		    } catch (OutOfMemoryError e) { // 发生内存溢出的处理
		    	e.printStackTrace();
		    }
		}
	}
	
	@Override
	public void onBitmapDownloadSuccess(String url) {
		// Removing the entry means each waiting URL is handled once; only current clusters without a
		// marker are drawn. URLs not waiting here are ignored.
		MarkerCluster c = mMapUrlToUser.remove(url);
		if(c == null){
			return;
		}
		for(MarkerCluster mc : mMarkerClusters){
			if(mc.marker == null && url.equals(mc.showUser.getPic())){
				updateMarkerUI(mc);
			}
		}
	}

    private void setUpMapIfNeeded() {
    	initMap();
        if(mIsLocate){
        	AMapLocation l = XLocationManager.getLastKnownLocation();
        	if(l != null){
        		LatLng ll = new LatLng(l.getLatitude(),l.getLongitude());
        		onSetMyLocation(l);
        		// Jumps to zoom 12 without animation; a later fix from onGetLocationFinished
        		// animates instead.
        		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll , 12));
        	}
        }
        
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.setOnMarkerClickListener(this);
        mMap.setOnCameraChangeListener(this);
    }

	@Override
	public void onCameraChange(CameraPosition arg0) {
		
	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
		// Each finished camera move asks the subclass for items inside the new visible bounds.
		requestGetUser();
	}

	private void requestGetUser(){
		VisibleRegion v = mMap.getProjection().getVisibleRegion();
		LatLngBounds b = v.latLngBounds;
		requestGetUser(b.southwest,b.northeast);
	}
	
	@Override
	public boolean onMarkerClick(Marker m) {
		MarkerCluster c = (MarkerCluster)m.getObject();
		if(c != null){
			onMarkerClusterClicked(c);
		}
		// Returning false leaves the map's default marker-click handling in place.
		return false;
	}


	@Override
	public void onGetLocationFinished(AMapLocation location, boolean bSuccess) {
		if(bSuccess){
			LatLng ll = new LatLng(location.getLatitude(),location.getLongitude());
			onSetMyLocation(location);
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(ll, 12));
		}
	}

	/**
	 * The loop does not stop at the first match, so an item inside overlapping bounds joins every
	 * one of those clusters. Bounds come from the projection at creation time, so membership
	 * depends on the current zoom. An exception skips the item and is only printed.
	 */
	private void addMarker(final Markerable user) {
		try {
			final LatLng ll = new LatLng(user.getPosLat(),user.getPosLng());
			boolean bAdd = false;
			for(MarkerCluster c : mMarkerClusters){
				if (c.getBounds().contains(ll)) {
					c.addGroundUser(user);
					bAdd = true;
				}
			}
			if(!bAdd){
				MarkerCluster c = new MarkerCluster(user,mMap.getProjection(),GRID_SIZE);
				mMarkerClusters.add(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Item on the map: getId keys mMapUserIds, and getPic is the URL used to load the avatar.
	 */
	public static abstract class Markerable {
		public abstract String getName();
		public abstract String getPic();
		public abstract double getPosLat();
		public abstract double getPosLng();
		public abstract String getId();
	}
	
	protected static class MarkerCluster {
		
		public Marker marker; // 展现的marker
		public LatLngBounds bounds; // 聚合的范围
		public ArrayList<Markerable> includeUsers = new ArrayList<Markerable>(); // 聚合的用户
		public Markerable showUser; // 展现的用户
		public View view; // 展现的view
		

		/**
		 * With the item at screen point (300,400) and width 100, the corners are (200,500) for
		 * southwest and (400,300) for northeast, because screen y grows downward; both are
		 * converted back to coordinates.
		 */
		public MarkerCluster(Markerable showUser, Projection projection, int width) {
			super();
			this.showUser = showUser;
			Point aroundPoint = projection.toScreenLocation(new LatLng(showUser.getPosLat(),showUser.getPosLng()));
			Point southwestPoint = new Point(aroundPoint.x - width, aroundPoint.y + width);
			Point northeastPoint = new Point(aroundPoint.x + width, aroundPoint.y - width);
			LatLng southwestLatLng = projection.fromScreenLocation(southwestPoint);
			LatLng northeastLatLng = projection.fromScreenLocation(northeastPoint);
			bounds = new LatLngBounds(southwestLatLng, northeastLatLng);
			// The first item is both the one shown and the first one counted.
			this.includeUsers.add(showUser);
		}

		public void addGroundUser(Markerable messageUser) {
			this.includeUsers.add(messageUser);
		}
		
		public LatLngBounds getBounds() {
			return bounds;
		}
	}
}
