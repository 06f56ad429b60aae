package com.zenbevo.api.oinkey.result;

/**
 * Base of every server result that can fail: a state above zero is success, otherwise errorCode
 * tells what went wrong.
 */
public abstract class AbstractResult {
    public int state;
    public int errorCode;
}
