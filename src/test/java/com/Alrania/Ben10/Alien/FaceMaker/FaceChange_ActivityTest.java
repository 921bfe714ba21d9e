/*
 * Robolectric tests for FaceChange_Activity. Each test writes a JPEG to external storage, passes
 * its path through Main_Activity.selectedImagePath and opens the editor. The tests then press
 * buttons, pick gallery items, tap dialog swatches and send touch events. Results are checked by
 * rendering views into bitmaps: drawn finds the bounding box of the non-transparent pixels, which
 * gives sizes and positions, and assertColour compares colours with a tolerance because JPEG
 * compression shifts them slightly.
 */
package com.Alrania.Ben10.Alien.FaceMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FaceChange_ActivityTest
{
	/**
	 * PHOTO fills the test photo. B2 is the colour the tests expect at the centre of item 1 from
	 * sticker pack 1.
	 */
	static final int PHOTO = Color.rgb(200, 120, 40), B2 = Color.rgb(20, 160, 60);
	FaceChange_Activity editor;
	/**
	 * photoBg is the container whose children are the photo view and then any stickers, in the
	 * order they were added.
	 */
	ViewGroup photoBg;

	// A 200x100 JPEG whose EXIF says to turn it 90 degrees, opened in the editor (a 320x470 screen)
	@Before
	public void open() throws Exception
	{
		File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
		Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		wide.eraseColor(PHOTO);
		try (FileOutputStream out = new FileOutputStream(photo))
		{
			wide.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		// The orientation tag is written after compress, so the saved pixels stay 200x100. The
		// editor is expected to turn them into a 100x200 image.
		ExifInterface exif = new ExifInterface(photo.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		// Set before the activity is built, because the editor reads this path while it is being
		// created.
		Main_Activity.selectedImagePath = photo.getPath();
		editor = Robolectric.buildActivity(FaceChange_Activity.class).setup().get();
		// Idling the main looper runs any tasks the editor posted, so its views are loaded and
		// laid out before the test inspects them.
		shadowOf(Looper.getMainLooper()).idle();
		photoBg = (ViewGroup) editor.findViewById(R.id.photoBg);
	}

	static Bitmap render(View view)
	{
		// The view must already have a non-zero size, since Bitmap.createBitmap rejects a width or
		// height of zero.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	static Rect drawn(View view)
	{
		Bitmap bitmap = render(view);
		Rect area = new Rect();
		// Checks every pixel and grows the rectangle to cover each one with any alpha. If nothing
		// is drawn the rectangle stays empty. Pixels lit only in columns 80 to 239 give a width of
		// 160.
		for (int y = 0; y < bitmap.getHeight(); y++)
			for (int x = 0; x < bitmap.getWidth(); x++)
				if (Color.alpha(bitmap.getPixel(x, y)) > 0)
					area.union(x, y, x + 1, y + 1);
		return area;
	}

	static void assertColour(int expected, int actual)
	{
		// Passes when the three channel differences add up to less than 12 and the pixel is fully
		// opaque. For example, (203,118,44) against PHOTO sums to 3 + 2 + 4 = 9. The failure
		// message shows the actual colour in hex.
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
				+ Math.abs(Color.blue(expected) - Color.blue(actual)) < 12 && Color.alpha(actual) == 255);
	}

	// Touches the view with one pointer for each x, y pair
	static void touch(View view, int action, float... xy)
	{
		// Each x, y pair becomes one pointer; a trailing odd value is ignored.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			// Ids are 0 to n-1 in argument order, so each pointer's index equals its id.
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Down time and event time are 0, and the precision values are 1. Going through
		// dispatchTouchEvent delivers the event the same way a real touch would reach the view.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private View addSticker(int pack, int sticker)
	{
		// The tattoo button should show the pack gallery with exactly two packs. Choosing a pack
		// and then a sticker should hide both galleries.
		editor.findViewById(R.id.btntatoo).performClick();
		Gallery packs = (Gallery) editor.findViewById(R.id.packs_gallery);
		assertEquals(View.VISIBLE, packs.getVisibility());
		assertEquals(2, packs.getAdapter().getCount());
		packs.performItemClick(null, pack, pack);
		Gallery stickers = (Gallery) editor.findViewById(R.id.ga);
		stickers.performItemClick(null, sticker, sticker);
		assertEquals(View.GONE, packs.getVisibility());
		assertEquals(View.GONE, stickers.getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		// A new sticker is added as the last child, which draws it above the photo.
		return photoBg.getChildAt(photoBg.getChildCount() - 1);
	}

	@Test
	public void showsThePhotoTurnedAndFittedToTheScreen()
	{
		assertEquals(1, photoBg.getChildCount());
		View photo = photoBg.getChildAt(0);
		assertTrue(photo instanceof SandboxView);
		Rect area = drawn(photo);
		// The turned 100x200 image is drawn 1.6 times larger, at 160x320, keeping its 1:2 shape
		// and centred across the view.
		assertEquals(160, area.width());
		assertEquals(320, area.height());
		assertEquals(photo.getWidth() / 2, area.centerX());
		assertColour(PHOTO, render(photo).getPixel(area.centerX(), area.centerY()));
	}

	@Test
	public void portraitPhotoFitsTheScreenWidth() throws Exception
	{
		File photo = new File(Environment.getExternalStorageDirectory(), "portrait.jpg");
		try (FileOutputStream out = new FileOutputStream(photo))
		{
			Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		Main_Activity.selectedImagePath = photo.getPath();
		Robolectric.buildActivity(FaceChange_Activity.class).setup();
		// A 300x400 photo with no EXIF tag is scaled to the 320 px width. Its height becomes 400 *
		// 320 / 300 = 426.67, which is truncated to 426.
		assertEquals(320, FaceChange_Activity.resizeimage.getWidth());
		assertEquals(426, FaceChange_Activity.resizeimage.getHeight());
	}

	@Test
	public void dragMovesAndTwoFingersZoomAndTurn()
	{
		View photo = photoBg.getChildAt(0);
		Rect before = drawn(photo);
		// DOWN at (100,100) followed by MOVE to (130,80) should shift the drawn box by +30 and
		// -20.
		touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
		touch(photo, MotionEvent.ACTION_MOVE, 130, 80);
		touch(photo, MotionEvent.ACTION_UP, 130, 80);
		Rect moved = drawn(photo);
		assertEquals(before.left + 30, moved.left);
		assertEquals(before.top - 20, moved.top);

		// A fresh DOWN resets the last position, so the pinch that follows does not cause a jump.
		touch(photo, MotionEvent.ACTION_DOWN, 100, 200);
		// The pointer index 1 is packed into the action bits. The two fingers start 100 px apart
		// along the x axis, at an angle of 0°.
		touch(photo, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 200, 200, 200);
		// The second finger moves to 150, which halves the distance and the scale, so 160x320
		// becomes about 80x160. A 1 px tolerance covers rounding.
		touch(photo, MotionEvent.ACTION_MOVE, 100, 200, 150, 200);
		Rect pinched = drawn(photo);
		assertEquals(80, pinched.width(), 1);
		assertEquals(160, pinched.height(), 1);

		// The second finger moves from (150,200) to (100,250). The distance stays 50 but the angle
		// goes from 0° to 90°, so the box turns to 160x80.
		touch(photo, MotionEvent.ACTION_MOVE, 100, 200, 100, 250);
		Rect turned = drawn(photo);
		assertEquals(160, turned.width(), 1);
		assertEquals(80, turned.height(), 1);
	}

	@Test
	public void stickerFromTheSecondPackIsAddedAndUndone()
	{
		View sticker = addSticker(1, 1);
		assertEquals(2, photoBg.getChildCount());
		assertTrue(sticker instanceof SandboxView);
		Rect area = drawn(sticker);
		assertColour(B2, render(sticker).getPixel(area.centerX(), area.centerY()));

		View undo = editor.findViewById(R.id.btnundo);
		// The first undo removes the sticker. The second leaves the photo in place, so undo never
		// takes away the base photo.
		undo.performClick();
		assertEquals(1, photoBg.getChildCount());
		undo.performClick();
		assertEquals(1, photoBg.getChildCount());
	}

	@Test
	public void chosenColourBecomesTheBackground()
	{
		editor.findViewById(R.id.btnchangecolor).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ColorPickerDialog && dialog.isShowing());
		// The dialog's content view holds the swatch row. Child 2 is RED, because child 0 is the
		// initial colour and the palette starts at child 1.
		ViewGroup colours = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		colours.getChildAt(2).performClick();

		// The chosen colour becomes the ColorDrawable background of ownphoto, and the tap also
		// closes the dialog.
		assertEquals(Color.RED, ((ColorDrawable) editor.findViewById(R.id.ownphoto).getBackground()).getColor());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void saveWritesTheDrawnAreaAsPng()
	{
		addSticker(1, 1);
		// Saving should crop to this drawn box. The PNG's corner should show the photo and its
		// centre should show the sticker.
		Rect area = drawn(photoBg);
		editor.findViewById(R.id.btnsave).performClick();

		// Files are saved in a folder named after app_name in external storage, and exactly one
		// file is expected there after a single save.
		File[] saved = new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name)).listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("Face_Change_\\d+\\.png"));
		Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(area.width(), png.getWidth());
		assertEquals(area.height(), png.getHeight());
		assertColour(PHOTO, png.getPixel(2, 2));
		assertColour(B2, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
		// The saved path should also be handed to the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
	}

	@Test
	public void shareSendsTheSavedPng()
	{
		// Share should save a PNG first and then open a chooser wrapping an ACTION_SEND image/png
		// intent whose stream points to a file that exists.
		editor.findViewById(R.id.btnshare).performClick();
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(file.getName().endsWith(".png") && file.isFile());
	}

	@Test
	public void saveAndShareReportAFolderThatCannotBeMade() throws Exception
	{
		// A plain file with the folder's name means the folder cannot be created. Save should then
		// show a failure toast and share should start nothing.
		new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name)).createNewFile();
		editor.findViewById(R.id.btnsave).performClick();
		assertEquals("Image Save Failed", ShadowToast.getTextOfLatestToast());
		editor.findViewById(R.id.btnshare).performClick();
		assertNull(shadowOf(editor).getNextStartedActivity());
	}
}
