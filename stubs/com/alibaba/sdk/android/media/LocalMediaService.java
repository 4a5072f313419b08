// Stand-in for the Alibaba Baichuan media SDK: the MediaService that AlibabaSDK serves, backed by a
// local folder. A file uploaded to namespace "ns" with dir "/images" and alias "a.jpg" is stored as
// <root>/ns/images/a.jpg; loadImage("a.jpg"), loadImage("images/a.jpg") or
// loadImage("http://host/images/a.jpg@100w") give its bytes back.
package com.alibaba.sdk.android.media;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.media.imageloader.ImageLoaderTask;
import com.alibaba.sdk.android.media.imageloader.LoadingListener;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads and image loads stay on the device: each upload is copied on a pooled thread into a
 * folder under root, and loadImage reads it back from there. The real media service instead sends
 * uploads to its remote cloud store and fetches images from it.
 */
public class LocalMediaService implements MediaService {

	private static final int TIMEOUT_MS = 10000;

	private final File root;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Map<String, UploadTask> tasks = new ConcurrentHashMap<String, UploadTask>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public LocalMediaService(File root) {
		this.root = root;
	}

	public File getRoot() {
		return root;
	}

	@Override
	public String upload(File file, String namespace, UploadOptions options, UploadListener listener) {
		String name = options != null && options.getAliases() != null ? options.getAliases() : (file == null ? null : file.getName());
		return start(file, null, storedFile(namespace, options, name), options, listener);
	}

	@Override
	public String upload(byte[] data, String name, String namespace, UploadOptions options, UploadListener listener) {
		String storedName = options != null && options.getAliases() != null ? options.getAliases() : name;
		return start(null, data == null ? new byte[0] : data, storedFile(namespace, options, storedName), options, listener);
	}

	@Override
	public void cancelUpload(String taskId) {
		if (taskId == null) {
			return;
		}
		UploadTask task = tasks.get(taskId);
		if (task != null) {
			task.cancel();
		}
	}

	@Override
	public void loadImage(final String url, final LoadingListener listener) {
		final ImageLoaderTask task = new ImageLoaderTask(url);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String reason = null;
				try {
					byte[] data = read(url);
					task.setImageInfo(new ImageLoaderTask.ImageInfo(data));
				} catch (Exception e) {
					reason = e.getMessage() == null ? e.toString() : e.getMessage();
				}
				final String failure = reason;
				if (listener != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (failure == null) {
								listener.onLoadingComplete(task);
							} else {
								listener.onLoadingFailed(task, failure);
							}
						}
					});
				}
			}
		});
	}

	private String start(File file, byte[] data, File target, UploadOptions options, UploadListener listener) {
		final String taskId = UUID.randomUUID().toString();
		int blockSize = options == null ? 0 : options.getBlockSize();
		final UploadTask task = new UploadTask(taskId, file, data, target, blockSize, listener);
		tasks.put(taskId, task);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					tasks.remove(taskId);
				}
			}
		});
		return taskId;
	}

	private File storedFile(String namespace, UploadOptions options, String name) {
		File dir = root;
		if (namespace != null && namespace.length() > 0) {
			dir = new File(dir, safe(namespace));
		}
		String sub = options == null ? null : options.getDir();
		if (sub != null) {
			for (String part : sub.split("/")) {
				if (part.length() > 0) {
					dir = new File(dir, safe(part));
				}
			}
		}
		if (name == null || name.length() == 0) {
			name = UUID.randomUUID().toString();
		}
		return new File(dir, safe(name));
	}

	/** Keeps a path part inside its folder. */
	private static String safe(String part) {
		String s = part.replace('/', '_').replace('\\', '_');
		return "..".equals(s) || ".".equals(s) ? "_" : s;
	}

	private byte[] read(String url) throws IOException {
		if (url == null || url.length() == 0) {
			throw new IOException("empty image address");
		}
		File stored = findStored(root, url);
		if (stored != null) {
			return readAll(new FileInputStream(stored));
		}
		String lower = url.toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file:")) {
			URLConnection conn = new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			try {
				if (conn instanceof HttpURLConnection) {
					int code = ((HttpURLConnection) conn).getResponseCode();
					if (code / 100 != 2) {
						throw new IOException("HTTP " + code + " for " + url);
					}
				}
				return readAll(conn.getInputStream());
			} finally {
				if (conn instanceof HttpURLConnection) {
					((HttpURLConnection) conn).disconnect();
				}
			}
		}
		throw new IOException("not in the file store: " + url);
	}

	/**
	 * The stored file for a name, a store path ("images/a.jpg") or a URL whose path ends in one;
	 * a "@..." suffix on the last part (image size parameters) is dropped. The stub server serves the
	 * image and file hosts' addresses from the store through this.
	 */
	public static File findStored(File root, String url) {
		String path = url;
		int scheme = path.indexOf("://");
		if (scheme >= 0) {
			int slash = path.indexOf('/', scheme + 3);
			path = slash < 0 ? "" : path.substring(slash);
		}
		int cut = indexOfAny(path, "?#");
		if (cut >= 0) {
			path = path.substring(0, cut);
		}
		try {
			path = URLDecoder.decode(path, "UTF-8");
		} catch (Exception ignored) {
		}
		String[] parts = path.split("/");
		List<String> clean = new ArrayList<String>();
		for (String part : parts) {
			if (part.length() > 0 && !".".equals(part) && !"..".equals(part)) {
				clean.add(part);
			}
		}
		if (clean.isEmpty()) {
			return null;
		}
		String last = clean.get(clean.size() - 1);
		int at = last.indexOf('@');
		if (at > 0) {
			clean.set(clean.size() - 1, last.substring(0, at));
		}
		File[] namespaces = root.listFiles();
		// Longest path first: the whole path, then without its leading parts, under the root and
		// under each namespace.
		for (int start = 0; start < clean.size(); start++) {
			StringBuilder rel = new StringBuilder();
			for (int i = start; i < clean.size(); i++) {
				if (rel.length() > 0) {
					rel.append('/');
				}
				rel.append(clean.get(i));
			}
			File direct = new File(root, rel.toString());
			if (direct.isFile()) {
				return direct;
			}
			if (namespaces != null) {
				for (File ns : namespaces) {
					if (ns.isDirectory()) {
						File f = new File(ns, rel.toString());
						if (f.isFile()) {
							return f;
						}
					}
				}
			}
		}
		// A bare name: the stored file of that name in any folder of the store.
		return findByName(root, clean.get(clean.size() - 1), 3);
	}

	private static File findByName(File dir, String name, int depth) {
		File[] children = dir.listFiles();
		if (children == null || depth < 0) {
			return null;
		}
		for (File child : children) {
			if (child.isFile() && child.getName().equals(name)) {
				return child;
			}
		}
		for (File child : children) {
			if (child.isDirectory()) {
				File found = findByName(child, name, depth - 1);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static int indexOfAny(String s, String chars) {
		int best = -1;
		for (int i = 0; i < chars.length(); i++) {
			int idx = s.indexOf(chars.charAt(i));
			if (idx >= 0 && (best < 0 || idx < best)) {
				best = idx;
			}
		}
		return best;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
