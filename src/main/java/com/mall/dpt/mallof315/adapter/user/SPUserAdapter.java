/*
 * Binds a list of SpUser entries to RecyclerView rows, each showing a user name and a delete icon.
 * The adapter itself handles clicks on both views. Each view carries its SpUser as a tag, so
 * onClick finds the entry without a position lookup. A delete goes through
 * UserHistoryContentProvider.Helper first, and only if that succeeds is the entry removed and the
 * listener told. Tapping a name reports the choice and, on Jelly Bean or later, writes the whole
 * list back through the same helper.
 */
package com.mall.dpt.mallof315.adapter.user;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.bean.user.SpUser;
import com.mall.dpt.mallof315.provider.UserHistoryContentProvider;

import java.util.List;

public class SPUserAdapter extends RecyclerView.Adapter<SPUserAdapter.ViewHolder> implements View.OnClickListener{
	/**
	 * Held by reference, not copied, so a delete in onClick also removes the entry from the
	 * caller's list.
	 */
	private List<SpUser> spUsers;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Must be non-null: onClick calls it with no null check.
	 */
	private OnUserChangeListenner onUserChangeListenner;

	public SPUserAdapter(List<SpUser> spUsers, Context context, OnUserChangeListenner onUserChangeListenner) {
		this.spUsers = spUsers;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.onUserChangeListenner = onUserChangeListenner;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.view_user_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		SpUser spUser = spUsers.get(position);
		holder.userName.setText(spUser.getUserName());
		// The tags let the shared onClick recover the row's SpUser, even after rows are recycled
		// and rebound.
		holder.userName.setTag(spUser);
		holder.userName.setOnClickListener(this);
		holder.delete.setTag(spUser);
		holder.delete.setOnClickListener(this);
	}


	@Override
	public int getItemCount() {
		// A null list shows zero rows.
		return spUsers==null?0:spUsers.size();
	}

	@Override
	public void onClick(View view) {
		SpUser spUser = (SpUser)view.getTag();
		switch (view.getId()){
			case R.id.delete:{
				if(UserHistoryContentProvider.Helper.getInstance().deleteUserHistory(context, spUser)){
					// Removes by equals(), so a duplicate entry would lose only its first match.
					spUsers.remove(spUser);
					notifyDataSetChanged();
					// The size is reported before onRemove, and already reflects the removal.
					onUserChangeListenner.onSizeChange(spUsers.size());
					onUserChangeListenner.onRemove(spUser);
				}
				break;
			}
			case R.id.userName:{
				onUserChangeListenner.onUserChange(spUser);
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
					UserHistoryContentProvider.Helper.getInstance().setUserHistory(context, spUsers);
				break;
			}
		}
	}

	public interface OnUserChangeListenner{
		void onUserChange(SpUser user);
		void onRemove(SpUser user);
		void onSizeChange(int size);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		private TextView userName;
		private ImageView delete;
		public ViewHolder(View itemView) {
			super(itemView);
            userName = (TextView)itemView.findViewById(R.id.userName);
            delete = (ImageView) itemView.findViewById(R.id.delete);
		}
	}
}
