// Stand-in for Google Play services' OnCompleteListener (com.google.android.gms:play-services-tasks):
// a single-method Java interface, so Kotlin's `OnCompleteListener { task -> }` compiles.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
