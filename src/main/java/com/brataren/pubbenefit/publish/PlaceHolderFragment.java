/*
 * Fragment with no behavior: lazy loading does nothing and createView returns null.
 */
package com.brataren.pubbenefit.publish;

import android.view.View;

import com.brataren.pubbenefit.approot.AppBaseFragment;

public class PlaceHolderFragment extends AppBaseFragment {
    @Override
    protected void lazyLoad() {

    }

    @Override
    public View createView() {
        return null;
    }
}
