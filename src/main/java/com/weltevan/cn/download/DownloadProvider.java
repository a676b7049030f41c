package com.weltevan.cn.download;

import java.util.ArrayList;

/**
 * Holds the download jobs, queued and completed, and keeps them in download.db. Jobs saved by an
 * earlier run are loaded on creation; the unfinished ones are handed to DownloadService again, as
 * restored entities (fromStart), so they go on where they stopped.
 * <p>
 * getAllDownloads and getQueuedDownloads return copies, so callers may loop over them while jobs
 * come and go.
 */
public class DownloadProvider {

	private final DownloadManager manager;
	private final DownloadDaoImplWithoutContext dao;
	private final ArrayList<DownloadJob> queuedJobs = new ArrayList<DownloadJob>();
	private final ArrayList<DownloadJob> completedJobs = new ArrayList<DownloadJob>();

	public DownloadProvider(DownloadManager manager) {
		this.manager = manager;
		this.dao = new DownloadDaoImplWithoutContext("download.db");
		loadOldDownloads();
	}

	private void loadOldDownloads() {
		ArrayList<DownloadJob> saved = dao.getAllDownloadJobs();
		for (DownloadJob job : saved) {
			if (job.getStatus() == DownloadJob.STATUS_COMPLETED) {
				completedJobs.add(job);
			} else {
				queuedJobs.add(job);
			}
		}
		for (DownloadJob job : saved) {
			if (job.getStatus() != DownloadJob.STATUS_COMPLETED) {
				manager.download(job.getEntity());
			}
		}
	}

	public synchronized ArrayList<DownloadJob> getAllDownloads() {
		ArrayList<DownloadJob> all = new ArrayList<DownloadJob>(queuedJobs);
		all.addAll(completedJobs);
		return all;
	}

	public synchronized ArrayList<DownloadJob> getQueuedDownloads() {
		return new ArrayList<DownloadJob>(queuedJobs);
	}

	/**
	 * The list itself, which downloadCompleted adds to on the main thread: the completed page
	 * keeps it and only redraws when a download completes.
	 */
	public synchronized ArrayList<DownloadJob> getCompletedDownloads() {
		return completedJobs;
	}

	/**
	 * True when a job for this video url is queued or done. The entity url may carry the ".mp4"
	 * DownloadManager adds.
	 */
	public synchronized boolean IsOnDownloadList(String url) {
		return findByUrl(queuedJobs, url) != null || findByUrl(completedJobs, url) != null;
	}

	/**
	 * Adds the job to the queue and saves it. A restored job of the same video that is not
	 * running is replaced by this one; a video already done or being downloaded is refused.
	 *
	 * @return true when the job was queued
	 */
	public boolean queueDownload(DownloadJob job) {
		synchronized (this) {
			String id = job.getEntity().getId();
			if (findById(completedJobs, id) != null) {
				return false;
			}
			DownloadJob old = findById(queuedJobs, id);
			if (old != null) {
				if (old.isRunning()) {
					return false;
				}
				job.downloadedSize = old.getDownloadedSize();
				job.setProgress(old.getProgress());
				queuedJobs.set(queuedJobs.indexOf(old), job);
			} else {
				queuedJobs.add(job);
			}
		}
		saveEntity(job);
		manager.notifyObservers();
		return true;
	}

	/**
	 * Moves a finished job from the queue to the completed list.
	 */
	public void downloadCompleted(DownloadJob job) {
		synchronized (this) {
			if (!queuedJobs.remove(job)) {
				return;
			}
			completedJobs.add(job);
		}
		saveStatus(job);
		manager.notifyObservers();
		manager.notifyObserversComplete();
	}

	/**
	 * Takes the job out of the lists and out of download.db, and stops it.
	 */
	public void removeDownload(DownloadJob job) {
		synchronized (this) {
			queuedJobs.remove(job);
			completedJobs.remove(job);
		}
		job.remove();
		dao.remove(job);
		manager.notifyObservers();
	}

	/**
	 * Writes the job's status to download.db.
	 */
	void saveStatus(DownloadJob job) {
		dao.setStatus(job.getEntity(), job.getStatus());
	}

	/**
	 * Writes the job's entity, e.g. once its length is known, keeping its status.
	 */
	void saveEntity(DownloadJob job) {
		dao.add(job.getEntity());
		saveStatus(job);
	}

	private static DownloadJob findById(ArrayList<DownloadJob> jobs, String id) {
		for (DownloadJob job : jobs) {
			String jobId = job.getEntity().getId();
			if (jobId != null && jobId.equals(id)) {
				return job;
			}
		}
		return null;
	}

	private static DownloadJob findByUrl(ArrayList<DownloadJob> jobs, String url) {
		if (url == null) {
			return null;
		}
		for (DownloadJob job : jobs) {
			String jobUrl = job.getEntity().getUrl();
			if (url.equals(jobUrl) || (url + ".mp4").equals(jobUrl)) {
				return job;
			}
		}
		return null;
	}
}
