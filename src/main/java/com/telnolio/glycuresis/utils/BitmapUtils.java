/*
 * Decodes images at reduced size, saves bitmaps as JPEG under one external-storage root, manages
 * folders under that root and renders QR codes. Each decoder first reads only the image bounds,
 * picks the smallest power-of-two sample size that fits the limit, then decodes again with it. The
 * save helpers create the target folder through createDir, replace any existing file, and return
 * null on failure. deleteFile and clearDir both rely on the recursive deleteDir.
 */
package com.telnolio.glycuresis.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.telnolio.glycuresis.bean.ListImageBean;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

public class BitmapUtils {
	public static int sampleCount;
	/**
	 * Opaque black in ARGB; QR pixels left at 0 stay fully transparent.
	 */
	private static final int colorBlack = 0xFF000000;
	public static ArrayList<ListImageBean> imageList=new ArrayList<ListImageBean>();
	public static ArrayList<ArrayList<ListImageBean>> imageGroups = new ArrayList<ArrayList<ListImageBean>>();
	/**
	 * Base folder that every save, create and exists check resolves against.
	 */
	public static String rootDir = Environment.getExternalStorageDirectory()+ "/glycuresis";

	public static Bitmap decodeLargeFile(String pathName) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(pathName)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int rate = 0;
		// Doubles the shrink factor until both sides fit in 10000 px; e.g. 25000x8000 stops at
		// rate 2 (6250x2000), giving an inSampleSize of 4.
		for (; options.outWidth >> rate > 10000
				|| options.outHeight >> rate > 10000; rate++)
			;
		in = new BufferedInputStream(new FileInputStream(new File(pathName)));
		options.inSampleSize = (int) Math.pow(2d, rate);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeStream(in, null, options);
	}

	public static Bitmap decodeStreamScaled(InputStream in, int maxX, int maxY)
			throws IOException {
		BufferedInputStream butfferedInputStream = new BufferedInputStream(in);
		// The mark stays valid however many bytes the bounds pass reads, so the reset below
		// can always return here.
		butfferedInputStream.mark(Integer.MAX_VALUE);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(butfferedInputStream, null, options);
		int rate = 0;
		while (true) {
			// Rewinds on every pass, including the last one, so the final decode starts from the
			// first byte.
			butfferedInputStream.reset();
			// E.g. 4000x3000 with a 1024x1024 limit stops at rate 2 (1000x750), so the image is
			// decoded at a quarter of each side.
			if (options.outWidth >> rate <= maxX
					&& options.outHeight >> rate <= maxY)
				break;
			rate++;
		}
		options.inSampleSize = (int) Math.pow(2d, rate);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(butfferedInputStream, null,
				options);
		butfferedInputStream.close();
		in.close();
		return bitmap;
	}

	/**
	 * A ByteArrayInputStream resets to position 0 without an explicit mark, so the same
	 * rewind-and-shrink loop works on the byte array.
	 */
	public static Bitmap decodeBytesScaled(byte b[], int maxX, int maxY)
			throws IOException {
		ByteArrayInputStream in = new ByteArrayInputStream(b);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		int rate = 0;
		while (true) {
			in.reset();
			if (options.outWidth >> rate <= maxX
					&& options.outHeight >> rate <= maxY)
				break;
			rate++;
		}
		options.inSampleSize = (int) Math.pow(2d, rate);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}

	/**
	 * Reads straight from the path twice, so no stream has to be rewound between the bounds pass
	 * and the decode.
	 */
	public static Bitmap decodeFileScaled(String filePath, int maxX, int maxY)
			throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int rate = 0;
		for (; options.outWidth >> rate > maxX
				|| options.outHeight >> rate > maxY; rate++)
			;
		options.inSampleSize = (int) Math.pow(2d, rate);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	public static File saveBitmap(Bitmap mBitmap,String fileDir,String fileName) {
		try {

			// The folder under rootDir is created first because FileOutputStream cannot create
			// missing parent folders.
			if (!isFileExists(fileDir)) {
				createDir(fileDir);
			}
			File file = null;
			if (TextUtils.isEmpty(fileDir)) {
				file = new File(rootDir, fileName);
			} else {
				file = new File(rootDir, fileDir + "/" + fileName);
			}
			// An existing file of the same name is removed first, so the new image replaces it.
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream out = new FileOutputStream(file);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static File saveBitmapToGallery(Context context,Bitmap mBitmap,String fileDir,String fileName) {
		try {
			if (!isFileExists(fileDir)) {
				createDir(fileDir);
			}
			File file = null;
			if (TextUtils.isEmpty(fileDir)) {
				file = new File(rootDir, fileName);
			} else {
				file = new File(rootDir, fileDir + "/" + fileName);
			}
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream out = new FileOutputStream(file);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			try {
				// Also copies the image into the system media store and asks the media scanner to
				// index the written file. A FileNotFoundException here is only printed, and the
				// written file is still returned.
				MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.fromFile(file));
				context.sendBroadcast(intent);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			return file;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Writes to rootDir/<fileName>.jpeg; the empty name passed to the checks refers to rootDir
	 * itself.
	 */
	public static void saveJpeg(Bitmap bm, String fileName) {
		try {
			if (!isFileExists("")) {
				createDir("");
			}
			File myCaptureFile = new File(rootDir, fileName+".jpeg");
			if (myCaptureFile.exists()) {
				myCaptureFile.delete();
			}
			FileOutputStream out = new FileOutputStream(myCaptureFile);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static File createDir(String dirName) throws IOException {

		File dir = new File(rootDir, dirName);

		// Folders are only made when external storage is mounted. Otherwise a toast is shown and
		// the File is still returned, so callers cannot tell from the result whether it exists.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			System.out.println("createSDDir:" + dir.getAbsolutePath());
			System.out.println("createSDDir:" + dir.mkdirs());
		} else {
			ToastUtils.showToast("没有SD卡");
		}

		return dir;
	}


	public static boolean isFileExists(String fileName) {
		File file = new File(rootDir + fileName);
		file.isFile();
		return file.exists();
	}

	public static void deleteFile(String sPath) {
		try {
			deleteDir(new File(sPath));
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Empties a directory but keeps the directory itself; a missing path or a plain file is left
	 * untouched.
	 */
	public static void clearDir(String fileName) {

		try {
			File root = new File(fileName);
			if (root.exists() && root.isDirectory()) {
				// listFiles returns null when the folder cannot be listed, so that case returns
				// early.
				if (root.listFiles() == null) {
					return;
				}
				for (File file : root.listFiles()) {
					if (file.isFile()) {
						file.delete();
					} else if (file.isDirectory()) {
						deleteDir(file);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Removes a directory tree depth first, because a folder can only be deleted once it is empty;
	 * a path that is a plain file is not deleted. Any exception, such as one from a null listing,
	 * is printed and stops the walk.
	 */
	public static void deleteDir(File root) {
		try {
			if (root == null || !root.exists()) {
				return;
			}

			if (root.isDirectory()) {

				for (File file : root.listFiles()) {
					if (file.isFile()) {
						file.delete();
					} else if (file.isDirectory()) {
						deleteDir(file);
					}
				}

				root.delete();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Bitmap createQrCode(String str,int size) throws WriterException {
		// The UTF-8 hint makes non-ASCII text encode correctly in the QR data.
		Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
		hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
		BitMatrix matrix = new MultiFormatWriter().encode(str,
				BarcodeFormat.QR_CODE, size, size, hst);
		int width = matrix.getWidth();
		int height = matrix.getHeight();

		int[] pixels = new int[width * height];
		// Only dark modules are filled; the rest stay 0, which is transparent, so light areas show
		// whatever is drawn behind the bitmap.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					pixels[y * width + x] = colorBlack;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
