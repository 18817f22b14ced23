/*
 * Draws the card grid held in MatchMain's static arrays and turns taps into three-card tries. Each
 * tapped face-down card turns up, and its cell is stored in firstCard, secondCard or thirdCard.
 * The third card counts a try and schedules a check one second later on a background timer. That
 * timer posts to UpdateCardsHandler, whose checkCards removes a matched triple and lowers
 * RemainOpen, or turns the three back down, and then redraws.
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

public class MatchView extends View {

	/**
	 * Selected cells packed as (row << 8) + col, or -1 when empty; being static, they are shared
	 * by the handler and every instance. The packing needs col to stay below 256.
	 */
	private static int firstCard = -1, secondCard = -1, thirdCard = -1;
	/**
	 * Guards the handoff from the timer thread: both the posting of the check and checkCards in
	 * the handler run under it.
	 */
	private static Object lock = new Object();
	/**
	 * Set when the third card completes a triple of equal values; checkCards reads it and clears
	 * it.
	 */
	static boolean isMatch = false;
	/**
	 * Created in the constructor, so its messages are delivered on the thread that built the view.
	 */
	private UpdateCardsHandler handler;
	/** One thread per view for the one-second checks; the pending check can be cancelled. */
	private java.util.Timer checkTimer = new java.util.Timer(true);
	private TimerTask checkTask;
	public static Context MyContext;
	/**
	 * Face bitmaps drawn in the current frame; they stay here until they are recycled.
	 */
	LinkedList<Bitmap> bmp_ref;
	
	/**
	 * Recycles every kept bitmap and then drops the list, leaving bmp_ref null; quit calls it.
	 */
	public void FreeRes()
	{
		while(!bmp_ref.isEmpty())
		{
			Bitmap b = bmp_ref.removeLast();
			b.recycle();
		}
		
		bmp_ref.clear();
		bmp_ref = null;
	}
	
	public static Context GetContext() {
		return MyContext;
	}
	/**
	 * Resets the selection and recycles kept bitmaps whenever a level is dealt; the card values
	 * themselves come from MatchMain.newGame.
	 */
	public void ChangePicture() {
		firstCard = -1;
		secondCard = -1;
		thirdCard = -1;

		MatchMain.lState = MatchMain.LEVEL_STATE.PLAY;
		
		while(!bmp_ref.isEmpty() )
		{
			Bitmap b = bmp_ref.removeLast();
			b.recycle();
		}
		
		
		}

	/**
	 * Used when the layout is inflated; it stores the context in the static MyContext and starts
	 * with an empty bitmap list.
	 */
	public MatchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		MyContext = context;

		setFocusable(true);
		setFocusableInTouchMode(true);

		handler = new UpdateCardsHandler();
		
		bmp_ref = new LinkedList<Bitmap>();
		
		ChangePicture();
	}

	/**
	 * Draws one cell at its pixel position below the status band: the shared back for SHIRT, or
	 * for FACE the picture from Start.Pictures chosen by the card's value.
	 */
	private void drawCard(Canvas canvas, int col, int row) {
		int X, Y;
		X = col * MatchMain.CellWidth;
		Y = row * MatchMain.CellHeight;
		try {
			Bitmap bmp;
			switch (MatchMain.cardsState[row][col]) {
			case SHIRT:
				canvas.drawBitmap(MatchMain.backImage, X,
						Y + MatchMain.Y_Start, null);
				break;
			case FACE:
				// The face takes 3/4 of the cell height, with 1/8 of the cell as margin above and
				// below. In a tall cell it spans the full width; otherwise it is CellHeight wide
				// and centred. For example, a 120 by 100 cell gets a 100 by 75 face at X+10 and
				// Y+12 below Y_Start.
				if (MatchMain.CellWidth < MatchMain.CellHeight) {
					bmp = Bitmap.createScaledBitmap(
							BitmapLoad.decodeSampledBitmapFromResource(getResources(), Start.Pictures
											.get(MatchMain.cards[row][col]),
									MatchMain.CellWidth, MatchMain.CellHeight * 3 / 4),
							MatchMain.CellWidth, MatchMain.CellHeight * 3 / 4, true);
					canvas.drawBitmap(bmp, X, Y
							+ MatchMain.Y_Start + MatchMain.CellHeight / 8, null);
					bmp_ref.add(bmp);

				} else {
					bmp = Bitmap.createScaledBitmap(
							BitmapLoad.decodeSampledBitmapFromResource(getResources(), Start.Pictures
											.get(MatchMain.cards[row][col]),
									MatchMain.CellHeight, MatchMain.CellHeight * 3 / 4),
							MatchMain.CellHeight, MatchMain.CellHeight * 3 / 4, true);
					canvas.drawBitmap(bmp, (MatchMain.CellWidth - MatchMain.CellHeight)
							/ 2 + X, Y + MatchMain.Y_Start
							+ MatchMain.CellHeight / 8, null);
					// A new bitmap is decoded on every draw and kept here until the next draw,
					// ChangePicture or FreeRes recycles it. NON_VISIBLE cards have no case and are
					// left as black background.
					bmp_ref.add(bmp);
				}
				break;
			}
		} catch (NullPointerException e) {
			Log.d("Error", "Ups");
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (canvas != null)
			try {
				canvas.drawColor(Color.BLACK);
				// The faces of the last draw are not shown any more.
				while (!bmp_ref.isEmpty())
					bmp_ref.removeLast().recycle();

				// Best appears only after the level has a recorded score.
				String statusLine = "Tries: " + MatchMain.turns + "  Level: "
						+ (MatchMain.CurLevel + 1);
				if (MatchMain.BestScoreLevel[MatchMain.CurLevel] != 0)
					statusLine += "  Best: " + MatchMain.BestScoreLevel[MatchMain.CurLevel];
				// The baseline sits 3 px above the grid top, keeping the text inside the status
				// band.
				canvas.drawText(statusLine, 0, MatchMain.Y_Start - 3, MatchMain.mPaint);

				for (int r = 0; r < MatchMain.rows; r++)
					for (int c = 0; c < MatchMain.cols; c++) {

						drawCard(canvas, c, r);
					}
			} catch (Exception e) {
			}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int eventaction = event.getAction();

		int X = (int) event.getX();
		// Converts the touch to grid coordinates below the status band. Taps in the band are
		// skipped; cells beside or below the grid raise ArrayIndexOutOfBoundsException, which is
		// caught and ignored.
		int Y = (int) event.getY() - MatchMain.Y_Start;

		switch (eventaction) {

		// Only ACTION_UP acts, but returning true for every action keeps the gesture on this view,
		// which it needs in order to receive the UP after the DOWN.
		case MotionEvent.ACTION_UP:
			try {
				// Only face-down cells start or extend a try; turned-up and removed cells are
				// ignored.
				if (Y >= 0 && (MatchMain.cardsState[Y / MatchMain.CellHeight][X / MatchMain.CellWidth] == MatchMain.CARD_STATE.SHIRT)) {
					// A fourth tap while three cards are open resolves them at once instead of
					// waiting out the second.
					if (firstCard != -1 && secondCard != -1 && thirdCard != -1) {
						// Their pending check is dropped, so it cannot resolve the next three early.
						checkTask.cancel();
						// This also removes a check message the timer thread may already have
						// queued, so the same triple is not handled twice.
						handler.removeMessages(0);
						UpdateCardsHandler.checkCards();
						 }
					if (firstCard == -1) {
						// For example, row 2, column 5 packs to 512 + 5 = 517.
						firstCard = (Y / MatchMain.CellHeight << 8)
								+ (X / MatchMain.CellWidth);
						MatchMain.cardsState[Y / MatchMain.CellHeight][X
								/ MatchMain.CellWidth] = MatchMain.CARD_STATE.FACE;
					} else if (secondCard == -1) {
						secondCard = (Y / MatchMain.CellHeight << 8)
								+ (X / MatchMain.CellWidth);
						MatchMain.cardsState[Y / MatchMain.CellHeight][X
								/ MatchMain.CellWidth] = MatchMain.CARD_STATE.FACE;
					} else if(thirdCard == -1) {
						thirdCard = (Y / MatchMain.CellHeight << 8)
								+ (X / MatchMain.CellWidth);
						
						// A third cell equal to the first is discarded without counting a try.
						if(firstCard==secondCard || firstCard==thirdCard)		
						{
							thirdCard = -1;
						}
						else
						{
							MatchMain.turns++;
							MatchMain.cardsState[Y / MatchMain.CellHeight][X
									/ MatchMain.CellWidth] = MatchMain.CARD_STATE.FACE;

							// A match needs all three values to be equal.
							if (MatchMain.cards[firstCard >> 8][firstCard & 0xFF] == MatchMain.cards[secondCard >> 8][secondCard & 0xFF]
									&&
								MatchMain.cards[firstCard >> 8][firstCard & 0xFF] == MatchMain.cards[thirdCard >> 8][thirdCard & 0xFF])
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
							// The three cards stay face up for one second before checkCards runs.
							checkTimer.schedule(checkTask, 1000);
						}
					}

				}
			} catch (ArrayIndexOutOfBoundsException e) {
			}

			invalidate();
			break;
		}
		return true;
	}

	static class UpdateCardsHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			synchronized (lock) {
				checkCards();
			}
		}

		/**
		 * On a match the three cells become NON_VISIBLE, which drawCard skips, and RemainOpen
		 * drops by 3; when it reaches 0, MatchMain's timer completes the level. Otherwise, if
		 * three cells are chosen, they turn face down again. In both cases the selection is
		 * cleared and the grid is redrawn.
		 */
		public static void checkCards() {
			try {
				if (isMatch) {
					isMatch = false;
					MatchMain.cardsState[firstCard >> 8][firstCard & 0xFF] = MatchMain.CARD_STATE.NON_VISIBLE;
					MatchMain.cardsState[secondCard >> 8][secondCard & 0xFF] = MatchMain.CARD_STATE.NON_VISIBLE;
					MatchMain.cardsState[thirdCard >> 8][thirdCard & 0xFF] = MatchMain.CARD_STATE.NON_VISIBLE;
			

					firstCard = secondCard = thirdCard = -1;
					MatchMain.RemainOpen -= 3;
				} else {
					if (firstCard != -1 && secondCard != -1 && thirdCard != -1) {
						MatchMain.cardsState[firstCard >> 8][firstCard & 0xFF] = MatchMain.CARD_STATE.SHIRT;
						MatchMain.cardsState[secondCard >> 8][secondCard & 0xFF] = MatchMain.CARD_STATE.SHIRT;
						MatchMain.cardsState[thirdCard >> 8][thirdCard & 0xFF] = MatchMain.CARD_STATE.SHIRT;
						firstCard = secondCard = thirdCard = -1;
					}
				}
				MatchMain.puzzleView.invalidate();
			} catch (Exception e) {
			}
		}
	}
}
