/*
 * Holds one picture placed on a pop canvas: its source file, its decoded drawable, and a transform
 * of centre, scale and angle inherited from OrmImg together with the resulting bounding box. A
 * constructor resolves the file, and load decodes it and picks a starting transform. setPos
 * accepts or rejects each new transform by keeping part of the image within a margin of the
 * display, and draw paints the drawable rotated about its centre. load must succeed before draw,
 * and unload drops the drawable so the next load decodes the file again.
 */
package com.dallanix.pop.entity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.garbenor.core.FilePaths;
import com.garbenor.utils.SystemUtils;
import com.dallanix.pop.util.PopUtil;
import com.dallanix.pop.view.MultiTouchController;
import com.dallanix.pop.view.PhotoSortrView;

import java.io.File;

public class Img extends OrmImg {

	/**
	 * Null until load decodes the file, and null again after unload; draw needs it non-null.
	 */
	private Drawable drawable;
	// Dimensions of the drawable.
	private int width;
	private int height;
	/**
	 * An image is kept only while its right edge is at least this far from the display's left side
	 * and its left edge at least this far from the right side, and likewise vertically.
	 */
	private static final float SCREEN_MARGIN = 100;
	private String filePath;
	/**
	 * True for a new image, so load centres and scales it once; it is cleared after that first
	 * placement.
	 */
	private boolean firstLoad;
	public Img(){
		
	}

	public Img(String url,Resources res,String userid) {
		picUrl=url;
		// Anything without an http or https scheme is read as a local path; web URLs map to their
		// download cache file, which must exist before load can decode it.
		if (!url.contains("http://") && !url.contains("https://")) {
			filePath = url;
		} else {
			filePath = FilePaths.getUrlFileCachePath(picUrl);
		}
		firstLoad=true;
		this.userid=userid;
		getMetrics(res);
	}
	
	public Img(OrmImg img,Resources res,String userid) {
		picUrl=img.picUrl;
		if (!picUrl.contains("http://") && !picUrl.contains("https://")) {
			filePath = picUrl;
		} else {
			filePath = FilePaths.getUrlFileCachePath(picUrl);
		}
		centerX=img.centerX;
		centerY=img.centerY;
		scaleX=img.scaleX;
		scaleY=img.scaleY;
		angle=img.angle;
		maxX=img.maxX;
		minX=img.minX;
		maxY=img.maxY;
		minY=img.minY;
		firstLoad=false;
		// Marks the transform as saved, so load reuses it unchanged instead of placing or clamping
		// the image.
		isSaveFile=true;
		this.userid=userid;
		getMetrics(res);
	}

	private int displayWidth;
	private int displayHeight;
	private boolean isSaveFile;

