/*
 * Keeps the last 50 squared speed samples in a ring buffer and reports shaking when any of them
 * exceeds SPEED_THRESHOLD. Comparing squares avoids a square root.
 */
package com.calnevel.solitairestar;

final class ShakeDetector
{
	private static final int SPEED_COUNT = 50;
	private static final float SPEED_THRESHOLD = 51.0f;

	private float[] samples;
	private int sampleIndex;

	public ShakeDetector()
	{
		samples = new float[SPEED_COUNT];
		reset();
	}

	public final void reset()
	{
		sampleIndex = 0;
		for (int i = 0; i < SPEED_COUNT; i++)
		{
			samples[i] = 0.0f;
		}
	}

	public final void addSample(float x, float y)
	{
		// Calculate speed squared
		samples[sampleIndex] = (x * x) + (y * y);

		// Advance the sample index
		sampleIndex = (sampleIndex + 1) % SPEED_COUNT;
	}

	public final boolean isShaking()
	{
		// Slots not yet written stay zero from reset, so they never count as shaking.
		for (int i = 0; i < SPEED_COUNT; i++)
		{
			if (samples[i] > SPEED_THRESHOLD)
			{
				return true;
			}
		}
		return false;
	}
}
