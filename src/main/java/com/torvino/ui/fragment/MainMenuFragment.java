/*
 * Builds a side menu with three sections: an expandable two-level main menu, a grid of shortcuts,
 * and a list of social entries with an extra button that opens the first one. initView finds the
 * views and wires their click handlers. processLogic loads the menu data from MenuHelper into
 * fields and attaches an adapter to each view. The adapters keep no copy of the data and read
 * those fields on every call, and the click handlers ask the adapters or the list for the tapped
 * item. So clicks only work once processLogic has run. Taps are passed on to listeners the host
 * registers through the setters.
 */
package com.torvino.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvino.R;
import com.torvino.model.Menu;
import com.torvino.model.SocialMenu;
import com.torvino.ui.activity.SettingActivity;
import com.torvino.util.MenuHelper;

import java.util.List;

import org.lorrerex.library.base.BaseFragment;

public class MainMenuFragment extends BaseFragment {

    private ExpandableListView mainMenuExpandableListView;
    /**
     * Root whose children are the expandable groups; each group's own children are the rows shown
     * under it.
     */
    private Menu mainMenuRoot;
    private MainMenuExpandableListAdapter mainMenuAdapter;
    private ImageButton settingButton;
    /**
     * Only the direct children of this root are shown, one per grid cell.
     */
    private Menu shortcutMenuRoot;
    private GridView shortcutMenuGridView;
    private ShortcutMenuListAdapter shortcutMenuListAdapter;
    private ListView socialMenuListView;
    /**
     * Backs both the social list adapter and the button below, which always uses index 0.
     */
    private List<SocialMenu> socialMenuList;
    private Button socialFbButton;
    private SocialMenuAdapter socialMenuAdapter;
    /**
     * menu selected listener
     */
    private OnMenuClickedListener onMenuClickedListener;
    private OnShortcutClickedListener onShortcutClickedListener;
    private OnSocialMenuClickedListener onSocialMenuClickedListener;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.fragment_main_menu);

        mainMenuExpandableListView = getViewById(R.id.main_menu_listview);
        shortcutMenuGridView = getViewById(R.id.shortcut_menu_gridview);
        socialMenuListView = getViewById(R.id.social_menu_listview);
        socialFbButton = getViewById(R.id.social_fb_button);

        // A child is reported together with its group only when it has no children of its own.
        // Returning true marks the click as handled.
        mainMenuExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                v.setSelected(true);
                System.out.println("Selected");
                Menu parentMenu = mainMenuAdapter.getGroup(groupPosition);
                Menu menu = mainMenuAdapter.getChild(groupPosition, childPosition);
                if (!menu.hasChildren() && onMenuClickedListener != null) {
                    onMenuClickedListener.onMenuClicked(parentMenu, menu);
                }
                return true;
            }
        });

        // Returning false lets ExpandableListView do its default expand or collapse, so tapping a
        // collapsed group reaches onGroupExpand below.
        mainMenuExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                return false;
            }
        });

        // Keeps at most one group open. previousGroup lives in this listener instance and starts
        // at -1, meaning nothing has been expanded yet. For example, expanding group 2 and then
        // group 5 collapses 2 and leaves previousGroup at 5.
        mainMenuExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            int previousGroup = -1;
            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousGroup) {
                    mainMenuExpandableListView.collapseGroup(previousGroup);
                }
                previousGroup = groupPosition;

                // A group with no children is reported on expand, with a null parent, so tapping
                // it works as selecting it. Tapping it again collapses it, which does not call
                // this listener.
                Menu menu = mainMenuAdapter.getGroup(groupPosition);
                if (!menu.hasChildren() && onMenuClickedListener != null) {
                    onMenuClickedListener.onMenuClicked(null, menu);
                }
            }
        });

        settingButton = getViewById(R.id.setting_button);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settingIntent = new Intent(getBaseActivity(), SettingActivity.class);
                startActivity(settingIntent);
            }
        });

        // Passes on the shortcut at the tapped position, with no check for children.
        shortcutMenuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Menu menu = shortcutMenuListAdapter.getItem(position);
                onShortcutClickedListener.onShortcutClicked(menu);
            }
        });

        socialMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight onto socialMenuList because SocialMenuAdapter is backed
                // by that same list.
                SocialMenu socialMenu = socialMenuList.get(position);
                onSocialMenuClickedListener.onSocialMenuClicked(socialMenu);
            }
        });

        socialFbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialMenu socialMenu = socialMenuList.get(0);
                onSocialMenuClickedListener.onSocialMenuClicked(socialMenu);
            }
        });
    }

    public void setOnMenuClickedListener(OnMenuClickedListener onMenuClickedListener) {
        this.onMenuClickedListener = onMenuClickedListener;
    }

    public void setOnShortcutClickedListener(OnShortcutClickedListener onShortcutClickedListener) {
        this.onShortcutClickedListener = onShortcutClickedListener;
    }

    public void setOnSocialMenuClickedListener(OnSocialMenuClickedListener onSocialMenuClickedListener) {
        this.onSocialMenuClickedListener = onSocialMenuClickedListener;
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        super.processLogic(savedInstanceState);
        // Each field is loaded before its adapter is attached, because the adapters read these
        // fields as soon as the view asks for counts and rows.
        mainMenuRoot = MenuHelper.getMainMenuList(getBaseActivity());
        mainMenuAdapter = new MainMenuExpandableListAdapter();
        mainMenuExpandableListView.setAdapter(mainMenuAdapter);

        shortcutMenuRoot = MenuHelper.getShortcutMenuList(getBaseActivity());
        shortcutMenuListAdapter = new ShortcutMenuListAdapter();
        shortcutMenuGridView.setAdapter(shortcutMenuListAdapter);

        socialMenuList = MenuHelper.getSocialMenuList(getBaseActivity());
        socialMenuAdapter = new SocialMenuAdapter();
        socialMenuListView.setAdapter(socialMenuAdapter);
    }

    public interface OnMenuClickedListener {
        void onMenuClicked(Menu parent, Menu menu);
    }

    public interface OnShortcutClickedListener {
        void onShortcutClicked(Menu menu);
    }

    public interface OnSocialMenuClickedListener {
        void onSocialMenuClicked(SocialMenu socialMenu);
    }

    /**
     * Two-level view over mainMenuRoot. Group positions index the root's children and child
     * positions index that group's children, so getChild(1, 2) is the third child of the second
     * group. Ids come from Menu.getId.
     */
    private class MainMenuExpandableListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return mainMenuRoot.getChildren().size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mainMenuRoot.getChildren().get(groupPosition).getChildren().size();
        }

        @Override
        public Menu getGroup(int groupPosition) {
            return mainMenuRoot.getChildren().get(groupPosition);
        }

        @Override
        public Menu getChild(int groupPosition, int childPosition) {
            return mainMenuRoot.getChildren().get(groupPosition).getChildren().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return mainMenuRoot.getChildren().get(groupPosition).getId();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return mainMenuRoot.getChildren().get(groupPosition).getChildren().get(childPosition).getId();
        }

        /**
         * False tells the list that ids may not identify the same item after the data changes.
         */
        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            Menu menu = getGroup(groupPosition);
            // A new row is inflated only when there is no recycled view. Reused rows keep their
            // old state, so every indicator, image and color below is set again on each call.
            if(convertView == null){
                convertView= ((LayoutInflater) getBaseActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_group_main_menu, null);
            }
            TextView listGroupText = convertView.findViewById(R.id.list_group_text);
            ImageView selectedIndicator = convertView.findViewById(R.id.main_menu_group_selected_indicator);
            ImageView expandedIndicator = convertView.findViewById(R.id.main_menu_group_expanded_indicator);

            // Groups with children show the expand arrow, and groups without children show the
            // selection marker. The hidden indicator is INVISIBLE rather than GONE, so it still
            // takes up its space in the layout.
            if (getChildrenCount(groupPosition) > 0) {
                expandedIndicator.setVisibility(View.VISIBLE);
                selectedIndicator.setVisibility(View.INVISIBLE);
            } else {
                expandedIndicator.setVisibility(View.INVISIBLE);
                selectedIndicator.setVisibility(View.VISIBLE);
            }

            listGroupText.setText(menu.getName());
            // A leaf group is expanded by the tap that selects it, so isExpanded also marks the
            // selected leaf. That row gets the on drawables and blue text, while a collapsed row
            // clears the selection image and goes back to the default color.
            if(isExpanded){
                expandedIndicator.setImageDrawable(getResources().getDrawable(R.drawable.main_menu_group_expanded_indicator_on));
                selectedIndicator.setImageDrawable(getResources().getDrawable(R.drawable.main_menu_selected_indicatior_on));
                listGroupText.setTextColor(getResources().getColor(R.color.blue));
            }else{
                expandedIndicator.setImageDrawable(getResources().getDrawable(R.drawable.main_menu_group_expanded_indicator_off));
                selectedIndicator.setImageDrawable(null);
                listGroupText.setTextColor(getResources().getColor(R.color.tuatara));
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = ((LayoutInflater) getBaseActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_main_menu, null);
            }
            TextView listItemText = convertView.findViewById(R.id.list_item_text);
            // The child row shows only the menu name.
            listItemText.setText(getChild(groupPosition, childPosition).getName());
            return convertView;
        }

        /**
         * Must be true for onChildClick to be called when a child row is tapped.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Flat adapter over the direct children of shortcutMenuRoot. Positions and ids come straight
     * from that list.
     */
    private class  ShortcutMenuListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shortcutMenuRoot.getChildren().size();
        }

        @Override
        public Menu getItem(int position) {
            return shortcutMenuRoot.getChildren().get(position);
        }

        @Override
        public long getItemId(int position) {
            return shortcutMenuRoot.getChildren().get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = ((LayoutInflater) getBaseActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_shortcut_menu, null);
            }
            TextView itemText = convertView.findViewById(R.id.list_item_text);
            itemText.setText(getItem(position).getName());
            return convertView;
        }

    }

    /**
     * Flat adapter over socialMenuList, showing each entry's name and the icon given by its
     * resource id.
     */
    private class SocialMenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return socialMenuList.size();
        }

        @Override
        public SocialMenu getItem(int position) {
            return socialMenuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = ((LayoutInflater) getBaseActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_social_menu, null);
            }
            TextView itemText = convertView.findViewById(R.id.list_item_text);
            ImageView itemIcon = convertView.findViewById(R.id.list_item_icon);
            itemText.setText(getItem(position).getName());
            // The drawable is looked up again from the resource id each time the row is bound.
            itemIcon.setImageDrawable(getResources().getDrawable(getItem(position).getIconResId()));
            return convertView;
        }
    }

}
