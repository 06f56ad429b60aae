/*
 * Result holding one phone number, which Gson reads from the JSON key 門號.
 */
package com.zenbevo.serializables;

import com.google.gson.annotations.SerializedName;
import com.zenbevo.api.oinkey.result.AbstractResult;

/**
 * 以機碼取得的電話號碼.
 */
public class PhoneNumberResult extends AbstractResult {
  @SerializedName("門號")
  public String phoneNumber;
}
