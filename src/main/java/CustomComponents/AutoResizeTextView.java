/*
 * Shrinks the text one pixel at a time from the size last set, until a wrapped layout fits the
 * padded height, and does this again after every size, text or text-size change.
 */
package CustomComponents;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size, from the size it was given, until the text fits its
 * width and height.
 */
public class AutoResizeTextView extends TextView {

    private static final float MIN_TEXT_SIZE = 8;
    /**
     * The starting size of every fit, in pixels; only the constructor and setTextSize set it, so
     * shrinking never lowers it.
     */
    private float maxTextSize;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resizeText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        resizeText();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        maxTextSize = getTextSize();
        resizeText();
    }

    private void resizeText() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before the first layout the width and height are zero, so nothing is fitted until
        // onSizeChanged runs.
        if (width <= 0 || height <= 0 || getText().length() == 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        while (true) {
            paint.setTextSize(size);
            StaticLayout layout = new StaticLayout(getText(), paint, width,
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            // Stops at 8 px even if the text still overflows; from 20 px the loop tries 20, 19, 18
            // and so on until one wraps within the height.
            if (size <= MIN_TEXT_SIZE || layout.getHeight() <= height) {
                break;
            }
            size--;
        }
        // Calling the super version keeps maxTextSize at the requested size for the next fit.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
