/*
 * Asks the face repository once, on the first view attach, whether a friend face exists, and
 * passes the answer to the view. The view state keeps it for views that attach later. The
 * subscription is held in disposeBag until the presenter is destroyed.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.velralia.app.MirrorApplication

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

@InjectViewState
class EmojisViewPagerFriendmojiNavigationMvpPresenter : MvpPresenter<EmojisViewPagerFriendmojiNavigationMvpView>() {

    private val disposeBag = CompositeDisposable()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // The query runs on the IO scheduler and its result arrives on the main thread. An error
        // is shown as false, which leads to the creation screen.
        disposeBag += MirrorApplication.instance.repositoryFace
                .hasFaceFriendObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.setHasFriendmoji(it)
                }, {
                    viewState.setHasFriendmoji(false)
                })
    }

    override fun onDestroy() {
        super.onDestroy()

        // Disposing here stops any emissions from reaching the view after the presenter is gone.
        disposeBag.dispose()
    }

}
