package bradezo.animals.pack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Sequence memory game. The player taps cards in the order of RepeatMain.sequence, and a wrong tap
 * ends the level.
 */
public class RepeatView extends View {
	public static Context MyContext;
	
	static public Context GetContext() {
		return MyContext;
	}
	
	public RepeatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		MyContext = context;
		setFocusable(true);
		setFocusableInTouchMode(true);
		handler = new UpdateCardsHandler();
	}
	
	/**
	 * Called for every cell. In WIN or GAME_OVER it draws the centred message image instead of the
	 * card, once per cell.
	 */
	private void drawCard(Canvas canvas, int col, int row) {
		int X = col * RepeatMain.CellWidth;
		int cellHeight = RepeatMain.CellHeight;
		try {
			int Y = cellHeight * row;
			if (RepeatMain.lState == RepeatMain.LEVEL_STATE.WIN) {
				//Рисуем поздравление
				int x = (GetScreenResolution.GetDispMetrics().widthPixels - RepeatMain.win.getWidth()) / 2;
				int y = (GetScreenResolution.GetDispMetrics().heightPixels - RepeatMain.win.getHeight()) / 2;
				canvas.drawBitmap(RepeatMain.win, x, y, null);
			} 
			else if (RepeatMain.lState == RepeatMain.LEVEL_STATE.GAME_OVER) {
				//Рисуем предупреждение о неправильном ответе
				int x = (GetScreenResolution.GetDispMetrics().widthPixels - RepeatMain.fail.getWidth()) / 2;
				int y = (GetScreenResolution.GetDispMetrics().heightPixels - RepeatMain.fail.getHeight()) / 2;
				canvas.drawBitmap(RepeatMain.fail, x, y, null);
			} 
			else {
				//Если ширина ячейки меньше ее высоты
				if (RepeatMain.CellWidth < RepeatMain.CellHeight)
				{  
				  if (RepeatMain.cardsState[row][col] == RepeatMain.CARD_STATE.CORRECT) {
					//Рисуем контур хорошего выбора
					canvas.drawBitmap(RepeatMain.ramka_correct, X, RepeatMain.Y_Start + Y, null);
				  } 
				  else if (RepeatMain.cardsState[row][col] == RepeatMain.CARD_STATE.INCORRECT) {
					//Рисуем контур плохого выбора
					canvas.drawBitmap(RepeatMain.ramka_incorrect, X, RepeatMain.Y_Start + Y, null);
				  }
				  //Рисуем само изображение
				  canvas.drawBitmap(RepeatMain.cardsBitmap[row][col], X, RepeatMain.Y_Start + Y + RepeatMain.CellHeight / 8, null);
				} 
				else {
				  // A cell wider than tall gets its picture centred horizontally: CellWidth 200
				  // and CellHeight 150 shift it by 25 pixels. The picture sits CellHeight/8 (here
				  // 18 pixels) below the frame top.
				  if (RepeatMain.cardsState[row][col] == RepeatMain.CARD_STATE.CORRECT) {
					//Рисуем контур хорошего выбора
					canvas.drawBitmap(RepeatMain.ramka_correct, ((RepeatMain.CellWidth - RepeatMain.CellHeight) / 2 + X), RepeatMain.Y_Start + Y, null);
				  } 
				  else if (RepeatMain.cardsState[row][col] == RepeatMain.CARD_STATE.INCORRECT)	{
					//Рисуем контур плохого выбора  
					canvas.drawBitmap(RepeatMain.ramka_incorrect, ((RepeatMain.CellWidth - RepeatMain.CellHeight) / 2 + X), RepeatMain.Y_Start + Y, null);
				  }
				  //Рисуем само изображение
				  canvas.drawBitmap(RepeatMain.cardsBitmap[row][col], ((RepeatMain.CellWidth - RepeatMain.CellHeight) / 2 + X), RepeatMain.Y_Start + Y + RepeatMain.CellHeight / 8, null);
				}
			}
		}
		catch (NullPointerException e) {
			Log.d("Error", "Ups");
		}
	}
	
	 @Override
	  protected void onDraw(Canvas canvas) {
	    if (canvas != null) {
		try {
			//Задний фон холста — черный
			canvas.drawColor(Color.BLACK);
			// CurLevel is zero-based, so the player sees it plus one.
			String statusLine = "Level: " + (RepeatMain.CurLevel + 1);
			//Рисуем сообщение о текущем уровне сложности
			canvas.drawText(statusLine, 0, RepeatMain.Y_Start - 3, RepeatMain.mPaint);
			//Рисуем все карточки
			for (int r = 0; r < RepeatMain.rows; r++)
				for (int c = 0; c < RepeatMain.cols; c++)
					drawCard(canvas, c, r);
		}
		catch (Exception e) {		
		}
	  }
	}
	
	/**
	 * A wrong tap sets this to false, and nothing in this class sets it back to true. Later taps
	 * are ignored until it is reset.
	 */
	public static boolean isMatch = true;
	static private Object lock = new Object();
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches count only while the level is in START.
		if (RepeatMain.lState != RepeatMain.LEVEL_STATE.START)
			return true;
		
		int eventaction = event.getAction();
		int X = (int) event.getX();
		// Y is measured from the grid top. A tap above the grid is no answer, so it is dropped
		// before the division, which truncates toward zero (Y -10 with CellHeight 100 gives 0).
		int Y = (int) event.getY() - RepeatMain.Y_Start;

		switch (eventaction) {
		case MotionEvent.ACTION_UP:
			if (Y < 0)
				break;
			try {
				//Определяем ячейку, по которой нажал пользователь
				cardRow = Y / RepeatMain.CellHeight;
				cardCol = X / RepeatMain.CellWidth;
				//Проверяем, совпадает ли ячейка с ожидаемой в последовательности
				UpdateCardsHandler.checkCards();
			} 
			catch (ArrayIndexOutOfBoundsException e) { }
		invalidate();

		break;
		}
		return true;
	}
	
	/**
	 * The latest tap. The handler does not read them: its message, run about 100 ms after a
	 * correct tap, carries that tap's row and column in arg1 and arg2.
	 */
	static int cardRow;
	static int cardCol;
	static private UpdateCardsHandler handler;

	
	
	/**
	 * Created in the constructor, so messages run on the looper of the thread that built the view,
	 * where invalidate is allowed.
	 */
	static class UpdateCardsHandler extends Handler {
		public void handleMessage(Message msg) {
			synchronized (lock) {
				//Переворачиваем картинку лицом
				RepeatMain.cardsState[msg.arg1][msg.arg2] = RepeatMain.CARD_STATE.FACE;
				RepeatMain.puzzleView.invalidate();
				//Если угаданы все картинки уровня, уровень пройден
				if (RepeatMain.turn == RepeatMain.repeat[RepeatMain.CurLevel]) {
					RepeatMain.lState = RepeatMain.LEVEL_STATE.WIN;
					RepeatMain.turn = 0;
				}
			}
		}
	
		public static void checkCards() {
			try
			{
					if (isMatch) {
					//Получаем строку и колонку ожидаемой картинки
					int row = RepeatMain.sequence[RepeatMain.turn].x;
					int col = RepeatMain.sequence[RepeatMain.turn].y;
					//Если ответ правильный
					if (row == cardRow && col == cardCol) {
					// Incremented before the delayed flip so the win check counts this tap.
					RepeatMain.turn++;
					RepeatMain.cardsState[cardRow][cardCol] = RepeatMain.CARD_STATE.CORRECT;
					TimerTask tt = new TimerTask() {
						public void run() {
							try {
								synchronized (lock) {
									handler.sendMessage(handler.obtainMessage(0, row, col));
								}
							} 
							catch (Exception e) {
							}
						}
					};
				// задаем таймер разворота
				Timer t = new Timer(false);
				// Runs tt once after 100 ms on a new non-daemon timer thread. The handler carries
				// the state change back to the view's thread.
				t.schedule(tt, 100);
			} 
			else {
				//Если ответ неправильный
				RepeatMain.lState = RepeatMain.LEVEL_STATE.GAME_OVER;
				isMatch = false;
				RepeatMain.turn = 0;
				}
			}
			RepeatMain.puzzleView.invalidate();
		} 
		catch (Exception e) {
		}
	}
}
	
}
