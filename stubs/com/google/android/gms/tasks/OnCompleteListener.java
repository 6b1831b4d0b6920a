package com.google.android.gms.tasks;

/**
 * Stand-in for the listener of a Play services task.
 */
public interface OnCompleteListener<T>
{
    void onComplete(Task<T> task);
}
