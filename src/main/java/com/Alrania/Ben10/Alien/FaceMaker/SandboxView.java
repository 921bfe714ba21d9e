/*
 * Holds a translation, a zoom factor and a rotation that build up from touch input, and applies
 * them around the bitmap's centre when drawing. onTouchEvent turns one-pointer moves into moveX
 * and moveY, and turns the first two pointers into changes of scale and angle. Each event stores
 * its pointer positions, so the next event applies only what changed since then.
 */
package com.Alrania.Ben10.Alien.FaceMaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

// Draws a bitmap, centred at first, that one finger moves and two fingers zoom and turn
public class SandboxView extends View
{
	private final Bitmap bitmap;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * moveX and moveY are pixel offsets from the view's centre, scale is a factor and angle is in
	 * degrees.
	 */
	private float moveX, moveY, scale = 1, angle;
	/**
	 * Values from the previous event, used to work out the change since then.
	 */
	private float lastX, lastY, lastDistance, lastAngle;

	public SandboxView(Context context, Bitmap bitmap)
	{
		super(context);
		this.bitmap = bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.save();
		// The transforms run translate, then rotate, then scale, and the bitmap is drawn offset by
		// half its size. This keeps the bitmap's centre at the pivot, so zooming and turning
		// happen about that centre.
		canvas.translate(getWidth() / 2f + moveX, getHeight() / 2f + moveY);
		canvas.rotate(angle);
		canvas.scale(scale, scale);
		canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, paint);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getActionMasked();
		// POINTER_UP is left out so that a finger leaving the screen does not produce a pinch
		// step.
		if (event.getPointerCount() > 1 && action != MotionEvent.ACTION_POINTER_UP)
		{
			float dx = event.getX(1) - event.getX(0), dy = event.getY(1) - event.getY(0);
			float distance = (float) Math.hypot(dx, dy);
			float turn = (float) Math.toDegrees(Math.atan2(dy, dx));
			// A POINTER_DOWN only records the distance and angle. A later MOVE applies the ratio
			// and the difference. For example, fingers 100 px apart at 0° that end 50 px apart at
			// 90° halve scale and add 90 to angle. The lastDistance > 0 check avoids dividing by
			// zero.
			if (action == MotionEvent.ACTION_MOVE && lastDistance > 0)
			{
				scale *= distance / lastDistance;
				angle += turn - lastAngle;
			}
			lastDistance = distance;
			lastAngle = turn;
		}
		else if (action == MotionEvent.ACTION_MOVE)
		{
			// ACTION_DOWN only stores the position, so a drag adds just the movement since the
			// previous event.
			moveX += event.getX(0) - lastX;
			moveY += event.getY(0) - lastY;
		}
		// When a finger lifts, the one that stays leads the next move
		int lead = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
		lastX = event.getX(lead);
		lastY = event.getY(lead);
		// invalidate asks for a redraw with the new transform.
		invalidate();
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
