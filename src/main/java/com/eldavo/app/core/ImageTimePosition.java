package com.eldavo.app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.eldavo.app.utils.Constats;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONArray;

/**
 * The x of the road's centre line for each y of the time flow's road image, in view pixels.
 * Worked out once from the road bitmap and kept in Constats.ROAD_IMG_LOCATION as a JSON array.
 */
public class ImageTimePosition {

	/**
	 * Written by setViewBitmap or initWithJsonArray and read by getXPosition. The whole array is
	 * swapped at once and is never changed after publishing.
	 */
	private static volatile int[] sPositions;

	/**
	 * Restores the positions from the stored array; false when they must be worked out again.
	 */
	public static boolean initWithJsonArray() {
		File file = new File(Constats.ROAD_IMG_LOCATION);
		if (!file.exists()) {
			return false;
		}
		try {
			InputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int n = 0;
			// One read may return fewer bytes than asked, so the loop continues until the file is
			// read or the stream ends.
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			in.close();
			JSONArray array = new JSONArray(new String(data, 0, n, "UTF-8"));
			// An empty array counts as no stored data.
			if (array.length() == 0) {
				return false;
			}
			int[] pos = new int[array.length()];
			for (int i = 0; i < pos.length; i++) {
				pos[i] = array.getInt(i);
			}
			sPositions = pos;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads the road from the view's bitmap, scaled to the view's size: the middle of the
	 * non-transparent pixels of each row. False while the view or its bitmap is not ready. The
	 * view is only read, as this runs off the UI thread.
	 */
	public static boolean setViewBitmap(ImageView view) {
		if (view == null) {
			return false;
		}
		Drawable d = view.getDrawable();
		int vw = view.getWidth();
		int vh = view.getHeight();
		if (!(d instanceof BitmapDrawable) || vw <= 0 || vh <= 0) {
			return false;
		}
		Bitmap bmp = ((BitmapDrawable) d).getBitmap();
		if (bmp == null || bmp.getWidth() <= 0 || bmp.getHeight() <= 0) {
			return false;
		}
		int bw = bmp.getWidth();
		int bh = bmp.getHeight();
		int[] row = new int[bw];
		int[] pos = new int[vh];
		JSONArray array = new JSONArray();
		for (int y = 0; y < vh; y++) {
			// The view row y maps to bitmap row y*bh/vh. For example, with bh 200 and vh 100, y 50
			// reads row 100. A long keeps the product from overflowing.
			bmp.getPixels(row, 0, bw, 0, (int) ((long) y * bh / vh), bw, 1);
			int left = -1;
			int right = -1;
			for (int x = 0; x < bw; x++) {
				// Any pixel with non-zero alpha counts as road.
				if ((row[x] >>> 24) != 0) {
					if (left < 0) {
						left = x;
					}
					right = x;
				}
			}
			// The midpoint, scaled to view width. For example, left 10, right 30, bw 100 and vw
			// 300 give 40*300/200 = 60. A row with no road gives 0.
			pos[y] = left < 0 ? 0 : (int) ((long) (left + right) * vw / (2L * bw));
			array.put(pos[y]);
		}
		// The positions are used even if saving them below fails.
		sPositions = pos;
		try {
			File file = new File(Constats.ROAD_IMG_LOCATION);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(array.toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * The road's x at y, or 0 when it is not known.
	 */
	public static int getXPosition(int y) {
		// A local copy keeps the bounds check and the read on the same array if another thread
		// swaps it.
		int[] pos = sPositions;
		if (pos == null || y < 0 || y >= pos.length) {
			return 0;
		}
		return pos[y];
	}
}
