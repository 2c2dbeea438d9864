package com.ti.ccstudio.grace.ui.widgets;

import com.ti.ccstudio.grace.ui.GraceUIPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;

import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.eclipse.core.runtime.IPath;

/**
 * Turns SVG files into PNG files of a requested size and keeps them in a disk cache under the
 * plugin state location that lasts across sessions.
 */
public class SVGSupport {
	
	/**
	 * Loaded from disk on the first conversion, then shared by every caller.
	 */
	static ImageCache imageCache;
	
	/**
	 * Is this an SVG file
	 * @param f The file name
	 * @param width The requested width
	 * @param height The requested height
	 * @return True, if the file is an SVG file and we need to transcode
	 */
	public static boolean needsSVG(File f, int width, int height) {
		// We need to have a real display
		if(width == 0 || height == 0) return false;
		
		// Check the file extension
		if (f.getPath().endsWith(".svg")) {
			// The extension test is case sensitive, so ".SVG" files are returned as they are.
			return true;
		}
		
		return false;
	}
	
	/**
	 * Transcode file from SVG into PNG.
	 * @param f File to be transcoded
	 * @param width Result width
	 * @param height Result height
	 * @return File with transcoded image.
	 */

	public static File convertSVGtoPNG(File f, int width, int height) {
		// Is this a SVG file?
		if (!needsSVG(f, width, height)) {
			// We are done
			return f;
		}

		// SVG file
		try {
			if (imageCache == null)
				imageCache = ImageCache.create();

			return imageCache.get(f, width, height);
		} catch (Exception e) {
			// null means the conversion failed; this is different from getting back the file
			// passed in.
			return null;
		}
	}

	/**
	 * Cache of ImageCacheItems. Map transcoded results to needed SVG file sizes.
	 * 
	 */
	private static class ImageCache implements Serializable {

		private static final long serialVersionUID = 1L;
		
		HashMap<File, ImageCacheItem> imageMap = null;
		long uniqueIndex = 0; // Used for image naming
		
		ImageCache() {
			imageMap = new HashMap<File, ImageCacheItem>();
		}
		
		/**
		 * Get folder for writing images
		 * @return Path of the folder
		 */
		private static IPath getImageCacheFolder() {
			IPath folder = GraceUIPlugin.getDefault().getStateLocation().append("imagesCache");
			
			File f = folder.toFile();
			if (!f.exists()) {
				f.mkdir();
			}

			return folder;
		}
		
		/**
		 * Create ImageCache
		 * @return ImageCache
		 */
		private static ImageCache create() {
			// Cache file
			ImageCache cache = null;
			
			try {
				// A missing or unreadable cache.dat, for example one written by an incompatible
				// class, leads to an empty cache.
				File dataIn = getImageCacheFolder().append("cache.dat").toFile();
				if (dataIn.exists()) {
					try (FileInputStream fileIn = new FileInputStream(dataIn);
							ObjectInputStream objectIn = new ObjectInputStream(fileIn)) {
						cache = (ImageCache) objectIn.readObject();
					}
				}
			} catch (Exception e) {
			}
			
			if (cache == null) cache = new ImageCache();

			return cache;
		}
		
		private void save() {
			// Get cache file name
			try {
				File dataOut = getImageCacheFolder().append("cache.dat").toFile();
				try (FileOutputStream out = new FileOutputStream(dataOut);
						ObjectOutputStream obj = new ObjectOutputStream(out)) {
					// The whole map, including uniqueIndex, is written again after every
					// transcoding.
					obj.writeObject(this);
				}
			} catch (Exception e) {
			}
		}
		
		/**
		 * Get File with transcoded image for SVG file
		 * @param f SVG file
		 * @param width Width for transcoded image.
		 * @param height Height for transcoded image.
		 * @return File with transcoded image.
		 */
		File get(File f, int width, int height) {
			try {
				// Keyed by File, which compares paths, so the same file reached by a relative and
				// an absolute path gets two entries.
				ImageCacheItem item = imageMap.get(f);
				if (item == null) {
					// Create item
					item = new ImageCacheItem();
					
					// Need to check for a collision
					File collision = getImageCacheFolder().append(f.getName()).removeFileExtension().addFileExtension("png").toFile();
					
					// No collision of at least the name
					if (!collision.exists())
						// It is safe to use the same name
						item.cachedFilename = collision.getName();
					else
						// There is a chance of collision, use unique name
						item.cachedFilename = "image"+uniqueIndex++ + ".png";
					
					// The entry is stored before transcoding; if transcoding fails, its width and
					// height stay 0, so the next call tries again.
					imageMap.put(f, item);
				}

				// Check if the file changed
				long timestamp = f.lastModified();

				// Get the cached file
				File result = item.toFile();

				// Update the cached image if we need to
				if (item.needsUpdate(timestamp, width, height) || !result.exists()) {
					
					// Each SVG keeps one cached size, so asking for two sizes in turn transcodes
					// on every call.
					PNGTranscoder t = new PNGTranscoder();
					// Set the transcoding hints.
					String s = f.toURI().toString();
					TranscoderInput input = new TranscoderInput(s);
					try (OutputStream ostream = new FileOutputStream(result.getPath())) {
						TranscoderOutput output = new TranscoderOutput(ostream);
						t.addTranscodingHint(PNGTranscoder.KEY_HEIGHT, new Float(height));
						t.addTranscodingHint(PNGTranscoder.KEY_WIDTH, new Float(width));
						t.transcode(input, output);
						ostream.flush();
					}

					// Set the cache to the new data
					item.update(timestamp, width, height);
					
					// Update cache
					save();
				}
				// Whatever we compute the result is the same
				result = item.toFile();

				// Return transcoded image
				return result;
			} catch (RuntimeException e) {
			} catch (Exception e) {
			}
			return null;
		}
		
		/**
		 * Describes transcoding results: file name and SVG size
		 *
		 */
		private static class ImageCacheItem implements Serializable {

			/**
			 * Changing this makes an existing cache.dat unreadable, and the cache then starts
			 * empty.
			 */
			private static final long serialVersionUID = 1L;
			
			private String cachedFilename;
			private long lastModifiedTime;
			private int width;
			private int height;
			
			File toFile() {
				return getImageCacheFolder().append(cachedFilename).toFile();
			}
			
			/**
			 * Need to perform transcoding
			 * @param timestamp SVG file timestamp
			 * @param width Necessary width for transcoded image
			 * @param height Necessary height for transcoded image
			 * @return True if transcoding needed
			 */
			boolean needsUpdate(long timestamp, int width, int height) {
				// Checks to see if the current cache for the file is valid 
				if (width != this.width || height != this.height) return true;
				// Any change of the timestamp, forward or back, counts as stale.
				if (timestamp != lastModifiedTime) return true;
				return false;
			}
			
			/**
			 * Make cache item describes current transcoded image
			 * @param timestamp timestamp for SVG file
			 * @param width result width for transcoded image
			 * @param height result height for transcoded image
			 */
			void update(long timestamp, int width, int height) {
				// Update the cache and keep track of the data used to build it
				this.lastModifiedTime = timestamp;
				this.width = width;
				this.height = height;
			}
			
		}
		
	}
}
