/*
 * A bottom-loading list whose pull-down header is a profile banner: avatar, name, signature, a
 * message strip and a background image, plus pull-to-refresh arrow, text and spinner. init reads
 * the header's padding to set the range it may be dragged through, so onCreatePullDownView must
 * already have assigned mView and backgroundImage. Each padding change goes through
 * setPullDownViewPaddingTop, which clamps it, may start a refresh, and then calls
 * onPullDownHeightChanged to update the arrow, the text and the background height. onStartRun and
 * onEndRun switch between spinner and arrow and stamp the last refresh time.
 */
package com.garbenor.dianxuntong.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garbenor.dianxuntong.R;
import com.garbenor.utils.SystemUtils;
import com.garbenor.view.ScrollBottomLoadListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CircleScrollBottomListView extends ScrollBottomLoadListView{

    /**
     * Turns the arrow from 0 to -180 degrees about its centre when the pull passes the release
     * point; the reverse animation turns it back.
     */
    private RotateAnimation mRotateAnimationFlip;
    private RotateAnimation mRotateAnimationReverseFlip;

    private ImageView mImageViewArrow;
    private ProgressBar mProgressBarRefresh;

    //刷新控件的父视图
    private View mView;
    
    public ImageView avtarImageView;
    public TextView  nameTextView;
    public TextView  signTextView;
    public LinearLayout msgLayout;
    public ImageView  msgAvatarImageView;
    public TextView  msgTextView;
    public ImageView backgroundImage;
    
    /**
     * True while the arrow is flipped, so each flip or reverse animation starts only once per
     * crossing of the release point.
     */
    private boolean mPullToRefresh;
    private Date mDateRefreshLast;
    private TextView mTextViewRefresh;
    private TextView mTextViewTime;
    /**
     * M, d and H are unpadded, so single-digit months, days and hours show without a leading zero.
     */
    private final static SimpleDateFormat DATEFORMAT_YMDHM = new SimpleDateFormat("yyyy-M-d H:mm", Locale.getDefault());
    
    /**
     * Screen width in pixels, used as the largest height the background image may stretch to.
     */
    int width = 0;
    /**
     * 240dp in pixels, the background image's resting and smallest height.
     */
    int hight  = 0;

    public CircleScrollBottomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleScrollBottomListView(Context context) {
        super(context);
        init();
    }
    
    /**
     * Both animations last 250 ms and keep their end state, so the arrow stays turned between
     * pulls.
     */
    private void init() {
        mRotateAnimationFlip = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimationFlip.setDuration(250);
        mRotateAnimationFlip.setFillAfter(true);
        mRotateAnimationFlip.setFillEnabled(true);

        mRotateAnimationReverseFlip = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimationReverseFlip.setDuration(250);
        mRotateAnimationReverseFlip.setFillAfter(true);
        mRotateAnimationReverseFlip.setFillEnabled(true);
        
        setHorizontalScrollBarEnabled(false);
        setHeaderDividersEnabled(false);
        
        setCacheColorHint(0);
        setSelector(new ColorDrawable(0));
        
        // The header root found in onCreatePullDownView becomes the pulled view;
        // setPullDownViewPaddingTop acts only while the two are the same.
        mPullDownView = mView;
        mPullDownViewPaddingTop = mPullDownView.getPaddingTop();
        final int VIEW_HEIGHT = SystemUtils.dipToPixel(getContext(), 80);
        // The VIEW_HEIGHT terms cancel, so the header can be pulled 40 raw pixels past its resting
        // padding. It can close to VIEW_HEIGHT (80dp) above it: with resting padding 0 and 160 px
        // for 80dp, the range is -160 to 40.
        mPullDownViewPaddingTopMax = mPullDownViewPaddingTop + (VIEW_HEIGHT + 40)-VIEW_HEIGHT;
        mPullDownViewPaddingTopMin = mPullDownViewPaddingTop - VIEW_HEIGHT;
        // The header starts collapsed at the minimum padding.
        setPullDownViewPaddingTop(mPullDownViewPaddingTopMin);
        
        width = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        hight = SystemUtils.dipToPixel(getContext(), 240);
        // Sets the background to its resting 240dp height; onPullDownHeightChanged grows it from
        // here.
        ViewGroup.LayoutParams lp = backgroundImage.getLayoutParams();
        lp.height = hight;
        backgroundImage.setLayoutParams(lp);
    }

    
    @Override
    protected View onCreatePullDownView() {
        Context context = getContext();
        // An empty header view is added to the list, while the inflated banner is returned for the
        // superclass to manage as the pull-down view.
        View headerView = new View(context);
        addHeaderView(headerView);
        LayoutInflater inflater = LayoutInflater.from(context);
        View viewRetrun = inflater.inflate(R.layout.action_header, null);
        
        mView = viewRetrun.findViewById(R.id.view);
        
        mProgressBarRefresh = (ProgressBar)viewRetrun.findViewById(R.id.pbRefresh);
        mImageViewArrow = (ImageView)viewRetrun.findViewById(R.id.ivPullArrow);
        mTextViewRefresh = (TextView)viewRetrun.findViewById(R.id.tvRefresh);
        mTextViewTime = (TextView)viewRetrun.findViewById(R.id.tvRefreshTime);
        
        // The spinner stays hidden until onStartRun shows it.
        mProgressBarRefresh.setVisibility(View.GONE);
        
        
        avtarImageView =  (ImageView)viewRetrun.findViewById(R.id.ivAvtar);
        nameTextView = (TextView)viewRetrun.findViewById(R.id.tvName);
        signTextView = (TextView)viewRetrun.findViewById(R.id.tvSign);
        msgLayout = (LinearLayout)viewRetrun.findViewById(R.id.layoutMsg);
        msgAvatarImageView = (ImageView)viewRetrun.findViewById(R.id.msg_avatar);
        msgTextView = (TextView)viewRetrun.findViewById(R.id.msg_text);
        backgroundImage = (ImageView)viewRetrun.findViewById(R.id.ivBackground);
        return viewRetrun;
    }

    
    @Override
    protected void setPullDownViewPaddingTop(int nPadding) {
        // Changes are ignored until init has made mView the pull-down view.
        if(mPullDownView == mView){
            if(nPadding > mPullDownViewPaddingTopMax){
                nPadding = mPullDownViewPaddingTopMax;
            }else if(nPadding < mPullDownViewPaddingTopMin){
                nPadding = mPullDownViewPaddingTopMin;
            }
            
            int nPaddingTopCur = mPullDownView.getPaddingTop();
            // Equal padding returns early, so onPullDownHeightChanged only sees real changes.
            if(nPaddingTopCur != nPadding){
                mPullDownView.setPadding(mPullDownView.getPaddingLeft(), nPadding, mPullDownView.getPaddingRight(), mPullDownView.getPaddingBottom());
                
                // A refresh starts when the header reaches its resting padding while no finger is
                // down, typically as it springs back after a release. mIsRunning is set before the
                // height callback below, so that call leaves the arrow, text and background as
                // they were.
                if(!mIsTouching && mPullDownView.getPaddingTop() == mPullDownViewPaddingTop){
                    mIsRunning = true;
                            
                    onStartRun();
                    
                    if(mOnPullDownListener != null){
                        mOnPullDownListener.onStartRun(this);
                    }
                }
                onPullDownHeightChanged(nPadding, nPaddingTopCur);
            }
        }
    }

    
    @Override
    public void onPullDownHeightChanged(int nPaddingTop, int nPaddingTopOld) {
        // Below the resting padding the text asks the user to keep pulling; at or above it, it
        // asks the user to release. Any change in the padding changes the background height by the
        // same amount. Example: resting height 480, width 720, padding from -160 to -100 gives
        // 540, and further pulling stops at 720.
        if (!mIsRunning) {
            if (nPaddingTop < mPullDownViewPaddingTop) {
                mTextViewRefresh.setText(getContext().getString(R.string.pull_refresh));
                if (mPullToRefresh) {
                    mImageViewArrow.clearAnimation();
                    mImageViewArrow.startAnimation(mRotateAnimationReverseFlip);
                    mPullToRefresh = false;
                }
            } else {
                mTextViewRefresh
                        .setText(getContext().getString(R.string.pull_refresh_release_refresh));
                if (!mPullToRefresh) {
                    mPullToRefresh = true;
                    mImageViewArrow.clearAnimation();
                    mImageViewArrow.startAnimation(mRotateAnimationFlip);
                }
            }

            if (backgroundImage != null) {
                ViewGroup.LayoutParams lp = backgroundImage.getLayoutParams();
                lp.height = lp.height + nPaddingTop - nPaddingTopOld ;
                // The clamp keeps the image between its 240dp rest height and the screen width,
                // however far the header moves.
                if (lp.height < hight) {
                    lp.height = hight;
                }
                if (lp.height > width) {
                    lp.height = width;
                }
                backgroundImage.setLayoutParams(lp);
            }
        }         
    }

    
    @Override
    protected void onStartRun() {
        mProgressBarRefresh.setVisibility(View.VISIBLE);
        mTextViewRefresh.setText(getContext().getString(R.string.pull_refresh_refreshing));

        mImageViewArrow.clearAnimation();
        mImageViewArrow.setVisibility(View.GONE);
    }

    
    @Override
    protected void onEndRun() {
        mProgressBarRefresh.setVisibility(View.GONE);
        mImageViewArrow.setVisibility(View.VISIBLE);
        mPullToRefresh = false;
        mDateRefreshLast = new Date();
        mTextViewTime.setText(getContext().getString(R.string.pull_refresh_last_update)
                + DATEFORMAT_YMDHM.format(mDateRefreshLast));
    }

}
