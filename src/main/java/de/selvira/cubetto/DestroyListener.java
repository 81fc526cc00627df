/*
 * Single-method callback that MainActivity.onDestroy calls when createLifecycleListener returns
 * one.
 */
package de.selvira.cubetto;

public interface DestroyListener{
    void onDestroy();
}
