/*
 * Response carrying a single VideoCommentResponse.Comment, reusing that nested type as its
 * payload.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

public class CommentResponse extends ResponseResult {


    public VideoCommentResponse.Comment datas;

}
