/*
 * Shows a full-screen grid of level tiles for one of six games, picked by the ordinal passed in
 * the intent extra "Game", with a banner ad whose layout and height depend on AdProvider.AdProv.
 * Each game's static LastOpenLevel decides which tiles are open: open tiles show the unlock image
 * with a 1-based level number drawn on it, and the rest show the lock image. Tapping an open tile
 * stores the level in that game's CurLevel, sets Start.runGame and starts the game's activity for
 * a result, and RESULT_OK from it is passed on to this activity's caller. Numbered bitmaps are
 * cached per position and recycled in onDestroy.
 */
package bradezo.animals.pack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.ads.AdView;

import java.util.LinkedList;

public class levels extends Activity {
	/**
	 * Indexed by grid position, with null where an open tile's numbered copy has not been drawn
	 * yet.
	 */
	LinkedList<Bitmap> bitmapList;
	private GridView gridView;
	private ImageView imageView;
	/**
	 * Set once in onCreate from the intent ordinal; every switch in the activity and adapter
	 * branches on it.
	 */
	private Start.CHOSED_GAME Game;
	/**
	 * Both are scaled to a quarter of the screen width, and lockBitmap is shared by every locked
	 * tile.
	 */
	private Bitmap unlockBitmap, lockBitmap;
	/**
	 * Blocks further taps once a game is launching, so a double tap starts only one game; onResume
	 * clears it.
	 */
	private boolean isLevelChoosed;
	public static boolean isLevelChanged = false;
	private ImageAdapter adapter;
	int pixels_len;
	public AdView admob_adview;
	static ViewGroup.LayoutParams adparams;
	/**
	 * Ad height in pixels, 90dp or 50dp converted with the display density; at density 2.0 that is
	 * 180 or 100.
	 */
	public static int adparams_height;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is forwarded, so any other result leaves this activity's own result
		// unchanged.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.choose_book_admob);

