/*
 * Lets a subscription register itself in a CompositeDisposable for later disposal.
 */
package com.a2a.android.hbtf.util.ext

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

fun Disposable.addToCompositeDisposable(composite: CompositeDisposable){
    composite.add(this)
}
