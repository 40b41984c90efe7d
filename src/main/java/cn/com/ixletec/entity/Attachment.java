/*
 * One attachment with its id, display name, format and uri; each field is read and written through
 * a plain getter and setter without any validation or conversion.
 */
package cn.com.ixletec.entity;

/**
 * 附件
 */
public class Attachment {

	private Integer id;
	private String name;
	private String format;
	private String uri;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
