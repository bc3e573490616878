/*
 * Draws one picture entry of the feedback form and drives its upload. bindData switches between
 * the add tile and the picture, which it shows from its path. An entry in status 0 starts upload:
 * the entry is marked as uploading, large files are compressed through Luban, and send posts the
 * file as a multipart request whose answer readUrl turns into an address. Results are written into
 * the entry itself, and redraw refreshes the label only while this view still holds that entry.
 * Listener callbacks need both a listener and a bound entry.
 */
package com.branoro.aircondition.obm.beans.image;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branoro.ac.oversea.tools.BaseRequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.tools.ImageLoaderUtils;
import com.branoro.api.handler.ResponseFileHandler;
import com.branoro.message.ServerPath;
import com.branoro.util.L;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Shows one ImageLoadEntity of the feedback form. The add tile reports taps as onAdd. A chosen
 * picture is shown with a delete button (onDelete) and is uploaded to the image server as soon as
 * it is shown (multipart field "file", compressed first when large); the entry then holds the
 * picture's address (status 3) or the failure (status 2), and a tap on a failed picture tries
 * again.
 */
public class ImageLoadView extends FrameLayout {

    private static final String TAG = "ImageLoadView";

    public interface ImageLoadActionListener {
        void onAdd(ImageLoadEntity entity);

        void onDelete(ImageLoadEntity entity);
    }

    private final ImageView mImage;
    private final TextView mAdd;
    private final TextView mState;
    private final View mDelete;
    /**
     * Used to post the server callbacks' entity updates and redraws onto the main thread, where
     * views may be touched.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ImageLoadActionListener mListener;
    private ImageLoadEntity mEntity;

    public ImageLoadView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.screens_b_image_load_view, this, true);
        mImage = findViewById(R.id.screens_b_image);
        mAdd = findViewById(R.id.screens_b_image_add);
        mState = findViewById(R.id.screens_b_image_state);
        mDelete = findViewById(R.id.screens_b_image_delete);
        mAdd.setOnClickListener(v -> {
            if (mListener != null && mEntity != null) {
                mListener.onAdd(mEntity);
            }
        });
        mDelete.setOnClickListener(v -> {
            if (mListener != null && mEntity != null) {
                mListener.onDelete(mEntity);
            }
        });
        mImage.setOnClickListener(v -> {
            if (mEntity != null && mEntity.getLoadStatus() == ImageLoadEntity.STATUS_FAILED) {
                // Retries only from status 2; upload sets status 1 first, so the following
                // showState shows the uploading label.
                upload(mEntity);
                showState(mEntity);
            }
        });
    }

    public void setImageLoadActionListener(ImageLoadActionListener listener) {
        mListener = listener;
    }

    public void bindData(ImageLoadEntity entity) {
        mEntity = entity;
        // A null entry also shows the add tile; taps are then dropped because mEntity is null.
        if (entity == null || !entity.isImage()) {
            mAdd.setVisibility(VISIBLE);
            mImage.setVisibility(GONE);
            mState.setVisibility(GONE);
            mDelete.setVisibility(GONE);
            return;
        }
        mAdd.setVisibility(GONE);
        mImage.setVisibility(VISIBLE);
        mDelete.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(entity.getPath())) {
            ImageLoaderUtils.disPlay(entity.getPath(), mImage, 0);
        }
        // upload moves the entry to status 1 at once, so binding the same entry again does not
        // start a second upload.
        if (entity.getLoadStatus() == ImageLoadEntity.STATUS_CHOSEN) {
            upload(entity);
        }
        showState(entity);
    }

    private void showState(ImageLoadEntity entity) {
        int text;
        // Only status 1 and 2 get a label; status 0, status 3 and the add tile's -1 hide it.
        switch (entity.getLoadStatus()) {
            case ImageLoadEntity.STATUS_UPLOADING:
                text = R.string.screens_b_image_uploading;
                break;
            case ImageLoadEntity.STATUS_FAILED:
                text = R.string.screens_b_image_upload_failed;
                break;
            default:
                mState.setVisibility(GONE);
                return;
        }
        mState.setVisibility(VISIBLE);
        mState.setText(text);
    }

    /**
     * Pictures above 200 KB are compressed first (Luban), as the profile photo is; the file Luban
     * gives is sent.
     */
    private void upload(final ImageLoadEntity entity) {
        entity.setLoadStatus(ImageLoadEntity.STATUS_UPLOADING);
        Luban.with(getContext())
                .ignoreBy(200)
                .load(entity.getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        send(entity, file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression failure is treated like an upload failure: status 2, so a
                        // tap on the picture retries.
                        L.e(TAG, "no picture at " + entity.getPath());
                        entity.setLoadStatus(ImageLoadEntity.STATUS_FAILED);
                        redraw(entity);
                    }
                })
                .launch();
    }

    private void send(final ImageLoadEntity entity, File file) {
        RequestParams params = new RequestParams();
        try {
            // RequestParams opens the file here, so a missing file fails before any request is
            // made.
            params.put("file", file);
        } catch (FileNotFoundException e) {
            L.e(TAG, "no picture at " + file);
            entity.setLoadStatus(ImageLoadEntity.STATUS_FAILED);
            redraw(entity);
            return;
        }
        BaseRequestUtils.request(getContext(), ServerPath.URL_UPLOAD_IMAGE_UAT, params, new ResponseFileHandler() {
            @Override
            public void onSuccess(String response) {
                // Parsed on the callback's thread; only the entity change and the redraw are
                // posted to the main thread.
                String url = readUrl(response);
                mMainHandler.post(() -> {
                    entity.setUrl(url);
                    // An answer without an address counts as a failure, so the picture can be
                    // tapped to retry.
                    entity.setLoadStatus(TextUtils.isEmpty(url) ? ImageLoadEntity.STATUS_FAILED : ImageLoadEntity.STATUS_UPLOADED);
                    redraw(entity);
                });
            }

            @Override
            public void onError(String error) {
                L.e(TAG, "upload failed: " + error);
                mMainHandler.post(() -> {
                    entity.setLoadStatus(ImageLoadEntity.STATUS_FAILED);
                    redraw(entity);
                });
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize, int percent) {
            }
        });
    }

    /**
     * The picture's address in the server's answer: the result itself, or its "url".
     */
    private static String readUrl(String response) {
        try {
            JSONObject body = JSON.parseObject(response);
            // errCode is compared as text and must be "0"; a null parse or any other code gives no
            // address.
            if (body == null || !"0".equals(body.getString("errCode"))) {
                return null;
            }
            // Example: {"errCode":"0","result":{"url":"a.jpg"}} gives "a.jpg",
            // {"errCode":"0","result":"a.jpg"} also gives "a.jpg", and an answer without a result
            // gives null.
            Object result = body.get("result");
            if (result instanceof JSONObject) {
                return ((JSONObject) result).getString("url");
            }
            return result == null ? null : result.toString();
        } catch (Exception e) {
            L.e(TAG, "unreadable answer: " + response);
            return null;
        }
    }

    /** Only while this view still shows the entry (rows are recycled). */
    private void redraw(ImageLoadEntity entity) {
        // Compared by identity: once this row shows another entry, the finished entry still keeps
        // its new status and shows it when it is bound again.
        if (mEntity == entity) {
            showState(entity);
        }
    }
}
