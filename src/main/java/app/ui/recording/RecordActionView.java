/*
 * Builds one image button inside a relative layout as a custom view, and on its first press
 * disables the button and tints its icon green; the recording flag, set when the view is built and
 * cleared by the click handler, limits that change to a single press.
 */
package app.ui.recording;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.calldorado.android.ui.views.custom.CalldoradoCustomView;
import com.teltarex.acr.R;

public class RecordActionView extends CalldoradoCustomView {

    /**
     * Kept from the constructor so getRootView can create its child views and load the drawable.
     */
    private Context context;
    private RelativeLayout container;
    private ImageButton recordButton;
    private boolean recording = false;
    private static final String LOG_TAG = RecordActionView.class.getName();

    public RecordActionView(Context context) {
        super(context);
        this.context = context;
        System.out.println("WicActionCustomView : callorado...");
    }

    @Override
    public View getRootView() {
        System.out.println("WicActionCustomView : callorado...");

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(a(30), a(30));
        container = new RelativeLayout(context);
        container.setLayoutParams(params);


        // A new params object is needed because the container already holds the first one; this
        // one also centres the button.
        params = new RelativeLayout.LayoutParams(a(30), a(30));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        recordButton = new ImageButton(context);
        recordButton.setLayoutParams(params);
        recordButton.setClickable(true);
        recordButton.setPadding(a(5), a(5), a(5), a(5));
        recordButton.setImageDrawable(context.getResources().getDrawable(R.drawable.rec_cdo));

        recordButton.setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);


        // Reset on every getRootView call, so each newly built button accepts one press.
        recording = true;

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(LOG_TAG, "wic recording pressed");
                // Only the first press counts: disable the button and tint it green
                if (recording) {

                    v.setClickable(false);
                    recording = false;
                    ((ImageButton) v).getDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP);

                }
            }
        });

        // The button only appears once it is added to the container that getRootView returns.
        container.addView(recordButton);

        return container;

    }


}
