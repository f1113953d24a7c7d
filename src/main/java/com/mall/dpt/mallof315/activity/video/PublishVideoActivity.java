/*
 * Lets the user pick one cover image and one video, enter a title and choose a category, then
 * publishes them in three chained network steps. Picker results arrive in onActivityResult and are
 * kept in the photos and videos lists. mimeType records which picker was opened, so each result
 * lands in the right list. Pressing publish uploads the image, then the video on success, storing
 * each server response string, and only then calls post to send the title, both responses and the
 * selected category. On a success code the activity returns result code PUBLISH_VIDEO with a state
 * extra and finishes.
 */
package com.mall.dpt.mallof315.activity.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.activity.BaseActivity;
import com.mall.dpt.mallof315.adapter.shareVideo.VideoCategoryAdapter;
import com.mall.dpt.mallof315.bean.shareVideo.VideoCategory;
import com.mall.dpt.mallof315.config.ConfigValue;
import com.mall.dpt.mallof315.config.SPConfig;
import com.mall.dpt.mallof315.http.BaseDelegate;
import com.mall.dpt.mallof315.http.OkHttpClientManager;
import com.mall.dpt.mallof315.http.ProgressUploadFileVideo;
import com.mall.dpt.mallof315.http.ProgressUploadFileVideoImg;
import com.mall.dpt.mallof315.model.BaseModel;
import com.mall.dpt.mallof315.presenter.BasePresenter;
import com.mall.dpt.mallof315.utils.SPUtils;
import com.mall.dpt.mallof315.utils.Utils;
import com.mall.shopping.uilibrary.dialog.LoadingDialog;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PublishVideoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Used as the result code passed to setResult on a successful publish, not as a request code;
     * the calling screen compares resultCode against it.
     */
    public static final int PUBLISH_VIDEO = 1000;
    private static final String TAG = PublishVideoActivity.class.getSimpleName();
    /**
     * The same list instance is handed to the spinner adapter, so getCategory refills it in place
     * and then notifies the adapter, and onItemSelected can index into it by spinner position.
     */
    private List<VideoCategory.DataBean> spinnerItem = new ArrayList<>();
    private VideoCategoryAdapter videoCategoryAdapter;
    private Spinner spinner;
    private EditText inputTitle;
    private String titleName;
    private Bitmap addBitmap;
    /**
     * Set by select before the picker opens and read in onActivityResult to decide whether the
     * result is the cover image or the video, since both pickers use request code 188.
     */
    private int mimeType = 0;
    private List<LocalMedia> photos;
    private ImageView img;
    private List<LocalMedia> videos;
    private ImageView videoFirstFrame;
    private Button publish;
    /**
     * Built from the first picked item when publish is pressed; onActivityResult resets video to
     * null when the chosen video is over the size limit.
     */
    private File photo;
    private File video;
    /**
     * Server response strings from the image and video uploads, sent by post as video_images and
     * video_url; post refuses to send if either is empty.
     */
    private String video_images;
    private String video_url;
    /**
     * Id of the spinner's current category, set in onItemSelected; it stays null until the spinner
     * has items and reports a selection, and post rejects an empty value.
     */
    private String categoryId;
    protected FrameLayout left;
    protected ImageView back;
    protected TextView title;
    private LoadingDialog mLoadingDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img:
                select(PictureMimeType.ofImage());
                break;
            case R.id.videoFirstFrame:
                select(PictureMimeType.ofVideo());
                break;
            case R.id.publish:
                // The title is trimmed, so input made only of spaces counts as empty and is
                // rejected before any file checks run.
                titleName = inputTitle.getText().toString().trim();
                if (TextUtils.isEmpty(titleName)) {
                    Utils.showToast(this, "标题不能为空");
                } else {
                    if (photos != null && photos.size() > 0) {
                        try {
                            // The picker is limited to one item, so only index 0 is read.
                            photo = new File(photos.get(0).getPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (photo != null && photo.exists()) {
                        if (videos != null && videos.size() > 0) {
                            try {
                                video = new File(videos.get(0).getPath());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (video != null && video.exists()) {
                            // 上传图片
                            publish.setEnabled(false);
                            ProgressUploadFileVideoImg uploadFile = new ProgressUploadFileVideoImg();
                            uploadFile.run(this, photo, new ProgressUploadFileVideoImg.UploadListenner() {
                                @Override
                                public void finish(boolean success, String responseString) {
                                    Log.d(TAG, "ProgressUploadFileVideoImg" + responseString);
                                    if (success) {
                                        // The video upload starts only inside the successful image
                                        // callback, so post runs only after both uploads have
                                        // returned a response.
                                        video_images = responseString;
                                        // This local list shadows the videos field; the video
                                        // uploader takes a list of files, here holding the one
                                        // chosen video.
                                        List<File> videos = new ArrayList<>();
                                        videos.add(video);
                                        ProgressUploadFileVideo uploadFile = new ProgressUploadFileVideo();
                                        uploadFile.run(PublishVideoActivity.this, videos, new ProgressUploadFileVideo.UploadListenner() {
                                            @Override
                                            public void finish(boolean success, String responseString) {
                                                // Enabled again before success is checked, so the
                                                // button is usable while post is still sending.
                                                publish.setEnabled(true);
                                                Log.d(TAG, "ProgressUploadFileVideo" + responseString);
                                                if (success) {
                                                    video_url = responseString;
                                                    post();
                                                } else {
                                                    Utils.showToast(PublishVideoActivity.this, "上传视频失败");
                                                }
                                            }
                                        });
                                    } else {
                                        publish.setEnabled(true);
                                        Utils.showToast(PublishVideoActivity.this, "上传图片失败");
                                    }
                                }
                            });
                        } else {
                            Utils.showToast(this, "请您选择视频");
                        }
                    } else {
                        Utils.showToast(this, "请您选择图片");
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_video_b);

        addBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.upload);
        // Shown during getCategory and the final post; outside taps do not dismiss it, only the
        // network callbacks do.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        inputTitle = (EditText) findViewById(R.id.inputTitle);
        videoFirstFrame = (ImageView) findViewById(R.id.videoFirstFrame);
        img = (ImageView) findViewById(R.id.img);
        publish = (Button) findViewById(R.id.publish);
        spinner = (Spinner) findViewById(R.id.spinner);
        videoFirstFrame.setOnClickListener(this);
        img.setOnClickListener(this);
        publish.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        left = (FrameLayout) findViewById(R.id.fl_Left);
        title.setText("分享视频");
        back.setBackgroundResource(R.mipmap.ic_back);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter starts empty; getCategory at the end of onCreate fills spinnerItem
        // asynchronously.
        videoCategoryAdapter = new VideoCategoryAdapter(spinnerItem, this);
        spinner.setAdapter(videoCategoryAdapter);
        spinner.setOnItemSelectedListener(this);
        getCategory();

        // Only logs the screen density and a fixed computed value, sqrt(1080² + 1920²) / 5.0 ≈
        // 440.6; nothing else reads either value.
        Log.d(TAG, mContext.getResources().getDisplayMetrics().densityDpi + "\n" +
                Math.sqrt(Math.pow(1080, 2) + Math.pow(1920, 2)) / 5.0);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position can index spinnerItem directly because the adapter is built on that same list.
        categoryId = spinnerItem.get(position).getId();
        Log.d(TAG, categoryId + "--");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Opens a single-selection gallery of the given type, with compression and a 3600-second limit
     * for picked and recorded video. The result comes back under request code 188 without a type,
     * so mimeType must be stored before the picker opens.
     */
    private void select(int type) {
        PictureSelector ps = PictureSelector.create(this);
        mimeType = type;
        ps.openGallery(type).maxSelectNum(1).minSelectNum(1).imageSpanCount(4).glideOverride(160, 160).compress(true)
                .videoSecond(3600).recordVideoSecond(3600).forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves photos, videos and both previews unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    if (mimeType == PictureMimeType.ofImage()) {
                        // Replaces any earlier image choice; the preview bitmap is decoded at full
                        // size from the file path.
                        photos = PictureSelector.obtainMultipleResult(data);
                        if (photos != null && photos.size() > 0) {
                            Log.d(TAG, photos.get(0).getPath());
                            img.setImageBitmap(BitmapFactory.decodeFile(photos.get(0).getPath()));
                        }
                    } else if (mimeType == PictureMimeType.ofVideo()) {
                        videos = PictureSelector.obtainMultipleResult(data);
                        if (videos != null && videos.size() > 0) {
                            Log.d(TAG, videos.get(0).getPath());
                            File file = new File(videos.get(0).getPath());
                            Log.d(TAG, file.length() + " 209715200");
                            // The limit is 200 * 1024 * 1024 = 209,715,200 bytes. A
                            // 210,000,000-byte file is rejected, the list is cleared and video is
                            // reset, so publish asks for a video again.
                            if (file.exists() && file.length() > 200 * 1024 * 1024) {
                                Toast.makeText(this, "超过200M,请重新选择!", Toast.LENGTH_LONG).show();
                                videos.clear();
                                video = null;
                            } else if (file.exists()) {
                                // The preview comes from getVideoFileFirstFrame, which returns
                                // null when the file cannot be read.
                                videoFirstFrame.setImageBitmap(getVideoFileFirstFrame(videos.get(0).getPath()));
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Final step of the publish chain, called from the video upload callback. It checks both
     * upload responses and the category, then requires a stored login token before sending; only
     * the token's presence is checked, it is not added to params.
     */
    private void post() {
        if (TextUtils.isEmpty(video_images)) {
            Utils.showToast(this, "图片地址错误");
        } else if (TextUtils.isEmpty(video_url)) {
            Utils.showToast(this, "视频地址错误");
        } else if (TextUtils.isEmpty(categoryId)) {
            Utils.showToast(this, "请选择分类");
        } else {
            String token = (String) SPUtils.get(this, SPConfig.KEY, "");
            if (TextUtils.isEmpty(token)) {
                Utils.showToast(this, getString(R.string.please_login));
            } else {
                // If the default signed parameter map comes back null, nothing is sent and no
                // message is shown.
                Map<String, String> params = BasePresenter.getDefaultMD5ParamsB("publishVideo", "publishVideo");
                if (params != null) {
                    params.put("key", ConfigValue.DATA_KEY);
                    params.put("title", titleName);
                    params.put("video_images", video_images);
                    params.put("video_url", video_url);
                    params.put("cat", categoryId);
                    // The dialog is dismissed in both the error and the response callback.
                    mLoadingDialog.show();
                    OkHttpClientManager.postAsyn(this, "http://www.shop.example/shopapi/index.php/video/addVideo", params, new BaseDelegate.ResultCallback<BaseModel>() {
                        @Override
                        public void onError(Request request, Object tag, Exception e) {
                            Log.d(TAG, "-->onError");
                            mLoadingDialog.dismiss();
                        }

                        @Override
                        public void onResponse(BaseModel response, Object tag) {
                            mLoadingDialog.dismiss();
                            Log.d(TAG, "-->onResponse");
                            Utils.showToast(PublishVideoActivity.this, response.getMsg());
                            // Code "1" reports success to the caller through setResult and closes
                            // the screen, and "-220" sends the user to login. Any other code only
                            // leaves the server message toasted above.
                            switch (response.getCode()) {
                                case "1":
                                    Intent intentPublishVideo = new Intent();
                                    intentPublishVideo.putExtra("state", true);
                                    setResult(PUBLISH_VIDEO, intentPublishVideo);
                                    finish();
                                    break;
                                case "0":
                                    break;
                                case "-220":
                                    itLogin(PublishVideoActivity.this);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Runs once from onCreate. Only a response with code "1" and a non-empty list replaces
     * spinnerItem; otherwise the spinner stays empty and categoryId stays unset.
     */
    private void getCategory() {
        mLoadingDialog.show();
        OkHttpClientManager.getAsyn(this, "http://www.shop.example/shopapi/index.php/video/getCatList", new BaseDelegate.ResultCallback<VideoCategory>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Log.d(TAG, "-->onError");
                mLoadingDialog.dismiss();
            }

            @Override
            public void onResponse(VideoCategory response, Object tag) {
                mLoadingDialog.dismiss();
                Log.d(TAG, "-->onResponse" + response.toString());
                // The server message is toasted on every response, including success.
                Utils.showToast(PublishVideoActivity.this, response.getMsg());
                switch (response.getCode()) {
                    case "1":
                        List<VideoCategory.DataBean> items = response.getData();
                        if (items != null && items.size() > 0) {
                            spinnerItem.clear();
                            spinnerItem.addAll(items);
                            videoCategoryAdapter.notifyDataSetChanged();
                        }
                        break;
                    case "0":
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 获取视频文件截图
     *
     * @param path 视频文件的路径
     * @return Bitmap 返回获取的Bitmap
     */
    public static Bitmap getVideoFileFirstFrame(String path) {
        // Returns null when setDataSource rejects the path with IllegalArgumentException; the
        // retriever is released in the finally block either way.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        Bitmap b = null;
        try {
            mmr.setDataSource(path);
            b = mmr.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            // release() throws IOException since API 29
            try {
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return b;
    }
}
