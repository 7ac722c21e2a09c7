// Stand-in for the Play services Task base class: only the member the project calls.
package com.google.android.gms.tasks

abstract class Task<T> {
    /** The result; throws when the task failed or has not completed. */
    abstract fun getResult(): T
}
