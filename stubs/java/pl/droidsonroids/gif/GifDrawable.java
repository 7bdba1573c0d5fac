// Stand-in for the animated-GIF library's drawable (pl.droidsonroids.gif.GifDrawable); the served
// one needs Android-only native libraries.
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A drawable that plays a GIF: the file is decoded into frames up front (LZW, colour tables,
 * transparency, interlacing, disposal) and the frames are shown in turn, each for its delay,
 * looping.
 */
public class GifDrawable extends Drawable implements Animatable, Runnable {

	private final List<Bitmap> mFrames = new ArrayList<Bitmap>();
	private final List<Integer> mDelays = new ArrayList<Integer>();
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect mSrc = new Rect();
	private int mWidth;
	private int mHeight;
	private int mIndex;
	private boolean mRunning;

	/** The GIF in a file. */
	public GifDrawable(String filePath) throws IOException {
		this(new FileInputStream(filePath));
	}

	/** The GIF in an asset. */
	public GifDrawable(AssetManager assets, String assetName) throws IOException {
		this(assets.open(assetName));
	}

	private GifDrawable(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			// All frames are decoded here into full-size bitmaps when the drawable is built,
			// whereas the library's drawable decodes frames natively, one at a time, into a single
			// buffer while it plays.
			new Decoder(out.toByteArray()).decode();
		} finally {
			in.close();
		}
		if (mFrames.isEmpty()) {
			throw new IOException("no GIF frames");
		}
		mSrc.set(0, 0, mWidth, mHeight);
		start();
	}

	@Override
	public int getIntrinsicWidth() {
		return mWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return mHeight;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(mFrames.get(mIndex), mSrc, getBounds(), mPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void start() {
		if (!mRunning && mFrames.size() > 1) {
			mRunning = true;
			scheduleSelf(this, SystemClock.uptimeMillis() + mDelays.get(mIndex));
		}
	}

	@Override
	public void stop() {
		mRunning = false;
		unscheduleSelf(this);
	}

	@Override
	public boolean isRunning() {
		return mRunning;
	}

	/** Shows the next frame and schedules the one after. */
	@Override
	public void run() {
		if (!mRunning) {
			return;
		}
		mIndex = (mIndex + 1) % mFrames.size();
		invalidateSelf();
		scheduleSelf(this, SystemClock.uptimeMillis() + mDelays.get(mIndex));
	}

	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		boolean changed = super.setVisible(visible, restart);
		if (visible) {
			start();
		} else {
			stop();
		}
		return changed;
	}

	/** Reads the GIF blocks into mFrames and mDelays. */
	private class Decoder {
		private final byte[] mData;
		private int mPos;
		private int[] mCanvas;
		private int[] mGlobalTable;
		private int mDelay = 100;
		private int mTransparent = -1;
		private int mDisposal;

		Decoder(byte[] data) {
			mData = data;
		}

		private int u8() throws IOException {
			if (mPos >= mData.length) {
				throw new IOException("truncated GIF");
			}
			return mData[mPos++] & 0xff;
		}

		private int u16() throws IOException {
			return u8() | (u8() << 8);
		}

		private int[] colorTable(int size) throws IOException {
			int[] table = new int[size];
			for (int i = 0; i < size; i++) {
				table[i] = 0xff000000 | (u8() << 16) | (u8() << 8) | u8();
			}
			return table;
		}

		/** The data sub-blocks that follow, joined. */
		private byte[] subBlocks() throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int n;
			while ((n = u8()) > 0) {
				if (mPos + n > mData.length) {
					throw new IOException("truncated GIF");
				}
				out.write(mData, mPos, n);
				mPos += n;
			}
			return out.toByteArray();
		}

		void decode() throws IOException {
			if (mData.length < 13 || mData[0] != 'G' || mData[1] != 'I' || mData[2] != 'F') {
				throw new IOException("not a GIF");
			}
			mPos = 6;
			mWidth = u16();
			mHeight = u16();
			int flags = u8();
			u8(); // background colour index
			u8(); // aspect ratio
			if ((flags & 0x80) != 0) {
				mGlobalTable = colorTable(2 << (flags & 7));
			}
			mCanvas = new int[mWidth * mHeight];
			while (mPos < mData.length) {
				int block = u8();
				if (block == 0x21) {
					int label = u8();
					if (label == 0xf9) {
						byte[] gce = subBlocks();
						if (gce.length >= 4) {
							mDisposal = (gce[0] >> 2) & 7;
							int delay = ((gce[1] & 0xff) | ((gce[2] & 0xff) << 8)) * 10;
							mDelay = delay < 20 ? 100 : delay;
							mTransparent = (gce[0] & 1) != 0 ? gce[3] & 0xff : -1;
						}
					} else {
						// Application extensions, including the loop count, are skipped, so run()
						// cycles the frames forever; the library's drawable stops once the GIF's
						// loop count is used up.
						subBlocks();
					}
				} else if (block == 0x2c) {
					readImage();
				} else {
					break; // 0x3b, the trailer
				}
			}
		}

		private void readImage() throws IOException {
			int ix = u16();
			int iy = u16();
			int iw = u16();
			int ih = u16();
			int flags = u8();
			int[] table = (flags & 0x80) != 0 ? colorTable(2 << (flags & 7)) : mGlobalTable;
			boolean interlaced = (flags & 0x40) != 0;
			int minCodeSize = u8();
			byte[] pixels = lzw(subBlocks(), minCodeSize, iw * ih);
			int[] before = mDisposal == 3 ? mCanvas.clone() : null;
			int[] rows = rowOrder(ih, interlaced);
			for (int r = 0; r < ih; r++) {
				int y = iy + rows[r];
				if (y >= mHeight) {
					continue;
				}
				for (int x = 0; x < iw; x++) {
					int index = pixels[r * iw + x] & 0xff;
					if (index == mTransparent || table == null || index >= table.length || ix + x >= mWidth) {
						continue;
					}
					mCanvas[y * mWidth + ix + x] = table[index];
				}
			}
			mFrames.add(Bitmap.createBitmap(mCanvas, mWidth, mHeight, Bitmap.Config.ARGB_8888));
			mDelays.add(mDelay);
			if (mDisposal == 2) {
				for (int r = iy; r < Math.min(mHeight, iy + ih); r++) {
					for (int x = ix; x < Math.min(mWidth, ix + iw); x++) {
						mCanvas[r * mWidth + x] = 0;
					}
				}
			} else if (before != null) {
				mCanvas = before;
			}
			mTransparent = -1;
			mDisposal = 0;
			mDelay = 100;
		}

		/** Row r of the data is image row rows[r]. */
		private int[] rowOrder(int h, boolean interlaced) {
			int[] rows = new int[h];
			if (!interlaced) {
				for (int i = 0; i < h; i++) {
					rows[i] = i;
				}
				return rows;
			}
			int i = 0;
			int[] start = { 0, 4, 2, 1 };
			int[] step = { 8, 8, 4, 2 };
			for (int pass = 0; pass < 4; pass++) {
				for (int y = start[pass]; y < h; y += step[pass]) {
					rows[i++] = y;
				}
			}
			return rows;
		}

		/** GIF's variable-width LZW: the colour indexes of count pixels. */
		private byte[] lzw(byte[] data, int minCodeSize, int count) {
			byte[] out = new byte[count];
			int clear = 1 << minCodeSize;
			int end = clear + 1;
			short[] prefix = new short[4096];
			byte[] suffix = new byte[4096];
			byte[] stack = new byte[4097];
			for (int i = 0; i < clear; i++) {
				suffix[i] = (byte) i;
			}
			int codeSize = minCodeSize + 1;
			int next = clear + 2;
			int old = -1;
			int first = 0;
			int bits = 0;
			int acc = 0;
			int o = 0;
			for (int p = 0; p < data.length && o < count;) {
				while (bits < codeSize && p < data.length) {
					acc |= (data[p++] & 0xff) << bits;
					bits += 8;
				}
				if (bits < codeSize) {
					break;
				}
				int code = acc & ((1 << codeSize) - 1);
				acc >>>= codeSize;
				bits -= codeSize;
				if (code == clear) {
					codeSize = minCodeSize + 1;
					next = clear + 2;
					old = -1;
					continue;
				}
				if (code == end) {
					break;
				}
				if (old == -1) {
					out[o++] = suffix[code];
					old = code;
					first = code;
					continue;
				}
				int in = code;
				int sp = 0;
				if (code >= next) {
					stack[sp++] = (byte) first;
					code = old;
				}
				while (code >= clear) {
					stack[sp++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xff;
				stack[sp++] = (byte) first;
				if (next < 4096) {
					prefix[next] = (short) old;
					suffix[next] = (byte) first;
					next++;
					if (next == (1 << codeSize) && codeSize < 12) {
						codeSize++;
					}
				}
				while (sp > 0 && o < count) {
					out[o++] = stack[--sp];
				}
				old = in;
			}
			return out;
		}
	}
}
