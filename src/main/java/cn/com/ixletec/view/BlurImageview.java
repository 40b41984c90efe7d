/*
 * Blurs a bitmap with a horizontal box blur that writes its result transposed, then runs the same
 * pass on the transposed image. Each iteration therefore blurs rows and then columns and leaves
 * the pixels in their original orientation; three iterations are applied. Pixels are read into an
 * int array, and the result goes into a new ARGB_8888 bitmap wrapped in a drawable.
 */
package cn.com.ixletec.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片模糊（盒式模糊），用于头像做背景
 */
public class BlurImageview {

	/** 模糊半径（像素） */
	private static final int RADIUS = 6;
	/** 横竖各模糊的次数，越多越接近高斯模糊 */
	private static final int ITERATIONS = 3;

	/**
	 * 返回模糊后的新图片，不改动原图
	 */
	@SuppressWarnings("deprecation")
	public static Drawable BoxBlurFilter(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] in = new int[width * height];
		int[] out = new int[width * height];
		bmp.getPixels(in, 0, width, 0, 0, width, height);
		for (int i = 0; i < ITERATIONS; i++) {
			// 先模糊每一行并转置写出，再对转置后的图做同样处理，就模糊了每一列并转回原方向
			blur(in, out, width, height, RADIUS);
			blur(out, in, height, width, RADIUS);
		}
		// The second blur of each iteration writes back into in, so after the loop in holds the
		// final width x height image.
		Bitmap blurred = Bitmap.createBitmap(in, width, height, Bitmap.Config.ARGB_8888);
		return new BitmapDrawable(blurred);
	}

	/**
	 * 对 in（width x height）的每一行取半径 radius 内的平均值，转置写入 out（height x width）
	 */
	private static void blur(int[] in, int[] out, int width, int height, int radius) {
		// With RADIUS 6 the window spans 13 pixels.
		int size = radius * 2 + 1;
		for (int y = 0; y < height; y++) {
			int row = y * width;
			int a = 0, r = 0, g = 0, b = 0;
			// Primes the running sums for x = 0; indices below 0 clamp to 0, so the first pixel is
			// counted 7 times, plus pixels 1 to 6 once each.
			for (int i = -radius; i <= radius; i++) {
				int p = in[row + Math.min(Math.max(i, 0), width - 1)];
				// The unsigned shift keeps alpha positive; a signed shift would make alpha above
				// 127 negative.
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int x = 0; x < width; x++) {
				// Each channel average is truncated by integer division; the index x * height + y
				// stores the result transposed.
				out[x * height + y] = ((a / size) << 24) | ((r / size) << 16) | ((g / size) << 8) | (b / size);
				// Slides the window one step: the pixel entering on the right is added and the one
				// leaving on the left is removed, both clamped to the row's edges, so each output
				// pixel costs constant time whatever the radius.
				int add = in[row + Math.min(x + radius + 1, width - 1)];
				int remove = in[row + Math.max(x - radius, 0)];
				a += (add >>> 24) - (remove >>> 24);
				r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
				g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
				b += (add & 0xff) - (remove & 0xff);
			}
		}
	}
}
