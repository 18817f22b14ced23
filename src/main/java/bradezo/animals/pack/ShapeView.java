/*
 * Runs the drag puzzle. ChangePicture scales ShapeMain.ActiveImage to the play area and cuts it
 * into a grid of ColorParts, each with a random start and its grid corner as aim. On DOWN,
 * onTouchEvent takes the top loose piece under the finger, moves it on MOVE and UP, and on UP
 * snaps it if it is close enough to its aim. A snap raises ShapeMain.PlayChpok, and PlayWin once
 * every piece is placed. onDraw paints the background, an optional silhouette of the picture, the
 * placed pieces, the loose pieces, and last the piece at partID.
 */
package bradezo.animals.pack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

/**
 * Shape puzzle. The image is cut into NumRow by NumCol pieces that are scattered over the play
 * area; a piece dropped close enough to its own place in the picture snaps there and stays.
 */
public class ShapeView extends View {

	public static Context 	MyContext;

	Random rand;
	int NumRow;
	int NumCol;
	/**
	 * Number of pieces in colorparts. It is 0 while no picture is cut, which makes the draw and
	 * touch loops do nothing.
	 */
	int PartNum;

	int         Height;
	int         Width;
	/**
	 * OneRowWidth is a piece's width and OneColHeight its height, e.g. 720 / 4 = 180 by 1060 / 4 =
	 * 265.
	 */
	int         OneRowWidth,OneColHeight;
	/**
	 * 0 while no piece is held, 1 while a piece is being dragged.
	 */
	int         State=0;

	ColorParts[] colorparts;
	/**
	 * True for a piece that has snapped onto its aim; such a piece can no longer be picked.
	 */
	boolean[] placed;
	private Bitmap picture;
	private Paint shadowPaint;

	/**
	 * Index of the piece being dragged or last dragged; onDraw draws it last so it lies on top.
	 * Each new board sets it back to 0.
	 */
	int partID;

	/**
	 * Touch offset inside the held piece, taken on DOWN.
	 */
	int RelativeX,RelativeY;


	public ShapeView(Context context, AttributeSet attrs) {
			super(context, attrs);
			MyContext=context;
			setFocusable(true);
			setFocusableInTouchMode(true);
			rand=new Random();
			// Paints every opaque pixel of the picture in the shadow colour.
			shadowPaint=new Paint();
			shadowPaint.setColorFilter(new PorterDuffColorFilter(ShapeMain.backgroundImgColor, PorterDuff.Mode.SRC_IN));
	}

	static public Context GetContext() {
		return MyContext;
	}

	public void FreeRes() {
		if (colorparts!=null) {
			for (int x=0;x<PartNum;x++) {
				if (colorparts[x]!=null) {
					colorparts[x].FreeResource();
					colorparts[x]=null;
				}
			}
		}
		if (picture!=null) {
			picture.recycle();
			picture=null;
		}
		colorparts=null;
		placed=null;
		// From here until ChangePicture cuts a new picture, the draw and touch loops do nothing.
		PartNum=0;
	}

	/**
	 * Returns true only if every piece has snapped onto its aim.
	 */
	private boolean IsComplete() {
		for (int x=0;x<PartNum;x++) {
			// With no pieces the loop is skipped and the method returns true.
			if (!placed[x]) return false;
		}
		return true;
	}

