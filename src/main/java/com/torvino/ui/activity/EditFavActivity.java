/*
 * Lets the user edit favourite menus held in two lists: a selected list whose order can be
 * changed, and a deselected list. onCreate copies both lists from MenuHelper into the activity's
 * own ArrayLists. Both adapters read and change those lists directly, and every move between them
 * is followed by a refresh of the affected views. The selected list is reordered or emptied
 * through an ItemTouchHelper built over SelectedMenuAdapter. Nothing is stored until saveAndExit,
 * reached from the close button or from back, writes both lists and opens MainActivity.
 */
package com.torvino.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvino.R;
import com.torvino.model.Menu;
import com.torvino.util.MenuHelper;
import com.torvino.util.itemtouchhelper.ItemTouchHelperAdapter;
import com.torvino.util.itemtouchhelper.OnStartDragListener;
import com.torvino.util.itemtouchhelper.SimpleItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.lorrerex.library.base.BaseActivity;

public class EditFavActivity extends BaseActivity {
    private TextView titleText;
    private RecyclerView selectedMenuRecyclerView, deselectedMenuRecyclerView;
    private SelectedMenuAdapter selectedMenuAdapter;
    private DeselectedMenuAdapter deselectedMenuAdapter;
    /**
     * Created in onCreate after the selected adapter. The drag listener reads it only when a
     * handle is touched, so it is set before any drag can begin.
     */
    private ItemTouchHelper itemTouchHelper;
    private ImageButton closeButton;
    /**
     * These lists are owned by the activity, and the adapters index into them by position. Every
     * change to a list must be followed by a notify call on the adapter that shows it, or the rows
     * and the data drift apart.
     */
    private List<Menu> selectedMenuList = new ArrayList<>(), deselectedMenuList = new ArrayList<>();
    /**
     * Links a press on a row's reorder handle to the ItemTouchHelper, so a drag starts as soon as
     * the handle goes down.
     */
    private OnStartDragListener onStartDragListener = new OnStartDragListener() {
        @Override
        public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            itemTouchHelper.startDrag(viewHolder);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_fav);

        titleText = findViewById(R.id.title);
        selectedMenuRecyclerView = findViewById(R.id.fav_selected_recycled_view);
        deselectedMenuRecyclerView = findViewById(R.id.fav_deselected_list_view);

        // The loaded lists are added into the field lists with addAll. Later edits therefore
        // change only the activity's lists, until saveAndExit writes them back.
        List<Menu> tempSelectedMenu = MenuHelper.getFavSelectedMenu(this);
        List<Menu> tempDeselectedMenu = MenuHelper.getFavDeselectedMenu(this);
        Log.i("Temp Selected Menu", tempSelectedMenu.toString());
        Log.i("Temp Deselected Menu", tempDeselectedMenu.toString());
        selectedMenuList.addAll(tempSelectedMenu);
        deselectedMenuList.addAll(tempDeselectedMenu);
        Log.i("Selected Menu", selectedMenuList.toString());
        Log.i("Deselected Menu", deselectedMenuList.toString());

        // Only the selected adapter gets the drag listener, and the touch helper is attached only
        // to the selected RecyclerView. The deselected list therefore cannot be dragged or
        // dismissed.
        selectedMenuAdapter = new SelectedMenuAdapter(onStartDragListener);
        selectedMenuRecyclerView.setAdapter(selectedMenuAdapter);
        RecyclerView.LayoutManager selectedLayoutManager = new LinearLayoutManager(this);
        selectedMenuRecyclerView.setLayoutManager(selectedLayoutManager);
        // The callback receives the adapter as an ItemTouchHelperAdapter, the interface whose
        // onItemMove and onItemDismiss change selectedMenuList.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(selectedMenuAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(selectedMenuRecyclerView);

        deselectedMenuAdapter = new DeselectedMenuAdapter();
        deselectedMenuRecyclerView.setAdapter(deselectedMenuAdapter);
        RecyclerView.LayoutManager deselectedLayoutManager = new LinearLayoutManager(this);
        deselectedMenuRecyclerView.setLayoutManager(deselectedLayoutManager);

