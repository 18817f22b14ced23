/*
 * Decodes a drawable twice: once for its bounds only, then at the power-of-two reduction those
 * bounds allow, so the full-size pixels are never held.
 */
package bradezo.animals.pack;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a drawable at a reduced size, so that large pictures fit in memory.
 */
public class BitmapLoad {

	/**
	 * Uses the largest power-of-two inSampleSize that keeps both sides at least the requested
	 * size.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, this decode fills only outWidth and outHeight and allocates
		// no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		int inSampleSize = 1;
		// Example: a 1000x800 image asked for at 200x200 goes to 2, then to 4 (250x200 still
		// fits), then stops because 1000/8 = 125 < 200.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight)
			inSampleSize *= 2;

		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}
}
