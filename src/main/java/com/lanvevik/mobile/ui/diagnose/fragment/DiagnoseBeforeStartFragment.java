/*
 * A pre-diagnosis screen that only supplies its layout resource id; its component and listener
 * hooks are empty, so timeTextView is never assigned.
 */
package com.lanvevik.mobile.ui.diagnose.fragment;

import android.widget.TextView;

import com.lanvevik.mobile.LanvevikFragment;
import com.lanvevik.mobile.R;

public class DiagnoseBeforeStartFragment extends LanvevikFragment {
    TextView timeTextView;

    @Override
    protected int create() {
        return R.layout.diagnose_before_start_fragment;
    }

    @Override
    protected void initComp() {
    }

    @Override
    protected void initListener() {

    }
}
