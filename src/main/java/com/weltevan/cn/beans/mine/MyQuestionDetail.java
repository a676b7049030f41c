/*
 * Holds one question's full detail: datas carries question, answer and a nested VideoVo with id,
 * url, cover, duration, summary, name and type. That VideoVo is its own inner class here, separate
 * from the Videovo bean used by MyQuestion, so a change to one does not reach the other.
 */
package com.weltevan.cn.beans.mine;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;

/**
 * 问题详细信息
 * 
 */
public class MyQuestionDetail extends ResponseResult{
	private static final long serialVersionUID = 1L;
	public Datas datas;
	public class Datas implements Serializable{
		private static final long serialVersionUID = 1L;
		/**
		 * 问题
		 */
		public String question;
		/**
		 * 答案
		 */
		public String answer;
		public VideoVo videoVo;
		public class VideoVo implements Serializable{
			private static final long serialVersionUID = 1L;
			/**
			 * 视频id
			 **/
			public String videoid;
			/**
			 * 视频URL
			 **/
			public String videourl;
			/**
			 * 视频封面图片地址
			 **/
			public String videoimg;
			/**
			 * 视频时长
			 */
			public String videoduration;
			/**
			 * 视频描述
			 */
			public String videosummarycontent;
			/**
			 * 视频名称
			 */
			public String videoname;
			/**
			 * 视频类型（1 视频  2 直播）
			 */
			public String videotype;
		}
	}
	
	
	
}
