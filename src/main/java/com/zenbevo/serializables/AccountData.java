package com.zenbevo.serializables;

/**
 * 帳號資料. smsLock 255 means SMS login is locked; loginTime reads "yyyy/MM/dd HH:mm:ss +08:00".
 */
public class AccountData {
  public String mid;
  public String id;
  public String mKey;
  public String name;
  public int thirdParty;
  public String bindPhoneNumber;
  public int smsLock;
  public String loginTime;
  public ProfileResult profile;
}
