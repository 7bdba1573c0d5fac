package com.garbenor.dianxuntong.view.scancamera;

import android.app.Application;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The device's camera for the scan screen: shows its preview on the screen's surface, hands out
 * single preview frames and knows the framing rectangle in which codes are looked for.
 */
public final class CameraManager {
	private static CameraManager sCameraManager;

	private final Application mApplication;
	private Camera mCamera;
	private boolean mPreviewing;
	/** Size of the preview surface, and of the preview frames as the camera delivers them. */
	private Point mSurfaceSize;
	private Point mPreviewSize;
	/** Frames are turned upright when the surface is taller than wide. */
	private boolean mPortrait;
	private Rect mFramingRect;

	public static void init(Application application) {
		if (sCameraManager == null) {
			sCameraManager = new CameraManager(application);
		}
	}

	public static CameraManager get() {
		return sCameraManager;
	}

	private CameraManager(Application application) {
		mApplication = application;
	}

	/** Opens the camera and puts its preview on the holder's surface. */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (mCamera != null) {
			return;
		}
		mCamera = Camera.open();
		if (mCamera == null) {
			throw new IOException("No camera");
		}
		mCamera.setPreviewDisplay(holder);

		Rect frame = holder.getSurfaceFrame();
		if (frame != null && !frame.isEmpty()) {
			mSurfaceSize = new Point(frame.width(), frame.height());
		} else {
			DisplayMetrics dm = mApplication.getResources().getDisplayMetrics();
			mSurfaceSize = new Point(dm.widthPixels, dm.heightPixels);
		}
		mPortrait = mSurfaceSize.x < mSurfaceSize.y;

		Camera.Parameters parameters = mCamera.getParameters();
		Camera.Size size = parameters.getPreviewSize();
		mPreviewSize = new Point(size.width, size.height);
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			mCamera.setParameters(parameters);
		}
		if (mPortrait) {
			mCamera.setDisplayOrientation(90);
		}
	}

	public void closeDriver() {
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
			mPreviewing = false;
			mFramingRect = null;
		}
	}

	public void startPreview() {
		if (mCamera != null && !mPreviewing) {
			mCamera.startPreview();
			mPreviewing = true;
		}
	}

	public void stopPreview() {
		if (mCamera != null && mPreviewing) {
			mCamera.setOneShotPreviewCallback(null);
			mCamera.stopPreview();
			mPreviewing = false;
		}
	}

	/**
	 * Sends the next preview frame to the handler as message what, with the frame's bytes as obj
	 * and its width and height as arg1 and arg2.
	 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (mCamera != null && mPreviewing) {
			final Point size = mPreviewSize;
			mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					handler.obtainMessage(what, size.x, size.y, data).sendToTarget();
				}
			});
		}
	}

	/**
	 * The square in the middle of the preview surface where codes are looked for, in the
	 * surface's coordinates; null while the camera is closed.
	 */
	public Rect getFramingRect() {
		if (mCamera == null) {
			return null;
		}
		if (mFramingRect == null) {
			int side = Math.min(mSurfaceSize.x, mSurfaceSize.y) * 5 / 8;
			int left = (mSurfaceSize.x - side) / 2;
			int top = (mSurfaceSize.y - side) / 2;
			mFramingRect = new Rect(left, top, left + side, top + side);
		}
		return mFramingRect;
	}

	/**
	 * The luminance of a preview frame (NV21, its Y plane first) inside the framing rectangle,
	 * turned upright first when the screen is in portrait; null while the camera is closed.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRect();
		if (rect == null) {
			return null;
		}
		if (mPortrait) {
			// Turn the Y plane a quarter clockwise, as setDisplayOrientation(90) shows it.
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotated[x * height + height - 1 - y] = data[y * width + x];
				}
			}
			data = rotated;
			int w = width;
			width = height;
			height = w;
		}
		int left = rect.left * width / mSurfaceSize.x;
		int top = rect.top * height / mSurfaceSize.y;
		int right = rect.right * width / mSurfaceSize.x;
		int bottom = rect.bottom * height / mSurfaceSize.y;
		return new PlanarYUVLuminanceSource(data, width, height, left, top, right - left,
				bottom - top, false);
	}
}
