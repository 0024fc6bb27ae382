/*
 * Skeleton fragment that inflates a_sample once in onCreate and returns that cached view from each
 * onCreateView after detaching it from any earlier parent. It sets mInitDataSuccess the first time
 * it becomes visible, and its init has no body.
 */
package ykbs.actioners.com.ykbs.app.main.fragement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.core.lib.application.BaseFragment;

import ykbs.actioners.R;

public class FragmentSample extends BaseFragment {
    private View mMainView = null;

    private boolean mInitDataSuccess = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainView = LayoutInflater.from(getActivity()).inflate(
                R.layout.a_sample, null, false);
        init();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view outlives its container, so it must leave the old parent before being returned,
        // or attaching it again throws IllegalStateException.
        ViewGroup vp = (ViewGroup) mMainView.getParent();
        if (vp != null) {
            vp.removeView(mMainView);
        }
        return mMainView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!mInitDataSuccess) {
                mInitDataSuccess = true;
            }
        }
    }


    private void init() {
    }



}
