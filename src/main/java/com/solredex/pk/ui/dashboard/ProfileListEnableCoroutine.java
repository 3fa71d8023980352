/*
 * Sets the dashboard fragment's profile list back to enabled, running as a two-argument coroutine
 * body over the holder's fragment binding.
 */
package com.solredex.pk.ui.dashboard;

import e6.i_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.util.d5_2;

import u6.y;

// Coroutine body that re-enables the profile list.
public final class ProfileListEnableCoroutine extends i_2 implements Function2 {
  public final OverviewFragment.Holder holder;

  public ProfileListEnableCoroutine(OverviewFragment.Holder holder, c6.b completion) {
    super(2, completion);
    this.holder = holder;
  }

  @Override
  public final c6.b create(Object value, c6.b completion) {
    // Each call builds a fresh instance with the same holder, so every run starts from a new
    // object.
    return new ProfileListEnableCoroutine(holder, completion);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    return ((ProfileListEnableCoroutine) create((y) p1, (c6.b) p2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    d6.a_2 suspended = d6.a_2.COROUTINE_SUSPENDED;
    d5_2.b(result);
    // Runs straight through without suspending and returns Unit; holder.fragment.binding must
    // still be set when it runs.
    holder.fragment.binding.profileList.setEnabled(true);
    return Unit.INSTANCE;
  }
}
