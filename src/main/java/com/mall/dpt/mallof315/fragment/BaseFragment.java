/*
 * Stores the attached Context, finds the title and back views after the view is created, and then
 * calls initTitle and initView in that order. Both hooks can therefore use those fields, which are
 * null if the layout lacks the ids. onClick finishes the activity for the back id, but only for
 * views that have this fragment set as their click listener.
 */
package com.mall.dpt.mallof315.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mall.dpt.mallof315.R;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected Context context;
    protected TextView title;
    protected ImageView back;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title = (TextView) view.findViewById(R.id.title);
        back = (ImageView) view.findViewById(R.id.back);
        initTitle();
        initView();
    }

    protected void initTitle() {
    }

    protected abstract void initView();

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            getActivity().finish();
        }
    }
}
