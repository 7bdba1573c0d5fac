package com.garbenor.dianxuntong.view.scancore;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.SweepActivity;
import com.garbenor.dianxuntong.view.scancamera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs a scan on the main thread: starts the preview, has each preview frame decoded with zxing
 * on a decode thread until a code is found, then hands it to SweepActivity.handleDecode and waits
 * for R.id.restart_preview before it looks again.
 */
public final class SweepActivityHandler extends Handler {
	private static final String BARCODE_BITMAP = "barcode_bitmap";

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final SweepActivity mActivity;
	private final MultiFormatReader mReader = new MultiFormatReader();
	private final HandlerThread mDecodeThread;
	private final Handler mDecodeHandler;
	private State mState;

	/** Null formats look for every kind of code; a null characterSet lets zxing guess. */
	public SweepActivityHandler(SweepActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		mActivity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		mReader.setHints(hints);

		mDecodeThread = new HandlerThread("SweepDecode");
		mDecodeThread.start();
		mDecodeHandler = new Handler(mDecodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == R.id.decode) {
					decode((byte[]) message.obj, message.arg1, message.arg2);
				}
			}
		};

		mState = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (message.what == R.id.decode_succeeded) {
			if (mState == State.PREVIEW) {
				mState = State.SUCCESS;
				Bitmap barcode = message.getData().getParcelable(BARCODE_BITMAP);
				mActivity.handleDecode((Result) message.obj, barcode);
			}
		} else if (message.what == R.id.decode_failed) {
			if (mState == State.PREVIEW) {
				CameraManager.get().requestPreviewFrame(mDecodeHandler, R.id.decode);
			}
		}
	}

	/** Stops the preview and the decode thread; no result is handed on afterwards. */
	public void quitSynchronously() {
		mState = State.DONE;
		CameraManager.get().stopPreview();
		mDecodeThread.quit();
		try {
			mDecodeThread.join(500L);
		} catch (InterruptedException e) {
			// go on closing
		}
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	private void restartPreviewAndDecode() {
		if (mState == State.SUCCESS) {
			mState = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(mDecodeHandler, R.id.decode);
			mActivity.drawViewfinder();
		}
	}

	/** On the decode thread: looks for a code in the frame's framing rectangle. */
	private void decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
		Result result = null;
		if (source != null) {
			try {
				result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException e) {
				// no code in this frame
			} finally {
				mReader.reset();
			}
		}
		if (result == null) {
			sendEmptyMessage(R.id.decode_failed);
			return;
		}
		int[] pixels = source.renderThumbnail();
		int w = source.getThumbnailWidth();
		int h = source.getThumbnailHeight();
		Bundle bundle = new Bundle();
		bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(pixels, 0, w, w, h, Bitmap.Config.ARGB_8888));
		Message message = obtainMessage(R.id.decode_succeeded, result);
		message.setData(bundle);
		message.sendToTarget();
	}
}
