/*
 * Shows a picture cut into a grid of tiles that the user drags and swaps until each tile is back
 * in its home cell. SetOncePicture sizes the board from the display and preferences and allocates
 * the arrays. SetPicture then decodes and scales the active image, slices it into tile bitmaps
 * wrapped in ColorParts, and shuffles them. Touch events drive a two-state drag: a press picks a
 * tile, moves drag it, and a release swaps it with the tile underneath or snaps it back, then
 * checks for a win.
 */
package bradezo.animals.pack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

public class PuzzleView extends View {
	
	/**
	 * Static, so GetContext returns the context of the most recently constructed view.
	 */
	public static Context 	MyContext;

	Random rand;
	int NumRow;
	int NumCol;
	int PartNum;
	int ShowButtonXOffset=5;
	int ShowButtonYOffset=5;
	int ButtonWidth;
	int ButtonHeight;
	
	/**
	 * Static board height in pixels, set in SetOncePicture and read through GetCanvasHeight.
	 */
	static int  Height;
	int         Width;
	/**
	 * OneRowWidth is the width of one tile and OneColHeight its height; any remainder from the
	 * integer division is not drawn.
	 */
	int         OneRowWidth,OneColHeight;
	/**
	 * 0 while idle and 1 while a tile is being dragged; ACTION_DOWN only picks a tile when this is
	 * 0.
	 */
	int         State=0;
	
	private ColorParts[] colorparts;
	private Point[] point;
	private Point[] aim_point;
	private ViewGroup.LayoutParams bparams;
	
	Bitmap[] part;
	
	int[] pixels,new_pixels;
	
	/**
	 * Index of the dragged tile, which onDraw paints last. The touch code takes it from getID()
	 * and uses it to index colorparts, so each ID must equal its array position.
	 */
	private int partID;
	private int newpartID;
	boolean isFirstTouch;
	
    /**
     * Tile position at press time, and the finger's offset inside the tile.
     */
    int startX, startY,RelativeX,RelativeY;
	
	
	public PuzzleView(Context context, AttributeSet attrs) {
			super(context, attrs);
			MyContext=context;
			setFocusable(true);
			setFocusableInTouchMode(true);
			rand=new Random();
	}
	
	static public Context GetContext() {
		return MyContext;
	}
	
	static public int GetCanvasHeight() {
		return Height;
	}	
	
	/**
	 * Recycles the tile bitmaps and drops the arrays. Its loops read part and colorparts, which it
	 * then sets to null, so it needs an earlier SetOncePicture and runs once per setup.
	 */
	public void FreeRes() {
		pixels=null;
		new_pixels=null;
		point=null;
		aim_point=null;
		for (int row=0;row<NumRow;row++) {
			for (int col=0;col<NumCol;col++) {
				int PartInd=NumCol*row+col;
				if (part[PartInd]!=null) {
					  part[PartInd].recycle();
					  part[PartInd]=null;
				}
				if (colorparts[PartInd]!=null) {
					colorparts[PartInd].FreeResource();
					colorparts[PartInd]=null;
				}
			}
		}
		part=null;
		colorparts=null;
		rand=null;
	}
	
	/**
	 * With Randomize, the two tiles trade their current positions. Without it, PartInd1 has
	 * already been dragged away from its slot, so PartInd2 gets TargetX/TargetY (the drag start)
	 * instead of PartInd1's current position.
	 */
	private void SwapParts(int PartInd1,int PartInd2,int TargetX,int TargetY,boolean Randomize) {
		Point tmp_point=new Point();
		if (Randomize) {
			tmp_point.x=colorparts[PartInd1].getX();
			tmp_point.y=colorparts[PartInd1].getY();
		}
		else {
			tmp_point.x=TargetX;
			tmp_point.y=TargetY;
		}
		colorparts[PartInd1].setX(colorparts[PartInd2].getX());
		colorparts[PartInd1].setY(colorparts[PartInd2].getY());
		colorparts[PartInd2].setX(tmp_point.x);
		colorparts[PartInd2].setY(tmp_point.y);
	}
	
	public void RandomizePart() {
		
		
		for (int col=0;col<NumCol;col++) {
			for (int row=0;row<NumRow;row++) {
				// Column-major index, but the full loops still visit each index from 0 to
				// PartNum-1 once. Each tile trades places with a random tile, or is skipped if it
				// drew itself, so the positions stay a permutation of the grid cells.
				int PartInd=NumRow*col+row;
				int new_col=rand.nextInt(NumCol);
				int new_row=rand.nextInt(NumRow);
				
				int NewPartInd=NumRow*new_col+new_row;
				if (PartInd!=NewPartInd) {
					SwapParts(PartInd,NewPartInd,colorparts[PartInd].getX(),colorparts[PartInd].getY(),true);
				}
			}
		}

	}
	