		try {
			boolean getAd = false;
			// The four listed providers keep the first layout with a 90dp ad, and any other
			// provider switches to the smaller 50dp layout.
			switch (AdProvider.AdProv) {
			case ADMOB_BIG:
				getAd = true;
				break;
			case LB_BIG:
				getAd = true;
				break;
			case MOPUB_BIG:
				getAd = true;
				break;
			case ADHUB_BIG:
				getAd = true;
				break;
			}

			if (getAd) {
				admob_adview = (AdView) findViewById(R.id.adView);
				adparams_height = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
			} else {
				setContentView(R.layout.choose_book_mobclix);
				admob_adview = (AdView) findViewById(R.id.adView);
				adparams_height = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
			}
		} catch (Exception e) {
			// Any exception above, such as a failed cast of the ad view, retries with the smaller
			// layout, and if that also throws the activity is finished.
			try {
				setContentView(R.layout.choose_book_mobclix);
				admob_adview = (AdView) findViewById(R.id.adView);
				adparams_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
						.getDisplayMetrics());
			} catch (Exception ee) {
				finish();
			}
		}

		// The extra must hold a valid ordinal, because a missing extra gives the default -1 and
		// indexing with it throws.
		Game = Start.CHOSED_GAME.values()[getIntent().getIntExtra("Game", -1)];

		isLevelChoosed = false;

		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageAdapter(this);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				if (!isLevelChoosed) {
					switch (Game) {
					case SHAPE:
						// Positions are 0-based and LastOpenLevel is inclusive, so with
						// LastOpenLevel 2 taps on positions 0, 1 and 2 launch the game and taps on
						// later tiles do nothing.
						if (position <= ShapeMain.LastOpenLevel) {
							isLevelChoosed = true;
							ShapeMain.CurLevel = position;
							Start.runGame = Start.CHOOSED_GAME.SHAPE;
							Intent i = new Intent(levels.this, ShapeMain.class);
							// Request code 0, and the game's result comes back through
							// onActivityResult.
							levels.this.startActivityForResult(i, 0);
						}
						break;
					case MEMORY:
						if (position <= MemoryMain.LastOpenLevel) {
							isLevelChoosed = true;
							MemoryMain.CurLevel = position;
							Start.runGame = Start.CHOOSED_GAME.MEMORY;
							Intent i = new Intent(levels.this, MemoryMain.class);
							levels.this.startActivityForResult(i, 0);
						}
						break;
					case MATCH:
						if (position <= MatchMain.LastOpenLevel) {
							isLevelChoosed = true;
							MatchMain.CurLevel = position;
							Start.runGame = Start.CHOOSED_GAME.MATCH;
							Intent i = new Intent(levels.this, MatchMain.class);
							levels.this.startActivityForResult(i, 0);
						}
						break;
					case REPEAT:
						if (position <= RepeatMain.LastOpenLevel) {
							isLevelChoosed = true;
							RepeatMain.CurLevel = position;
							Start.runGame = Start.CHOOSED_GAME.REPEAT;
							Intent i = new Intent(levels.this, RepeatMain.class);
							levels.this.startActivityForResult(i, 0);
						}
						break;
					case JIGSAW:
						if (position <= PuzzleMain.LastOpenLevel) {
							isLevelChoosed = true;
							PuzzleMain.CurLevel = position;
							Start.runGame = Start.CHOOSED_GAME.JIGSAW;
							Intent i = new Intent(levels.this, PuzzleMain.class);
							levels.this.startActivityForResult(i, 0);
						}
						break;
					case ROTATE:
						if (position <= RotatePuzzleMain.LastOpenLevel) {
							isLevelChoosed = true;
							RotatePuzzleMain.CurLevel = position;
							Start.runGame = Start.CHOOSED_GAME.ROTATE;
							Intent i = new Intent(levels.this, RotatePuzzleMain.class);
							levels.this.startActivityForResult(i, 0);
						}
						break;
					}
				}
			}
		});

		// Tile side length, for example 720 pixels wide gives 180, and it must match the len
		// computed in getView.
		int len = GetScreenResolution.GetDispMetrics(getWindowManager()).widthPixels / 4;
		unlockBitmap = Bitmap.createScaledBitmap(
				BitmapFactory.decodeResource(getResources(), R.drawable.unlock), len, len, true);
		lockBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.lock), len, len,
				true);
		bitmapList = new LinkedList<Bitmap>();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on every return so tiles can be tapped again after a game closes.
		isLevelChoosed = false;
		if (isLevelChanged) {
			isLevelChanged = false;
			// Setting the adapter again makes the grid rebuild its tiles with the current
			// LastOpenLevel, and newly opened positions get their numbered copies because their
			// slots are still null or absent.
			adapter.notifyDataSetChanged();
			gridView.setAdapter(adapter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		adapter = null;
		imageView = null;
		lockBitmap.recycle();
		lockBitmap = null;
		unlockBitmap.recycle();
		unlockBitmap = null;

		// Recycles each cached copy, skipping null padding slots, before the list is dropped.
		while (!bitmapList.isEmpty()) {
			Bitmap bmp = bitmapList.removeLast();
			if (bmp != null)
				bmp.recycle();
		}
		bitmapList.clear();
		bitmapList = null;

		// Detaches drawables from the grid's child views. getChildAt returns null past the visible
		// children, which the null check skips.
		GridView gr = ((GridView) findViewById(R.id.gridview));
		int len = gr.getCount();
		for (int i = 0; i < len; ++i) {
			ImageView img = (ImageView) gr.getChildAt(i);
			if ((img != null) && (img.getDrawable() != null)) {
				img.getDrawable().setCallback(null);
				img.setImageDrawable(null);
			}
		}
	}

	public class ImageAdapter extends BaseAdapter {
		private Context context;

		public ImageAdapter(Context c) {
			context = c;
		}

		/**
		 * The tile count is the length of the chosen game's level array.
		 */
		public int getCount() {
			int k = 0;

			switch (Game) {
			case SHAPE:
				k = ShapeMain.level.length;
				break;
			case MEMORY:
				k = MemoryMain.level.length;
				break;
			case MATCH:
				k = MatchMain.level.length;
				break;
			case REPEAT:
				k = RepeatMain.level.length;
				break;
			case JIGSAW:
				k = PuzzleMain.level.length;
				break;
			case ROTATE:
				k = RotatePuzzleMain.level.length;
				break;
			}

			return k;
		}

		/**
		 * Items carry no data of their own, so both the item and its id are just the position.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			int unlockLevels = 0;

			// Recomputed on each call, and it must equal the len used for unlockBitmap in onCreate
			// so that the text placement fits the copy.
			int len = GetScreenResolution.GetDispMetrics(getWindowManager()).widthPixels / 4;

			if (convertView == null) {
				// The imageView field holds only the most recently built or reused tile.
				imageView = new ImageView(context);
				imageView.setLayoutParams(new GridView.LayoutParams(len, len));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(2, 2, 2, 2);
			} else {
				imageView = (ImageView) convertView;
			}

			switch (Game) {
			case SHAPE:
				unlockLevels = ShapeMain.LastOpenLevel;
				break;
			case MEMORY:
				unlockLevels = MemoryMain.LastOpenLevel;
				break;
			case MATCH:
				unlockLevels = MatchMain.LastOpenLevel;
				break;
			case REPEAT:
				unlockLevels = RepeatMain.LastOpenLevel;
				break;
			case JIGSAW:
				unlockLevels = PuzzleMain.LastOpenLevel;
				break;
			case ROTATE:
				unlockLevels = RotatePuzzleMain.LastOpenLevel;
				break;
			}

			// Each open cell's copy is made on its first call and kept in bitmapList at its
			// position, so later calls for the cell reuse it until onDestroy recycles them.
			if (position <= unlockLevels) {
				// Pads with nulls so that set(position) is in range. For example, with size 0 and
				// position 3, four nulls are added.
				while (bitmapList.size() <= position)
					bitmapList.add(null);
				if (bitmapList.get(position) == null) {
					// open levels get a copy of the unlock image with the level number drawn on it
					bitmapList.set(position, unlockBitmap.copy(Bitmap.Config.ARGB_8888, true));
					final Canvas canvas = new Canvas(bitmapList.get(position));

					final Paint paint = new Paint();
					paint.setColor(Color.BLUE);
					paint.setAntiAlias(true);
					// For len 180 the text size is 54, and the centred number is drawn at x 60 on
					// baseline y 135 of the copy.
					paint.setTextSize(len * 9 / 30);
					paint.setStrokeWidth(20);
					paint.setTextAlign(Paint.Align.CENTER);

					canvas.drawText(String.valueOf(position + 1), len / 3, len * 3 / 4, paint);
				}
				// Each call wraps the cached bitmap in a new BitmapDrawable, so the bitmap itself
				// is drawn only once per position.
				imageView.setImageDrawable(new BitmapDrawable(imageView.getContext().getResources(), bitmapList
						.get(position)));
			} else
				imageView.setImageDrawable(new BitmapDrawable(imageView.getContext().getResources(), lockBitmap));
			return imageView;
		}

	}
}
