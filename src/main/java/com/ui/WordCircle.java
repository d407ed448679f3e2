/*
 * A circle labelled with a word running around its rim, which drifts and bounces inside a width by
 * height area. While in the normal state, update ages it, moves it by its velocity and reflects it
 * off the edges through collide(int, int). collide(WordCircle) is meant to be called for each
 * pair; it detects overlap and exchanges velocities only once per contact, using a collisions set
 * kept on both circles. The fixed state draws with a grey fill and can still be moved by move but
 * not by update. The exploding state draws a shared static bitmap shrinking over five draws, then
 * turns invisible.
 */
package com.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.Gravity;

import java.util.HashSet;
import java.util.Set;

public class WordCircle
{
	public final static int STATE_NORMAL = 0;
	public final static int STATE_FIX = 1;
	public final static int STATE_EXPLOSIONING = 2;
	public final static int STATE_INVISIBLE = 3;

	public static final int NO_COLLISION = 0;
	public static final int START_COLLISION = 1;
	public static final int IN_COLLISION = 2;


	public static final int SPEED = 2;

	private static final int EXPLOSION_STEPS_COUNT = 5;

	/**
	 * Shared by every circle; if it is never set, an exploding circle skips straight to invisible
	 * on its next draw.
	 */
	private static Bitmap explosionImage;
	private int explosionStepsRemaining;
	private Paint textPaint = new Paint();
	private double centerY;
	private double centerX;
	private double vX;
	private double vY;
	private int width;
	private int height;
	private float radius;
	private int mFgColor = 0xFF000000;
	private int mBgColor = 0x7F7F7F7F;
	private String text;
	private float dpiFactor;
	private double mass;
	/**
	 * Frame counter advanced only by update in the normal state; it drives the rotation of the
	 * text around the rim.
	 */
	private int age;
	private int state;
	/**
	 * Circles currently overlapping this one. Entries are added and removed symmetrically on both
	 * circles, so each contact triggers the velocity exchange just once.
	 */
	private Set<WordCircle> collisions = new HashSet<WordCircle>();
	/**
	 * Compared against Gravity.RIGHT in draw to choose path direction and text offset.
	 */
	private int gravity;

	WordCircle(String text, final Typeface t, final float textSize, int gravity, final float dpiFactor, int bgcolor, int width, int height, int centerX, int centerY)
	{
		this(text, t, textSize, gravity, dpiFactor, bgcolor, width, height, centerX, centerY, 1);
	}
	
	public WordCircle(String word, final Typeface t, final float textSize, int gravity, final float dpiFactor, int bgcolor, int width, int height, int centerX, int centerY, int mass)
	{
		
		this.width = width;
		this.height = height;
		this.gravity = gravity;
		state = STATE_NORMAL;
		this.dpiFactor = dpiFactor;
		mBgColor = bgcolor;
		this.vX = 0;
		this.vY = 0;
		this.centerX = centerX;
		this.centerY = centerY;
		this.mass = mass;
		this.age = 0;
		radius = getRadiouds(textSize);
		text = word;
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(textSize);
		textPaint.setTypeface(t);

	}

	/**
	 * Radius is a fixed multiple of text size, e.g. text size 20 gives radius 50.
	 */
	public static float getRadiouds(final float textSize)
	{
		return textSize * 2.5f;
	}

	/**
	 * Checks whether the word fits around the rim: the text width is compared with the
	 * circumference of the radius scaled by dpiFactor minus the font descent. With text size 10
	 * and dpiFactor 1 the radius is 25 minus descent, so the text must measure under about 2·π·25
	 * pixels.
	 */
	public static final boolean isFitable(String text, final Typeface t, final float textSize, final float dpiFactor)
	{
		final Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(textSize);
		textPaint.setTypeface(t);
		float textLength = textPaint.measureText(text);
		double rad = getRadiouds(textSize) * dpiFactor - textPaint.descent();
		rad = 2 * Math.PI * rad;
		return textLength <= (float)rad;
	}

	public static final void setExplotionBitmap(Bitmap b)
	{
				explosionImage = b;
	}
	
	public boolean addCollision(WordCircle c)
	{
		return collisions.add(c);
	}

	public double centerSqDistance(WordCircle c)
	{
		double dx = centerX - c.getCenterX();
		double dy = centerY - c.getCenterY();
		return dx * dx + dy * dy;
	}

