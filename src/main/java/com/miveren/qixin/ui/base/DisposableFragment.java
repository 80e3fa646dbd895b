package com.miveren.qixin.ui.base;

import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Fragment base that holds Rx subscriptions and drops them when its view goes away.
 */
public class DisposableFragment extends Fragment {
    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void onDestroyView() {
        compositeDisposable.clear();
        super.onDestroyView();
    }
}
