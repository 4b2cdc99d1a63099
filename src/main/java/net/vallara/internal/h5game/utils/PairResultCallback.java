/*
 * Receives two results in one call, such as a value with its error.
 */
package net.vallara.internal.h5game.utils;

public interface PairResultCallback<A, B> {

    void onResult(A first, B second);
}
