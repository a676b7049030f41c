package com.weltevan.cn.download;

import android.os.Handler;
import android.os.Looper;

import com.weltevan.cn.RndApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * One download: fetches the entity's url over HTTP into its srcPath on a worker thread, resuming
 * from the bytes already on disk, and keeps its status, progress and rate for the lists.
 * <p>
 * Status (kept in the entity and in download.db): 1 done, 2 downloading, 3 paused, 4 waiting for
 * a free slot, 5 not started yet. At most DownloadManager.getDownloadNum() jobs download at once;
 * when one stops, the manager starts the next waiting one. Listener calls arrive on the main
 * thread.
 */
public class DownloadJob {

	static final int STATUS_COMPLETED = 1;
	static final int STATUS_DOWNLOADING = 2;
	static final int STATUS_PAUSED = 3;
	static final int STATUS_WAITING = 4;

	/** Exception types shown with a paused job. */
	static final int EXCEPTION_NONE = 0;
	static final int EXCEPTION_SD_FULL = 2;
	static final int EXCEPTION_NO_SD = 3;
	static final int EXCEPTION_NETWORK = 4;

	private static final int BUFFER_SIZE = 8 * 1024;
	private static final int CONNECT_TIMEOUT = 15000;
	/** Progress is reported at most this often, in ms. */
	private static final int NOTIFY_INTERVAL = 500;

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final DownloadEntity entity;
	private final String downloadPath;

	/**
	 * Bytes on disk. Pages that restore progress from the file after a restart set one of these
	 * two fields; getDownloadedSize reads the larger.
	 */
	public volatile long downloadedSize;
	public volatile long mDownloadedSize;

	private volatile int progress;
	private volatile String rate = "0.0kb/s";
	private volatile int exceptionType = EXCEPTION_NONE;
	private volatile boolean userPause;
	private volatile boolean userStart;

	private DownloadJobListener listener;
	private volatile DownloadThread thread;
	private volatile boolean removed;

	/**
	 * @param downloadPath folder of the download files
	 * @param id           id of the service start that queued the job
	 */
	public DownloadJob(DownloadEntity entity, String downloadPath, int id) {
		this.entity = entity;
		this.downloadPath = downloadPath;
	}

	public DownloadEntity getEntity() {
		return entity;
	}

	public int getStatus() {
		return entity.getStatus();
	}

	public String getAlbumName() {
		return entity.getAlbumName();
	}

	public void setListener(DownloadJobListener listener) {
		this.listener = listener;
	}

	public long getDownloadedSize() {
		return Math.max(downloadedSize, mDownloadedSize);
	}

	/**
	 * Total length of the file in bytes, 0 until the server has told it.
	 */
	public long getmTotalSize() {
		return entity.getContentLength();
	}

	/**
	 * 0 to 100.
	 */
	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	/**
	 * Progress worked out from the downloaded and total sizes.
	 */
	public int initProgress() {
		long total = getmTotalSize();
		if (total <= 0) {
			return 0;
		}
		return (int) Math.min(100, getDownloadedSize() * 100 / total);
	}

	/**
	 * Current speed, e.g. "120.5kb/s".
	 */
	public String getRate() {
		return rate;
	}

	/**
	 * Why the job stopped by itself: 2 no room left on the SD card, 3 no SD card, 4 network lost,
	 * 0 none.
	 */
	public int getmExceptionType() {
		return exceptionType;
	}

	public boolean isUserPause() {
		return userPause;
	}

	/**
	 * A job the user paused is not started again by the manager when a slot frees up.
	 */
	public void setUserPause(boolean userPause) {
		this.userPause = userPause;
	}

	/**
	 * Marks a start asked for by the user rather than by the queue.
	 */
	public void setUserStart(boolean userStart) {
		this.userStart = userStart;
	}

	/**
	 * Starts downloading, or waits (status 4) while all download slots are taken. Does nothing
	 * while the job is downloading or done.
	 */
	public void start() {
		DownloadManager manager = getManager();
		synchronized (manager) {
			if (removed || thread != null || getStatus() == STATUS_COMPLETED) {
				return;
			}
			exceptionType = EXCEPTION_NONE;
			if (manager.runningCount >= manager.getDownloadNum()) {
				setStatus(STATUS_WAITING);
				notifyDownloadChanged();
				return;
			}
			manager.runningCount++;
			setStatus(STATUS_DOWNLOADING);
			thread = new DownloadThread();
			thread.start();
		}
		notifyDownloadChanged();
	}

	/**
	 * Pauses the job at the user's wish (status 3); the file so far stays for resuming.
	 */
	public void pause() {
		userPause = true;
		stopAs(STATUS_PAUSED);
	}

	/**
	 * Takes a waiting job out of the queue; it stays paused (status 3) until started again.
	 */
	public void cancel() {
		pause();
	}

	private void stopAs(int status) {
		DownloadThread running;
		synchronized (getManager()) {
			running = thread;
			if (getStatus() != STATUS_COMPLETED) {
				setStatus(status);
			}
			if (running != null) {
				running.interrupt();
			}
		}
		if (running == null) {
			notifyDownloadOnPause();
			getManager().notifyObservers();
		}
	}

	/**
	 * True while a transfer is under way.
	 */
	boolean isRunning() {
		return thread != null;
	}

	/**
	 * Stops the job for good when it is deleted: nothing more is written or reported.
	 */
	void remove() {
		removed = true;
		DownloadThread running = thread;
		if (running != null) {
			running.interrupt();
		}
	}

