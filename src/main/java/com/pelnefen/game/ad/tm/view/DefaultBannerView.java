/*
 * Builds a white banner: a vertical column of title, description and state text, plus a close text
 * pinned top right. It fills the texts from setTmCpdAdInfo and switches the state text as download
 * events arrive: progress, complete, installing, then open on activation. Every state change goes
 * through setState, which posts to the UI thread.
 */
package com.pelnefen.game.ad.tm.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnefen.game.ad.tm.models.TmCpdInfo;

/**
 * The default banner: the ad's title and description, a state text and a close control.
 */
public class DefaultBannerView extends BaseTmNativeAdContainer {

    TextView _titleView;
    TextView _descView;
    TextView _stateView;
    TextView _closeView;

    public DefaultBannerView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(24, 12, 24, 12);
        _titleView = addText(layout, Color.BLACK);
        _descView = addText(layout, Color.DKGRAY);
        _stateView = addText(layout, Color.rgb(0, 102, 204));
        // Starts at "download" until the first download event.
        _stateView.setText("下载");
        addView(layout);

        _closeView = new TextView(context);
        _closeView.setText("关闭");
        _closeView.setTextColor(Color.BLACK);
        _closeView.setPadding(24, 12, 24, 12);
        _closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close click is forwarded to _closeListener from the base class; with none
                // set it does nothing.
                if (_closeListener != null) {
                    _closeListener.onClick(v);
                }
            }
        });
        addView(_closeView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    private TextView addText(LinearLayout layout, int color) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(color);
        layout.addView(textView);
        return textView;
    }

    /**
     * Download events arrive on worker threads, so the text is set on the UI thread.
     */
    private void setState(final String text) {
        // View.post runs the change on the UI thread. If the view is not attached yet, it is
        // queued until it is.
        post(new Runnable() {
            @Override
            public void run() {
                _stateView.setText(text);
            }
        });
    }

    @Override
    public void setTmCpdAdInfo(TmCpdInfo adInfo) {
        super.setTmCpdAdInfo(adInfo);
        // A null info leaves the texts already shown.
        if (adInfo != null) {
            _titleView.setText(adInfo.title);
            _descView.setText(adInfo.desc);
        }
    }

    @Override
    public void onDownloadProgress(long percent) {
        // The percent is shown unchanged; 42 gives "下载中 42%".
        setState("下载中 " + percent + "%");
    }

    @Override
    public void onDownloadComplete() {
        setState("已下载");
    }

    @Override
    public void onInstall() {
        setState("安装中");
    }

    @Override
    public void onActive() {
        // The base class handles activation first, then the state text reads "open".
        super.onActive();
        setState("打开");
    }
}