	/**
	 * True only when every tile is on its aim position; the loop stops at the first tile that is
	 * not.
	 */
	private boolean IsComplete() {
    	boolean result=true;
    	ColorParts part;
    	for (int x=0;x<PartNum;x++) {
    		part = colorparts[x];
    		if (part.getX() != part.getAimX() || part.getY() != part.getAimY()) {
    			result=false;
    			break;
    		}
    	}
    	return result;
    }
	
	
	private void SetPicture() {
		partID=0;
		newpartID=0;
		isFirstTouch=true;
		ColorParts.Reset();

		try {
			
        	// Any exception in this block is caught and dropped, so a failed decode leaves the
        	// board without tiles.
        	Bitmap orig = BitmapFactory.decodeResource(getResources(),PuzzleMain.ActiveImage);
	                 if (orig!=null) {
	                 Bitmap img = Bitmap.createScaledBitmap(orig, Width, Height, true);
			         if (img!=orig) orig.recycle();
			         // Scaled to exactly Width x Height, so pixels holds the whole board in
			         // row-major order.
			         img.getPixels(pixels,0, Width, 0, 0, Width, Height);
			         img.recycle();


			         for (int row=0;row<NumRow;row++) {
				             for (int col=0;col<NumCol;col++) {
				               int PartInd=NumCol*row+col;
				               int PartCounter=0;
				               // Row-major index of the tile's top-left pixel. For example, with
				               // Width 480 and 160x200 tiles, row 1 col 2 gives 320 + 200*480 =
				               // 96320. Each following line of the tile starts Width further on.
				               int offset=OneRowWidth*col+OneColHeight*row*Width;
				               for (int y=0;y<OneColHeight;y++) {
				            	   System.arraycopy(pixels, offset,new_pixels, PartCounter, OneRowWidth);
				            	   PartCounter+=OneRowWidth;
				            	   offset+=Width;
				               }

				               // new_pixels is reused for every tile; RGB_565 keeps no alpha.
				               part[PartInd]=Bitmap.createBitmap(new_pixels, OneRowWidth, OneColHeight, Bitmap.Config.RGB_565);
						       Point mypoint=new Point();
						       mypoint.x=OneRowWidth*col;mypoint.y=OneColHeight*row;
						       point[PartInd]=mypoint;
						       // The home cell and the starting cell are the same Point object;
						       // RandomizePart then moves the tiles away from their home cells.
						       aim_point[PartInd]=mypoint;
			               }
			         }
		
			         for (int x=0;x<PartNum;x++) {
			            colorparts[x] = new ColorParts(MyContext, part[x], point[x], aim_point[x]);
			         }
	                  
			         RandomizePart();
	                 }
			 } catch(Exception e) {}
	}
	
	public void SetOncePicture() {
		try {
      //Если кнопка показа создана, готовим пазл
        if (PuzzleMain.showButton!=null) {
           NumRow=PuzzleMain.RowPref;NumCol=PuzzleMain.ColPref;PartNum=NumCol*NumRow;
         //Создаем массив ColorParts (элементы пазла) в переменной colorparts
	       colorparts = new ColorParts[PartNum];
	       point = new Point[PartNum];
	       aim_point = new Point[PartNum];
	       part=new Bitmap[PartNum];
        //Устанавливаем значения переменной PuzzleMain.ActiveImage в зависимости от выбранной картинки  
               
		   PuzzleMain.ActiveImage=Start.Images.get(PuzzleMain.ActiveInd % Start.Images.size());

	       bparams=PuzzleMain.showButton.getLayoutParams();
	       // Board height is the display height minus the show button and ad heights, for example
	       // 800 - 60 - 50 = 690.
	       Height=(PuzzleMain.dm.heightPixels-bparams.height)-PuzzleMain.adparams_height;Width=PuzzleMain.dm.widthPixels;
           pixels = new int[Width*Height];
           OneRowWidth=Width/NumCol;
           OneColHeight=Height/NumRow;
           int PartSize=OneRowWidth*OneColHeight;
           new_pixels = new int[PartSize];
           SetPicture();
       }
		} catch (NullPointerException e) {}
       
	}
	
	
	
