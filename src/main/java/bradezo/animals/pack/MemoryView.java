/*
 * Draws the status line and the grid from MemoryMain's static board and turns taps into card
 * flips. A tap on a face-down card turns it up. The second distinct card raises turns and
 * schedules a one-second TimerTask that posts to UpdateCardsHandler, whose checkCards removes a
 * matched pair or turns both back. Face pictures are decoded and scaled on every draw and kept in
 * bmp_ref so they can be recycled later.
 */
package bradezo.animals.pack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.TimerTask;

/**
 * Draws the board and turns taps into card flips. The board lives in MemoryMain's static fields;
 * the two cards turned up are kept here.
 */
public class MemoryView extends View {
	/**
	 * Runs checkCards on the thread whose looper the handler was built on, here the thread that
	 * built the view.
	 */
	static class UpdateCardsHandler extends Handler {
		public void handleMessage(Message msg) {
			synchronized (lock) {
				checkCards();
			}
		}
		/**
		 * A matched pair becomes NON_VISIBLE and RemainOpen drops by two, which MemoryMain's tick
		 * watches. An unmatched pair turns face down, and with fewer than two cards up only a
		 * redraw happens.
		 */
		public static void checkCards() {
			try {
				if (isMatch) {
					isMatch = false;
					// firstCard >> 8 is the row and firstCard & 0xff the column, so columns must
					// stay below 256.
					MemoryMain.cardsState[firstCard >> 8][firstCard & 0xff] = MemoryMain.CARD_STATE.NON_VISIBLE;
					MemoryMain.cardsState[secondCard >> 8][secondCard & 0xff] = MemoryMain.CARD_STATE.NON_VISIBLE;
					firstCard = -1;
					secondCard = -1;
					MemoryMain.RemainOpen -= 2;
				} else if (firstCard != -1 && secondCard != -1) {
					MemoryMain.cardsState[firstCard >> 8][firstCard & 0xff] = MemoryMain.CARD_STATE.SHIRT;
					MemoryMain.cardsState[secondCard >> 8][secondCard & 0xff] = MemoryMain.CARD_STATE.SHIRT;
					firstCard = -1;
					secondCard = -1;
				}
				MemoryMain.puzzleView.invalidate();
			} catch (Exception e) {
			}
		}
	};
	private UpdateCardsHandler handler;
	/** One thread per view for the one-second checks; the pending check can be cancelled. */
	private java.util.Timer checkTimer = new java.util.Timer(true);
	private TimerTask checkTask;
	private static int firstCard = -1;
	private static int secondCard = -1;
	/**
	 * Cell (x, y) starts at pixel (CellWidth * x, Y_Start + CellHeight * y).
	 */
	private void drawCard(Canvas canvas, int x, int y) {
		int X = MemoryMain.CellWidth * x;
		int Y = MemoryMain.CellHeight * y;
		try {
			
			switch (MemoryMain.cardsState[y][x]) {
			case NON_VISIBLE:
				break;
			case SHIRT:
				canvas.drawBitmap(MemoryMain.backImage, X, MemoryMain.Y_Start
						+ Y, null);

				break;
			case FACE:
				// In a tall cell the face is CellWidth wide, 3/4 of the cell high and shifted down
				// CellHeight / 8; a 240 x 500 cell gets a 240 x 375 picture 62 px below the cell
				// top.
				if (MemoryMain.CellWidth < MemoryMain.CellHeight) {

					Bitmap b = Bitmap.createScaledBitmap(
							BitmapLoad
									.decodeSampledBitmapFromResource(
											getResources(),
											Start.Pictures
													.get(MemoryMain.cards[y][x]),
											MemoryMain.CellWidth,
											MemoryMain.CellHeight * 3 / 4),

							MemoryMain.CellWidth, MemoryMain.CellHeight * 3 / 4, true);		
					
						canvas.drawBitmap(b, X, MemoryMain.Y_Start + Y
							+ MemoryMain.CellHeight / 8, null);
						// Every face draw creates a new bitmap. It stays in bmp_ref until the next
						// draw, ChangePicture or FreeRes recycles it.
						bmp_ref.add(b);
				} else {
					
					 // In a wide cell the face is CellHeight wide and centered sideways; a 300 x
					 // 200 cell gets a 200 x 150 picture 50 px right and 25 px down.
					 Bitmap b =  Bitmap.createScaledBitmap(BitmapLoad
							.decodeSampledBitmapFromResource(
									getResources(),
									Start.Pictures
											.get(MemoryMain.cards[y][x]),
									MemoryMain.CellHeight,
									MemoryMain.CellHeight * 3 / 4),
									MemoryMain.CellHeight, MemoryMain.CellHeight * 3 / 4, true);              
					 canvas	.drawBitmap(
							b,
							(MemoryMain.CellWidth - MemoryMain.CellHeight)
									/ 2 + X,
							MemoryMain.Y_Start + Y + MemoryMain.CellHeight / 8,
							null);
						bmp_ref.add(b);
				}

				break;
			}
		} catch (NullPointerException e) {
			Log.d("Error", "Ups");
		}
	}

