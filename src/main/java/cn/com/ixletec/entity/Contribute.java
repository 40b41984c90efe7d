/*
 * One row of the contribution ranking: the user's id, real name and unit, the contribution score
 * and three counts for activities, topics and resources. Values are kept as boxed numbers and
 * passed through plain accessors, so a missing count stays null instead of turning into 0.
 */
package cn.com.ixletec.entity;

/**
 * 贡献排行项
 */
public class Contribute {

	/** Long：个人主页用 getLongExtra("userId") 读取 */
	private Long userId;
	private String realName;
	private String unit;
	/**
	 * Score shown in the ranking; nothing here recomputes it from the three counts below.
	 */
	private Integer contribute;
	private Integer actCount;
	private Integer topicCount;
	private Integer resourceCount;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public Integer getContribute() {
		return contribute;
	}

	public void setContribute(Integer contribute) {
		this.contribute = contribute;
	}

	public Integer getActCount() {
		return actCount;
	}

	public void setActCount(Integer actCount) {
		this.actCount = actCount;
	}

	public Integer getTopicCount() {
		return topicCount;
	}

	public void setTopicCount(Integer topicCount) {
		this.topicCount = topicCount;
	}

	public Integer getResourceCount() {
		return resourceCount;
	}

	public void setResourceCount(Integer resourceCount) {
		this.resourceCount = resourceCount;
	}
}
