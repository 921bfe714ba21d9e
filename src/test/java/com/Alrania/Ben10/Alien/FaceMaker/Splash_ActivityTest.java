/*
 * Robolectric tests for Splash_Activity's timed hand-off. The splash should start Main_Activity
 * and finish itself about two seconds after setup, and start nothing if it is finished and
 * destroyed before then. The tests wait in real time and poll the shadow's queue of started
 * activities.
 */
package com.Alrania.Ben10.Alien.FaceMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

// Also the README's start command: launches the app from its launcher activity
@RunWith(RobolectricTestRunner.class)
public class Splash_ActivityTest
{
	@Test
	public void opensThePhotoPickerAfterTwoSeconds() throws InterruptedException
	{
		// The clock starts before setup, so the measured wait includes the time setup takes.
		long start = System.currentTimeMillis();
		Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
		// Nothing may start straight away.
		assertNull(shadowOf(splash).peekNextStartedActivity());

		Intent next = null;
		// Polls every 50 ms for up to 5 seconds. peekNextStartedActivity looks at the queued
		// intent without removing it.
		while (next == null && System.currentTimeMillis() - start < 5000)
		{
			Thread.sleep(50);
			next = shadowOf(splash).peekNextStartedActivity();
		}
		// The 1900 ms bound leaves 100 ms of leeway below the two-second delay.
		assertTrue(System.currentTimeMillis() - start >= 1900);
		assertEquals(Main_Activity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		System.out.println("Splash_Activity shown, then started " + next.getComponent().getShortClassName());
	}

	@Test
	public void leavingDuringTheDelayOpensNothing() throws InterruptedException
	{
		ActivityController<Splash_Activity> controller = Robolectric.buildActivity(Splash_Activity.class).setup();
		// finish is called first, then the lifecycle runs through destroy, all before the delay
		// ends.
		controller.get().finish();
		controller.pause().stop().destroy();
		// 2500 ms is longer than the two-second delay, so any late start would already be queued
		// by now.
		Thread.sleep(2500);
		assertNull(shadowOf(controller.get()).peekNextStartedActivity());
	}
}
