package com.zenbevo.serializables;

import com.zenbevo.api.oinkey.result.AbstractResult;

/**
 * state 1: verification needed, state 2: logged in; no is the account number.
 */
public class OinKeyResult extends AbstractResult {
  public String no;
}
