// Stand-in for the game SDK's ad API, not the vendor's code: creates, places, shows and hides download buttons on the activity.
package com.mgc.leto.game.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelnefen.game.ad.tm.view.BaseTmNativeAdContainer;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class LetoAdApi {

    private static final String TAG = "LetoAdApi";

    private final Context mContext;
    private final Map<Integer, View> mButtonViews = new HashMap<>();
    private int mNextAdId = 1;

    public LetoAdApi(Context context) {
        mContext = context;
    }

    public TmDownLoadButton createTMDownloadButton(JSONObject params) {
        BaseTmNativeAdContainer container = new BaseTmNativeAdContainer(mContext);
        TextView label = new TextView(mContext);
        label.setText("下载");
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(0xFF1976D2);
        label.setGravity(Gravity.CENTER);
        int pad = dp(8);
        label.setPadding(pad, pad / 2, pad, pad / 2);
        container.addView(label, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        container.setVisibility(View.GONE);
        ((Activity) mContext).addContentView(container, layoutParams(params));

        int adId = mNextAdId++;
        mButtonViews.put(adId, container);
        Log.d(TAG, "createTMDownloadButton adId=" + adId + " params=" + params);
        return new TmDownLoadButton(adId);
    }

    public View getTMDownloadButtonView(int adId) {
        return mButtonViews.get(adId);
    }

    private FrameLayout.LayoutParams layoutParams(JSONObject params) {
        JSONObject style = params == null ? null : params.optJSONObject("style");
        if (style == null) {
            return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        }
        int width = style.has("width") ? dp(style.optDouble("width", 0)) : ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = style.has("height") ? dp(style.optDouble("height", 0)) : ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.LEFT);
        lp.leftMargin = dp(style.optDouble("left", 0));
        lp.topMargin = dp(style.optDouble("top", 0));
        return lp;
    }

    private int dp(double value) {
        float density = mContext.getResources().getDisplayMetrics().density;
        return (int) Math.round(value * density);
    }

    public class TmDownLoadButton {

        private final int mAdId;

        TmDownLoadButton(int adId) {
            mAdId = adId;
        }

        public int getAdId() {
            return mAdId;
        }

        public void show(JSONObject params) {
            View view = getTMDownloadButtonView(mAdId);
            if (view == null) {
                Log.w(TAG, "show: no view for adId " + mAdId);
                return;
            }
            view.setVisibility(View.VISIBLE);
        }

        public void hide(JSONObject params) {
            View view = getTMDownloadButtonView(mAdId);
            if (view == null) {
                Log.w(TAG, "hide: no view for adId " + mAdId);
                return;
            }
            view.setVisibility(View.GONE);
        }

        public void move(JSONObject params) {
            View view = getTMDownloadButtonView(mAdId);
            if (view == null || params == null || params.optJSONObject("style") == null) {
                Log.d(TAG, "move: nothing to do for adId " + mAdId);
                return;
            }
            view.setLayoutParams(layoutParams(params));
        }
    }
}
