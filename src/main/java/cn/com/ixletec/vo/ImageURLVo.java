/*
 * Serializable holder for one image address string, with a getter and a setter.
 */
package cn.com.ixletec.vo;

import java.io.Serializable;

/**
 * 话题图片地址
 */
public class ImageURLVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
