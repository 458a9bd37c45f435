package com.cx.zhendanschool.api.common

import io.reactivex.rxjava3.observers.DisposableObserver

/**
 * Observer for one request: callers handle onNext and onError, and completion needs nothing.
 */
abstract class CommonObserver<T> : DisposableObserver<T>() {

    override fun onComplete() {
    }
}
