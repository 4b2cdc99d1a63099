/*
 * Receives a single result in one call, usually once work finishes.
 */
package net.vallara.internal.h5game.utils;

public interface ResultCallback<T> {

    void onResult(T result);
}
