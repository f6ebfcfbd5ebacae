/*
 * Draws leaderboard rows from a list of entries: rank, profile picture by entry id, first name and
 * score. Rank is derived from the row's position, so the list must already be in ranking order.
 * The entry whose id equals the current user's id is drawn in the highlight color and backgrounds.
 */
package CustomComponents;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.widget.ProfilePictureView;
import com.jallenia.R;
import com.jallenia.ScoreboardEntry;

import java.util.ArrayList;

public class CustomScoreboardAdapter extends ArrayAdapter<ScoreboardEntry> {
    private final Activity context;
    private String currentFBUserId;
    /**
     * The constructor replaces this empty list with the one it receives, the same object handed to
     * the ArrayAdapter superclass, so both read the same entries.
     */
    private ArrayList<ScoreboardEntry> scoreboardEntriesList = new ArrayList<ScoreboardEntry>();

    public CustomScoreboardAdapter(Activity context, ArrayList<ScoreboardEntry> scoreboardEntries, String curFBUserId) {
        super(context, R.layout.leaderboard_item, scoreboardEntries);
        this.context = context;
        this.scoreboardEntriesList = scoreboardEntries;
        // Must not be null, because getView calls compareTo on it for every row.
        this.currentFBUserId = curFBUserId;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.leaderboard_item, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.UserFirsNameTextView);
        TextView coinsValue = (TextView) rowView.findViewById(R.id.coinsLeaderboardTextView);
        // Rows start in the default player color; only the current user's row is switched to the
        // highlight color below.
        coinsValue.setTextColor(context.getResources().getColor(R.color.textColorPlayersLeaderboard));
        txtTitle.setTextColor(context.getResources().getColor(R.color.textColorPlayersLeaderboard));
        MagicTextView usersNumInLeaderboard = (MagicTextView) rowView.findViewById(R.id.usersNumInScoreboard);
        ProfilePictureView imageView = (ProfilePictureView) rowView.findViewById(R.id.usersImageLeaderboard);
        LinearLayout linearLayoutLBItem = (LinearLayout) rowView.findViewById(R.id.leaderboardItemBackground);
        LinearLayout linearLayoutLBScore = (LinearLayout) rowView.findViewById(R.id.leaderboardScoreBackground);

        // Name and score share one asset font and the rank number uses another, each read from the
        // fonts/ folder by a name held in string resources.
        txtTitle.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/"+context.getString(R.string.fontStylePlayerLeaderboard)));
        coinsValue.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/"+context.getString(R.string.fontStylePlayerLeaderboard)));
        usersNumInLeaderboard.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/"+context.getString(R.string.fontStyle)));
        // The entry id is given to the profile picture view, and the same id is compared with the
        // current user's id below.
        imageView.setProfileId(scoreboardEntriesList.get(position).getId());
        txtTitle.setText(scoreboardEntriesList.get(position).getFirstName());
        // Position 0 shows " 1 "; the padding spaces are part of the displayed text.
        usersNumInLeaderboard.setText(" "+String.valueOf(position+1) +" ");
        coinsValue.setText(String.valueOf(scoreboardEntriesList.get(position).getScore()));
        // compareTo returning 0 means the ids are equal, so exactly the current user's rows get
        // the highlight color and both highlight backgrounds.
        if(currentFBUserId.compareTo(scoreboardEntriesList.get(position).getId()) == 0 ){
            coinsValue.setTextColor(context.getResources().getColor(R.color.textColorMyPlayerLeaderboard));
            txtTitle.setTextColor(context.getResources().getColor(R.color.textColorMyPlayerLeaderboard));
            linearLayoutLBItem.setBackgroundResource(R.drawable.leaderboards_score_player);
            linearLayoutLBScore.setBackgroundResource(R.drawable.leaderboards_score_player);
        }
        return rowView;
    }
}
