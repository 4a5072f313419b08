package com.fendatro.base.bean;

/**
 * <p>Description: 收藏列表结构</p>
 */
public class CollectGuideListItemBean extends BaseObjectBean implements Comparable<CollectGuideListItemBean> {

  /**
   * 收藏id
   */
  private String coll_id;
  /**
   * 用户id
   */
  private String user_id;
  /**
   * 收藏向导id
   */
  private String guide_id;
  /**
   * 收藏时间
   */
  private long coll_time;
  /**
   * 收藏类型
   */
  private int coll_type;
  /**
   * 向导的服务项目
   */
  private DiscoverGuideListItem service;

  /**
   * @return the coll_id
   */
  public String getColl_id() {
    return coll_id;
  }

  /**
   * @param coll_id the coll_id to set
   */
  public void setColl_id(String coll_id) {
    this.coll_id = coll_id;
  }

  /**
   * @return the user_id
   */
  public String getUser_id() {
    return user_id;
  }

  /**
   * @param user_id the user_id to set
   */
  public void setUser_id(String user_id) {
    this.user_id = user_id;
  }

  public String getGuide_id() {
    return guide_id;
  }

  public void setGuide_id(String guide_id) {
    this.guide_id = guide_id;
  }

  public long getColl_time() {
    return coll_time;
  }

  public void setColl_time(long coll_time) {
    this.coll_time = coll_time;
  }

  public DiscoverGuideListItem getService() {
    return service;
  }

  public void setService(DiscoverGuideListItem service) {
    this.service = service;
  }

  /**
   * Orders oldest first by collection time.
   */
  @Override
  public int compareTo(CollectGuideListItemBean another) {
    return (this.coll_time < another.coll_time) ? -1 : ((this.coll_time == another.coll_time) ? 0 : 1);
  }

  public int getColl_type() {
    return coll_type;
  }

  public void setColl_type(int coll_type) {
    this.coll_type = coll_type;
  }

}
