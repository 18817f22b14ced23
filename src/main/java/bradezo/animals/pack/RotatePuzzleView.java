/*
 * Runs a picture puzzle as a custom View. It scales the active picture to a square as wide as the
 * screen, cuts it into NumRow by NumCol tiles wrapped in ColorParts, then shuffles their positions
 * and applies random quarter turns. SetOncePicture must run first, because it sizes the pixel
 * buffers and arrays that SetPicture fills. Touches drag one tile and, on release, swap it with
 * the tile under the finger or snap it back. onDraw paints the held tile last and applies a
 * pending quarter turn; a finished grid sets RotatePuzzleMain.PlayWin.
 */
package bradezo.animals.pack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

public class RotatePuzzleView extends View {
	/**
	 * partID is the tile last picked up and is drawn on top; newpartID is the tile found under the
	 * finger on release.
	 */
	private int partID,newpartID;

	Bitmap[] part;
	int[] pixels,new_pixels;
	int ButtonWidth,ButtonHeight,Width;
	/**
	 * Static so GetCanvasHeight can return Height without an instance; HeightOffset centres the
	 * square field vertically.
	 */
	static int Height,HeightOffset;
	int OneRowWidth,OneColHeight,NumRow,NumCol,PartNum,RelativeX,RelativeY;
	/**
	 * State 0 means no tile is held; 1 means a tile is held between ACTION_DOWN and ACTION_UP.
	 */
	int ShowButtonXOffset=5,ShowButtonYOffset=5,State=0;
	static public Context MyContext;
	Random rand;
	int startX,startY;
	public Matrix mat;
	boolean isFirstTouch;
	public boolean isRotate=false;
	private ViewGroup.LayoutParams bparams;
	private ColorParts[] colorparts;
	private Point[] point,aim_point;
	
