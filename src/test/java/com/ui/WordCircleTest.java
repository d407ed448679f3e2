/*
 * Tests WordCircle through its public calls: collisions between circles, wall clamping and
 * reflection, movement and ageing per state, explosion frames, hit testing and whether a word
 * fits. Every circle has the same word, text size 20 and fixed other arguments, so each has radius
 * 50.
 */
package com.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WordCircle's rules through its public calls; text size 20 gives a radius of 50. */
@RunWith(RobolectricTestRunner.class)
public class WordCircleTest {

	private static WordCircle circle(int centerX, int centerY) {
		return new WordCircle("घर", Typeface.DEFAULT, 20, Gravity.LEFT, 1, 0xFF3F51B5, 1000, 600, centerX, centerY, 1);
	}

	@Test
	public void equalMassesSwapVelocitiesOnFirstContactOnly() {
		WordCircle a = circle(100, 100);
		WordCircle b = circle(180, 100);
		a.setV(2, 0);
		b.setV(-1, 1);
		// Equal masses swap velocities on first contact: a takes (-1, 1), b takes (2, 0).
		assertEquals(WordCircle.START_COLLISION, a.collide(b));
		assertEquals(-1, a.getVX(), 0);
		assertEquals(1, a.getVY(), 0);
		assertEquals(2, b.getVX(), 0);
		assertEquals(0, b.getVY(), 0);
		// Still overlapping, the next call reports ongoing contact and leaves the velocities
		// alone.
		assertEquals(WordCircle.IN_COLLISION, a.collide(b));
		assertEquals(-1, a.getVX(), 0);

		// b moved 200 right is 280 from a, which ends the contact, so moving back counts as a new
		// start.
		b.move(200, 0);
		assertEquals(WordCircle.NO_COLLISION, a.collide(b));
		assertFalse(b.collidesWith(a));
		b.move(-200, 0);
		assertEquals(WordCircle.START_COLLISION, a.collide(b));
	}

	@Test
	public void aWallClampsTheCentreAndReflectsOneAxisACornerBoth() {
		WordCircle side = circle(990, 300);
		side.setV(3, 4);
		assertTrue(side.collide(1000, 600));
		// The right wall at 1000 minus radius 50 clamps x to 950; only vx flips.
		assertEquals(950, side.getCenterX(), 0);
		assertEquals(-3, side.getVX(), 0);
		assertEquals(4, side.getVY(), 0);

		WordCircle corner = circle(20, 580);
		corner.setV(-3, 4);
		assertTrue(corner.collide(1000, 600));
		// At the bottom-left corner x clamps to 50, y to 600 - 50 = 550, and both components flip.
		assertEquals(50, corner.getCenterX(), 0);
		assertEquals(550, corner.getCenterY(), 0);
		assertEquals(3, corner.getVX(), 0);
		assertEquals(-4, corner.getVY(), 0);
		assertFalse(circle(500, 300).collide(1000, 600));
	}

	@Test
	public void updateMovesAndAgesOnlyANormalCircle() {
		WordCircle c = circle(500, 300);
		c.setV(2, 3);
		c.update();
		assertEquals(502, c.getCenterX(), 0);
		assertEquals(303, c.getCenterY(), 0);
		assertEquals(1, c.getAge());
		c.setState(WordCircle.STATE_FIX);
		// A fixed circle neither moves nor ages on update, yet move still shifts it.
		c.update();
		assertEquals(502, c.getCenterX(), 0);
		assertEquals(1, c.getAge());
		c.move(10, 0);
		assertEquals(512, c.getCenterX(), 0);
	}

	@Test
	public void anExplosionDrawsFiveFramesWithABitmapAndNoneWithout() {
		Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888));
		WordCircle c = circle(500, 300);
		WordCircle.setExplotionBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		c.setState(WordCircle.STATE_EXPLOSIONING);
		for (int frame = 0; frame < 5; frame++) {
			c.draw(canvas);
			assertEquals(WordCircle.STATE_EXPLOSIONING, c.getState());
		}
		// The sixth draw ends the explosion and hides the circle; without a bitmap the first draw
		// does.
		c.draw(canvas);
		assertEquals(WordCircle.STATE_INVISIBLE, c.getState());

		WordCircle.setExplotionBitmap(null);
		c.setState(WordCircle.STATE_EXPLOSIONING);
		c.draw(canvas);
		assertEquals(WordCircle.STATE_INVISIBLE, c.getState());
	}

	@Test
	public void isInCircleMissesTheEdgeAndAnInvisibleCircle() {
		WordCircle c = circle(100, 100);
		assertTrue(c.isInCircle(100, 149));
		// At distance 49 the point is inside; at exactly 50, the edge, it is not.
		assertFalse(c.isInCircle(100, 150));
		c.setState(WordCircle.STATE_INVISIBLE);
		assertFalse(c.isInCircle(100, 100));
	}

	@Test
	public void isFitableTakesAShortWordAndRefusesALongOne() {
		assertTrue(WordCircle.isFitable("घर", Typeface.DEFAULT, 20, 1));
		assertFalse(WordCircle.isFitable("नमस्ते ".repeat(100), Typeface.DEFAULT, 20, 1));
	}
}
