/*
 * Stand-in for the maker's base library (com.viterbi.common), which no registry serves: the
 * loading calls every screen of this app offers its presenter.
 */
package com.viterbi.common.base;

public interface BaseView {
    void showLoadingDialog();

    void hideLoading();
}
