/*
 * Process-wide singleton collecting id strings: getInstance creates one instance on first call and
 * returns it afterwards.
 */
package com.weltevan.cn.protocol.beans;

import java.util.ArrayList;
import java.util.List;

public class AttendMaster {
  public List<String> data = new ArrayList<String>();
  private static AttendMaster instance = null;

  private AttendMaster() {
  }

  /**
   * Appends without checking, so a repeated id is stored again.
   */
  public void setMaster(String id){
	  data.add(id);
  }
  
  public static AttendMaster getInstance() {

    if (instance == null) {
      instance = new AttendMaster();
    }
    return instance;
  }
  
  public List<String> getMaster(){
	  return data;
  }
}
