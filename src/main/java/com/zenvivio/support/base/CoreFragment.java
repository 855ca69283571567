/*
 * Shows or hides a given progress bar and calls the subclass's setListeners with false while the
 * bar is visible and with true once it is hidden.
 */
package com.zenvivio.support.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;

public abstract class CoreFragment extends Fragment {
    public void showProgressBar(final ProgressBar progressBar) {

        progressBar.setVisibility(View.VISIBLE);
        setListeners(false);
    }

    public void hideProgressBar(ProgressBar progressBar) {
        // Listeners are turned back on before the bar is hidden, the reverse of the order in
        // showProgressBar.
        setListeners(true);
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    public abstract void setListeners(boolean value);
}
