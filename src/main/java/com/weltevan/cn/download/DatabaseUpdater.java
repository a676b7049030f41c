/*
 * Base for chained schema upgrades, where each updater may hold an earlier-version updater to run
 * first.
 */
package com.weltevan.cn.download;

abstract class DatabaseUpdater{
	private DatabaseUpdater updater = null;
	
	public void setUpdater(DatabaseUpdater mUpdater){
		this.updater = mUpdater;
	}
	
	public DatabaseUpdater getUpdater(){
		return updater;
	}
	abstract void update();
}
