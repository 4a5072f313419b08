package com.fendatro.base.bean;

public class CommentItemBean extends BaseObjectBean {

  /**
   * Package-private so that Gson fills it straight from the result field.
   */
  CommentListItemBean result;

  /**
   * @return the result
   */
  public CommentListItemBean getResult() {
    return result;
  }

  /**
   * @param result the result to set
   */
  public void setResult(CommentListItemBean result) {
    this.result = result;
  }
}
