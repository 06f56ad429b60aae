package com.zenbevo.serializables;

import com.zenbevo.api.oinkey.result.AbstractResult;

/**
 * A result whose payload sits in "data".
 */
public abstract class AbstractDataResult<T> extends AbstractResult {
  public T data;

  public T getData() {
    return data;
  }
}
