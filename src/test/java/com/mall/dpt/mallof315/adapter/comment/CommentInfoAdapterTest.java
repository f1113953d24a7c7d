/*
 * Binds one comment row with an empty avatar and no photos into a holder whose avatar view still
 * shows an older picture. Binding must clear that picture. A photos adapter given a null list must
 * report zero items.
 */
package com.mall.dpt.mallof315.adapter.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.bean.comment.CommentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommentInfoAdapterTest {

    @Test
    public void rowWithoutAvatarClearsTheHoldersPictureAndNoPhotosMakeNoCells() {
        Context context = RuntimeEnvironment.getApplication();
        // Built from JSON so every field holds an empty string or plain text as the server would
        // send it.
        CommentInfo.DataBeanX.DataBean row = new Gson().fromJson(
                "{\"user_name\":\"晴天\",\"add_time\":\"1500472800\",\"headimg\":\"\",\"content\":\"好\",\"imgurl\":\"\"}",
                CommentInfo.DataBeanX.DataBean.class);
        CommentInfoAdapter adapter = new CommentInfoAdapter(context, Arrays.asList(row));
        // The FrameLayout only serves as the inflation parent, and view type 0 is the single row
        // type used here.
        CommentInfoAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        ImageView header = holder.itemView.findViewById(R.id.header);
        header.setImageDrawable(new ColorDrawable(0xFF0000FF)); // the avatar of the row it showed before
        // The empty headimg must still reset the avatar view; otherwise a recycled holder would
        // show another commenter's picture.
        adapter.onBindViewHolder(holder, 0);
        assertNull(header.getDrawable());

        // A null photo list counts as no photos rather than failing.
        assertEquals(0, new CommentInfoPhotosAdapter(context, null).getItemCount());
    }
}
