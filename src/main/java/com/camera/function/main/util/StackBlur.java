/*
 * Blurs a bitmap with a stack blur and returns a blurred copy, leaving the input unchanged. A
 * horizontal pass over each row writes the RGB channels into separate arrays. A vertical pass over
 * each column reads those arrays and writes the result back into the pixel buffer, keeping each
 * pixel's alpha. Both passes slide a window of 2·radius+1 pixels with triangular weights, updating
 * running sums at each step instead of re-summing the window.
 */
package com.camera.function.main.util;

import android.graphics.Bitmap;

import java.lang.reflect.Array;

public final class StackBlur
{

	public StackBlur()
	{
	}

	public static Bitmap blur(Bitmap bitmap, int radius)
	{
		Bitmap blurred = bitmap.copy(bitmap.getConfig(), true);
		// A radius of zero or less returns null, not the copy.
		if(radius <= 0)
		{
			blurred = null;
		} else
		{
			int w = blurred.getWidth();
			int h = blurred.getHeight();
			int pix[] = new int[w * h];
			blurred.getPixels(pix, 0, w, 0, 0, w, h);
			int wm = w - 1;
			int hm = h - 1;
			int wh = w * h;
			// The window weights rise from 1 at each end to radius+1 at the center, so they total
			// (radius+1)². With radius 2, div is 5, half is 3 and divSum is 9, the sum of the
			// weights 1,2,3,2,1. dv divides a weighted sum by divSum through a table lookup, and
			// its length of 256·divSum covers the largest sum, 255·divSum.
			int div = radius + radius + 1;
			int red[] = new int[wh];
			int green[] = new int[wh];
			int blue[] = new int[wh];
			int vmin[] = new int[Math.max(w, h)];
			int half = div + 1 >> 1;
			int divSum = half * half;
			int dvLength = divSum * 256;
			int dv[] = new int[dvLength];
			for(int n = 0; n < dvLength; n++)
				dv[n] = n / divSum;

			int stack[][] = (int[][])Array.newInstance(Integer.TYPE, new int[] {
				div, 3
			});
			int r1 = radius + 1;
			int yw = 0;
			int yi = 0;
			// horizontal pass
			for(int y = 0; y < h; y++)
			{
				int rInSum = 0;
				int gInSum = 0;
				int bInSum = 0;
				int rOutSum = 0;
				int gOutSum = 0;
				int bOutSum = 0;
				int rSum = 0;
				int gSum = 0;
				int bSum = 0;
				// The initial window is centered on the first pixel of the row. Index positions
				// before the row start clamp to index 0, and positions past the end clamp to wm,
				// so the edge pixels repeat.
				for(int n = -radius; n <= radius; n++)
				{
					int p = pix[yi + Math.min(wm, Math.max(n, 0))];
					int sir[] = stack[n + radius];
					sir[0] = (0xff0000 & p) >> 16;
					sir[1] = (0xff00 & p) >> 8;
					sir[2] = p & 0xff;
					int rbs = r1 - Math.abs(n);
					rSum += sir[0] * rbs;
					gSum += sir[1] * rbs;
					bSum += rbs * sir[2];
					// The in sums hold the pixels right of the center, and the out sums hold the
					// center and the pixels left of it. Each step moves sum by these two halves.
					if(n > 0)
					{
						rInSum += sir[0];
						gInSum += sir[1];
						bInSum += sir[2];
					} else
					{
						rOutSum += sir[0];
						gOutSum += sir[1];
						bOutSum += sir[2];
					}
				}

				int stackPointer = radius;
				for(int x = 0; x < w; x++)
				{
					// Each step emits the current average, then drops the out half from the sum.
					// It swaps the oldest stack entry for the next incoming pixel, adds the in
					// half, and moves the entry that has reached the center from the in half to
					// the out half.
					red[yi] = dv[rSum];
					green[yi] = dv[gSum];
					blue[yi] = dv[bSum];
					rSum -= rOutSum;
					gSum -= gOutSum;
					bSum -= bOutSum;
					int sir[] = stack[((stackPointer - radius) + div) % div];
					rOutSum -= sir[0];
					gOutSum -= sir[1];
					bOutSum -= sir[2];
					if(y == 0)
						vmin[x] = Math.min(x + radius + 1, wm);
					int p = pix[yw + vmin[x]];
					sir[0] = (0xff0000 & p) >> 16;
					sir[1] = (0xff00 & p) >> 8;
					sir[2] = p & 0xff;
					rInSum += sir[0];
					gInSum += sir[1];
					bInSum += sir[2];
					rSum += rInSum;
					gSum += gInSum;
					bSum += bInSum;
					stackPointer = (stackPointer + 1) % div;
					sir = stack[stackPointer % div];
					rOutSum += sir[0];
					gOutSum += sir[1];
					bOutSum += sir[2];
					rInSum -= sir[0];
					gInSum -= sir[1];
					bInSum -= sir[2];
					yi++;
				}

				yw += w;
			}

			// vertical pass
			for(int x = 0; x < w; x++)
			{
				int rInSum = 0;
				int gInSum = 0;
				int bInSum = 0;
				int rOutSum = 0;
				int gOutSum = 0;
				int bOutSum = 0;
				int rSum = 0;
				int gSum = 0;
				int bSum = 0;
				int yp = -radius * w;
				for(int n = -radius; n <= radius; n++)
				{
					int sourceIndex = Math.max(0, yp) + x;
					int sir[] = stack[n + radius];
					sir[0] = red[sourceIndex];
					sir[1] = green[sourceIndex];
					sir[2] = blue[sourceIndex];
					int rbs = r1 - Math.abs(n);
					rSum += red[sourceIndex] * rbs;
					gSum += green[sourceIndex] * rbs;
					bSum += blue[sourceIndex] * rbs;
					if(n > 0)
					{
						rInSum += sir[0];
						gInSum += sir[1];
						bInSum += sir[2];
					} else
					{
						rOutSum += sir[0];
						gOutSum += sir[1];
						bOutSum += sir[2];
					}
					// The row offset stops advancing at the last row, so in images shorter than
					// the window the bottom row repeats.
					if(n < hm)
						yp += w;
				}

				int stackPointer = radius;
				int index = x;
				for(int y = 0; y < h; y++)
				{
					// The blurred RGB is written into the buffer with the source pixel's alpha
					// bits.
					pix[index] = 0xff000000 & pix[index] | dv[rSum] << 16 | dv[gSum] << 8 | dv[bSum];
					rSum -= rOutSum;
					gSum -= gOutSum;
					bSum -= bOutSum;
					int sir[] = stack[((stackPointer - radius) + div) % div];
					rOutSum -= sir[0];
					gOutSum -= sir[1];
					bOutSum -= sir[2];
					if(x == 0)
						vmin[y] = Math.min(y + r1, hm) * w;
					int p = vmin[y] + x;
					sir[0] = red[p];
					sir[1] = green[p];
					sir[2] = blue[p];
					rInSum += sir[0];
					gInSum += sir[1];
					bInSum += sir[2];
					rSum += rInSum;
					gSum += gInSum;
					bSum += bInSum;
					stackPointer = (stackPointer + 1) % div;
					sir = stack[stackPointer];
					rOutSum += sir[0];
					gOutSum += sir[1];
					bOutSum += sir[2];
					rInSum -= sir[0];
					gInSum -= sir[1];
					bInSum -= sir[2];
					index += w;
				}

			}

			blurred.setPixels(pix, 0, w, 0, 0, w, h);
		}
		return blurred;
	}
}
