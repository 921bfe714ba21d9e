/*
 * Lets the user decorate the photo picked on the main screen: it reads the image's EXIF rotation,
 * fits the image to the screen and shows it as the first view inside photoBg. A pack gallery lists
 * groups of drawables keyed by a single letter. Picking a group fills a second gallery with that
 * group's drawables, and picking one of those stacks another SandboxView layer over the photo.
 * Undo pops the top layer, and the color picker changes ownphoto's background. Save and share take
 * a snapshot of photoBg, crop its transparent edges and write a PNG into a folder named after the
 * app on external storage.
 */
package com.Alrania.Ben10.Alien.FaceMaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FaceChange_Activity extends Activity
{
	int width, height;
	float Orientation;
	RelativeLayout ownphoto;
	Drawable images1;
	private FrameLayout photoBg;
	File isfile;
	private AdView mAdView;
	final Context	context	= this;
	/**
	 * Scaled and rotated photo, built once in onCreate and handed to the first SandboxView; it is
	 * null before that, or when decoding fails.
	 */
	public static Bitmap resizeimage = null;
	/**
	 * Target display size of the photo in pixels. getAspectRatio sets it and
	 * getResizedOriginalBitmap reads it, so the former must run first.
	 */
	int imagwidth, imageheight;
	/********************** Declared buttons**************/
	Button save, frames, fxbut, changecolor, share;
	private Button undo;
	View view, v1, v2, v3;
	/********************** Declared Interstial Ads**************/
	private InterstitialAd mInterstitial;
	RelativeLayout	rel;
	/********************** Declared Variables**************/
	StringBuilder sb;
	String ImagePath;float maxResolution = 0;int currenteffect=0;
	String fieName1, shareImageFileName;
	Gallery frame,packs_ga;
	float degree = 45;
	Uri uri;
	/**
	 * Maps a one-letter pack key to the drawable ids whose names reduce to that letter once digits
	 * are removed. It is filled at the end of onCreate and read when a pack is tapped.
	 */
	private HashMap<String, List<Integer>> IDsMap;
	/**
	 * Returns the EXIF rotation of the image at ImagePath in degrees (90, 180 or 270); onCreate
	 * sets ImagePath just before the call. Any other tag value, including mirrored ones, and any
	 * IOException give 0.
	 */
	private float getImageOrientation(String path)
	{
		
		try
        {
			ExifInterface exif=new ExifInterface(ImagePath);
		            int orientation=exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		             if(orientation==ExifInterface.ORIENTATION_ROTATE_90){
		                 return 90;
		             }
		             else if(orientation==ExifInterface.ORIENTATION_ROTATE_180){
		                 return 180;
		             }
		             else if(orientation==ExifInterface.ORIENTATION_ROTATE_270){
		                 return 270;
		             }
		         } catch (IOException e) { e.printStackTrace(); }
				 return 0;
		     }

	private void getAspectRatio()
	{
		BitmapFactory.Options dimensions = new BitmapFactory.Options();
		// With inJustDecodeBounds only outWidth and outHeight are filled, so no pixels are loaded.
		dimensions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(Main_Activity.selectedImagePath,
				dimensions);
		WindowManager display = this.getWindowManager();
		
		// For a 4000x3000 photo on a 1080x1920 screen, the aspect 1.333 exceeds 0.5625, so the
		// photo gets width 1080 and height 810.
		float aspect = (float) dimensions.outWidth / dimensions.outHeight;
		float width = 0, height = 0;
		// Images wider than the screen's shape fit the screen width and the others fit the screen
		// height; a failed decode leaves outHeight at 0 or -1 and makes the aspect meaningless.
		if(aspect>(float) display.getDefaultDisplay().getWidth() / display.getDefaultDisplay().getHeight())
		{
		width = display.getDefaultDisplay().getWidth();
		height = width / aspect;
		}
		else
		{
		height = display.getDefaultDisplay().getHeight();
		width = height * aspect;
		}
		imagwidth = (int) width;
		imageheight = (int) height;

		}
	
	
	
	/**
	 * Decodes ImagePath at a power-of-two sample size, then scales it to imagwidth by imageheight
	 * and rotates it by Orientation in one matrix pass.
	 */
	public Bitmap getResizedOriginalBitmap()
	{
		try
		{

			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream stream = new FileInputStream(ImagePath);
			BitmapFactory.decodeStream(stream, null, o);
			stream.close();

			int scale = 1;
			int srcWidth = o.outWidth;
			int srcHeight = o.outHeight;

			// Halves the size until one more halving would reach imagwidth or less, so the sampled
			// image stays at least as wide as the target. With a width of 4000 and a target of
			// 1080, 4000 becomes 2000 with scale 2, then 1000 is not above 1080 and the loop
			// stops.
			while (true)
			{
				if( (srcWidth / 2) <= imagwidth)
				{
					break;
				}

				srcWidth /= 2;
				srcHeight /= 2;
				scale *= 2;
			}

			// These factors bring the sampled size to the exact target; for a 4000x3000 source
			// that is 1080/2000 = 0.54 and 810/1500 = 0.54.
			float wScale = imagwidth / (float) srcWidth;
			float hScale = imageheight / (float) srcHeight;

			Bitmap sourceBitmap;
			o.inJustDecodeBounds = false;
			o.inDither = false;
			o.inSampleSize = scale;
			o.inScaled = false;
			o.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// A new stream is opened because the bounds pass read and closed the first one.
			stream = new FileInputStream(ImagePath);
			sourceBitmap = BitmapFactory.decodeStream(stream, null, o);
			stream.close();

			Matrix m = new Matrix();
			m.postScale(wScale, hScale);
			
			  // Rotation comes after scaling, so a photo turned 90 or 270 degrees comes out with
			  // width and height swapped.
			  m.postRotate(Orientation);
			return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), m, true);

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// Only IOException is caught; a failed decode returns null from decodeStream,
		// and createBitmap then throws.
		return null;

	}

	/**
	 * Drops views still animating out of ownphoto and its drawing cache, then asks the collector
	 * to run.
	 */
	private void clearPhotoCache()
	{
		ownphoto.clearDisappearingChildren();
		ownphoto.destroyDrawingCache();
		System.gc();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 30 is the only result handled, and it only frees cached photo memory.
		if (requestCode == 30)
		{
			clearPhotoCache();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facechange_activity);
		sb = new StringBuilder();
		// sb holds the save folder path, the external storage root plus the app name;
		// SaveBackground writes there.
		sb.append(Environment.getExternalStorageDirectory().toString()).append(File.separator).append(getString(R.string.app_name));

		rel = (RelativeLayout) findViewById(R.id.home);
		ownphoto = (RelativeLayout) findViewById(R.id.ownphoto);
		photoBg = (FrameLayout) findViewById(R.id.photoBg);
		frame = (Gallery) findViewById(R.id.ga);
		packs_ga = (Gallery) findViewById(R.id.packs_gallery);
		mAdView = (AdView) findViewById(R.id.adView);

		// Request for Ads
		AdRequest	adRequest	= new AdRequest.Builder()
				.build();

		// Load ads into Banner Ads
		mAdView.loadAd(adRequest);

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		

		// Set margin to gallery
		ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) frame
				.getLayoutParams();
		// A negative left margin of half the screen width shifts each gallery left.
		marginParams.setMargins(-(dm.widthPixels / 2), marginParams.topMargin,
				marginParams.rightMargin, marginParams.bottomMargin);
		
		// Set margin to gallery
				ViewGroup.MarginLayoutParams marginParams_packs = (ViewGroup.MarginLayoutParams) packs_ga
						.getLayoutParams();
				marginParams_packs.setMargins(-(dm.widthPixels / 2), marginParams_packs.topMargin,
						marginParams_packs.rightMargin, marginParams_packs.bottomMargin);
		
		// Declared buttons
		frames = (Button) findViewById(R.id.btntatoo);
		save = (Button) findViewById(R.id.btnsave);
		share = (Button) findViewById(R.id.btnshare);

		changecolor = (Button) findViewById(R.id.btnchangecolor);

		undo = (Button) findViewById(R.id.btnundo);

		frame.setVisibility(View.GONE);
		packs_ga.setVisibility(View.GONE);

		
	
		Display display = getWindowManager().getDefaultDisplay();
		height = display.getHeight();
		width = display.getWidth();
		maxResolution = width-20;

		// The pack adapter builds its own letter list from the drawable fields, so it does not
		// depend on IDsMap, which is filled later.
		packs_ga.setAdapter(new ImageAdapter(true, null));

	

		// Set selected image from gallery and camera
		ImagePath = Main_Activity.selectedImagePath;
		// ImagePath must already be set, because getImageOrientation reads that field.
		Orientation =getImageOrientation(Main_Activity.selectedImagePath);
		// Must run before the resize, which reads imagwidth and imageheight.
		getAspectRatio(); // Gets aspect ratio of imagess

		resizeimage = getResizedOriginalBitmap();
		view = new SandboxView(this, resizeimage);
		// The photo view becomes child 0 of photoBg, which undo never removes.
		photoBg.addView(view);

		// Interstital ads
		mInterstitial = new InterstitialAd(this);
		mInterstitial.setAdUnitId(getResources().getString(R.string.admob_publisher_interstitial_id));
		AdRequest interstitialRequest = new AdRequest.Builder().build();

		mInterstitial.loadAd(interstitialRequest);
		mInterstitial.setAdListener(new AdListener()
		{
			public void onAdLoaded()
			{
				super.onAdLoaded();
				mInterstitial.isLoaded();
			}
		});

		// Interstitial ads calling
		changecolor.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v1)
			{
				mInterstitial.show();
				showColorPickerDialog();
			}
		});
		
		// Frames buttons
		frames.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				packs_ga.setVisibility(View.VISIBLE);

			}
		});
		
		// Adding frame to FrameLayout
		frame.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long row)
			{
				if (images1 != null)
				{
					images1 = null;
					System.gc();
				}

				photoBg.refreshDrawableState();
				ImageAdapter	ia					= (ImageAdapter) frame.getAdapter();
				// The frame adapter's Ids are the tapped pack's drawable ids, so position indexes
				// them directly; each tap adds one more layer on top.
				Bitmap			bitmap_gallery		= BitmapFactory.decodeResource(getResources(), ia.Ids.get(position));
				SandboxView		_sandboxView_gal	= new SandboxView(FaceChange_Activity.this, bitmap_gallery);
				photoBg.addView(_sandboxView_gal);

				frame.setVisibility(View.GONE);
			}
		});
		
		// Opening the selected pack in the frame gallery
				packs_ga.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> arg0, View v, int position, long row)
					{
						ImageAdapter ia = (ImageAdapter) packs_ga.getAdapter();
						
						
						packs_ga.setVisibility(View.GONE);
						// The tapped position selects a pack letter, and that letter's ids from
						// IDsMap become the frame gallery's items.
						frame.setAdapter(new ImageAdapter(false, IDsMap.get(ia.packs.get(position))));
						frame.setVisibility(View.VISIBLE);

					}
				});
		share.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				// Sharing saves a new PNG first and stops if the save returns null.
				String	path			=SaveBackground();
				if (path == null)
					return;
				File 		imageFileToShare 	= new File(path);			//Load image file
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/png");
				
				// The saved image is sent as a file Uri.
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile (imageFileToShare));
			    startActivity(Intent.createChooser(shareIntent, "Share Image"));

			}
		});
		
		
		

		
		// Save button click
		save.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				mInterstitial.show();
				
				// The toast shows only when a path came back.
				if (SaveBackground() != null)
				Toast.makeText(FaceChange_Activity.this, "Image Save Sucessfull", Toast.LENGTH_SHORT).show();
				
			
			}
		});
		
		// Undo click
 
       undo.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v)
          {
        	// A view is removed only when there are two or more children, which keeps the photo at
        	// index 0.
        	int lastview_index =photoBg.getChildCount();
            if(lastview_index>1)
            photoBg.removeViewAt(photoBg.getChildCount()-1);
          }
       });
       
       // Adding icon pack to Map
       Field[] fields_ = R.drawable.class.getDeclaredFields();
		IDsMap = new HashMap<>();
		for (Field field : fields_)
		{
			// Stripping digits turns a name such as a12 into a. Only names that shrink to one
			// character join a group, so a_1, which becomes a_, is left out.
			String temp = field.getName().replaceAll("\\d", "");

			if (temp.length() == 1)
			{
				if (!IDsMap.containsKey(temp))
				{
					IDsMap.put(temp, new ArrayList<Integer>());
				}

				// The id is looked up by the field's name in this package's drawables.
				IDsMap.get(temp).add(
						getResources().getIdentifier(field.getName(), "drawable", context.getPackageName()));

			}
		}

	}

	// Save image function
	public String SaveBackground()
	{
		photoBg.invalidate();
		// The drawing cache captures photoBg with all its stacked layers. Copying it keeps the
		// pixels after the cache is turned off below.
		photoBg.setDrawingCacheEnabled(true);
		photoBg.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(Bitmap.createBitmap(photoBg.getDrawingCache()));
		// Trims the fully transparent borders before writing.
		bitmap=CropBitmapTransparency(bitmap);
		photoBg.setDrawingCacheEnabled(false);

		File file = new File(sb.toString());
		if (!file.isDirectory())
		{
			// mkdir creates only the last folder level.
			file.mkdir();
		}

		FileOutputStream outputStream = null;
		// The millisecond timestamp gives each save its own file name.
		String fileName = "Face_Change_" + System.currentTimeMillis() + ".png";
		try
		{
			outputStream = new FileOutputStream(new File(file, fileName));
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			Toast.makeText(this, "Image Save Failed", Toast.LENGTH_SHORT).show();
			return null;
		}
		// PNG ignores the quality value of 100 and keeps the alpha channel.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
		StringBuilder pathBuilder = new StringBuilder();
		pathBuilder.append(sb.toString()).append(File.separator).append(fileName);
		try
		{
			outputStream.flush();
			outputStream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// / Media scanner code start
		String[] paths =
		{ pathBuilder.toString() };
		// Scanning lets the media store index the new file; the completion callback does nothing.
		MediaScannerConnection.scanFile(FaceChange_Activity.this, paths, null,
				new MediaScannerConnection.OnScanCompletedListener()
				{

					public void onScanCompleted(String path, Uri uri)
					{

					}
				});
		// This path names the written file, since both are built from sb and fileName.
		return pathBuilder.toString();
	}

	// Change brackground color
	private void showColorPickerDialog()
	{

		// The picker always opens at white, whatever the current background is.
		int initialColor = Color.WHITE;
		ColorPickerDialog dialog = new ColorPickerDialog(this, initialColor, new ColorPickerDialog.OnColorSelectedListener()
		{
			public void onColorSelected(int color)
			{
				ownphoto.setBackgroundColor(color);
			}
		});
		dialog.show();

	}
	
	

	/**
	 * Returns the smallest region holding every pixel with alpha above 0, or null when there is
	 * none. minX and minY start at width and height, and maxX and maxY at -1, so the first visible
	 * pixel sets all four. In a 10x10 bitmap visible only at (2,3) and (5,7), the crop is 4 wide
	 * by 5 high from (2,3).
	 */
	Bitmap CropBitmapTransparency(Bitmap sourceBitmap)
	{
	    int minX = sourceBitmap.getWidth();
	    int minY = sourceBitmap.getHeight();
	    int maxX = -1;
	    int maxY = -1;
	    int[] pixels = new int[minX*minY];
	    // Pixels are read row by row with a stride equal to the width, so index moves in step with
	    // x and y.
	    sourceBitmap.getPixels(pixels, 0, minX, 0, 0, minX, minY);
	    int index = 0;
	    for(int y = 0; y < sourceBitmap.getHeight(); y++)
	    {
	        for(int x = 0; x < sourceBitmap.getWidth(); x++)
	        {
	            // Shifting the ARGB int right by 24 bits and masking leaves the alpha byte.
	            int alpha = (pixels[index] >> 24) & 255;
	            if(alpha > 0)   //pixel is not 100% transparent
	            {
	                if(x < minX)
	                    minX = x;
	                if(x > maxX)
	                    maxX = x;
	                if(y < minY)
	                    minY = y;
	                if(y > maxY)
	                    maxY = y;
	            }
	            index++;
	        }
	    }
	    //Check Case where the bitmap is fully transparent, else return the cropped bitmap
	    return (maxX < minX || maxY < minY) ? null: Bitmap.createBitmap(sourceBitmap, minX, minY, maxX-minX+1, maxY-minY+1);
	}

	/**
	 * Serves either the pack list, when isPacks is true, or one pack's drawable ids.
	 */
	class ImageAdapter extends BaseAdapter
	{
		boolean isPacks;
		List<String> packs;
		List<Integer> Ids;
		
		public ImageAdapter(boolean isPacks,List<Integer> Ids)
		{
			this.isPacks = isPacks;
			this.Ids = Ids;

			if(isPacks)
			{
				// In pack mode, packs collects each distinct single-letter key in field order, and
				// Ids collects drawables whose digit-stripped name contains pack_; icon and key
				// are paired only by index.
				Field[] fields_ = R.drawable.class.getDeclaredFields();
				

				packs = new ArrayList<String>();
				this.Ids = new ArrayList<Integer>();
				for (Field field : fields_)
				{
					String temp = field.getName().replaceAll("\\d", "");

					if (temp.length() == 1)
					{
						if (!packs.contains(temp))
						{
							packs.add(temp);
						}
					}else if (temp.contains("pack_"))
					{
						
						this.Ids.add(getResources().getIdentifier(field.getName(), "drawable", getPackageName()));
					}
				}
			}
		}

		
		
		@Override
		public int getCount()
		{

			// In pack mode the count comes from the letter list, while each row's image comes from
			// Ids at the same index.
			return isPacks?packs.size():Ids.size();
		}

		@Override
		public Object getItem(int position)
		{

			// getItem and getItemId both just return the position.
			return position;
		}

		@Override
		public long getItemId(int position)
		{

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			// A new 200 by 200 pixel ImageView is built on every call.
			ImageView imageview = new ImageView(context);
			imageview.setImageResource(Ids.get(position));

			imageview.setLayoutParams(new Gallery.LayoutParams(200, 200));
			return imageview;
		}
	}

}