	public void notifyDownloadStarted() {
		final DownloadJobListener target = listener;
		if (target != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					target.downloadStarted(DownloadJob.this);
				}
			});
		}
	}

	public void notifyDownloadOnPause() {
		final DownloadJobListener target = listener;
		if (target != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					target.downloadOnPause(DownloadJob.this);
				}
			});
		}
	}

	private void notifyDownloading() {
		final DownloadJobListener target = listener;
		if (target != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					target.downloadOnDownloading(DownloadJob.this);
					target.updateNotifyOnDownloading(DownloadJob.this);
				}
			});
		}
		getManager().notifyObservers();
	}

	private void notifyDownloadEnded() {
		final DownloadJobListener target = listener;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (target != null) {
					target.downloadEnded(DownloadJob.this);
				} else {
					getManager().getProvider().downloadCompleted(DownloadJob.this);
				}
			}
		});
	}

	private void notifyDownloadChanged() {
		getManager().notifyObservers();
	}

	private void setStatus(int status) {
		entity.setStatus(status);
		if (!removed) {
			getManager().getProvider().saveStatus(this);
		}
	}

	private static DownloadManager getManager() {
		return RndApplication.getInstance().getDownloadManager();
	}

	private File getFile() {
		String path = entity.getSrcPath();
		if (path == null) {
			path = downloadPath + "/" + entity.getId() + ".mp4";
			entity.setSrcPath(path);
		}
		return new File(path);
	}

	/**
	 * Runs one transfer; when it ends the slot is given back and the next waiting job starts.
	 */
	private class DownloadThread extends Thread {

		private volatile HttpURLConnection connection;

		/**
		 * Also drops the connection, so a read waiting on the network ends at once.
		 */
		@Override
		public void interrupt() {
			super.interrupt();
			HttpURLConnection current = connection;
			if (current != null) {
				current.disconnect();
			}
		}

		@Override
		public void run() {
			boolean completed = false;
			try {
				completed = transfer();
			} catch (IOException e) {
				if (!isInterrupted() && !removed) {
					exceptionType = EXCEPTION_NETWORK;
				}
			}
			DownloadManager manager = getManager();
			synchronized (manager) {
				thread = null;
				manager.runningCount = Math.max(0, manager.runningCount - 1);
				if (completed) {
					progress = 100;
					setStatus(STATUS_COMPLETED);
				} else if (getStatus() == STATUS_DOWNLOADING) {
					// Stopped by an error rather than by the user; it waits for the user to
					// start it again, so a lost network does not make it retry in a loop.
					userPause = true;
					setStatus(STATUS_PAUSED);
				}
			}
			if (removed) {
				getFile().delete();
			} else if (completed) {
				notifyDownloadEnded();
			} else {
				notifyDownloadOnPause();
			}
			rate = "0.0kb/s";
			manager.notifyObservers();
			manager.statNextTask();
		}

		/**
		 * @return true when the whole file is on disk
		 */
		private boolean transfer() throws IOException {
			File file = getFile();
			File parent = file.getParentFile();
			// The folder is on external storage; when it cannot be made, the SD card is missing.
			if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
				exceptionType = EXCEPTION_NO_SD;
				return false;
			}
			long existing = file.exists() ? file.length() : 0;
			downloadedSize = existing;
			if (entity.getContentLength() > 0 && existing >= entity.getContentLength()) {
				return true;
			}

			connection = (HttpURLConnection) new URL(entity.getUrl()).openConnection();
			if (isInterrupted()) {
				connection.disconnect();
				return false;
			}
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(CONNECT_TIMEOUT);
			if (existing > 0) {
				connection.setRequestProperty("Range", "bytes=" + existing + "-");
			}
			RandomAccessFile output = null;
			InputStream input = null;
			try {
				int code = connection.getResponseCode();
				if (code == 416 && existing > 0) {
					// The server has nothing past what is on disk.
					return true;
				}
				if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
					throw new IOException("HTTP " + code);
				}
				if (code == HttpURLConnection.HTTP_OK) {
					// The whole file comes again, so it is written from the start.
					existing = 0;
				}
				long length = connection.getContentLength();
				if (length > 0) {
					entity.setContentLength(existing + length);
					getManager().getProvider().saveEntity(DownloadJob.this);
				}
				if (length > 0 && !hasRoom(parent, length)) {
					exceptionType = EXCEPTION_SD_FULL;
					return false;
				}

				output = new RandomAccessFile(file, "rw");
				output.setLength(existing);
				output.seek(existing);
				input = connection.getInputStream();
				byte[] buffer = new byte[BUFFER_SIZE];
				long done = existing;
				long lastNotify = System.currentTimeMillis();
				long bytesSinceNotify = 0;
				int read;
				while ((read = input.read(buffer)) != -1) {
					if (isInterrupted() || removed) {
						return false;
					}
					output.write(buffer, 0, read);
					done += read;
					bytesSinceNotify += read;
					downloadedSize = done;
					long now = System.currentTimeMillis();
					if (now - lastNotify >= NOTIFY_INTERVAL) {
						float kbPerSecond = bytesSinceNotify / 1024f * 1000f / (now - lastNotify);
						rate = String.format(Locale.US, "%.1fkb/s", kbPerSecond);
						progress = initProgress();
						lastNotify = now;
						bytesSinceNotify = 0;
						notifyDownloading();
					}
				}
				if (isInterrupted() || removed) {
					return false;
				}
				if (entity.getContentLength() <= 0) {
					entity.setContentLength(done);
					getManager().getProvider().saveEntity(DownloadJob.this);
				}
				return done >= entity.getContentLength();
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException ignored) {
					}
				}
				if (output != null) {
					output.close();
				}
				connection.disconnect();
			}
		}

		private boolean hasRoom(File folder, long needed) {
			return folder == null || folder.getUsableSpace() > needed;
		}
	}
}
