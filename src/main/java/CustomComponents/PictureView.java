/*
 * A RelativeLayout that holds a scale, a list of difference items and a linked PictureView. Each
 * onDraw stores the canvas and picks paint colours from the endGame and pass flags. When
 * breakInvalidate is set, it asks the linked view to redraw once and then clears the flag.
 */
package CustomComponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.RelativeLayout;

import com.Helper.DifferenceImageItem;

import java.util.ArrayList;

public class PictureView extends RelativeLayout {

    Canvas canvas;
    Paint paint = new Paint();
    /**
     * Set from outside to make the next onDraw invalidate linkedView; setView must have been
     * called first, or that call throws NullPointerException.
     */
    public boolean breakInvalidate = false;
    float scale;
    boolean endGame = false;
    ArrayList<DifferenceImageItem> elements = new ArrayList<>();
    PictureView linkedView;

    public PictureView(Context context) {
        super(context);
    }

    public PictureView(Context context, float scale, ArrayList<DifferenceImageItem> elements) {
        super(context);
        this.scale = scale;
        this.elements = elements;
    }

    @Override
    public void onDraw(Canvas canvas) {
        paint.setColor(Color.GREEN);
        this.canvas = canvas;
        for (int i = 0; i < elements.size(); i++) {
            if (endGame)
                paint.setColor(Color.RED);
            if (elements.get(i).pass)
                paint.setColor(Color.GREEN);
        }
        // Clearing the flag after one invalidate means this view triggers only a single redraw of
        // its partner per request, rather than a repeating loop.
        if (breakInvalidate) {
            linkedView.invalidate();
            breakInvalidate = false;
        }
        paint.setColor(Color.BLACK);
    }

    /**
     * Links the partner view that breakInvalidate redraws.
     */
    public void setView(PictureView pictureView) {
        this.linkedView = pictureView;
    }
}