	public RotatePuzzleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		MyContext = context;
		setFocusable(true);
		setFocusableInTouchMode(true);	
		rand = new Random();
		mat=new Matrix();
	}

	// get context
	static public Context GetContext() {
		return MyContext;
	}
	
	static public int GetCanvasHeight(){
		return Height;
	}
	
	/**
	 * After this the arrays are null, so SetOncePicture must run again before the puzzle is used.
	 */
	public void FreeRes(){
		pixels = null;
		new_pixels = null;
		point = null;
		aim_point = null;
		
		for(int row=0;row<NumRow;row++){
			for(int col=0;col<NumCol;col++){
				int PartInd = row*NumCol+col;
				if(part[PartInd]!=null){
					part[PartInd].recycle();
					part[PartInd]=null;
				}
				if(colorparts[PartInd]!=null){
					colorparts[PartInd].FreeResource();
					colorparts[PartInd]=null;
				}
			}
		}
		
		part = null;
		colorparts = null;
		rand = null;
	}
	
	/**
	 * With Randomize, tile 2 gets tile 1's current position. Otherwise it gets TargetX/TargetY, so
	 * on a drop the dragged tile takes the other tile's place and the other tile takes the drag's
	 * start point.
	 */
	private void SwapParts(int PartInd1,int PartInd2,int TargetX,int TargetY,boolean Randomize){
		Point tmp_point = new Point();
		
		if(Randomize){
			tmp_point.x=colorparts[PartInd1].getX();
			tmp_point.y=colorparts[PartInd1].getY();
		}
		else{
			tmp_point.x=TargetX;
			tmp_point.y=TargetY;
		}
		
		colorparts[PartInd1].setX(colorparts[PartInd2].getX());					
		colorparts[PartInd1].setY(colorparts[PartInd2].getY());
		colorparts[PartInd2].setX(tmp_point.x);					
		colorparts[PartInd2].setY(tmp_point.y);
	}

	public void RandomizePart() {
		// randomize order
		for (int col = 0; col < NumCol; col++) {
			for (int row = 0; row < NumRow; row++) {
				// Column-major here but row-major in SetPicture; both map the loops onto
				// 0..PartNum-1 once each, so every slot gets one chance to swap with a random
				// slot.
				int PartInd = row+col*NumRow; 

				int new_col = rand.nextInt(NumCol);
				int new_row = rand.nextInt(NumRow);
				
				int NewPartInd = new_row+new_col*NumRow;
				if(PartInd!=NewPartInd){
					SwapParts(PartInd,NewPartInd,colorparts[PartInd].getX(),colorparts[PartInd].getY(),true);
				}				
			}
		}

		// Level entry [2] sets the number of random quarter turns; the same tile can be picked
		// more than once, so turns can add up on it.
		for(int i=0;i<RotatePuzzleMain.level[RotatePuzzleMain.CurLevel][2];i++){
			int col = rand.nextInt(NumCol);
			int row = rand.nextInt(NumRow);
			int Ind = row+col*NumRow;
			colorparts[Ind].setAngle(colorparts[Ind].getAngle()+90);
			colorparts[Ind].setBitmap(RotateBitmap(colorparts[Ind]));
		}
	}
	
	/**
	 * Stops at the first tile that is off its aim point or has a nonzero angle; with PartNum 0 it
	 * returns true.
	 */
	private boolean IsComplete(){
		boolean complete=true;
		ColorParts part=null;
		
		for(int x=0;x<PartNum;x++){
			part=colorparts[x];
			if(part.getX()==part.getAimX() && part.getY()==part.getAimY() && part.getAngle()==0){
				complete=true;
			}
			else{
				complete=false;
				break;
			}
		}
		
		return complete;
	}

	private void SetPicture() {
		partID = newpartID = 0;
		isFirstTouch = true;
		ColorParts.Reset();
				
		try {
			Bitmap orig = BitmapFactory.decodeResource(getResources(),
					RotatePuzzleMain.ActiveImage);
			if (orig != null) {
				Bitmap img = Bitmap.createScaledBitmap(orig, Width, Height, true);
				// createScaledBitmap can return the source itself when the size already matches,
				// so orig is recycled only when a new bitmap was made.
				if (img != orig) orig.recycle();
				img.getPixels(pixels, 0, Width, 0, 0, Width, Height);
				img.recycle();
				
				for (int row = 0; row < NumRow; row++) {
					for (int col = 0; col < NumCol; col++) {
						int PartInd = row*NumCol+col;
						// copy this part's pixels out of the scaled image
						int i = 0;
						// Flat index of the tile's top-left pixel: with Width 1080 and a 3 by 3
						// grid, row 1 col 2 starts at 360*2 + 360*1*1080 = 389520. Each pass
						// copies one tile row and steps offset down one image row.
						int offset = OneRowWidth * col + OneColHeight * row * Width;
						for (int y = 0; y < OneColHeight; y++) {
							System.arraycopy(pixels, offset,
									new_pixels, i, OneRowWidth);
							i += OneRowWidth;
							offset += Width;
						}

						part[PartInd] = Bitmap.createBitmap(
								new_pixels, OneRowWidth, OneColHeight,
								Bitmap.Config.RGB_565);
										
						Point mypoint = new Point();
						mypoint.x = OneRowWidth * col;
						mypoint.y = HeightOffset+ OneColHeight * row;
						point[PartInd] = mypoint;
						aim_point[PartInd]=mypoint;
					}
				}
				
				for(int x=0;x<PartNum;x++){
					// Each tile starts at its home position and is then scattered by
					// RandomizePart.
					colorparts[x] = new ColorParts(MyContext,part[x],point[x],aim_point[x]);
				}

				RandomizePart();
			}
		} catch (Exception e) {
		}	
	}

	// get width height for background
	public void SetOncePicture() {
		try{
			if(RotatePuzzleMain.showButton!=null){
				NumRow = RotatePuzzleMain.RowPref;
				NumCol = RotatePuzzleMain.ColPref;
				PartNum = NumRow*NumCol;
			
				colorparts = new ColorParts[PartNum];
				point = new Point[PartNum];
				aim_point = new Point[PartNum];
				part = new Bitmap[PartNum];		
				
				RotatePuzzleMain.ActiveImage = Start.Images.get(RotatePuzzleMain.ActiveInd%Start.Images.size());
				
				bparams = RotatePuzzleMain.showButton.getLayoutParams();
				
				// square playing field as wide as the screen
				Width = RotatePuzzleMain.dm.widthPixels;
				Height=Width;
				
				// For example, (1920 - 150 button - 1080 field - 150 ad) / 2 gives 270 pixels
				// above the field.
				HeightOffset=(RotatePuzzleMain.dm.heightPixels-bparams.height-Height-RotatePuzzleMain.adparams_height)/2;
				
				pixels = new int[Width * Height];
				// Integer division: 1080 over 7 columns gives 154, so the 2 rightmost pixel
				// columns are never copied into a tile.
				OneRowWidth = Width / NumCol;
				OneColHeight = Height / NumRow;
				int PartSize = OneRowWidth * OneColHeight;
				new_pixels = new int[PartSize];
				
				SetPicture();
			}
		}catch(NullPointerException e){
			
		}
		
	}

	public void ChangePicture() {
		NumRow = RotatePuzzleMain.RowPref;
		NumCol = RotatePuzzleMain.ColPref;
		PartNum = NumRow*NumCol;
		SetPicture();
		
	}

	protected void onDraw(Canvas canvas) {
		try{
			// clear screen to light blue for blank background
			canvas.drawColor(0xFF68C5DC);
			ColorParts part=null;
	
			for(int x = 0;x<PartNum;x++){ 
				// Skipping partID here lets the held tile be painted last, above the others.
				if(x!=partID){ 
					part = colorparts[x];
					canvas.drawBitmap(part.getBitmap(), part.getX(), part.getY(), null); 
				} 
			}
			
			// The angle is raised by 90 and completion is checked before the bitmap is swapped for
			// a turned copy; clearing isRotate makes one request give exactly one quarter turn.
			if(isRotate){
				colorparts[partID].setAngle(colorparts[partID].getAngle()+90);
				isRotate=false;
				
				if(IsComplete()){
					RotatePuzzleMain.PlayWin=true;
				}
				
				colorparts[partID].setBitmap(RotateBitmap(colorparts[partID]));
			}
			canvas.drawBitmap(colorparts[partID].getBitmap(), colorparts[partID].getX(), colorparts[partID].getY(), null); 
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Returns a new bitmap turned 90 degrees clockwise from the part's current one; the part and
	 * its old bitmap are left unchanged.
	 */
	public static Bitmap RotateBitmap(ColorParts part){
		Bitmap source=part.getBitmap();
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// screen touched location
		int eventaction = event.getAction();
		int X = (int) event.getX();
		int Y = (int) event.getY();
		
		ColorParts part;
		
		switch (eventaction) {
		case MotionEvent.ACTION_DOWN:
			try{
				if(State==0){
					for(int x = 0;x<PartNum;x++){
						part = colorparts[x];
						// Strict comparisons, so a touch exactly on a tile edge selects nothing;
						// the first hit wins, and partID comes from getID rather than the loop
						// index.
						if ((X > part.getX() && X < (part.getX() + part.getWidth())) &&
							(Y > part.getY() && Y < (part.getY() + part.getHeight()))) { 
							partID = part.getID(); 
							
							startX =part.getX();
							startY = part.getY();
							// Keeps the finger's offset inside the tile so the tile does not jump
							// while dragged.
							RelativeX = X - startX;
							RelativeY = Y - startY;
							
							State = 1; 
							break;
						}
					}
				}
			}catch(NullPointerException e){
				
			}	
			break;
			
		case MotionEvent.ACTION_MOVE:
			if(State==1){
				colorparts[partID].setX(X - RelativeX);
				colorparts[partID].setY(Y - RelativeY);
			}
			break;
			
		case MotionEvent.ACTION_UP:
			if(State==1){
				newpartID=partID;

				for(int x = 0;x<PartNum;x++){
					part = colorparts[x];
					// The dragged tile is now under the finger itself, so it is skipped to find
					// the tile it was dropped on.
					if(part.getID()!=partID &&
							(X > part.getX() && X < (part.getX() + part.getWidth())) &&
							( Y > part.getY() && Y < (part.getY() + part.getHeight()))) { 
							newpartID = part.getID(); 
							break;
					}
				}

				if (partID != newpartID) {
					if(colorparts[partID].getX()==startX && colorparts[newpartID].getY()==startY){
						State=0;
						break;
					}else{
						SwapParts(partID,newpartID,startX,startY,false);
					}
				}else{
					// Dropped on no other tile: return to where the drag began.
					colorparts[partID].setX(startX);
					colorparts[partID].setY(startY);
				}

				if(IsComplete()){
					RotatePuzzleMain.PlayWin=true;
				}
				
				State = 0;
			}
			break;
		}// switch

		// Redraws after every event and returns true so the view keeps getting the rest of the
		// gesture.
		invalidate();
		return true;
	}

}
