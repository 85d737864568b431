/*
 * Asks the user to pick at least three interests from a grid. It saves the picks, reorders the
 * saved favourite menus by them, and then opens MainActivity. The grid adapter reads interestList,
 * which is loaded in onCreate. The checked state is kept by the GridView itself and is matched
 * back against interestList when Next is pressed. Prev only finishes the activity, without saving.
 */
package com.torvino.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvino.R;
import com.torvino.model.Interest;
import com.torvino.model.Menu;
import com.torvino.util.InterestHelper;
import com.torvino.util.MenuHelper;
import com.torvino.util.MenuRankHelper;

import java.util.ArrayList;
import java.util.List;

import org.lorrerex.library.base.BaseActivity;

public class InterestActivity extends BaseActivity {
    private GridView gridView;
    private InterestAdapter interestAdapter;
    private List<Interest> interestList;
    private Button prevBtn, nextBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest);

        gridView = findViewById(R.id.gridview);
        prevBtn = findViewById(R.id.interest_prev_btn);
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nextBtn = findViewById(R.id.interest_next_btn);
        nextBtn.setOnClickListener(nextButtonOnClickListener);

        interestList = InterestHelper.getInterestList(this);
        interestAdapter = new InterestAdapter(this);
        gridView.setAdapter(interestAdapter);
    }

    /**
     * Built when the activity object is created, but it runs only on a click, by which time
     * onCreate has set gridView and interestList.
     */
    private View.OnClickListener nextButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With fewer than three checked, a dialog is shown whose confirm button only closes
            // it, and the user stays on this screen.
            if (gridView.getCheckedItemCount() < 3) {
                AlertDialog.Builder builder = new AlertDialog.Builder(InterestActivity.this);
                builder.setMessage(R.string.interest_select_warning);
                builder.setPositiveButton(R.string.confirm, null);
                builder.create().show();
            } else {
                // The checked positions are keyed by grid position, and get(i) is false for any
                // position never checked. The loop keeps the order of interestList: checking
                // positions 4, 0 and 2 yields the interests at 0, 2 and 4.
                SparseBooleanArray selectedInterest = gridView.getCheckedItemPositions();
                List<Interest> tempSelectedInterest = new ArrayList<>();
                for (int i = 0; i < interestList.size(); i++) {
                    if (selectedInterest.get(i)) {
                        tempSelectedInterest.add(interestList.get(i));
                    }
                }
                // The interests are saved first. The current favourites are then ranked against
                // the chosen interests and stored back, so MainActivity starts with the new order.
                InterestHelper.saveInterest(InterestActivity.this, tempSelectedInterest);
                List<Menu> favMenu = MenuHelper.getFavSelectedMenu(InterestActivity.this);
                Log.i("Fav Before Rank", favMenu.toString());
                favMenu = MenuRankHelper.rankingMenu(tempSelectedInterest, favMenu);
                Log.i("Fav After Rank", favMenu.toString());
                MenuHelper.saveFavSelectedMenu(InterestActivity.this, favMenu);

                Intent mainIntent = new Intent(InterestActivity.this, MainActivity.class);
                startActivity(mainIntent);
                finish();
            }
        }
    };

    private class InterestAdapter extends BaseAdapter {

        public InterestAdapter(Context context) {
        }

        @Override
        public int getCount() {
            return interestList.size();
        }

        @Override
        public Interest getItem(int position) {
            return interestList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the interest's own id as the item id rather than its position.
            return interestList.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Interest interest = interestList.get(position);
            // Each call inflates a new row and fills its icon and name from the interest at this
            // position.
            View itemView = getLayoutInflater().inflate(R.layout.listitem_interest, null);
            ImageView iconView = itemView.findViewById(R.id.icon_interest);
            iconView.setImageDrawable(ContextCompat.getDrawable(InterestActivity.this, interest.getIconResId()));
            TextView itemText = itemView.findViewById(R.id.item_text);
            itemText.setText(interest.getDispName());

            return itemView;
        }
    }
}
