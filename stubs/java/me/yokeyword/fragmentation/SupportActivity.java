// Stand-in for the Fragmentation library's SupportActivity (me.yokeyword.fragmentation, 0.x):
// a fragment stack over the support FragmentManager, with back handling and fragment results.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class SupportActivity extends AppCompatActivity {
    final List<SupportFragment> stack = new ArrayList<>();

    /** Loads the first fragment of the stack into the container. */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        toFragment.containerId = containerId;
        stack.add(toFragment);
        getSupportFragmentManager().beginTransaction().add(containerId, toFragment).commitNow();
    }

    void push(SupportFragment from, SupportFragment to) {
        to.containerId = from.containerId;
        stack.add(to);
        getSupportFragmentManager().beginTransaction().hide(from).add(to.containerId, to).commitNow();
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /** The top fragment may consume back; otherwise it is popped, and the last one finishes the activity. */
    public void onBackPressedSupport() {
        SupportFragment top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null && top.onBackPressedSupport()) {
            return;
        }
        if (stack.size() > 1) {
            stack.remove(top);
            SupportFragment below = stack.get(stack.size() - 1);
            getSupportFragmentManager().beginTransaction().remove(top).show(below).commitNow();
            if (top.requestCode != 0) {
                below.onFragmentResult(top.requestCode, top.resultCode, top.resultData);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
