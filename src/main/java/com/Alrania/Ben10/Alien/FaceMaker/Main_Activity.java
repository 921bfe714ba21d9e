/*
 * Start screen that gets a photo either from the gallery picker or from the camera, turns the
 * result into a file path and starts FaceChange_Activity. The path travels through the static
 * selectedImagePath field, so it has to be assigned before the editor is started. The camera
 * button chooses the output file itself and keeps it in cameraFile, which onActivityResult reads
 * once the CAMERA request comes back.
 */
package com.Alrania.Ben10.Alien.FaceMaker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

import java.io.File;

public class Main_Activity extends Activity
{
	// Read by FaceChange_Activity
	public static String selectedImagePath;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to tell which
	 * button the result belongs to.
	 */
	static final int GALLERY = 1, CAMERA = 2;
	/**
	 * Assigned when the camera button is tapped and read when the CAMERA result arrives.
	 */
	File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The no-title feature has to be requested before any content is set, so this call comes
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		findViewById(R.id.btngallery).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY);
			}
		});

		findViewById(R.id.btncamera).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The millisecond timestamp gives each capture its own file name in the root of
				// external storage.
				cameraFile = new File(Environment.getExternalStorageDirectory(), "Camera_" + System.currentTimeMillis() + ".jpg");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT tells the camera to write the full picture to cameraFile, so the
				// path comes from that file and not from the returned intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
				startActivityForResult(intent, CAMERA);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick leaves selectedImagePath as it was and opens nothing.
		if (resultCode != RESULT_OK)
		{
			return;
		}
		if (requestCode == GALLERY)
		{
			// The gallery hands back a content Uri; its DATA column holds the file path
			Cursor cursor = getContentResolver().query(data.getData(), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			// Only the first row is read, because the picked Uri names a single image and the
			// projection asks for one column.
			cursor.moveToFirst();
			selectedImagePath = cursor.getString(0);
			cursor.close();
		}
		else if (requestCode == CAMERA)
		{
			selectedImagePath = cameraFile.getPath();
		}
		else
		{
			// An unknown request code opens nothing.
			return;
		}
		// Reached only after one of the two branches above has set the path.
		startActivity(new Intent(this, FaceChange_Activity.class));
	}
}