	/**
	 * Returns START_COLLISION on the first check that finds overlap, IN_COLLISION while the pair
	 * stays overlapped, and NO_COLLISION once they are apart. Overlap is when the centre distance
	 * is at most the sum of both radii.
	 */
	public int collide(WordCircle another)
	{
		// verifico se sono in collisione con un secondo WordCircle
		int result = NO_COLLISION;
		final double dx = centerX - another.centerX;
		final double dy = centerY - another.centerY;
		final double r2 = another.getR();
		final boolean intersect = dx * dx + dy * dy <= (getR() + r2) * (getR() + r2);
		if(intersect)
		{
			final boolean addResult = collisions.add(another);
			if(addResult)
			{
				another.addCollision(this);
				result = START_COLLISION;
				final double v0x = another.getVX();
				final double v0y = another.getVY();
				final double m1 = another.getMass();
				final double v1x = vX;
				final double v1y = vY;
				final double m0 = mass;
				// One-dimensional elastic collision applied separately to each axis. With equal
				// masses the velocities swap: m0 = m1 = 1 gives newV1 = v0 and newV0 = v1.
				final double newV1x = ((m0 - m1) * v1x + 2 * m1 * v0x) / (m0 + m1);
				final double newV1y = ((m0 - m1) * v1y + 2 * m1 * v0y) / (m0 + m1);
				final double newV0x = (2 * m0 * v1x + (m1 - m0) * v0x) / (m0 + m1);
				final double newV0y = (2 * m0 * v1y + (m1 - m0) * v0y) / (m0 + m1);
				setV(newV1x, newV1y);
				another.setV(newV0x, newV0y);
			}
			else
			{
				result = IN_COLLISION;
			}
		}
		else
		{
			// rimuovo WordCircle dalla lista delle collisioni, dato che non è più in
			// collisione
			collisions.remove(another);
			// Clearing both sides lets the next overlap count as a new contact and exchange
			// velocities again.
			another.removeCollision(this);
		}

		return result;
	}

	/**
	 * Tests the right edge before the left, and the bottom before the top, so at most one
	 * horizontal and one vertical reflection happen per call. The centre is clamped inside the
	 * area and the matching velocity component is negated; the result is true if any edge was hit.
	 */
	public boolean collide(final int w, final int h)
	{
		// verifico se sono in collisione con i contorni
		boolean result = false;
		final boolean collideWithRightSide = centerX + getR() >= w;
		// se sto colipendo con il lato destro
		if(collideWithRightSide)
		{
			result = true;
			// riposiziono il centro del WordCircle
			centerX = w - getR();
			// inverto la velocità orizzontale
			setV(-vX, vY);

		}
		else
		{
			// se sto colipendo con il lato sinistro
			final boolean collideWithLeftSide = centerX - getR() <= 0;
			if(collideWithLeftSide)
			{
				result = true;
				// riposiziono il centro del WordCircle
				centerX = getR();
				// inverto la velocità orizzontale
				setV(-vX, vY);

			}
		}

		final boolean collideWithBottomSide = centerY + getR() >= h;
		// verifico la collisione anche con il lato sopra e sotto, prima controllo quello
		// sotto
		if(collideWithBottomSide)
		{
			result = true;
			// riposiziono il centro del WordCircle
			centerY = h - getR();
			// inverto la velocità verticale
			setV(vX, -vY);

		}
		else
		{
			// controllo quello sopra
			final boolean collideWithTopSide = centerY - getR() <= 0;
			if(collideWithTopSide)
			{
				result = true;
				// riposiziono il centro del WordCircle
				centerY = getR();
				// inverto la velocità verticale
				setV(vX, -vY);

			}
		}

		return result;
	}

	public boolean collideWith(final WordCircle c)
	{
		// verifico se sono in collisione con un secondo cerchio di parole
		final double dx = c.centerX - centerX;
		final double dy = c.centerY - centerY;
		double r = getR();
		// Uses only this circle's own radius for both sides, padded by 2: with r 20 the threshold
		// distance is (20 + 2) · 2 = 44.
		double r2 = (r + 2) * 2;
		return dx * dx + dy * dy <= r2 * r2;
	}

	public boolean collidesWith(WordCircle c)
	{
		return collisions.contains(c);
	}

