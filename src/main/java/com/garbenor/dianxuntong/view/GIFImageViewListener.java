/*
 * Turns touches on a GIFImageView into dragging, pinch zoom and a double-tap zoom step. DOWN
 * records where the touch started. The first two-finger MOVE stores the image's centre and the
 * finger spread, and later ones scale the image about that centre. A one-finger MOVE shifts the
 * image by the finger delta. UP sorts the gesture into move, tap or double tap, resets the pinch
 * state and calls handleUp, which may rescale and recentre. Scale lives in newScale, lastScale and
 * currentScale; calculateBoundaries uses currentScale to decide which axes can be dragged and how
 * far next may go.
 */
package com.garbenor.dianxuntong.view;

import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.polites.android.MathUtils;
import com.polites.android.VectorF;

public class GIFImageViewListener implements View.OnTouchListener {

	/**
	 * Double-tap timing: firClick holds the time of the previous single tap, secClick the current
	 * one.
	 */
	private boolean isDoubleTouch,isClick;
	private long firClick,secClick;
	/**
	 * Last finger position for one-finger dragging; an x of 0 marks the first move after handleUp.
	 */
	private float x, y;
	/**
	 * Where the gesture went down; UP compares against it to tell a tap from a move.
	 */
	private float lastouchx,lastouchy;
	/**
	 * middleP is the image centre on screen when a pinch begins; each pinch step scales around it.
	 */
	private Point startP,middleP;
	private int startx,starty;
	private long t1;

	private final PointF current = new PointF();
	private final PointF last = new PointF();
	/**
	 * Target image position, clamped to the boundary fields by boundCoordinates.
	 */
	private final PointF next = new PointF();

	// This vector is used to keep track of which points are being touched and
	// make zooming much easier.
	private final VectorF pinchVector = new VectorF();

	private View.OnClickListener onClickListener;

	private boolean touched = false;
	private boolean inZoom = false;

	/**
	 * Scale when the last gesture ended; a pinch multiplies it by the spread ratio.
	 */
	private float lastScale = 1.0f;

	private float currentScale = 1.0f;

	private float boundaryLeft = 0.0f;
	private float boundaryTop = 0.0f;
	private float boundaryRight = 0.0f;
	private float boundaryBottom = 0.0f;
	private float maxScale = 5.0f;
	private float minScale = 0.25f;
	private float fitScaleHorizontal = 1.0f;
	private float fitScaleVertical = 1.0f;
	private int canvasWidth = 0;
	private int canvasHeight = 0;

	private float centerX = 0.0f;
	private float centerY = 0.0f;
	private float startingScale = 0.0f;

	/**
	 * Whether the scaled image is larger than the display on each axis, as set by
	 * calculateBoundaries.
	 */
	private boolean canDragX = false;
	private boolean canDragY = false;
	private GIFImageView image;
	private boolean multiTouch = false;
	
	/**
	 * Scale used by pinch, double tap and drag; it starts at 1 whatever startingScale is.
	 */
	private float newScale = 1.0f;
	
	/**
	 * Finger spread when a pinch starts; 0 means the next two-finger move only sets up the pinch.
	 */
	private float initialDistance;
	
	private int imageWidth;
	private int imageHeight;
	private int displayWidth;
	private int displayHeight;
	private float length = 1f;
	
	/**
	 * Checked by handleScale and the pinch branch; false while handleScale is applying a scale.
	 */
	public boolean isOnDrow=true;

	public GIFImageViewListener(GIFImageView image,int width,int height) {
		this.image = image;
		this.displayWidth = width;
		this.displayHeight= height;
		centerX = width/2f;
		centerY = height/2f;
		
		imageWidth = image.getImageWidth();
		imageHeight = image.getImageHeight();
		
		// Max scale makes the image as wide as the screen, e.g. 1080 / 540 gives 2.
		float scale = (float)image.screenWidth/(float)imageWidth;
		
		this.setMaxScale(scale);
		this.startingScale = this.image.getScale();
		this.currentScale = startingScale;
		this.lastScale = startingScale;

		// Limits start as the whole display; calculateBoundaries replaces them only on axes where
		// the scaled image is larger.
		this.boundaryRight = width;
		this.boundaryBottom = height;
		this.boundaryLeft = 0.0f;
		this.boundaryTop = 0.0f;
		this.next.x = image.getImageX();
		this.next.y = image.getImageY();
		calculateBoundaries();
	}

