package com.zenbevo.serializables;

/**
 * 平台資料: number is the login type value, icon an image URL.
 */
public class PlatForm {
  public int number;
  public String name;
  public String icon;
}