	/**
	 * Set on the second tap when both cards hold the same value, then read and cleared by
	 * checkCards.
	 */
	static boolean isMatch = false;
	/**
	 * The handler and the timer task both synchronize on this object.
	 */
	private static Object lock = new Object();
	public static Context MyContext;
	/**
	 * Called from MemoryMain.quit; afterwards bmp_ref is null.
	 */
	public void FreeRes() {
		
		while(!bmp_ref.isEmpty()){
			Bitmap b = bmp_ref.removeLast();
			b.recycle();
			}
		
		bmp_ref.clear();
		bmp_ref=null;	
		
	}
	
	public static Context GetContext(){
		return MyContext;
	}
	
	/**
	 * Clears the selection, sets the level to PLAY and recycles the old faces; the constructor
	 * calls it, and MemoryMain calls it after newGame.
	 */
	public void ChangePicture() {

		
		firstCard = -1;
		secondCard = -1;
		MemoryMain.lState = MemoryMain.LEVEL_STATE.PLAY;
		
	
		while(!bmp_ref.isEmpty()){
		Bitmap b = bmp_ref.removeLast();
		b.recycle();
		}
		
	}

	LinkedList<Bitmap> bmp_ref;
	// ///////////////////////////////////////////////////////////////////////////////////////
	// Construction
	public MemoryView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		MyContext = context;
		setFocusable(true);
		setFocusableInTouchMode(true);
		handler = new UpdateCardsHandler();
		bmp_ref = new LinkedList <Bitmap>();
		ChangePicture();
	}

	// ///////////////////////////////////////////////////////////////////////////////////////
	// onDraw
	@Override
	protected void onDraw(Canvas canvas) {

		if (canvas == null)			
			return;
		

		try {
				canvas.drawColor(Color.BLACK);
				// The faces of the last draw are not shown any more.
				while(!bmp_ref.isEmpty())
					bmp_ref.removeLast().recycle();
				// The best count appears only once the level has a nonzero score.
				String statusLine = "Tries: " + MemoryMain.turns +  "  Level: " + (MemoryMain.CurLevel + 1);
				if (MemoryMain.BestScoreLevel[MemoryMain.CurLevel] != 0)
					statusLine += "  Best: " + MemoryMain.BestScoreLevel[MemoryMain.CurLevel];

				// The baseline sits 3 px above the grid top, inside the status strip.
				canvas.drawText(statusLine, 0, MemoryMain.Y_Start - 3, MemoryMain.mPaint);
				for (int y = 0; y < MemoryMain.rows; y++)
					for (int x = 0; x < MemoryMain.cols; x++)
						drawCard(canvas, x, y);

			
			
			
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int eventaction = event.getAction();


		int X = (int) event.getX();
		int Y = (int) event.getY() - MemoryMain.Y_Start;
		switch (eventaction) {

		case MotionEvent.ACTION_UP:
			try {

				// Taps above the grid are skipped; taps beside or below it index past the arrays
				// and are dropped by the catch below. Only face-down cards react.
				if (Y >= 0 && MemoryMain.cardsState[(Y / MemoryMain.CellHeight)][(X / MemoryMain.CellWidth)] == MemoryMain.CARD_STATE.SHIRT) {
					if (firstCard != -1 && secondCard != -1) {
						// Its pending check is dropped, so it cannot resolve the next pair early.
						checkTask.cancel();
						handler.removeMessages(0);
						handler.checkCards();
					}
					if (firstCard == -1) {
						// A cell is stored as (row << 8) + col, so row 2, col 3 becomes 515, and
						// -1 means no card.
						firstCard = ((Y / MemoryMain.CellHeight) << 8)
								+ (X / MemoryMain.CellWidth);
						MemoryMain.cardsState[Y / MemoryMain.CellHeight][X
								/ MemoryMain.CellWidth] = MemoryMain.CARD_STATE.FACE;
					} else if (secondCard == -1) {
						secondCard = (((Y / MemoryMain.CellHeight) << 8) + X
								/ MemoryMain.CellWidth);
						if (firstCard != secondCard) {
							// turns counts pairs, so it rises once per second card.
							MemoryMain.turns++;
							MemoryMain.cardsState[Y / MemoryMain.CellHeight][X
									/ MemoryMain.CellWidth] = MemoryMain.CARD_STATE.FACE;

							if (MemoryMain.cards[firstCard >> 8][firstCard & 0xff] == MemoryMain.cards[secondCard >> 8][secondCard & 0xff])
								isMatch = true;
							checkTask = new TimerTask() {
								@Override
								public void run() {
									try {
										synchronized (lock) {
											handler.sendEmptyMessage(0);
										}
									} catch (Exception e) {
									}
								}
							};
							// Both cards stay up for one second before the handler resolves them.
							checkTimer.schedule(checkTask, 1000);
						} else
							secondCard = -1;
					}
				}
			} catch (ArrayIndexOutOfBoundsException e) {
			}
			invalidate();
			break;
		}
		// Every event is consumed so the view keeps receiving the gesture through to ACTION_UP.
		return true;
	}

}