        closeButton = findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndExit();
            }
        });
    }

    /**
     * Back does not simply close this screen; it saves both lists the same way the close button
     * does.
     */
    @Override
    public void onBackPressed() {
        saveAndExit();
    }

    /**
     * Both lists are written first, then a toast is shown, MainActivity is started and this
     * activity finishes. The edit screen is therefore not left behind it.
     */
    private void saveAndExit() {
        MenuHelper.saveFavDeselectedMenu(this, deselectedMenuList);
        MenuHelper.saveFavSelectedMenu(this, selectedMenuList);
        Toast.makeText(this, R.string.fav_saved, Toast.LENGTH_SHORT).show();
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
        finish();
    }

    /**
     * Both adapters are refreshed in full because moving a menu changes the size of both lists.
     */
    private void refreshView() {
        selectedMenuAdapter.notifyDataSetChanged();
        deselectedMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Shows selectedMenuList in its current order. It implements ItemTouchHelperAdapter so the
     * touch helper can report drags and dismissals back to it.
     */
    public class SelectedMenuAdapter extends RecyclerView.Adapter<SelectedMenuViewHolder> implements ItemTouchHelperAdapter {
        private final OnStartDragListener onDragStartListener;

        public SelectedMenuAdapter(OnStartDragListener onDragStartListener) {
            this.onDragStartListener = onDragStartListener;
        }

        @Override
        public SelectedMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_fav_selected, parent, false);
            return new SelectedMenuViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final SelectedMenuViewHolder holder, final int position) {
            final Menu selectedMenu = selectedMenuList.get(position);
            holder.textView.setText(selectedMenu.getName());

            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bound position goes stale after a drag, so ask the holder for the current one
                    int currentPosition = holder.getAdapterPosition();
                    // NO_POSITION means the holder is no longer tied to a row, for example while
                    // its removal is pending, so the click is ignored.
                    if (currentPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    selectedMenuList.remove(currentPosition);
                    // The menu captured at bind time goes to the end of the deselected list. If it
                    // is restored later, it lands at the end of the selected list.
                    deselectedMenuList.add(selectedMenu);
                    refreshView();
                }
            });

            // Pressing the handle starts a drag at once. Returning false leaves the touch event to
            // the view's other handling.
            holder.reorderHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        onDragStartListener.onStartDrag(holder);
                    }

                    return false;
                }
            });
        }

        @Override
        public int getItemCount() {
            return selectedMenuList.size();
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Swaps the two entries. When each call moves one step, dragging A in [A,B,C] from 0
            // to 2 arrives as swaps 0↔1 and 1↔2, which gives [B,C,A].
            Collections.swap(selectedMenuList, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        /**
         * Like the remove button, a dismissal moves the menu to the end of the deselected list.
         */
        @Override
        public void onItemDismiss(int position) {
            // remove(int) returns the removed menu, which is appended to the deselected list. Only
            // the one removed row is animated here, while the deselected list is refreshed in
            // full.
            deselectedMenuList.add(selectedMenuList.remove(position));
            notifyItemRemoved(position);
            deselectedMenuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Used by both adapters, so both row layouts need item_text and fav_remove_btn. Only the
     * selected adapter uses reorderHandle.
     */
    public class SelectedMenuViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageButton removeButton;
        public ImageView reorderHandle;

        public SelectedMenuViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_text);
            removeButton = itemView.findViewById(R.id.fav_remove_btn);
            reorderHandle = itemView.findViewById(R.id.fav_reorder_handle);
        }
    }

    /**
     * Shows deselectedMenuList with the same holder type. No touch helper is attached, so its rows
     * change only through their button.
     */
    public class DeselectedMenuAdapter extends RecyclerView.Adapter<SelectedMenuViewHolder> {

        @Override
        public SelectedMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_fav_deselected, parent, false);
            return new SelectedMenuViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SelectedMenuViewHolder holder, final int position) {
            final Menu deselectedMenu = deselectedMenuList.get(position);
            holder.textView.setText(deselectedMenu.getName());

            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry at the position this row was bound with and appends the
                    // menu to the end of the selected list. A restored favourite therefore comes
                    // last.
                    deselectedMenuList.remove(position);
                    selectedMenuList.add(deselectedMenu);
                    refreshView();
                }
            });
        }

        @Override
        public int getItemCount() {
            return deselectedMenuList.size();
        }
    }
}
