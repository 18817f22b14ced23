/*
 * Keeps a 21 by 21 grid of vertices over a bitmap and bends it toward touch points. InitMesh must
 * run first: it spaces the vertices evenly over the bitmap in both the rest copy mOrig and the
 * public mVerts, and resets the matrix. Each onTouchMesh maps the touch through the inverse matrix
 * and, when the touch has reached a new whole pixel, rebuilds mVerts from mOrig, so each warp
 * replaces the previous one instead of adding to it.
 */
package bradezo.animals.pack;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;

public class BitmapMesh {
	public static final int WIDTH = 20;
	public static final int HEIGHT = 20;
	/**
	 * 20 cells per side need 21 vertices per side, 441 in all, each taking an x and a y slot.
	 */
	private static final int COUNT = (WIDTH + 1) * (HEIGHT + 1);

	public static final float[] mVerts = new float[COUNT * 2];
	private static final float[] mOrig = new float[COUNT * 2];
	private static final Matrix mMatrix = new Matrix();
	private static final Matrix mInverse = new Matrix();

	private static int mLastWarpX = -9999; // don't match a touch coordinate
	private static int mLastWarpY;

	private static void setXY(float[] array, int index, float x, float y) {
		array[index * 2 + 0] = x;
		array[index * 2 + 1] = y;
	}

	/**
	 * pull equals K/d³, so a vertex 100 px away gets 0.01 and moves 1% of the way toward the
	 * touch. Within about 21.5 px pull is at least 1 and the vertex lands on the touch point. The
	 * tiny addends keep a vertex exactly under the touch from dividing by zero.
	 */
	private static void warp(float cx, float cy) {
		final float K = 10000 * 1.0f;
		float[] src = mOrig;
		float[] dst = mVerts;

		for (int i = 0; i < COUNT * 2; i += 2) {
			float x = src[i+0];
			float y = src[i+1];
			float dx = cx - x;
			float dy = cy - y;
			float dd = dx * dx + dy * dy;
			// use a simple falloff for the distance
			float d = (float) Math.sqrt(dd);
			float pull = K / (dd + 0.000001f);

			pull /= (d + 0.000001f);
			
			if (pull >= 1) {
				dst[i+0] = cx;
				dst[i+1] = cy;
			} else {
				dst[i+0] = x + dx * pull;
				dst[i+1] = y + dy * pull;
			}
		}
	}
	
	
	public static void InitMesh(Bitmap FillBitmap){		
		final float bmWidth = FillBitmap.getWidth();
		final float bmHeight = FillBitmap.getHeight();
		
		int index = 0;
		for (int y = 0; y <= BitmapMesh.HEIGHT; y++) {			
			float fy = bmHeight * y / BitmapMesh.HEIGHT;
			for (int x = 0; x <= BitmapMesh.WIDTH; x++) {			
				// The last row and column land exactly on the bitmap's right and bottom edges.
				float fx = bmWidth * x / BitmapMesh.WIDTH;
				setXY(mVerts, index, fx, fy);
				setXY(mOrig, index, fx, fy);
				index += 1;
			}
		}

		// Translating by zero makes both matrices identity, so the mapping in onTouchMesh leaves
		// touch coordinates unchanged.
		mMatrix.setTranslate(0, 0);
		mMatrix.invert(mInverse);
		
	}
	
	public static void onTouchMesh(MotionEvent event){
		float[] pt = { event.getX(), event.getY() };
		mInverse.mapPoints(pt);
		// Truncating to whole pixels makes moves within one pixel skip the warp.
		int x = (int)pt[0];
		int y = (int)pt[1];
		if (mLastWarpX != x || mLastWarpY != y) {
			mLastWarpX = x;
			mLastWarpY = y;
			warp(pt[0], pt[1]);
		}
	}
	public static Matrix getMatrix() {
		return mMatrix;
	}	
}
