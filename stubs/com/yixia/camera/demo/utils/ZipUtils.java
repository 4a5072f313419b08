// Stand-in for part of the yixia video recorder demo (com.yixia.camera.demo.utils.ZipUtils): unpacks
// a zip archive.
package com.yixia.camera.demo.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

	private ZipUtils() {
	}

	/**
	 * Unpacks every entry of the zip file into outPath (made if missing), keeping the folders
	 * inside the archive. An entry that would land outside outPath fails the whole unpack.
	 */
	public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
		File outDir = new File(outPathString);
		if (!outDir.isDirectory() && !outDir.mkdirs()) {
			throw new IOException("cannot create " + outDir);
		}
		String outCanonical = outDir.getCanonicalPath() + File.separator;
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFileString)));
		try {
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File target = new File(outDir, entry.getName());
				if (!target.getCanonicalPath().startsWith(outCanonical)) {
					throw new IOException("zip entry outside the target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					if (!target.isDirectory() && !target.mkdirs()) {
						throw new IOException("cannot create " + target);
					}
					continue;
				}
				File parent = target.getParentFile();
				if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
					throw new IOException("cannot create " + parent);
				}
				OutputStream out = new FileOutputStream(target);
				try {
					int n;
					while ((n = zis.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
				zis.closeEntry();
			}
		} finally {
			zis.close();
		}
	}
}