	public void SetView(GIFImageView image){
		this.image=image;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// getAction is not masked, so second-finger pointer down and up codes match none of these
		// branches and just return true.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Log.i("ywtx","event.getX()"+event.getX()+"   event.getY()"+event.getY());
			Log.i("ywtx","lastouchx"+lastouchx+"   lastouchy"+lastouchy);
			// Moving more than 10 px on either axis since DOWN counts as a drag and clears the
			// double-tap timing.
			if(Math.abs(event.getX()-lastouchx)>10||Math.abs(event.getY()-lastouchy)>10){
				//move
				firClick =0 ;
				secClick =0 ;
				isDoubleTouch = false;
			}else if(event.getPointerCount()==1){
				Log.i("ywtx","event.getX()-lastouchx"+(event.getX()-lastouchx));
				secClick = System.currentTimeMillis();
				// Two taps within 500 ms make a double tap, e.g. taps 300 ms apart; the timers are
				// cleared so a third tap starts a new pair.
				if (secClick - firClick < 500){
					//when double click ,you should do this
					isDoubleTouch = true;
					firClick =0 ;
					secClick =0 ;
				}else{
					firClick = secClick;
					isDoubleTouch = false;
				}
			}else{
				firClick =0 ;
				secClick =0 ;
			}
			handleUp();
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastouchx = event.getX();
			lastouchy = event.getY();//判断是否点点击操作
			this.last.x = event.getX();
			this.last.y = event.getY();
			this.touched = true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (event.getPointerCount() > 1) {
				multiTouch = true;
				// The first two-finger move only records the starting state; scaling begins on the
				// next move.
				if (initialDistance> 0) {// 防止开始的时候出现大的波动
					
					this.pinchVector.set(event);
					this.pinchVector.calculateLength();
					float length = this.pinchVector.length;
					if(initialDistance!=length&&isOnDrow){
						// Example: spread grows from 200 to 300 px with lastScale 1, giving 1.5,
						// which is then clamped between 0.5 and maxScale.
						newScale = length/initialDistance * lastScale;
						
						newScale = newScale < maxScale?newScale:maxScale;
						newScale = newScale > 0.5f?newScale:0.5f;
						
						float scale = newScale;
						
						int h = image.getImageHeight()/2;
						int w = image.getImageWidth()/2;
						
						// Puts the top-left corner so the image stays centred on middleP, e.g.
						// middle 500, half-width 200, scale 1.5 gives 200.
						float newX = middleP.x - w*scale;
						float newY = middleP.y - h*scale;
						
						handleScale(scale, newX, newY);
					}
				}else{//初始化
					if(startP==null){
						startP = image.getPosition();//图片先前位置，以其为参数求
						startx = startP.x;
						starty = startP.y;
					}else{
						startP = image.getPosition();
					}
					int h = image.getImageHeight()/2;
					int w = image.getImageWidth()/2;
					
					middleP = new Point();
					// Image centre worked out from its top-left corner and half-size at the
					// current newScale.
					middleP.x = (int) (startP.x + w*newScale);//middleP记录保存当前显示图片中间点位置
					middleP.y = (int) (startP.y + h*newScale);
					
					initialDistance = MathUtils.distance(event);
				}

			} else {
				// A move with no DOWN before it sets up the drag origin here.
				if (!this.touched) {
					this.touched = true;
					this.last.x = event.getX();
					this.last.y = event.getY();
					this.next.x = image.getImageX();
					this.next.y = image.getImageY();
				} else {
					if (!multiTouch) {
						// handleDrag updates next and says whether any axis can be dragged; the
						// image itself moves by the raw finger delta below.
						if (this.handleDrag(event.getX(), event.getY())){
							if(x!=0){
								Point p = image.getPosition();
								// Dragging right at the left edge, or left at the right edge,
								// skips the whole move and leaves the event unconsumed.
								if( p.x >= 0 && event.getX()-x >0 || 
									p.x +image.getImageWidth()*newScale<=image.screenWidth && event.getX()-x <0 ){
									this.x = event.getX();
									return false;
								}
								// At a vertical edge y jumps to the finger, so the vertical delta
								// is 0 while horizontal movement still applies.
								if(p.y >= 0 && event.getY()-y >0 ||
											p.y +image.getImageHeight()*newScale<=image.screenHeigh && event.getY()-y <0){
									this.y =event.getY();
								}
								image.moveBy(event.getX()-x, event.getY()-y);
								image.setScale(newScale);
								image.redraw();
								this.x = event.getX();
								this.y = event.getY();
							}else{
								this.x = event.getX();
								this.y = event.getY();
							}
							return true;
						}else{
							return false;
						}
					}
				}
			}

		}
		return true;
	}

	/**
	 * Ends a gesture: clears pinch state, keeps currentScale as lastScale and recentres axes that
	 * cannot be dragged. It then zooms on a double tap, or recentres an image narrower than the
	 * screen.
	 */
	protected void handleUp() {

		multiTouch = false;
		x = 0;
		initialDistance = 0;
		this.lastScale = this.currentScale;
		if (!this.canDragX) {
			this.next.x = this.centerX;
		}
		if (!this.canDragY) {
			this.next.y = this.centerY;
		}
		this.boundCoordinates();
		if(isDoubleTouch ){
			// A double tap adds 1 up to maxScale and falls back to 1 once maxScale is reached,
			// e.g. with maxScale 2: 1, 2, 1.
			newScale = newScale < maxScale ? (newScale+1) >maxScale ? maxScale : (newScale+1) : 1;
			Log.i("ywtx",""+newScale);
			// These position arguments centre the scaled image on the screen.
			handleScale(this.newScale, (image.screenWidth-image.getImageWidth()*newScale)/2,(image.screenHeigh-image.getImageHeight()*newScale)/2);
		}else if (image.getImageWidth()*newScale< image.screenWidth){
			handleScale(this.newScale, (image.screenWidth-image.getImageWidth()*newScale)/2,(image.screenHeigh-image.getImageHeight()*newScale)/2);//图片显示为初始大小时让其回到屏幕中央
		}
	}

	protected void handleScale(float s, float x, float y) {
		if(isOnDrow){ 
			isOnDrow=false;
			this.currentScale = s;
			// A scale outside 0.5 to maxScale is clamped and the given position ignored, so next
			// keeps its previous value.
			if (this.currentScale > this.maxScale) {
				this.currentScale = this.maxScale;
			} else if (this.currentScale < 0.5) {
				this.currentScale = (float) 0.5;
			} else {
				this.next.x = x;
				this.next.y = y;
			}
			calculateBoundaries();
			image.setScale(this.currentScale);
			image.setPosition(this.next.x, this.next.y);
			image.redraw();
			isOnDrow=true;
		}
	}

	protected boolean handleDrag(float x, float y) {

		this.current.x = x;
		this.current.y = y;

		// Only draggable axes move; it returns true only for a non-zero delta with at least one
		// draggable axis.
		float diffX = this.current.x - this.last.x;
		float diffY = this.current.y - this.last.y;

		if (diffX != 0 || diffY != 0) {
			if (this.canDragX) {
				this.next.x += diffX;
			}
			if (this.canDragY) {
				this.next.y += diffY;
			}
			boundCoordinates();
			this.last.x = this.current.x;
			this.last.y = this.current.y;

			if (this.canDragX || this.canDragY) {
				return true;
			}
		}
		return false;
	}

	public void reset() {
		// Goes back to the scale read from the image at construction and to the display centre.
		this.currentScale = this.startingScale;
		this.next.x = this.centerX;
		this.next.y = this.centerY;
		calculateBoundaries();
		this.image.setScale(this.currentScale);
		this.image.setPosition(this.next.x, this.next.y);
		this.image.redraw();
	}

	public float getmaxScale() {
		return maxScale;
	}

	public void setMaxScale(float maxScale) {
		this.maxScale = maxScale;
	}

	public float getMinScale() {
		return minScale;
	}

	public void setMinScale(float minScale) {
		this.minScale = 0.5f;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	protected void setCanvasWidth(int w) {
		this.canvasWidth = w;
	}

	protected void setCanvasHeight(int h) {
		this.canvasHeight = h;
	}

	protected void setFitScaleHorizontal(float f) {
		this.fitScaleHorizontal = f;
	}

	protected void setFitScaleVertical(float f) {
		this.fitScaleVertical = f;
	}

	protected void boundCoordinates() {
		// Clamps next into the boundary rectangle, one axis at a time.
		if (this.next.x < this.boundaryLeft) {
			this.next.x = this.boundaryLeft;
		} else if (this.next.x > this.boundaryRight) {
			this.next.x = this.boundaryRight;
		}
		if (this.next.y < this.boundaryTop) {
			this.next.y = this.boundaryTop;
		} else if (this.next.y > this.boundaryBottom) {
			this.next.y = this.boundaryBottom;
		}
	}

	protected void calculateBoundaries() {

		// Example: a 400 px image at scale 3 is 1200 px on a 1080 px display, so x may range over
		// centerX plus or minus 60.
		int effectiveWidth = Math.round(imageWidth * this.currentScale);
		int effectiveHeight = Math.round(imageHeight * this.currentScale);

		this.canDragX = effectiveWidth > displayWidth;
		this.canDragY = effectiveHeight > displayHeight;

		if (this.canDragX) {
			float diff = ((float) (effectiveWidth - displayWidth)) / 2f;
			this.boundaryLeft = this.centerX - diff;
			this.boundaryRight = this.centerX + diff;
			
		}

		if (this.canDragY) {
			float diff = ((float) (effectiveHeight - displayHeight)) / 2f;
			this.boundaryTop = this.centerY - diff;
			this.boundaryBottom = this.centerY + diff;
		}

	}
}
