/*
 * Builds at most one bitmap per file, at construction: an APK's icon drawn onto a square canvas,
 * or a sampled and scaled decode of any other file. The bitmap stays null when the archive or
 * image can't be read. fileHasThumbnail tells callers whether getThumbnail has a bitmap to give.
 */
package ws.garvilor.jca0mj;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * The thumbnail of an image, scaled to the icon size, or the icon of an APK.
 */
public class CThumbnail {
	private Bitmap	mThumbnail;

	public CThumbnail(CFile file, Context context, CFile.eIconSize size) {
		// Side in pixels, 32 or 48 dp times density; e.g. LARGE at density 2 gives 96.
		int px = (int) (context.getResources().getDisplayMetrics().density
				* ((size == CFile.eIconSize.SMALL) ? 32 : 48));
		if (file.getExtension().equalsIgnoreCase("APK")) {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
			if (info != null && info.applicationInfo != null) {
				ApplicationInfo app = info.applicationInfo;
				// Pointing the source paths at the archive lets loadIcon read resources from an
				// APK that isn't installed.
				app.sourceDir = file.getAbsolutePath();
				app.publicSourceDir = file.getAbsolutePath();
				Drawable icon = app.loadIcon(pm);
				mThumbnail = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888);
				icon.setBounds(0, 0, px, px);
				icon.draw(new Canvas(mThumbnail));
			}
		} else {
			// The bounds are read first, so a large image is decoded at a fraction of its size.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			options.inJustDecodeBounds = false;
			// The short side divided by the target; e.g. 4000x3000 at 96 px gives 31. The floor of
			// 1 decodes small images fully.
			options.inSampleSize = Math.max(1,
					Math.min(options.outWidth, options.outHeight) / px);
			Bitmap image = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			if (image != null) {
				mThumbnail = Bitmap.createScaledBitmap(image, px, px, true);
			}
		}
	}

	public boolean fileHasThumbnail() {
		return mThumbnail != null;
	}

	public Bitmap getThumbnail() {
		return mThumbnail;
	}
}
