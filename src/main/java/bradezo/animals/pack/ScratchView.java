/*
 * Shows a picture under a bitmap cover and lets a drag erase the cover. onSizeChanged records the
 * view size and calls CoverPicture, which builds both bitmaps for ScratchMain.PicMode; SetPicture
 * does the same for the next picture. onTouchEvent extends a Path and draws it with the clearing
 * pen into the cover through coverCanvas, and onDraw paints the picture and then the cover. Width,
 * Height and mPaint are static, so every instance shares them.
 */
package bradezo.animals.pack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Scratch board: the picture Start.Pictures.get(ScratchMain.ActiveInd) lies under a cover, and a
 * drag clears the cover along the pen's stroke so the picture shows there.
 */
public class ScratchView extends View {

	public static Context MyContext;

	/**
	 * The pen. Its CLEAR mode makes every stroke transparent on the cover; ScratchMain sets its
	 * width.
	 */
	static Paint mPaint;

	/**
	 * Set only in onSizeChanged, to the view size in pixels; every bitmap is built at this size.
	 */
	static int Width;
	static int Height;

	Bitmap picture;
	/**
	 * The cover is ARGB_8888, so the pixels the pen clears become transparent and let the picture
	 * through.
	 */
	Bitmap cover;
	Canvas coverCanvas;
	Path mPath;
	/**
	 * Last touch point; ACTION_MOVE uses it as the control point of the next curve.
	 */
	float mX, mY;

	public ScratchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		MyContext = context;
		setFocusable(true);
		setFocusableInTouchMode(true);
		mPath = new Path();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		// This width is set once here, and onTouchEvent sets it again on every ACTION_DOWN.
		mPaint.setStrokeWidth(ScratchMain.LineWidth);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	/**
	 * Recycles both bitmaps and drops the canvas that draws into the cover. Calling it twice does
	 * nothing more, because each field is checked for null first.
	 */
	public void FreeRes() {
		if (picture != null) {
			picture.recycle();
			picture = null;
		}
		if (cover != null) {
			cover.recycle();
			cover = null;
		}
		coverCanvas = null;
	}

	/**
	 * PICTURE_HIDE moves on to the next picture (after the last comes the first) before covering
	 * it; the other modes keep the picture and change only the cover.
	 */
	public void SetPicture() {
		if (ScratchMain.PicMode == ScratchMain.PICTURE_MODE.PICTURE_HIDE)
			ScratchMain.ActiveInd = (ScratchMain.ActiveInd + 1) % Start.Pictures.size();
		CoverPicture();
	}

	/**
	 * Scales the active picture to the view and lays the cover of ScratchMain.PicMode over it: a
	 * grey copy for PICTURE_GRAY, nothing for PICTURE_COLOR, a plain colour otherwise (also while
	 * PicMode is not set yet).
	 */
	private void CoverPicture() {
		// The old bitmaps are recycled before the new ones are allocated, so both sets are never
		// held at once.
		FreeRes();
		Bitmap orig = BitmapLoad.decodeSampledBitmapFromResource(getResources(),
				Start.Pictures.get(ScratchMain.ActiveInd), Width, Height);
		picture = Bitmap.createScaledBitmap(orig, Width, Height, true);
		// createScaledBitmap returns the same bitmap when the size already matches, and recycling
		// it in that case would destroy picture.
		if (orig != picture)
			orig.recycle();

		cover = Bitmap.createBitmap(Width, Height, Bitmap.Config.ARGB_8888);
		coverCanvas = new Canvas(cover);
		if (ScratchMain.PicMode == ScratchMain.PICTURE_MODE.PICTURE_GRAY) {
			ColorMatrix cm = new ColorMatrix();
			// Saturation 0 makes the grey copy, so scratching brings the colour back.
			cm.setSaturation(0);
			Paint gray = new Paint();
			gray.setColorFilter(new ColorMatrixColorFilter(cm));
			coverCanvas.drawBitmap(picture, 0, 0, gray);
		} else if (ScratchMain.PicMode != ScratchMain.PICTURE_MODE.PICTURE_COLOR) {
			coverCanvas.drawColor(Color.LTGRAY);
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Width = w;
		Height = h;
		try {
			CoverPicture();
		} catch (Exception e) {
		}
	}

	/**
	 * Draws what the screen shows, the picture and then the cover, onto canvas.
	 */
	public void DrawCanvas(Canvas canvas) {
		// The cover is drawn over the picture, so the picture shows only where the cover has been
		// cleared.
		canvas.drawBitmap(picture, 0, 0, null);
		canvas.drawBitmap(cover, 0, 0, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			DrawCanvas(canvas);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// LineWidth is what the mode button or onResume chose last.
				mPaint.setStrokeWidth(ScratchMain.LineWidth);
				mPath.reset();
				mPath.moveTo(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				// Curves through the midpoints, so the stroke stays smooth between events.
				mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
				break;
			case MotionEvent.ACTION_UP:
				// A tap with no move still clears one round dot.
				mPath.lineTo(x, y);
				break;
			}
			// Stored after the switch, so the next MOVE starts its curve from this point.
			mX = x;
			mY = y;
			// The whole path since DOWN is drawn again on every event; redrawing the part already
			// cleared changes nothing.
			coverCanvas.drawPath(mPath, mPaint);
		} catch (NullPointerException e) {
		}
		invalidate();
		// Returning true keeps the MOVE and UP events of the drag arriving.
		return true;
	}
}
