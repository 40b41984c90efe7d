/*
 * Holds the outcome of one file upload as three strings: the URL to reach it, its file id and its
 * name.
 */
package cn.com.ixletec.entity;

/**
 * 文件上传结果
 */
public class ResultVo {

	private String url;
	private String fid;
	private String name;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
