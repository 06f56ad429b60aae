package com.zenbevo.serializables;

/**
 * 已登入裝置. loginTime reads "yyyy/MM/dd HH:mm:ss +08:00".
 */
public class DeviceData {
  public String serialNumber;
  public String name;
  public String gameName;
  public String loginTime;
  public int loginCount;
}
