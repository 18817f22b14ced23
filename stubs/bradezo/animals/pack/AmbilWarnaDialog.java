/*
 * Stand-in for the AmbilWarna colour-picker dialog, which the app keeps in its own package, with
 * its layout and ids in res/ and R.java. The registry's build of the library lives in package
 * yuku.ambilwarna and names other views, so it cannot take this place. Written from its callers:
 * a hue strip, a saturation/value square, the old and new colours, OK and Cancel.
 */
package bradezo.animals.pack;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class AmbilWarnaDialog {

	public interface OnAmbilWarnaListener {
		void onCancel(AmbilWarnaDialog dialog);
		void onOk(AmbilWarnaDialog dialog, int color);
	}

	final AlertDialog dialog;
	final OnAmbilWarnaListener listener;
	final View viewHue, viewSatBri, viewNewColor;
	final ImageView viewCursor, viewTarget;
	/** Hue 0..360, saturation and value 0..1. */
	final float[] hsv = new float[3];

	public AmbilWarnaDialog(Context context, int color, OnAmbilWarnaListener listener) {
		this.listener = listener;
		Color.colorToHSV(color, hsv);

		View view = LayoutInflater.from(context).inflate(R.layout.ambilwarna_dialog, null);
		viewHue = view.findViewById(R.id.ambilwarna_viewHue);
		viewSatBri = view.findViewById(R.id.ambilwarna_viewSatBri);
		viewCursor = (ImageView) view.findViewById(R.id.ambilwarna_cursor);
		viewTarget = (ImageView) view.findViewById(R.id.ambilwarna_target);
		viewNewColor = view.findViewById(R.id.ambilwarna_warnaBaru);
		view.findViewById(R.id.ambilwarna_warnaLama).setBackgroundColor(color);

		viewHue.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Top of the strip is hue 360, bottom is 0.
				float y = Math.max(0, Math.min(event.getY(), v.getHeight() - 0.001f));
				hsv[0] = 360.f - 360.f / v.getHeight() * y;
				if (hsv[0] == 360.f) hsv[0] = 0.f;
				update();
				return true;
			}
		});
		viewSatBri.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Saturation grows to the right, value grows upwards.
				hsv[1] = Math.max(0.f, Math.min(1.f, event.getX() / v.getWidth()));
				hsv[2] = 1.f - Math.max(0.f, Math.min(1.f, event.getY() / v.getHeight()));
				update();
				return true;
			}
		});
		// Moves the cursor and target once the views have their sizes.
		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				moveMarks();
			}
		});
		update();

		dialog = new AlertDialog.Builder(context)
			.setView(view)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int which) {
					listener.onOk(AmbilWarnaDialog.this, getColor());
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int which) {
					listener.onCancel(AmbilWarnaDialog.this);
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface d) {
					listener.onCancel(AmbilWarnaDialog.this);
				}
			})
			.create();
	}

	int getColor() {
		return Color.HSVToColor(hsv);
	}

	/** Shows the picked colour, paints the square for the hue and moves cursor and target. */
	void update() {
		viewNewColor.setBackgroundColor(getColor());
		int pureHue = Color.HSVToColor(new float[] { hsv[0], 1.f, 1.f });
		GradientDrawable sat = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { Color.WHITE, pureHue });
		GradientDrawable val = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.TRANSPARENT, Color.BLACK });
		viewSatBri.setBackground(new LayerDrawable(new Drawable[] { sat, val }));
		moveMarks();
	}

	void moveMarks() {
		viewCursor.setTranslationY(viewHue.getHeight() - hsv[0] * viewHue.getHeight() / 360.f - viewCursor.getHeight() / 2.f);
		viewTarget.setTranslationX(hsv[1] * viewSatBri.getWidth() - viewTarget.getWidth() / 2.f);
		viewTarget.setTranslationY((1.f - hsv[2]) * viewSatBri.getHeight() - viewTarget.getHeight() / 2.f);
	}

	public void show() {
		dialog.show();
	}
}
