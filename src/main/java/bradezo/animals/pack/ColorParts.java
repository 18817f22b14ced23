/*
 * Holds one movable image piece: its bitmap, current position, target position, angle and
 * sequential id. A static counter hands out ids 0, 1, 2 and so on in construction order, and Reset
 * restarts it, so ids are unique only between resets. moveBall bounces the position inside a fixed
 * box by flipping two direction flags.
 */
package bradezo.animals.pack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

public class ColorParts {
	
	int RelativeX, RelativeY;
	private float angle;
	
	private Bitmap img;
	private static int count = 0;
	private int id;
	private int coordX = 0, coordY = 0;
	private int Width, Height;
	private int aimX = 0, aimY = 0;
	private boolean goRight = true;
	private boolean goDown = true;
	
	/**
	 * Pieces built from a resource keep width, height, position and target at 0.
	 */
	public ColorParts(Context app, int ID_BITMAP){		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		img = BitmapFactory.decodeResource(app.getResources(), ID_BITMAP);
		id = count;
		count++;
	}
	
	public ColorParts(Context app,  Bitmap bitmap, Point point, Point AimPoint){		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		img = bitmap;
		id = count;
		count++;
		coordX = point.x;
		coordY = point.y;
		aimX = AimPoint.x;
		aimY = AimPoint.y;
		// The size is read once here; setBitmap does not update it.
		Height = img.getHeight();
		Width = img.getWidth();
	}
	
	public static void Reset(){
		count = 0;
	}
	
	public void FreeResource(){
		img.recycle();
		img = null;
		
	}

	public void setAngle(float f){
		angle = f;
		// Only exactly 360 wraps to 0; a value such as 370 is kept as it is.
		if(angle == 360.0f) angle = 0.0f;	
	}
	
	public float getAngle(){
		return angle;
	}
	
	public int getHeight(){
		return Height;
	}
	public int getWidth(){
		return Width;
	}
	
	public static int getCount(){
		return count;
	}
	
	public void setX(int setX){		
		coordX = setX;
	}
	
	public int getX(){		
		return coordX;
	}
	
	public int getAimX(){		
		return aimX;
	}
	
	public void setY(int setY){
		coordY = setY;
	}
	
	public int getY(){
		return coordY;
	}
	
	public int getAimY(){		
		return aimY;
	}
	
	public int getID(){
		return id;
	}
	
	public Bitmap getBitmap(){		
		return img;
	}
	
	/**
	 * The current bitmap is recycled first, so bm must be a different bitmap, and this must not
	 * follow FreeResource, when img is null.
	 */
	public void setBitmap(Bitmap bm){
		img.recycle();
		img = null;
		img = bm;
	}
	
	/**
	 * The bounds are checked before stepping, so a piece can overshoot by one step: x at 268 with
	 * step 5 goes to 273, and the next call turns back to 268.
	 */
	public void moveBall(int PosX , int PosY){
		if(coordX > 270)
			goRight = false;
		if(coordX < 0)
			goRight = true;
		if(coordY > 400)
			goDown = false;
		if(coordY < 0)
			goDown = true;
		
		if(goRight)
			coordX += PosX;
		else 
			coordX -= PosX;
		
		if(goDown)
			coordY += PosY;
		else
			coordY -= PosY;		
		
	}
}
