/*
 * Builds a title-less dialog entirely in code, with one square swatch per colour in a single row,
 * and hands the tapped colour to the caller's listener.
 */
package com.Alrania.Ben10.Alien.FaceMaker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

// Shows a row of colours, the initial one first; a tap passes the colour on and closes the dialog
public class ColorPickerDialog extends Dialog
{
	public interface OnColorSelectedListener
	{
		void onColorSelected(int color);
	}

	static final int[] COLORS = { Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA };

	public ColorPickerDialog(Context context, int initialColor, final OnColorSelectedListener listener)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout row = new LinearLayout(context);
		// Converts 32 dp to pixels for each square side; at density 2 a swatch is 64 by 64 px.
		int size = (int) (32 * context.getResources().getDisplayMetrics().density);
		// Starting at -1 adds an extra swatch ahead of the palette, so the row holds COLORS.length
		// + 1 = 8 views. Child 0 shows initialColor and child 2 shows COLORS[1], which is RED.
		for (int i = -1; i < COLORS.length; i++)
		{
			final int color = i < 0 ? initialColor : COLORS[i];
			View swatch = new View(context);
			swatch.setBackgroundColor(color);
			swatch.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// The listener must not be null, because the tap calls it before the dialog is
					// dismissed.
					listener.onColorSelected(color);
					dismiss();
				}
			});
			row.addView(swatch, size, size);
		}
		setContentView(row);
	}
}
