// Stand-in for the animated-GIF library's view (pl.droidsonroids.gif.GifImageView); the served one
// needs Android-only native libraries.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView for GifDrawables: a GifDrawable set on it plays while the view is shown. */
public class GifImageView extends ImageView {

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
