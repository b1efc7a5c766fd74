package com.talvarex.dev.darkmodewallpaper.ui.donation;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

/**
 * Adapts a Kotlin one-argument function into a LiveData Observer that forwards every change to it.
 * Equality and hashing go by the wrapped function, so two adapters around the same function
 * compare equal.
 */
final class FunctionObserver implements Observer<Object>, FunctionAdapter {

  private final Function1<Object, Unit> function;

  FunctionObserver(Function1<Object, Unit> function) {
    Intrinsics.checkNotNullParameter(function, "function");
    this.function = function;
  }

  @Override
  public final Function<?> getFunctionDelegate() {
    return function;
  }

  @Override
  public final void onChanged(Object obj) {
    function.invoke(obj);
  }

  @Override
  public final boolean equals(Object obj) {
    // Only other observers that also expose a function delegate can be equal; equality is then
    // decided by their delegates.
    if ((obj instanceof Observer) && (obj instanceof FunctionAdapter)) {
      return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate());
    }
    return false;
  }

  @Override
  public final int hashCode() {
    return getFunctionDelegate().hashCode();
  }
}