	/**
	 * Frees the previous level's pieces and cuts ShapeMain.ActiveImage into ColPref x RowPref
	 * new ones. The play area is the screen less the button row and the ad, so this works before
	 * the view is laid out.
	 */
	public void ChangePicture() {
		FreeRes();
		NumRow=ShapeMain.RowPref;NumCol=ShapeMain.ColPref;
		State=0;
		partID=0;
		ColorParts.Reset();
		// Example: a 1280 px screen with a 120 px button and a 100 px ad gives Height 1060, so 4
		// rows make pieces 265 px high.
		Height=ShapeMain.ScreenHeight-ShapeMain.soundButton.getLayoutParams().height-ShapeMain.adparams_height;
		Width=ShapeMain.dm.widthPixels;
		OneRowWidth=Width/NumCol;
		// Integer division drops the remainder, so up to NumCol - 1 pixels on the right and NumRow
		// - 1 at the bottom belong to no piece.
		OneColHeight=Height/NumRow;

		Bitmap orig = BitmapFactory.decodeResource(getResources(),ShapeMain.ActiveImage);
		// If decoding fails, nothing is cut and PartNum stays at the 0 that FreeRes left.
		if (orig!=null) {
			picture = Bitmap.createScaledBitmap(orig, Width, Height, true);
			if (picture!=orig) orig.recycle();
			colorparts = new ColorParts[NumCol*NumRow];
			placed = new boolean[NumCol*NumRow];
			for (int row=0;row<NumRow;row++) {
				for (int col=0;col<NumCol;col++) {
					// Pieces are stored row by row: the piece at row 1, col 2 of a 4-column grid
					// is index 6.
					int PartInd=NumCol*row+col;
					Bitmap part=Bitmap.createBitmap(picture, OneRowWidth*col, OneColHeight*row, OneRowWidth, OneColHeight);
					// aim is the piece's top-left corner in the scaled picture. nextInt excludes
					// its bound, hence the + 1 below; e.g. 720 wide with 180 px pieces gives x
					// from 0 to 540.
					Point aim=new Point(OneRowWidth*col, OneColHeight*row);
					// Any place where the whole piece fits inside the play area.
					Point start=new Point(rand.nextInt(Width-OneRowWidth+1), rand.nextInt(Height-OneColHeight+1));
					colorparts[PartInd]=new ColorParts(MyContext, part, start, aim);
				}
			}
			// PartNum is set last, so the loops see the pieces only once all of them are cut.
			PartNum=NumCol*NumRow;
		}
	}


	@Override
	protected void onDraw(Canvas canvas) {
		try {
			canvas.drawColor(ShapeMain.BackgoundColor);
			// DrawShadow paints the whole picture through shadowPaint as a one-colour silhouette
			// under the pieces.
			if (ShapeMain.DrawShadow && picture!=null) {
				canvas.drawBitmap(picture, 0, 0, shadowPaint);
			}
			// Placed pieces first, so loose ones always lie on top of them.
			for (int x=0;x<PartNum;x++) {
				if (placed[x]) canvas.drawBitmap(colorparts[x].getBitmap(), colorparts[x].getX(), colorparts[x].getY(), null);
			}
			for (int x=0;x<PartNum;x++) {
				if (!placed[x] && x!=partID) canvas.drawBitmap(colorparts[x].getBitmap(), colorparts[x].getX(), colorparts[x].getY(), null);
			}
			// The last dragged piece is drawn on top.
			if (PartNum>0 && !placed[partID]) {
				canvas.drawBitmap(colorparts[partID].getBitmap(), colorparts[partID].getX(), colorparts[partID].getY(), null);
			}
		} catch (Exception e) {}
	}

	public boolean onTouchEvent(MotionEvent event) {
		int X = (int)event.getX();
		int Y = (int)event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A second DOWN while a piece is held is ignored.
			if (State!=0) break;
			// The top loose piece under the touch: the last dragged one, else the one drawn last.
			int hit=-1;
			for (int x=0;x<PartNum;x++) {
				ColorParts part = colorparts[x];
				// Once the last dragged piece matches, hit != partID stops later pieces from
				// replacing it. Otherwise the highest index under the finger wins, matching the
				// draw order. Touches exactly on a piece's edge miss it.
				if (!placed[x] && hit!=partID && X > part.getX() && X < part.getX() + part.getWidth()
						&& Y > part.getY() && Y < part.getY() + part.getHeight()) {
					hit=x;
				}
			}
			if (hit!=-1) {
				partID=hit;
				RelativeX = X - colorparts[hit].getX();
				RelativeY = Y - colorparts[hit].getY();
				State=1;
			}
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (State == 1) {
				// Keeps the grab offset so the piece does not jump under the finger.
				ColorParts part = colorparts[partID];
				part.setX(X - RelativeX);
				part.setY(Y - RelativeY);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					State=0;
					// Each axis is tested on its own: with FILL_PERCENT 0.2, a 180 px wide piece
					// snaps when its x is within 36 px of its aim.
					if (Math.abs(part.getX() - part.getAimX()) <= ShapeMain.FILL_PERCENT * part.getWidth()
							&& Math.abs(part.getY() - part.getAimY()) <= ShapeMain.FILL_PERCENT * part.getHeight()) {
						part.setX(part.getAimX());
						part.setY(part.getAimY());
						placed[partID]=true;
						// This view only ever sets these flags to true; it never clears them.
						ShapeMain.PlayChpok=true;
						if (IsComplete()) {
							ShapeMain.PlayWin=true;
						}
					}
				}
			}
			break;
		}
		// Redraws after every event, even one that changed nothing.
		invalidate();
		// Returning true for every action keeps MOVE and UP events arriving after DOWN.
		return true;
	}

}
