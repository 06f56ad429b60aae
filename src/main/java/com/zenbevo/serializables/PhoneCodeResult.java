package com.zenbevo.serializables;

import java.util.List;

/**
 * 電話國碼清單.
 */
public class PhoneCodeResult extends AbstractDataResult<List<PhoneCodeData>> {
}
