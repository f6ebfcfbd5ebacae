package CustomComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenia.R;

public class ResizeView extends LinearLayout {

    public ResizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeView(Context context) {
        super(context);
    }

    /**
     * Shrinks the first child's text, starting at the button font size, until its measured height
     * fits inside the padded content height, or the size runs out.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // adjust the text size to fit the layout

        super.onLayout(changed, l, t, r, b);

        // get the layout dimensions
        int contentWidth = this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();
        int contentHeight = this.getMeasuredHeight() - this.getPaddingTop() - this.getPaddingBottom();

        // we are assuming the content has a text view as the first child
        // of the linear layout.
        TextView textView = (TextView) this.getChildAt(0);

        // moving in 1 px intervals is too course
        // test in 0.1 px intervals
        float textSize = getResources().getDimensionPixelSize(R.dimen.FontSizeOnButtons);
        // Starts above any real height so the loop body always runs at least once.
        int textHeight = Integer.MAX_VALUE;

        // The height spec 0 means UNSPECIFIED with size 0, so the text view reports its natural
        // height at the exact content width.
        while (textHeight > contentHeight && textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            // Measure the TextView
            textView.measure(View.MeasureSpec.makeMeasureSpec(contentWidth,
                    View.MeasureSpec.EXACTLY), 0);
            // what is the height
            textHeight = textView.getMeasuredHeight();

            // try a new smaller text size
            textSize -= 0.1f;
        }
    }

}