	public void draw(Canvas c)
	{
		if(state == STATE_NORMAL)
		{
			final int radI = (int)getR();
			textPaint.setColor(mBgColor);
			c.drawCircle((int)centerX, (int)centerY, radI, textPaint);
			textPaint.setColor(Color.WHITE);
			c.drawCircle((int)centerX, (int)centerY, radI - 2, textPaint);
			textPaint.setColor(mFgColor);
			Path circle1 = new Path();
			// Slow spin angle tied to age and the sign of vX: age 100 with vX > 0 gives 30
			// degrees, and the range stays within about ±107 degrees.
			int pathAngle = (int)((age % 360) * (vX > 0 ? 0.3 : -0.3));
			if(gravity == Gravity.RIGHT)
			{
				circle1.addCircle((int)centerX, (int)centerY, radI, Path.Direction.CCW);
				// The canvas is rotated about the centre before drawing and rotated back by the
				// opposite angle afterwards, so later drawing on the same canvas is not left
				// rotated.
				c.rotate(pathAngle - 180, (int)centerX, (int)centerY);
				c.drawTextOnPath(text, circle1, 0, -10 * dpiFactor, textPaint);
				c.rotate(180 - pathAngle, (int)centerX, (int)centerY);
			}
			else
			{
				// A clockwise path offset by the text size puts the text inside the rim, while the
				// RIGHT branch uses a counter-clockwise path with a negative offset.
				circle1.addCircle((int)centerX, (int)centerY, radI, Path.Direction.CW);
				c.rotate(pathAngle + 180, (int)centerX, (int)centerY);
				c.drawTextOnPath(text, circle1, 0, textPaint.getTextSize(), textPaint);
				c.rotate(-180 - pathAngle, (int)centerX, (int)centerY);
			}
		}
		if(state == STATE_FIX)
		{
			final int radI = (int)getR();
			textPaint.setColor(mBgColor);
			c.drawCircle((int)centerX, (int)centerY, radI, textPaint);
			textPaint.setColor(Color.LTGRAY);
			c.drawCircle((int)centerX, (int)centerY, radI - 2, textPaint);
			textPaint.setColor(mFgColor);
			Path circle1 = new Path();
			int pathAngle = (int)((age % 360) * (vX > 0 ? 0.3 : -0.3));
			if(gravity == Gravity.RIGHT)
			{
				circle1.addCircle((int)centerX, (int)centerY, radI, Path.Direction.CCW);
				c.rotate(pathAngle - 180, (int)centerX, (int)centerY);
				c.drawTextOnPath(text, circle1, 0, -10 * dpiFactor, textPaint);
				c.rotate(180 - pathAngle, (int)centerX, (int)centerY);
			}
			else
			{
				circle1.addCircle((int)centerX, (int)centerY, radI, Path.Direction.CW);
				c.rotate(pathAngle + 180, (int)centerX, (int)centerY);
				c.drawTextOnPath(text, circle1, 0, textPaint.getTextSize(), textPaint);
				c.rotate(-180 - pathAngle, (int)centerX, (int)centerY);
			}
		}
		if(state == STATE_EXPLOSIONING)
		{
			if(explosionStepsRemaining > 0 && explosionImage != null)
			{
				final double r = getR();
				// Half-size of the bitmap square shrinks linearly: after setState the first draw
				// uses r, then 4r/5, down to r/5 on the fifth. The sixth draw sets the state to
				// invisible.
				final double step = r * explosionStepsRemaining / EXPLOSION_STEPS_COUNT;
				c.drawBitmap(explosionImage, new Rect(0, 0, explosionImage.getWidth(), explosionImage.getHeight()), new RectF((float)(centerX - step), (float)(centerY - step), (float)(centerX + step), (float)(centerY + step)), textPaint);

				explosionStepsRemaining--;
			}
			else
			{
				state = STATE_INVISIBLE;
			}
		}
	}

	public int getAge()
	{
		return age;
	}

	public double getCenterX()
	{
		return centerX;
	}

	public double getCenterY()
	{
		return centerY;
	}

	public double getMass()
	{
		return mass;
	}

	public double getR()
	{
		return radius;
	}

	public int getState()
	{
		return state;
	}

	public double getVX()
	{
		return vX;
	}

	public double getVY()
	{
		return vY;
	}

	public boolean isInCircle(float x, float y)
	{
		boolean result = false;

		if(state == STATE_NORMAL || state == STATE_FIX)
		{
			// Strict comparison, so a point exactly on the rim is outside; hits register only in
			// the normal or fixed state.
			if((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY) < getR() * getR())
			{
				result = true;
			}
		}
		return result;
	}

	public void move(float dx, float dy)
	{
		// Unlike update this also works in the fixed state, and it clamps to the area's edges
		// after the shift.
		if(state == STATE_NORMAL || state == STATE_FIX)
		{
			centerX += dx;
			centerY += dy;
			collide(width, height);
		}
	}

	public boolean removeCollision(WordCircle c)
	{
		return collisions.remove(c);
	}

	public void setBgColor(final int c)
	{
		mBgColor = c;
	}

	public void setFgColor(final int c)
	{
		mFgColor = c;

	}

	public void setState(int state)
	{
		if(state == STATE_EXPLOSIONING)
		{
			// Re-entering the exploding state restarts the five-step animation.
			explosionStepsRemaining = EXPLOSION_STEPS_COUNT;
		}
		this.state = state;
	}

	public void setV(double vX, double vY)
	{
		this.vX = vX;
		this.vY = vY;
	}

	public void update()
	{
		if(state == STATE_NORMAL)
		{
			age++;
			centerX += vX;
			centerY += vY;
			collide(width, height);
		}
	}
}
