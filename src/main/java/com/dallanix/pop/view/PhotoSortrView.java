package com.dallanix.pop.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dallanix.pop.PopActivity;
import com.dallanix.pop.entity.Img;
import com.dallanix.pop.entity.OrmImg;
import com.dallanix.pop.util.MyHandlerUtil;

import java.util.ArrayList;

/**
 * The poster canvas: a stack of pictures (Img) that the fingers move, scale and rotate. Index 0
 * of the list is the top layer; the background, when there is one, is kept last by PopActivity
 * and is drawn first. Touching a layer selects it and tells PopActivity's handler (SELECT).
 */
public class PhotoSortrView extends View implements MultiTouchController.MultiTouchObjectCanvas<Img> {

	/** Index in the image list of the selected layer, -1 for none. */
	public static int SELECT_NUM = -1;
	/** Bit 1: two fingers rotate. Bit 2: x and y scale independently. */
	public static int mUIMode = 1;

	private ArrayList<Img> mImages = new ArrayList<Img>();
	/** Added, waiting for loadNewImages. */
	private final ArrayList<Img> mNewImages = new ArrayList<Img>();
	private final MultiTouchController<Img> mController = new MultiTouchController<Img>(this);
	private Img mSelected;

	public PhotoSortrView(Context context) {
		super(context);
	}

	public PhotoSortrView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoSortrView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Adds a new picture (a local path or a cached url) as a layer; it shows after loadNewImages. */
	public void addImage(String url, int isBackGround, String userid) {
		Img img = new Img(url, getResources(), userid);
		img.setIsBackGround(isBackGround);
		mNewImages.add(img);
		PopActivity.hasSave = false;
	}

	/** Adds a stored layer with its saved placement; it shows after loadNewImages. */
	public void addImage(OrmImg ormImg, int isBackGround, String userid) {
		Img img = new Img(ormImg, getResources(), userid);
		img.setIsBackGround(isBackGround);
		mNewImages.add(img);
	}

	/**
	 * Loads the pictures added since the last call and puts each on top (index 0). Returns true
	 * when at least one loaded; one whose file is missing is dropped.
	 */
	public boolean loadNewImages(Context context) {
		Resources res = context.getResources();
		boolean loaded = false;
		for (Img img : mNewImages) {
			if (img.load(res)) {
				mImages.add(0, img);
				loaded = true;
			}
		}
		mNewImages.clear();
		if (mSelected != null) {
			SELECT_NUM = mImages.indexOf(mSelected);
		}
		invalidate();
		return loaded;
	}

	/** Removes the layer; the caller fixes SELECT_NUM. */
	public void deleteImage(Img img) {
		mImages.remove(img);
		if (img == mSelected) {
			mSelected = null;
		}
		img.unload();
		PopActivity.hasSave = false;
	}

	public ArrayList<Img> getmImages() {
		return mImages;
	}

	public void setmImages(ArrayList<Img> images) {
		mImages = images;
		if (!mImages.contains(mSelected)) {
			mSelected = null;
		}
	}

	/** Selects the layer (null for none); SELECT_NUM follows it. */
	public void setSelectedObject(Img img) {
		mSelected = img;
		SELECT_NUM = img == null ? -1 : mImages.indexOf(img);
		invalidate();
	}

	/** The trackball button steps through the modes: scale, scale and rotate, free x/y scale. */
	public void trackballClicked() {
		mUIMode = (mUIMode + 1) % 3;
		invalidate();
	}

	/** Frees the pictures' memory. */
	public void unloadImages() {
		for (Img img : mImages) {
			img.unload();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = mImages.size() - 1; i >= 0; i--) {
			Img img = mImages.get(i);
			if (img.getDrawable() != null) {
				img.draw(canvas);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mController.onTouchEvent(event);
	}

	/**
	 * The selected layer wins where it lies, so a layer chosen in the list can be moved from under
	 * others; otherwise the top layer at the point. The background is not moved by touch.
	 */
	@Override
	public Img getDraggableObjectAtPoint(float x, float y) {
		if (mSelected != null && mSelected.getIsBackGround() != 1 && mSelected.getDrawable() != null
				&& mSelected.containsPoint(x, y)) {
			return mSelected;
		}
		for (Img img : mImages) {
			if (img.getIsBackGround() != 1 && img.getDrawable() != null && img.containsPoint(x, y)) {
				return img;
			}
		}
		return null;
	}

	@Override
	public void getPositionAndScale(Img img, MultiTouchController.PositionAndScale pos) {
		pos.set(img.getCenterX(), img.getCenterY(), (img.getScaleX() + img.getScaleY()) / 2,
				img.getScaleX(), img.getScaleY(), img.getAngle());
	}

	@Override
	public boolean setPositionAndScale(Img img, MultiTouchController.PositionAndScale pos) {
		if ((mUIMode & 1) == 0) {
			// Rotation is off: keep the angle.
			pos.set(pos.getXOff(), pos.getYOff(), pos.getScale(), pos.getScaleX(), pos.getScaleY(),
					img.getAngle());
		}
		boolean ok = img.setPos(pos);
		if (ok) {
			PopActivity.hasSave = false;
			invalidate();
		}
		return ok;
	}

	@Override
	public void selectObject(Img img) {
		mSelected = img;
		int index = mImages.indexOf(img);
		if (getContext() instanceof PopActivity) {
			// PopActivity sets SELECT_NUM, re-selects and refreshes its layer list.
			Message.obtain(((PopActivity) getContext()).handler, MyHandlerUtil.SELECT, index, 0)
					.sendToTarget();
		} else {
			setSelectedObject(img);
		}
	}
}
