/*
 * A cloud profile result that Gson fills from the keys mid, nick and imgUrl, the last two mapped
 * by @SerializedName.
 */
package com.zenbevo.serializables;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenbevo.api.oinkey.result.AbstractResult;

/**
 * 雲端個人資料. Only the @Expose fields reach Unity.
 */
public class ProfileResult extends AbstractResult {
  @Expose
  private String mid;
  @Expose
  @SerializedName("nick")
  private String cloudName;
  @Expose
  @SerializedName("imgUrl")
  private String cloudPath;

  public String getMid() {
    return mid;
  }

  /**
   * Only mid has a setter; the name and image path come only from parsing.
   */
  public void setMid(String mid) {
    this.mid = mid;
  }

  public String getCloudName() {
    return cloudName;
  }

  public String getCloudPath() {
    return cloudPath;
  }
}
