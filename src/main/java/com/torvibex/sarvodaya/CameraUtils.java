/*
 * Builds a timestamped file under the app's gallery directory for a captured bill image or video.
 * It turns that file into a content Uri the camera app can write through, asks the media scanner
 * to index the saved file, and decodes it back downsampled. Each method is static and shares no
 * state.
 */
package com.torvibex.sarvodaya;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// Files and bitmaps for the bill photos that ExpenseActivity takes with the camera.
public class CameraUtils {

	/**
	 * Returns null when the directory can't be created or the type is neither image nor video, so
	 * callers must check. Names differ only by the second, so two calls within one second return
	 * the same file.
	 */
	public static File getOutputMediaFile(int type) {
		File dir = new File(Environment.getExternalStorageDirectory(), ExpenseActivity.GALLERY_DIRECTORY_NAME);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		if (type == ExpenseActivity.MEDIA_TYPE_IMAGE) {
			return new File(dir, "IMG_" + timeStamp + "." + ExpenseActivity.IMAGE_EXTENSION);
		} else if (type == ExpenseActivity.MEDIA_TYPE_VIDEO) {
			return new File(dir, "VID_" + timeStamp + "." + ExpenseActivity.VIDEO_EXTENSION);
		}
		return null;
	}

	public static Uri getOutputMediaFileUri(Context context, File file) {
		// the camera app writes the photo through the app's FileProvider (see AndroidManifest.xml)
		return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
	}

	public static void refreshGallery(Context context, String filePath) {
		MediaScannerConnection.scanFile(context, new String[] { filePath }, null, null);
	}

	/**
	 * With inSampleSize 4 the decoder keeps every fourth pixel each way, so a 4000x3000 photo
	 * comes back as 1000x750. The result is null if the file can't be decoded.
	 */
	public static Bitmap optimizeBitmap(int sampleSize, String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
