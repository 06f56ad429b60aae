/*
 * Looks up platform entries in the response data list by number, returning the first match.
 */
package com.zenbevo.serializables;

import java.util.List;

/**
 * API 回傳平台資料結構.
 */

public class PlatformResult extends AbstractDataResult<List<PlatForm>> {
  public String getPlatformName(int platform) {
    for (PlatForm p : data) {
      if (p.number == platform) {
        return p.name;
      }
    }
    // No match yields an empty name here and null from getPlatForm.
    return "";
  }

  public PlatForm getPlatForm(int platform) {
    for (PlatForm p : data) {
      if (p.number == platform) {
        return p;
      }
    }
    return null;
  }
}
