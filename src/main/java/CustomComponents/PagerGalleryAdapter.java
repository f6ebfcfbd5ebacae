/*
 * Serves a ViewPager with four pages, each an inflated grid driven by a LevelsGridAdapter that
 * receives the page index as its page number. instantiateItem inflates a page, routes grid clicks
 * to onGridItemClick, adds the page to the container and returns the page view as its key.
 * destroyItem removes that view, and isViewFromObject matches by identity. The view, _LevelsGrid
 * and current_pos fields describe only the most recently created page.
 */
package CustomComponents;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jallenia.ArcadeMapActivity;
import com.jallenia.R;

// Pager adapter whose pages are grids of levels

public class PagerGalleryAdapter extends PagerAdapter implements GridView.OnItemClickListener {

	private Context context;
	private GridView _LevelsGrid; // The Grid View of the PagerAdapter
	ViewPager.OnPageChangeListener _OnPageChangeListener;
	public LayoutInflater inflater;  // Used for inflating an XML layout resource file
	public View view;  // The inflated page
	/**
	 * Holds the last position passed to instantiateItem. Because ViewPager also builds
	 * neighbouring pages, this is not necessarily the page on screen.
	 */
	public int current_pos = 0;

	public PagerGalleryAdapter(Context context) {  // Constructor
		this.context = context;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Put data into layout
		inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.grid_in_pager_layout, null);

		current_pos = position;
		_LevelsGrid = view.findViewById(R.id.gridView);  // Find the id of the grid_layout
		/* Current layout to populate
		and page number from current pager position*/
		final LevelsGridAdapter levelsGridAdapter = new LevelsGridAdapter(context, current_pos, null);
		_LevelsGrid.setAdapter(levelsGridAdapter);
		_LevelsGrid.setOnItemClickListener(new GridView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView adapter, View view, int pos, long id) {
				// pos is the cell index inside this page's grid (0 to 11), and the page index is
				// not added before it is forwarded.
				onGridItemClick((GridView) adapter, view, pos, id);
			}
		});

		// The same view is returned as the page key, which is what isViewFromObject compares
		// against.
		container.addView(view, 0);
		return view;
	}

	public int getCurrent_pos() {
		return current_pos;
	}

	public void setCurrent_pos(int current_pos) {
		this.current_pos = current_pos;
	}

	public void onGridItemClick(GridView adapter, final View view, final int pos, long id) {
		Log.v("ARCADE MODE", "LEVEL CLICKED " + pos);
		ArcadeMapActivity.levelSelected(context, pos);
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		// A fixed four pages of twelve cells each gives 48 level cells.
		return 4;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved, and restoreState is empty, so no pager state is carried across
		// restores.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}
}
