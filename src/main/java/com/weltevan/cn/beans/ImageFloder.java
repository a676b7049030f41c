package com.weltevan.cn.beans;

/**
 * A folder of gallery pictures. The picker keeps a list of them but reads nothing from it.
 */
public class ImageFloder {
}
