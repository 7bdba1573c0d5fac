/*
 * Scans barcodes and QR codes from the camera preview and routes each decoded text to a screen or
 * back to the caller. onResume opens the camera at once if the preview surface already exists, or
 * else waits for surfaceCreated; opening it creates the SweepActivityHandler, which later calls
 * handleDecode. handleDecode beeps and passes the text to showDialog, which picks a web page, a
 * user or group screen, the medicine search page, or a result Intent. onPause stops the handler
 * and closes the camera driver, so each resume builds a fresh handler. The title-right button
 * opens manual entry, and when a request code was given, its result is forwarded back through
 * onActivityResult.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.view.scancamera.CameraManager;
import com.garbenor.dianxuntong.view.scancore.InactivityTimer;
import com.garbenor.dianxuntong.view.scancore.SweepActivityHandler;
import com.garbenor.dianxuntong.view.scanview.ViewfinderView;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.view.MyDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class SweepActivity extends XBaseActivity implements SurfaceHolder.Callback{
	private SweepActivityHandler handler;  
    private ViewfinderView viewfinderView;  
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
     * the camera now and waiting for the surface callback.
     */
    private boolean hasSurface;  
    private Vector<BarcodeFormat> decodeFormats;  
    private String characterSet;  
    private InactivityTimer inactivityTimer;  
    private MediaPlayer mediaPlayer;  
    /**
     * Recomputed on every resume: it is false whenever the ringer mode is not normal, so scans
     * stay silent.
     */
    private boolean playBeep;  
   
    // When the beep has finished playing, rewind to queue up another one.  
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {  
        public void onCompletion(MediaPlayer mediaPlayer) {  
            mediaPlayer.seekTo(0);  
        }  
    };  
    /**
     * Applied to both the left and the right channel of the beep player.
     */
    private static final float BEEP_VOLUME = 0.10f;  
    
    private String annotation;
    
    /**
     * Request code from launchForResult, or 0 for the plain launches; 0 means scans and manual
     * entry are handled here rather than returned to the caller.
     */
    private int code;
    /**
     * Caller-supplied value that is echoed back in every result Intent, both from scans and from
     * manual entry.
     */
    private String funsion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		code = getIntent().getIntExtra("code", 0);
		funsion = getIntent().getStringExtra("funsion");
		annotation = getIntent().getStringExtra("annotation");
		
		// 初始化 CameraManager  
        CameraManager.init(getApplication());  
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view); 
        TextView tvann = (TextView) findViewById(R.id.tv_sweep_annotation);
        // The annotation view is made visible only for a non-empty string; otherwise the layout's
        // own visibility stays.
        if (!TextUtils.isEmpty(annotation)) {
        	tvann.setVisibility(View.VISIBLE);
        	tvann.setText(annotation);
		}
        hasSurface = false;  
         
        inactivityTimer = new InactivityTimer(this);  
        
        addTextButtonInTitleRight(R.string.input_two_code);
        
        // Lets onEventRunEnd close the scanner once a group screen has launched; the listener is
        // removed in onDestroy.
        addAndManageEventListener(DXTEventCode.GroupActivityLaunched);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		
		ba.mTitleTextStringId = R.string.addfriend_scan;
		ba.mAddBackButton = true;
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// With code 0, manual entry handles the code itself; otherwise it is started for a result
		// with the same request code, so onActivityResult can forward it.
		if (code == 0) {
			SweepInputCodeActivity.launch(this);
		}else {
			SweepInputCodeActivity.launchForResult(this, code);
		}
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only the manual-entry result for this activity's own code is handled; funsion is added
    	// so the caller gets the same extras as a scan result, and nothing is forwarded when
    	// funsion is null.
    	if (resultCode == RESULT_OK && requestCode == code && data != null) {
    		if (funsion != null) {
    			data.putExtra("funsion", funsion);
    			setResult(RESULT_OK, data);
    			finish();
			}
		}
    }

	public static void launch(Activity activity){
		Intent intent = new Intent(activity, SweepActivity.class);
		activity.startActivity(intent);
	}
	
	public static void launch(Activity activity, String annotation){
		Intent intent = new Intent(activity, SweepActivity.class);
		intent.putExtra("annotation", annotation);
		activity.startActivity(intent);
	}
	
	/**
	 * The request code also becomes the "code" extra, so passing 0 makes scans open the search
	 * page instead of returning a result.
	 */
	public static void launchForResult(Activity activity, String funsion, int code) {
        Intent intent = new Intent(activity, SweepActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("funsion", funsion);
        activity.startActivityForResult(intent, code);
    }

	@Override
	public void onEventRunEnd(Event event) {
		if (DXTEventCode.GroupActivityLaunched == event.getEventCode() &&
				event.isSuccess()) {
			finish();
		}
	}

	/** 
     * 当二维码扫描成功返回数据时, 延迟发送消息，重新开始扫描二维码  
     * @param delayMS 
     */  
    public void restartPreviewAfterDelay(long delayMS) {  
        // The handler is null after onPause or when the camera failed to open; in that case only
        // the view is reset.
        if (handler != null) {  
            handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);  
        }  
        resetStatusView();  
    }  
  
    /** 
     * 视图效果恢复 
     */  
    private void resetStatusView() {  
        viewfinderView.setVisibility(View.VISIBLE);  
        // Clearing the last result also stops a later dialog cancel from scheduling another
        // restart.
        mLastResult = null;  
    }  
  
    /** 
     * 二维码解析成功后返回的数据进行展示 
     *  
     * @param s 
     */  
    public void showDialog(String s) {  
    	Log.w("Two_code", s);
    	// Links are checked first: the exact show URL and the show prefix open the web view
    	// directly, and any other link asks for confirmation.
    	if (s.startsWith("http")) {
    		if(s.equals("http://vip.media.example/MediaApp/mshow/b7_58a_bRa")){
    			ProgressWebViewActivity.launch(this, s, DXTApplication.getApplication()
    					.getString(R.string.scan_result));
    		}
    		else if (s.startsWith("http://vip.media.example/MediaApp/show/")) {
				ProgressWebViewActivity.launch(this, s, DXTApplication.getApplication()
						.getString(R.string.scan_result));
			}
    		else {
    			final String barCodeMsg = s;
    			MyDialog dialog = new MyDialog(this, 1);
    			dialog.setTitleAndMsg(getString(R.string.memo), String.format(getString(R.string.barcode_tow_dimen_success), barCodeMsg));
    			dialog.dialogButton1(getString(R.string.ok), new MyDialog.DialogButtonClickListener() {
    				
					@Override
					public void onClick(View view) {
						ProgressWebViewActivity.launch(SweepActivity.this, barCodeMsg, DXTApplication.getApplication()
								.getString(R.string.scan_result));
					}
				});
    			dialog.dialogButton2(getString(R.string.cancel), new MyDialog.DialogButtonClickListener() {
    				
    				@Override
    				public void onClick(View view) {
    					// mLastResult is set by handleDecode and cleared on resume or reset, so
    					// cancel restarts scanning only while a decoded result is still pending.
    					if (mLastResult != null) {
    						restartPreviewAfterDelay(0L);
    					}
    				}
    			});
    			dialog.show();
			}
    		
    	}else {
    		// Non-link text wrapped in braces is read as JSON: type "1" opens the user detail for
    		// the id in data, and type "2" enters the group in data. Invalid JSON, other types or
    		// a missing data value do nothing, and scanning is not restarted.
    		if (s.startsWith("{") && s.endsWith("}")) {//如果是规定格式的二维码
    			HashMap<String,String> hm = parseJSON(s);
    			if (hm.get("type") != null) {
					String t = hm.get("type");
					if (t.equals("1")) {//添家为好友
						if (hm.get("data")!= null) {
							String tonId = hm.get("data");
							UserDetailinfoActivity.lunchActvity_Look(this, tonId);
							overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
						}
					}
					else if (t.equals("2")) {
						if (hm.get("data")!= null) {//添加为讨论组
							String groups = hm.get("data");
							EnterGroupActivity.launch(this, groups);
						}
					}
				}
    		}
    		else {
    			// Other text, for example a plain number: with code 0 it opens the medicine search
    			// with the URI-encoded text and the common URL parameters; otherwise it returns
    			// the barcode and funsion and closes.
    			if (code == 0) {
    				ProgressWebViewActivity.launch(this,DXTUtils.addUrlCommonParams("http://www.medicine.example:9099/ywtx/impage/medicine_search.jsp?barcode=" + Uri.encode(s)), DXTApplication.getApplication()
        					.getString(R.string.scan_result));
				}else {
					Intent intent = new Intent();
					intent.putExtra("barcode", s);
					intent.putExtra("funsion", funsion);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
    	}
    }
    
    /**
     * Returns a map holding "type" and "data" as strings when they are present; for example
     * {"type":1,"data":"x"} gives type "1", because getString coerces the number. Invalid JSON
     * prints the stack trace and returns an empty map; the first parse only validates the text.
     */
    public HashMap<String,String> parseJSON(String s){
		HashMap<String,String> hm = new HashMap<String, String>();
		try {
			new JSONObject(s);
			try {
				JSONObject jsonAdrr = new JSONObject(s);
		    	if (jsonAdrr.has("type")) {
		    		hm.put("type", jsonAdrr.getString("type"));
				}
		    	if (jsonAdrr.has("data")) {
		    		hm.put("data", jsonAdrr.getString("data"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hm;
    }

    @Override  
    protected void onResume() {  
        super.onResume();  
  
        mLastResult = null;  
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);  
        SurfaceHolder surfaceHolder = surfaceView.getHolder();  
        if (hasSurface) {  
            // activity在后台运行，并且onCreate()从未调用，onResume()最初称为之后，SurfaceView已经初始化好了，  
            initCamera(surfaceHolder);  
        } else {  
            // The surface isn't ready yet, so surfaceCreated will open the camera.
            surfaceHolder.addCallback(this);  
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); //接收到该Surface的图像
        }  
        decodeFormats = null;  
        characterSet = null;  
  
        playBeep = true;  
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);  
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {  
            playBeep = false;  
        }  
        // Creates the player only when beeping is allowed and none exists yet; a player kept from
        // earlier stays silent because playBeepSoundAndVibrate also checks playBeep.
        initBeepSound();  
    }  
  
    @Override  
    protected void onPause() {  
        super.onPause();  
        // Decoding is stopped before the camera driver is closed; nulling the handler makes the
        // next initCamera build a new one.
        if (handler != null) {  
            handler.quitSynchronously();  
            handler = null;  
        }  
        CameraManager.get().closeDriver();  
    }  
  
    @Override  
    protected void onDestroy() {  
        inactivityTimer.shutdown();  
        if (mediaPlayer != null) {  
            mediaPlayer.release();  
            mediaPlayer = null;  
        }  
        super.onDestroy();  
  
        removeEventListener(DXTEventCode.GroupActivityLaunched);
    }  
  
    private Result mLastResult;
    /** 
     * 扫描成功后，回调的方法 
     * @param result 
     * @param barcode 
     */  
    public void handleDecode(Result result, Bitmap barcode) {  
    	// Kept so the dialog's cancel button knows that a result is pending and scanning can
    	// restart.
    	mLastResult = result;
        inactivityTimer.onActivity();  
        playBeepSoundAndVibrate();  
        String resultString = result.getText();  
        // An empty decode only shows a toast; the preview is not restarted here.
        if (resultString.equals("")) {  
        	mToastManager.show(R.string.barcode_msg_fail);
        } else {  
        	
        	//处理扫描结果---弹框显示出结果--
        	showDialog(resultString);
        }  
  
    }  
  
    /**
     * If opening the driver throws, no handler is created, so nothing is decoded and
     * restartPreviewAfterDelay only resets the view.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {  
        try {  
            CameraManager.get().openDriver(surfaceHolder);  
        } catch (IOException ioe) {  
            return;  
        } catch (RuntimeException e) {  
            return;  
        }  
        if (handler == null) {  
            handler = new SweepActivityHandler(this, decodeFormats, characterSet);  
        }  
    }  
  
    @Override  
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {  
  
    }  
  
    @Override  
    public void surfaceCreated(SurfaceHolder holder) {  
        // Guards against opening the camera twice when the callback fires again while the surface
        // is still marked present.
        if (!hasSurface) {  
            hasSurface = true;  
            initCamera(holder);  
        }  
    }  
  
    @Override  
    public void surfaceDestroyed(SurfaceHolder holder) {  
        // The next onResume then registers for the callback instead of opening the camera
        // directly.
        hasSurface = false;  
    }  
  
    public ViewfinderView getViewfinderView() {  
        return viewfinderView;  
    }  
  
    public Handler getHandler() {  
        return handler;  
    }  
  
    public void drawViewfinder() {  
        viewfinderView.drawViewfinder();  
  
    }  
  
    private void initBeepSound() {  
        if (playBeep && mediaPlayer == null) {  
            // Play the beep on the music stream.  
            setVolumeControlStream(AudioManager.STREAM_MUSIC);  
            mediaPlayer = new MediaPlayer();  
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);  
            mediaPlayer.setOnCompletionListener(beepListener);  
  
            // The raw resource descriptor is closed once the data source is set; on IOException
            // the player is released and left null, so no beep plays.
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);  
            try {  
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());  
                file.close();  
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);  
                mediaPlayer.prepare();  
            } catch (IOException e) {  
                mediaPlayer.release();  
                mediaPlayer = null;  
            }  
        }  
    }  
  
    private void playBeepSoundAndVibrate() {  
        if (playBeep && mediaPlayer != null) {  
            // Plays from the start because the completion listener rewinds the player after each
            // beep.
            mediaPlayer.start();  
        }  
    }
    
	
}
