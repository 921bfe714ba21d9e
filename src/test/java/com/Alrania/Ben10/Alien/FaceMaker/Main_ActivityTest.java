/*
 * Robolectric tests for Main_Activity. They register a small ContentProvider under
 * MediaStore.AUTHORITY, press the gallery or camera button and deliver a result through
 * ShadowActivity.receiveResult. Each test then checks selectedImagePath and which activity was
 * started next.
 */
package com.Alrania.Ben10.Alien.FaceMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class Main_ActivityTest
{
	// The phone's media provider: a picture's id is its place in files, and its DATA is its path.
	// Android scans a camera's file output, which targets below 30 hand it, into a content Uri.
	public static class Gallery extends ContentProvider
	{
		/**
		 * Static, so it outlives any single provider instance; open clears it before every test.
		 * Each path's list index serves as its id.
		 */
		static final List<String> files = new ArrayList<>();
		public boolean onCreate() { return true; }
		/**
		 * Records the path and returns a Uri with the new index as its id. For example, the first
		 * call on an empty list returns the images Uri ending in /0.
		 */
		public Bundle call(String method, String path, Bundle extras)
		{
			files.add(path);
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, picture(files.size() - 1));
			return scanned;
		}
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			// Selection and order are ignored. The single row gives the path stored at the Uri's
			// id, under whatever projection the caller asks for. An id outside the list throws
			// IndexOutOfBoundsException.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { files.get((int) ContentUris.parseId(uri)) });
			return cursor;
		}
		/**
		 * The remaining operations do nothing and return null or 0.
		 */
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	Main_Activity main;
	ShadowActivity shadow;

	@Before
	public void open()
	{
		// The provider is registered before the activity is built so that its queries reach it.
		// The static list and static path are cleared because both would otherwise carry over from
		// the previous test.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		Gallery.files.clear();
		Main_Activity.selectedImagePath = null;
		main = Robolectric.buildActivity(Main_Activity.class).setup().get();
		shadow = shadowOf(main);
	}

	static Uri picture(int id)
	{
		// For example, id 0 gives EXTERNAL_CONTENT_URI with /0 appended.
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
	}

	private Intent answer(int button, int resultCode, Intent data)
	{
		// Taps the button, takes the intent it started and returns a result for that intent as if
		// the picker or camera had finished. The request intent is returned so the test can check
		// it.
		main.findViewById(button).performClick();
		Intent asked = shadow.getNextStartedActivity();
		shadow.receiveResult(asked, resultCode, data);
		return asked;
	}

	@Test
	public void galleryPickOpensTheEditorOnThePickedFile()
	{
		// Stored at index 0, so picture(0) resolves to this path through query.
		Gallery.files.add("/sdcard/DCIM/beach.jpg");
		Intent asked = answer(R.id.btngallery, Activity.RESULT_OK, new Intent().setData(picture(0)));

		assertEquals(Intent.ACTION_PICK, asked.getAction());
		assertEquals("/sdcard/DCIM/beach.jpg", Main_Activity.selectedImagePath);
		assertEquals(FaceChange_Activity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cameraCaptureOpensTheEditorOnItsOutputFile()
	{
		Intent asked = answer(R.id.btncamera, Activity.RESULT_OK, new Intent());

		Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
		// The output Uri's id looks up the recorded file. That file should sit in the root of
		// external storage and become the editor's path.
		String file = Gallery.files.get((int) ContentUris.parseId(output));
		assertEquals(Environment.getExternalStorageDirectory(), new File(file).getParentFile());
		assertEquals(file, Main_Activity.selectedImagePath);
		assertEquals(FaceChange_Activity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cancelledPickStartsNothing()
	{
		// RESULT_CANCELED makes onActivityResult return early, leaving the path null and starting
		// nothing.
		answer(R.id.btngallery, Activity.RESULT_CANCELED, new Intent());

		assertNull(Main_Activity.selectedImagePath);
		assertNull(shadow.getNextStartedActivity());
	}
}
