package com.zaldenex.jxsj.xsj;

import android.text.Editable;
import android.text.TextWatcher;

public abstract interface KBInputListener extends TextWatcher
{
  public abstract void afterTextChanged(Editable paramEditable);

  public abstract void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3);

  public abstract void onTextCompleted(boolean paramBoolean);
}
