/*
 * Supplies the creation extras for a lazily created ViewModel. When invoked, it returns what the
 * caller's producer gives if that producer exists and returns non-null. Otherwise it falls back to
 * the activity's default creation extras, which the Kotlin intrinsic check then requires to be
 * non-null.
 */
package com.talvarex.dev.darkmodewallpaper.ui.donation;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CreationExtrasProvider extends Lambda<CreationExtras> implements Function0<CreationExtras> {
    final Function0<CreationExtras> extrasProducer;
    final ComponentActivity activity;

    public CreationExtrasProvider(Function0<CreationExtras> extrasProducer, ComponentActivity activity) {
        super(0);
        this.extrasProducer = extrasProducer;
        this.activity = activity;
    }

    @Override
    public final CreationExtras invoke() {
        CreationExtras defaultCreationExtras;
        Function0<CreationExtras> from = extrasProducer;
        // A null producer, as passed by DonationActivity, goes straight to the activity defaults.
        if (from != null) {
            CreationExtras invoke = from.invoke();
            if (invoke != null) {
                defaultCreationExtras = invoke;
                return defaultCreationExtras;
            }
        }
        defaultCreationExtras = activity.getDefaultViewModelCreationExtras();
        Intrinsics.checkNotNullExpressionValue(defaultCreationExtras, "defaultViewModelCreationExtras");
        return defaultCreationExtras;
    }
}