	/**
	 * Reuses the arrays and tile sizes from SetOncePicture, so RowPref and ColPref must still
	 * describe the same grid.
	 */
	public void ChangePicture() {
		 NumRow=PuzzleMain.RowPref;NumCol=PuzzleMain.ColPref;PartNum=NumCol*NumRow;
	     SetPicture();
	}
	
	
	@Override
    protected void onDraw(Canvas canvas) {
    	try {
            canvas.drawColor(Color.BLACK);
            int x;
            //Рисуем элементы пазла
            for (x=0;x<PartNum;x++) {
                // Skips the dragged tile so that the draw after the loop puts it on top of the
                // others.
                if (x!=partID) {
            	  ColorParts part = colorparts[x];
            	  canvas.drawBitmap(part.getBitmap(), part.getX(), part.getY(), null);
                }
            }                       
           //Рисуем перетаскиваемый элемент пазла
            canvas.drawBitmap(colorparts[partID].getBitmap(), colorparts[partID].getX(),colorparts[partID].getY(), null);
    	} catch (Exception e) {}
    }
	
/*  Сенсорные обработчики  */
	
	public boolean onTouchEvent(MotionEvent event) { 
		   
           int eventaction = event.getAction(); 
           int X = (int)event.getX(); 
           int Y = (int)event.getY(); 
           switch (eventaction ) { 
           //Если на уровне ввода пользователь произвел нажатие
           case MotionEvent.ACTION_DOWN: 
        	  try {
        	    //Если никакой элемент сейчас не перетаскивается, продолжаем
                if (State!=0) break;
                //Ищем элемент пазла под точкой нажатия
                for (int x=0;x<PartNum;x++) {
        	        ColorParts part = colorparts[x];
        	        // Strict bounds, so a press exactly on a tile edge selects nothing.
        	        if (X > part.getX() && X < part.getX() + part.getWidth() && Y > part.getY()
						&& Y < part.getY() + part.getHeight()) {
					   partID = part.getID();
					   startX=part.getX();
					   startY=part.getY();
					   RelativeX = X - startX;
					   RelativeY = Y - startY;
					   State=1;
					   break;
				    }
        	    }
        	  } catch (NullPointerException e) {}  
              break; 
           //Пользователь отпустил картинки
           case MotionEvent.ACTION_UP: 
		    		//Продолжаем, только если элемент перетаскивается
        		   if (State == 1) {
		    	   //Присваиваем newpartId значение старой ID пазла
		    	   newpartID = partID;
		    	   //Здесь выполняем цикл для того, чтобы понять на какой пазл мы бросили
		    	   for (int x = 0; x < PartNum; x++) {
		    		  ColorParts part = colorparts[x];
		    		  // Skips the dragged tile itself, which lies under the release point.
		    		  if (part.getID() == partID) {
		    			  continue;
		    		  }
		    		  //Если мы нашли координаты, на которые сейчас бросили
		    		  if (X > part.getX() && X < part.getX() + part.getWidth() && Y > part.getY() 
		    		      && Y < part.getY() + part.getHeight()) {
		    			  //Устанавливаем значение newpardId, как ID пазла, на который проводили
		    			  newpartID = part.getID();
		    			  break;
		    		  }
		    	   }
		    	   //Если мы провели на другой пазел, то запускаем замену пазлов (swap)
		    	   if (partID != newpartID) {
		    		   // Останавливаем, если мы попытаемся swap самих себя
		    		   if (colorparts[partID].getX()==startX && colorparts[newpartID].getY()==startY) {
		    			   State=0;
		    			   break;
		    		   }
		    		   // The dragged tile takes the target's slot, and the target moves to where
		    		   // the drag began.
		    		   SwapParts(partID,newpartID,startX,startY,false);
		    	   } 
		    	   else { //Иначе возвращаем элемент на исходное место
		    		   // Released over no other tile, so the tile returns to the drag start.
		    		   colorparts[partID].setX(startX);
		    		   colorparts[partID].setY(startY);
		    	   }
		    	   if (IsComplete()) {
		    		  // Only raises a flag on PuzzleMain; State returns to 0 either way.
		    		  PuzzleMain.PlayWin=true;
		    	   }
		    	   State=0;
			  }
        	  break; 
           case MotionEvent.ACTION_MOVE: 
	           if (State == 1) {
	        	   // Finger position minus the grab offset, so the tile moves without jumping
	        	   // under the finger.
	        	   colorparts[partID].setX(X - RelativeX);
	        	   colorparts[partID].setY(Y - RelativeY);
	           }
	           break;
           }
           //Сигнализируем о том, что данное событие нуждается в обновлении 
           invalidate();
           // Returning true keeps the gesture's later move and up events coming to this view.
           return true; 
    }
	
}