	private void getMetrics(Resources res) {
		DisplayMetrics metrics = res.getDisplayMetrics();
		// Width is the longer side in landscape and the shorter side in portrait: a 1080 by 1920
		// screen gives 1080 by 1920 in portrait and 1920 by 1080 in landscape.
		displayWidth = (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? Math.max(metrics.widthPixels, metrics.heightPixels) : Math
				.min(metrics.widthPixels, metrics.heightPixels);
		displayHeight = (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? Math.min(metrics.widthPixels, metrics.heightPixels) : Math
				.max(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * The metrics are refreshed on every load, so clamping uses the current orientation. The
	 * method returns false only when no drawable exists and the file is missing or cannot be decoded.
	 */
	public boolean load(Resources res) {
		getMetrics(res);
		if (drawable == null) {
			File f = new File(filePath);
			if (f.exists()) {
				Bitmap bmp = null;
				BitmapFactory.Options op = new BitmapFactory.Options();
				// computeSampleSize fills in op for this file, using 512 and 512*512 as its
				// limits.
				SystemUtils.computeSampleSize(op, filePath, 512, 512 * 512);
				try {
					bmp = BitmapFactory.decodeFile(filePath, op);
				} catch (OutOfMemoryError e) {
					// Each OutOfMemoryError triggers a collection and a further attempt: first
					// with the same computed options, then with inSampleSize multiplied by 5
					// twice, so a size of 2 becomes 10 and then 50. If the last try also fails,
					// bmp stays null and load returns false.
					System.gc();
					e.printStackTrace();
					SystemUtils.computeSampleSize(op, filePath, 512, 512 * 512);
					try {
						bmp = BitmapFactory.decodeFile(filePath, op);
					} catch (OutOfMemoryError e2) {
						System.gc();
						e2.printStackTrace();
						op.inSampleSize = op.inSampleSize * 5;
						try {
							bmp = BitmapFactory.decodeFile(filePath, op);
						} catch (OutOfMemoryError e3) {
							System.gc();
							e3.printStackTrace();
							op.inSampleSize = op.inSampleSize * 5;
							try {
								bmp = BitmapFactory.decodeFile(filePath, op);
							} catch (OutOfMemoryError e4) {
								System.gc();
								e3.printStackTrace();
							}
						}
					}
				}
				if (bmp != null) {
					drawable = new BitmapDrawable(bmp);
				}
			}
		}
		if (drawable == null) {
			return false;
		} else {
			width = drawable.getIntrinsicWidth();
			height = drawable.getIntrinsicHeight();
			float centerX = 0;
			float centerY = 0;
			float scaleX = 0;
			float scaleY = 0;
			float angle = 0;
			if(isSaveFile){
				centerX = this.centerX;
				centerY = this.centerY;
				scaleX = this.scaleX;
				scaleY = this.scaleY;
				angle = this.angle;
			}
			else if (firstLoad) {
				// Example: popw 600 and a drawable 300 wide give scale 2, which stays for
				// isBackGround 1, is set to 2 for 2, and halves to 1 otherwise; scaleY always
				// equals scaleX here.
				int width = drawable.getMinimumWidth();
				centerX = PopUtil.popw / 2f;
				centerY = PopUtil.poph / 2f;
				scaleX = (float) PopUtil.popw / (float) width;
				if(isBackGround==1){					
				}else if(isBackGround==2){
					scaleX = 2f;
				}
				else{
					scaleX = scaleX/ 2f;
				}				
				scaleY = scaleX;
				firstLoad = false;
			} else {
				// The angle is left at 0 in this branch, so setPos receives 0 rather than the
				// stored angle.
				centerX = this.centerX;
				centerY = this.centerY;
				scaleX = this.scaleX;
				scaleY = this.scaleY;
				// The bounds from the last setPos decide whether the image had drifted past the
				// margin; if so, its centre is moved onto the margin line so the image is visible
				// again.
				if (this.maxX < SCREEN_MARGIN) {
					centerX = SCREEN_MARGIN;
				} else if (this.minX > displayWidth - SCREEN_MARGIN) {
					
					centerX = displayWidth - SCREEN_MARGIN;
				}
				if (this.maxY < SCREEN_MARGIN) {
					centerY = SCREEN_MARGIN;
				} else if (this.minY > displayHeight - SCREEN_MARGIN) {
					
					centerY = displayHeight - SCREEN_MARGIN;
				}
			}
			// load returns true whatever setPos decides; a rejected transform leaves the earlier
			// fields in place.
			setPos(centerX, centerY, scaleX, scaleY, angle);
			return true;
		}
	}

	public void unload() {
		drawable = null; // Allow the drawable's memory to be reclaimed
	}

	/**
	 * With bit 2 of PhotoSortrView.mUIMode set, the X and Y scales are taken separately; otherwise
	 * the single uniform scale is used for both axes.
	 */
	public boolean setPos(MultiTouchController.PositionAndScale newImgPosAndScale) {
		// We are given new image position, scale and angle. See whether they're
		// acceptable.
		return setPos(newImgPosAndScale.getXOff(), newImgPosAndScale.getYOff(), (PhotoSortrView.mUIMode & 2) != 0 ? newImgPosAndScale.getScaleX()
				: newImgPosAndScale.getScale(), (PhotoSortrView.mUIMode & 2) != 0 ? newImgPosAndScale.getScaleY() : newImgPosAndScale.getScale(),
				newImgPosAndScale.getAngle());
	}

	private boolean setPos(float centerX, float centerY, float scaleX, float scaleY, float angle) {
		// Check if the edges of the image are out of bounds.
		// If it is, we don't let the change happen
		float widthBy2 = (width / 2) * scaleX;
		// width / 2 is integer division, so a 301 pixel wide image gives a half width of 150 times
		// scaleX.
		float heightBy2 = (height / 2) * scaleY;
		float newMinX = centerX - widthBy2;
		float newMinY = centerY - heightBy2;
		float newMaxX = centerX + widthBy2;
		float newMaxY = centerY + heightBy2;
		// Example: with displayWidth 1080, a transform is rejected if its left edge passes 980 or
		// its right edge stays below 100, and nothing is changed then.
		if (((newMinX > displayWidth - SCREEN_MARGIN) || (newMaxX < SCREEN_MARGIN) || (newMinY > displayHeight - SCREEN_MARGIN) || (newMaxY < SCREEN_MARGIN))) {
			return false;
		}
		this.centerX = centerX;
		this.centerY = centerY;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.angle = angle;
		// These cached bounds feed containsPoint, draw and the clamping in load.
		minX = newMinX;
		minY = newMinY;
		maxX = newMaxX;
		maxY = newMaxY;
		return true;
	}

	public boolean containsPoint(float scrnX, float scrnY) {
		// Tests the unrotated box, so points inside that box but outside a rotated picture still
		// count as hits.
		return (scrnX >= minX) && (scrnX <= maxX) && (scrnY >= minY) && (scrnY <= maxY);
	}

	public void draw(Canvas canvas) {
		canvas.save();
		// Place the drawable in its bounds and rotate it about its center
		// according to the current angle.
		float dx = (maxX + minX) / 2;
		float dy = (maxY + minY) / 2;
		drawable.setBounds((int) minX, (int) minY, (int) maxX, (int) maxY);
		canvas.translate(dx, dy);
		// angle is stored in radians, while Canvas.rotate takes degrees.
		canvas.rotate(angle * 180.0f / (float) Math.PI);
		canvas.translate(-dx, -dy);
		drawable.draw(canvas);
		canvas.restore();
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public float getMinX() {
		return minX;
	}

	public float getMaxX() {
		return maxX;
	}

	public float getMinY() {
		return minY;
	}

	public float getMaxY() {
		return maxY;
	}

	public boolean isFirstLoad() {
		return firstLoad;
	}

	public void setFirstLoad(boolean firstLoad) {
		this.firstLoad = firstLoad;
	}

	public int getDisplayWidth() {
		return displayWidth;
	}

	/**
	 * getMetrics overwrites this on the next load.
	 */
	public void setDisplayWidth(int displayWidth) {
		this.displayWidth = displayWidth;
	}

	public int getDisplayHeight() {
		return displayHeight;
	}

	public void setDisplayHeight(int displayHeight) {
		this.displayHeight = displayHeight;
	}

	public static float getScreenMargin() {
		return SCREEN_MARGIN;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setMinX(float minX) {
		this.minX = minX;
	}

	public void setMaxX(float maxX) {
		this.maxX = maxX;
	}

	public void setMinY(float minY) {
		this.minY = minY;
	}

	public void setMaxY(float maxY) {
		this.maxY = maxY;
	}
}
