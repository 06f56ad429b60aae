package com.zenbevo.serializables;

import com.zenbevo.api.oinkey.result.AbstractResult;

import java.util.List;

/**
 * 帳號列表; ioMachineCode is the machine code of a phone login.
 */
public class AccountsResult extends AbstractResult {
  public List<AccountData> arrAccountData;
  public String ioMachineCode;
}
