/*
 * Supplies the twelve level cells of one grid page, where each cell shows a locked picture unless
 * its level number is within the arcade score list. The level number is page * 12 + position. The
 * cell whose index equals the list size is the next level to play and shows the page's plain
 * unlocked image, while lower indices pick an image by their star count. Rows are reused: the
 * inflated views are cached in a LevelHolder stored as the view's tag, and every bind sets the
 * text and image again.
 */
package CustomComponents;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenia.FindTheDifferenceApplication;
import com.jallenia.LevelItem;
import com.jallenia.R;

import java.util.ArrayList;

public class LevelsGridAdapter extends ArrayAdapter<LevelItem> {
    private Context _Context;
    private int _PageNum; // Shows the number of page
    /**
     * Holds the drawable id of the locked picture for each cell; its length, not the data list,
     * sets how many cells the grid has.
     */
    private Integer[] mThumbIds = {};  // The cell image
    ArrayList<LevelItem> data = new ArrayList<>();

    public LevelsGridAdapter(Context c, int pageNum, ArrayList<LevelItem> data) {
        super(c, pageNum, data);
        _Context = c;
        _PageNum = pageNum;
        // Twelve cells per page, which matches the multiplier of 12 used to turn a position into a
        // level number in getView.
        mThumbIds = new Integer[12];
        // Level locked
        for (int i = 0; i < mThumbIds.length; i++) {
            // Both branches look up the same "lvl_locked" drawable by name, so every cell starts
            // with the locked image on every page.
            if (_PageNum == 0)
                mThumbIds[i] = c.getResources().getIdentifier("lvl_locked", "drawable", _Context.getPackageName());
            else
                mThumbIds[i] = c.getResources().getIdentifier("lvl_locked", "drawable", _Context.getPackageName());
        }
    }

    @Override
    public int getCount() {
        // Always 12, whatever list was passed to the constructor.
        return mThumbIds.length;
    }

    public int get_PageNum() {
        return _PageNum;
    }

    public void set_PageNum(int num) {
        _PageNum = num;
    }

    @Override
    public LevelItem getItem(int i) {
        // No item object or id is exposed, so click handlers only have the cell position to work
        // with.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        LevelHolder holder;
        // Only a freshly inflated row looks up its child views and stores them in the holder. A
        // recycled row reads the holder back from its tag.
        if (convertView == null) {  // If it is not recycled, initialize some attributes
            LayoutInflater layoutInflater = (LayoutInflater)
                    _Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = layoutInflater.inflate(R.layout.level_in_grid_item, null, true);
            holder = new LevelHolder();
            holder.levelTextView = v.findViewById(R.id.levelNumTextView);
            holder.levelImageView = v.findViewById(R.id.image);
            holder.levelImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.levelImageView.setImageResource(mThumbIds[position]);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (LevelHolder) v.getTag();
        }
        // The typeface is loaded from assets on every bind, from "fonts/" plus the file name held
        // in the fontStyle string resource.
        Typeface tf = Typeface.createFromAsset(_Context.getResources().getAssets(), "fonts/" + _Context.getString(R.string.fontStyle));
        holder.levelTextView.setTypeface(tf);
        // Zero-based level index, e.g. page 1, position 3 gives 1 * 12 + 3 = 15, which is shown as
        // "16".
        int levelNumber = _PageNum * 12 + position;
        // The test uses <= so the index equal to the list size counts as open. With 5 scores,
        // indices 0 to 5 are unlocked and 6 onward stay locked.
        if (levelNumber <= FindTheDifferenceApplication.ArcadeScoresByLevel.size()) {
            // The page number is part of the image name, and the star suffixes _1, _2 and _3 are
            // added to it below.
            String levelUnlockedImageName = "lvl_unlocked_" + String.valueOf(_PageNum);
            holder.levelTextView.setText(" " + String.valueOf(_PageNum * 12 + position + 1) + " ");
            if (FindTheDifferenceApplication.ArcadeScoresByLevel != null) {
                // The index equal to the size has no score entry yet, so it is tested first,
                // before any get() call. After that, 0 stars gives the plain image, 1 and 2 stars
                // get their own suffix, and any other count falls to _3.
                if (FindTheDifferenceApplication.ArcadeScoresByLevel.size() == _PageNum * 12 + position)
                    holder.levelImageView.setImageResource(_Context.getResources().getIdentifier(levelUnlockedImageName,
                            "drawable", _Context.getPackageName()));
                else if (FindTheDifferenceApplication.ArcadeScoresByLevel.get(_PageNum * 12 + position).getStarsNum() == 0)
                    holder.levelImageView.setImageResource(_Context.getResources().getIdentifier(levelUnlockedImageName,
                            "drawable", _Context.getPackageName()));
                else if (FindTheDifferenceApplication.ArcadeScoresByLevel.get(_PageNum * 12 + position).getStarsNum() == 1)
                    holder.levelImageView.setImageResource(_Context.getResources().getIdentifier(levelUnlockedImageName + "_1",
                            "drawable", _Context.getPackageName()));
                else if (FindTheDifferenceApplication.ArcadeScoresByLevel.get(_PageNum * 12 + position).getStarsNum() == 2)
                    holder.levelImageView.setImageResource(_Context.getResources().getIdentifier(levelUnlockedImageName + "_2",
                            "drawable", _Context.getPackageName()));
                else
                    holder.levelImageView.setImageResource(_Context.getResources().getIdentifier(levelUnlockedImageName + "_3",
                            "drawable", _Context.getPackageName()));
            }
        } else {
            // Locked cells clear the text and put the locked image back, because a recycled row
            // may still hold an unlocked level's number and picture.
            holder.levelTextView.setText(String.valueOf(""));
            holder.levelImageView.setImageResource(mThumbIds[position]);
        }

        return v;
    }

    /**
     * Caches the two child views, so findViewById runs once per inflated row rather than on every
     * bind.
     */
    class LevelHolder {
        ImageView levelImageView;
        TextView levelTextView;
    }

    public class SquareImageView extends ImageView {

        public SquareImageView(Context context) {
            super(context);
        }

        public SquareImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        /**
         * Takes a boxed Integer and unboxes it for the int overload, so a null argument throws
         * NullPointerException.
         */
        void setImageResource(Integer resource) {
            super.setImageResource(resource);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width is resolved from the parent's spec, and the height copies it so the view
            // is always square.
            int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            int height = width;
            setMeasuredDimension(width, height);   //customise width, 1:1 default
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The width is passed as the new height too, so the size change is reported as square.
            super.onSizeChanged(w, w, oldw, oldh);   //cusomise height ratio, 1:1, w=h
        }
    }

}
