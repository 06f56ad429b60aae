/*
 * Gson-serializable country calling code record that also checks and formats its phoneNumber with
 * libphonenumber, parsing it against the countryCode region such as TW.
 */
package com.zenbevo.serializables;

import com.google.gson.annotations.SerializedName;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.Serializable;

/**
 * 回傳國碼資料.
 */

public class PhoneCodeData implements Serializable {

  public String callingCode;
  /** 台灣: TW. */
  public String countryCode;
  public String name;
  /**
   * Gson reads and writes this field under the annotation's key rather than the field name.
   */
  @SerializedName("門號")
  public String phoneNumber;

  /**
   * Returns false for a null number or region, a number that fails to parse, or one libphonenumber
   * judges invalid for that region.
   */
  public boolean isValidNumber() {
    if (phoneNumber == null || countryCode == null) {
      return false;
    }
    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    Phonenumber.PhoneNumber phone = null;
    try {
      phone = phoneUtil.parse(phoneNumber, countryCode);
    } catch (NumberParseException e) {
      System.err.println("NumberParseException was thrown: " + e.toString());
    }
    return phone != null && phoneUtil.isValidNumber(phone);
  }

  /**
   * Parses as isValidNumber does, then formats; for example "0912345678" with region "TW" becomes
   * "+886912345678".
   */
  public String formatToE164() {
    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    Phonenumber.PhoneNumber number = null;
    try {
      number = phoneUtil.parse(phoneNumber, countryCode);
    } catch (NumberParseException e) {
      System.err.println("NumberParseException was thrown: " + e.toString());
    }

    return phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
  }
}
