/*
 * A horizontally scrolling header whose buttons are created at runtime inside the child
 * LinearLayout R.id.buttonHolder. That child is looked up when inflation finishes, so addButton
 * works only on an instance inflated from a layout that contains it.
 */
package com.telrator.nepal.khabar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.telrator.nepal.khabar.R;

public class HeaderHorizontalScrollView extends HorizontalScrollView {

    private LinearLayout buttonHolder;
    private Button mainButton;
    private Context context;

    public HeaderHorizontalScrollView(Context context) {
        this(context, null);
    }

    public HeaderHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Only delegates to the parent measure.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Children exist only after inflation ends, which is why the button holder is looked up here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initializeViews();

    }

    private void initializeViews() {
        buttonHolder = (LinearLayout) findViewById(R.id.buttonHolder);
    }

    /**
     * Adds one button per name, in argument order; no names adds nothing.
     */
    public void addButton(String... buttonName) {

        for (String name : buttonName) {
            Button button = new Button(context);
            // LayoutParams take raw pixels, so each button is 48 by 48 pixels on every screen
            // density.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(48, 48);
            int buttonPadding = context.getResources().getDimensionPixelSize(R.dimen.button_padding);
            int headerPadding = context.getResources().getDimensionPixelSize(R.dimen.header_padding);
            button.setPadding(buttonPadding, headerPadding, buttonPadding, headerPadding);
            button.setText(name);
            button.setLayoutParams(layoutParams);
            buttonHolder.addView(button);

        }


    }
}
