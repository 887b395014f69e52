/*
 * A full-screen dialog that shows text from one of two raw resources, chosen by the
 * "protocol_type" argument. Type 0 shows the protocol text with a close icon and removes the cover
 * view. Any other type shows the second text, hides the close icon, and closes on a single tap on
 * the cover view through a GestureDetector. applyArguments must run before initView, since both
 * the view setup and the resource choice read protocolType.
 */
package com.misaza.global.ui.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.misaza.global.R;
import com.misaza.global.ui.dialog.manger.BaseDialog;
import com.misaza.global.utils.ResUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

/**
 * 用户协议弹窗
 */
public class ProtocolDialog extends BaseDialog implements View.OnClickListener, View.OnTouchListener {
    private TextView protocolText;
    private ImageView closeImage;
    private TextView covertView;
    private GestureDetector gestureDetector;
    /**
     * The value stays 0 when the argument is absent, which selects the protocol text and the close
     * icon.
     */
    private int protocolType = 0;

    public ProtocolDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void applyArguments(Map<String, Object> hashMap) {
        super.applyArguments(hashMap);
        if (hashMap.get("protocol_type") != null) {
            // The value is cast to Integer, so a non-Integer value throws ClassCastException.
            protocolType = (Integer) hashMap.get("protocol_type");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_user_agreement;
    }

    @Override
    protected void initView() {
        protocolText = (TextView) findView(R.id.txt_protocol);
        closeImage = (ImageView) findView(R.id.img_close);
        covertView = (TextView) findView(R.id.txt_covert);
        closeImage.setOnClickListener(this);
        gestureDetector = new GestureDetector(activity, new GestureHandler());
        // Type 0 hides the cover and clears its touch listener, so only the close icon dismisses
        // the dialog.
        if (protocolType==0) {
            closeImage.setVisibility(View.VISIBLE);
            covertView.setVisibility(View.GONE);
            covertView.setOnTouchListener(null);
        }else {
            closeImage.setVisibility(View.GONE);
            // This branch leaves the cover's visibility as the layout defines it and only attaches
            // the touch handler.
            covertView.setOnTouchListener(this);
        }
        protocolText.setText(loadProtocolText());
    }

    @Override
    public void onClick(View view) {
        if (view == closeImage) {
            onBackPressed();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning true consumes every touch on the cover, so views beneath it never receive the
        // events.
        return true;
    }

    class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e1) {
            // A single tap closes the dialog through the same onBackPressed path as the close
            // icon.
            onBackPressed();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scrolls are not consumed by the detector, so a drag does not count as a tap and does
            // not close the dialog.
            return false;
        }
    }

    /**
     * The text is read line by line, with "\n" appended to each line, so the result always ends
     * with a newline even if the file does not. InputStreamReader uses the platform default
     * charset, and an IOException yields an empty string.
     */
    private CharSequence loadProtocolText() {
        Resources resources = getActivity().getResources();
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            if (protocolType==0) {
                inputStream = resources.openRawResource(ResUtils.id(activity,R.raw.hg_sdk_protocol));
            }else {
                inputStream = resources.openRawResource(ResUtils.id(activity,R.raw.hg_sdk_heroid));
            }
            inputStreamReader = new InputStreamReader(inputStream);
            reader = new BufferedReader(inputStreamReader);
            StringBuilder content = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line).append("\n");
            }
            // The finally block still runs after this return, closing all three streams.
            return content;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    @Override
    public void setContentView(View view) {
        // The window is set to MATCH_PARENT in both directions so the agreement view fills the
        // screen.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }
}
