/*
 * Shows a comment list in a pull-to-refresh RecyclerView hosted by a CommentInfoActivity.
 * onCreateView inflates the layout and wires the refresh and scroll listeners. It also subscribes
 * to the activity's top AppBarLayout, so pull-to-refresh stays enabled only while that bar is
 * fully expanded. A refresh gesture clears the refreshing state at once.
 */
package com.mall.dpt.mallof315.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baoyz.widget.PullRefreshLayout;
import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.activity.comment.CommentInfoActivity;
import com.mall.dpt.mallof315.adapter.comment.CommentInfoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *    评论详情fragment
 */
public class CommentInfoFragment extends Fragment implements PullRefreshLayout.OnRefreshListener{
	/**
	 * Log tag used by the app bar and scroll listeners below.
	 */
	private static final String TAG = CommentInfoAdapter.class.getSimpleName();
	private PullRefreshLayout pullRefreshLayout;
	private RecyclerView recyclerView;
	private CommentInfoAdapter commentInfoAdapter;
	private CommentInfoActivity commentInfoActivity;
	private String type;

	/**
	 * The type argument is not stored. onCreateView takes the activity from the fragment's host,
	 * so a fragment recreated through the default constructor has it too.
	 */
	public static final CommentInfoFragment getInstance(CommentInfoActivity commentInfoActivity, String type){
		CommentInfoFragment commentInfoFragment = new CommentInfoFragment();
		commentInfoFragment.commentInfoActivity = commentInfoActivity;
		return commentInfoFragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_comment_info, container, false);
		// The cast requires the host to be a CommentInfoActivity; any other host throws
		// ClassCastException here.
		commentInfoActivity = (CommentInfoActivity) getActivity();
		pullRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.pullRefreshLayout);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		pullRefreshLayout.setRefreshStyle(4);

		pullRefreshLayout.setOnRefreshListener(this);
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i <10; i++) {
			urls.add("http://s1.dwstatic.com/group1/M00/77/E3/77e36a8e03266a9d9507913eeec82ce71062.jpg");
		}
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(commentInfoAdapter);
		recyclerView.addOnScrollListener(new GoodsShowRecyclerScrollListener());

		// An AppBarLayout offset of 0 means fully expanded, while any collapse gives a negative
		// value. Disabling refresh whenever the bar is even partly collapsed lets a downward drag
		// expand the bar instead of starting a refresh. A new listener is added on each
		// onCreateView call.
		commentInfoActivity.getTopABL().addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				Log.d(TAG,verticalOffset+"<--");
				if(verticalOffset==0){
					pullRefreshLayout.setEnabled(true);
				}else{
					pullRefreshLayout.setEnabled(false);
				}
			}
		});
		return view;
	}

	@Override
	public void onRefresh() {
		// Ends the refresh indicator immediately, so the spinner only flashes.
		pullRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onMove(boolean ismove) {

	}
	/**
	 * Only logs when scrolling comes to rest; other states and scroll deltas pass straight to the
	 * base class.
	 */
	class GoodsShowRecyclerScrollListener extends RecyclerView.OnScrollListener {

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			switch (newState) {
				case RecyclerView.SCROLL_STATE_IDLE:{
					Log.d(TAG,"RecyclerView.SCROLL_STATE_IDLE<--");
					break;
				}
			}
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
		}
	}
}
