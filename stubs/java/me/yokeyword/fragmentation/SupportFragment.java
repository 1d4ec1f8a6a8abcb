// Stand-in for the Fragmentation library's SupportFragment (me.yokeyword.fragmentation, 0.x):
// _mActivity, start/startForResult, fragment results, back handling and the enter-animation hook.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SupportFragment extends Fragment {
    public static final int RESULT_CANCELED = 0;
    public static final int RESULT_OK = -1;

    protected SupportActivity _mActivity;
    int containerId;
    int requestCode;
    int resultCode = RESULT_CANCELED;
    Bundle resultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) context;
    }

    private boolean entered;
    private Bundle enterState;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        enterState = savedInstanceState;
    }

    /** No transition animation runs here: the enter animation ends when the fragment first shows. */
    @Override
    public void onResume() {
        super.onResume();
        if (!entered) {
            entered = true;
            onEnterAnimationEnd(enterState);
        }
    }

    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    /**
     * Unlike the library, no transition animation runs here; the new fragment is added over this
     * one, which is hidden at once.
     */
    public void start(SupportFragment toFragment) {
        _mActivity.push(this, toFragment);
    }

    public void startForResult(SupportFragment toFragment, int requestCode) {
        toFragment.requestCode = requestCode;
        _mActivity.push(this, toFragment);
    }

    public void setFragmentResult(int resultCode, Bundle bundle) {
        this.resultCode = resultCode;
        this.resultData = bundle;
    }

    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /** @return true when the fragment consumed the back press */
    public boolean onBackPressedSupport() {
        return false;
    }

    protected void hideSoftInput() {
        Activity activity = getActivity();
        if (activity == null) return;
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : getView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
