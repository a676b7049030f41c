/*
 * One entry in the question list, with question, answer, id and a Videovo for the attached video.
 */
package com.weltevan.cn.beans.mine;

import java.io.Serializable;

/**
 * 我的问答列表页
 * 
 */
public class MyQuestion implements Serializable{
	public static final long serialVersionUID = 1L;
	
	/**
	 * 答案
	 */
	public String answer;
	/**
	 * 问题
	 */
	public String question;
	/**
	 * 问题id
	 */
	public String questionid;
	public Videovo videoVo;
	
	/**
	 * Nests Videovo.toString for the video part.
	 */
	@Override
	public String toString() {
		return "MyQuestion [answer=" + answer + ", question=" + question
				+ ", questionid=" + questionid + ", videoVo=" + videoVo + "]";
	}
	

	
}
