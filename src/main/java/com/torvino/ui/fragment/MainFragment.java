/*
 * Runs the main screen: a title bar with menu, search, expose and cancel buttons above one content
 * container whose fragment is swapped as the user navigates. Every fragment shown is pushed on
 * fragmentStack, and the menu and search toggles read its top to decide whether to open or close.
 * Hiding pops the top and shows again the fragment beneath it. changeModule turns a chosen Menu
 * into either a TabMenuFragment (when its slug has a tab list) or a single fragment chosen by
 * action. isLifemagStyle carries the title-bar style across menu opening and closing. initView
 * must run first, because it pushes the first fragment that later peek calls rely on.
 */
package com.torvino.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.AnimRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvino.R;
import com.torvino.app.API;
import com.torvino.model.Menu;
import com.torvino.model.SocialMenu;
import com.torvino.ui.activity.ExternalWebViewActivity;
import com.torvino.util.MenuHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.lorrerex.library.base.BaseFragment;

public class MainFragment extends BaseFragment {

	/**
	 * Values for the addToBackStack flag of changeContentFragmentWithAnimate.
	 */
	public static final boolean ADD_TO_BACKSTACK = true;
	public static final boolean NOT_ADD_TO_BACKSTACK = false;

	/** Fragment的Stack. */
	private Stack<Fragment> fragmentStack = new Stack<Fragment>();
	/** 選定的Menu <code>Stack</code> */
	private Stack<Menu> selectedMenuStack = new Stack<Menu>();

	/** 文章顯示模組 (新聞,時事) 的Tab項目. */
	private List<Menu> tabMenuList;

	private ViewGroup mainTitleBar;
	private ImageButton menuImageButton;
	private ImageButton searchImageButton;
	private TextView mainTitleText;
	private ImageButton exposeButton;
	private Button searchCancelButton;
	private EditText searchText;
	private View searchPanel;

	/**
	 * The latest TabMenuFragment, replaced whenever a module with a tab list is shown.
	 */
	private TabMenuFragment tabMenuFragment;

	/**
	 * Set by changeModule for the "lifemaglist" action and cleared on menu or shortcut clicks;
	 * closeMenu reads it to restore the dark title bar that openMenu swapped for the normal one.
	 */
	private boolean isLifemagStyle = false;

	/**
	 * Finds the views, wires their listeners, then shows the home tabs; that last step puts the
	 * first fragment on fragmentStack, and Stack.peek on an empty stack throws
	 * EmptyStackException.
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.fragment_main);

		/** Main Title. */
		mainTitleText = getViewById(R.id.main_title_text);
		/** 搜尋板. */
		searchPanel = getViewById(R.id.main_search_panel);
		/** 搜尋文字. */
		searchText = getViewById(R.id.main_search_text);
		/** 取消搜尋. */
		searchCancelButton = getViewById(R.id.main_search_cancel_btn);
		/** Main Title Bar. */
		mainTitleBar = getViewById(R.id.main_title_bar);
		/** Expose Button. */
		exposeButton = getViewById(R.id.main_expose_btn);
		/** Menu Button. */
		menuImageButton = getViewById(R.id.main_menu_btn);
		menuImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts as a toggle: when the menu is on top it closes; otherwise search and expose
				// state is cleared before the menu opens, so the menu never covers the search tab.
				if (fragmentStack.size() > 0 && fragmentStack.peek() instanceof MainMenuFragment) {
					closeMenu();
				} else {
					hideSearchFragment();
					hideSearchCancelButton();
					hideSearchBox();
					hideExposeButton();
					openMenu();
				}

			}
		});
		/** Search Button */
		searchImageButton = getViewById(R.id.main_search_btn);
		searchImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The menu is closed first so the search tab is pushed above the content fragment
				// rather than above the menu.
				closeMenu();
				showSearchFragment();
				showSearchBox();
				showSearchCancelButton();
				hideMenuImageButton();
			}
		});
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				Log.i("Search Text Action Id", String.valueOf(actionId));
				Log.i("Search Text Event", String.valueOf(event));
				Log.i("IME_ACTION_SEARCH", String.valueOf(EditorInfo.IME_ACTION_SEARCH));
				if (event != null)
					Log.i("Search Event Action", String.valueOf(event.getAction()));

				// Search runs on the IME search action or on an Enter key press (not its release),
				// and only when the top fragment is the search tab.
				if (EditorInfo.IME_ACTION_SEARCH == actionId
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
					// The keyboard is hidden before the search runs; a search action does nothing
					// unless the search tab is on top.
					hideSoftKeyboard(getBaseActivity());
					Fragment fragment = fragmentStack.peek();
					if (fragment instanceof SearchTabFragment) {
						SearchTabFragment searchTabFragment = (SearchTabFragment) fragment;
						searchTabFragment.search(v.getText().toString());
					}
				}
				// Returning false leaves the event unconsumed, so the default editor-action
				// handling still runs.
				return false;
			}
		});

		/** Expose Button (panel) */
		exposeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the fixed expose address in a separate activity that slides up from the
				// bottom.
				Intent externalWebViewIntent = new Intent(getBaseActivity(), ExternalWebViewActivity.class);
				externalWebViewIntent.putExtra(ExternalWebViewActivity.PARAM_URL, API.EXPOSE_NEW_API);
				startActivity(externalWebViewIntent);
				getBaseActivity().overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out);
			}
		});

		searchCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reverses the search button's steps: the box is cleared and hidden, the search
				// tab popped, and the menu button shown again.
				hideSearchBox();
				hideSearchCancelButton();
				hideSearchFragment();
				showMenuImageButton();
			}
		});

		/** 載入首頁Tab項目. */
		tabMenuList = getTabmenuForMenu(new Menu() {

			{
				// The instance initializer gives slug "home", so getTabmenuForMenu returns the
				// suggestion tab list.
				setName("首頁");
				setAction("home");
				setSlug("home");
			}
		});

		Bundle args = new Bundle();
		tabMenuFragment = new TabMenuFragment();
		// Unlike changeModule, no selected tab or favourite-button flag is passed, so the home
		// tabs open with the fragment's defaults; the cast throws ClassCastException if the
		// returned list is not Serializable.
		args.putSerializable(TabMenuFragment.PARAM_TAB_MENU, (Serializable) tabMenuList);
		tabMenuFragment.setArguments(args);
		changeContentFragment(tabMenuFragment);
		mainTitleText.setText(R.string.main_home_title);
	}

	/**
	 * 點選Main Menu 開啟側面選單.
	 */
	public void openMenu() {
		// Only pushes a menu when none is on top, so repeated calls never stack two menus; while
		// it shows, the normal style is applied and the title hidden.
		if (!(fragmentStack.peek() instanceof MainMenuFragment)) {
			MainMenuFragment mainMenuFragment = new MainMenuFragment();
			mainMenuFragment.setOnMenuClickedListener(new MainMenuFragment.OnMenuClickedListener() {

				@Override
				public void onMenuClicked(Menu parent, Menu menu) {
					// The menu must be popped first so the new module is pushed above the fragment
					// the menu covered, not above the menu. The style flag is cleared first, as for a
					// shortcut, so that closing does not bring back the lifemag style.
					isLifemagStyle = false;
					closeMenu();
					changeModule(parent, menu);
				}
			});
			mainMenuFragment.setOnShortcutClickedListener(new MainMenuFragment.OnShortcutClickedListener() {

				@Override
				public void onShortcutClicked(Menu menu) {
					isLifemagStyle = false;
					applyNormalStyle();
					if ("exposed".equals(menu.getSlug())) {
						showExposeButton();
					}
					closeMenu();
					changeModule(null, menu);
				}
			});
			mainMenuFragment.setOnSocialMenuClickedListener(new MainMenuFragment.OnSocialMenuClickedListener() {

				@Override
				public void onSocialMenuClicked(SocialMenu menu) {
					closeMenu();
					Intent externalWebViewIntent = new Intent(getBaseActivity(), ExternalWebViewActivity.class);
					externalWebViewIntent.putExtra(ExternalWebViewActivity.PARAM_URL, menu.getUrl());
					startActivity(externalWebViewIntent);
					getBaseActivity().overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out);
				}
			});
			applyNormalStyle();
			mainTitleText.setVisibility(View.GONE);
			changeContentFragmentWithAnimate(mainMenuFragment, R.anim.slide_in_left, R.anim.slide_out_right);
			menuImageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_close));
		}
	}

	/**
	 * 關閉側面選單.
	 */
	public void closeMenu() {
		// Pops the menu and shows the fragment that was beneath it; that redisplay pushes it
		// again, so [Tab, Menu] becomes [Tab, Tab].
		if (fragmentStack.peek() instanceof MainMenuFragment) {
			fragmentStack.pop();
			changeContentFragmentWithAnimate(fragmentStack.peek(), R.anim.slide_in_right, R.anim.slide_out_left);
			menuImageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_hamburger));
			mainTitleText.setVisibility(View.VISIBLE);

			if (isLifemagStyle) {
				applyLifemagStyle();
			}
		}
	}

	private void showSearchFragment() {
		if (!(fragmentStack.peek() instanceof SearchTabFragment)) {
			SearchTabFragment searchTabFragment = new SearchTabFragment();
			changeContentFragmentWithAnimate(searchTabFragment, R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	/**
	 * After popping the search tab, a menu found beneath is closed first; closeMenu shows the
	 * content under it, and it is then shown once more with the left-slide animation.
	 */
	private void hideSearchFragment() {
		if (fragmentStack.peek() instanceof SearchTabFragment) {
			fragmentStack.pop();
			if (fragmentStack.peek() instanceof MainMenuFragment) {
				closeMenu();
				changeContentFragmentWithAnimate(fragmentStack.peek(), R.anim.slide_in_left, R.anim.slide_out_right);
			} else {
				changeContentFragmentWithAnimate(fragmentStack.peek(), R.anim.slide_in_left, R.anim.slide_out_right);
			}
		}
	}

	private void showSearchBox() {
		searchPanel.setVisibility(View.VISIBLE);
		// Slides the panel back to its layout position from the -150 pixel offset set when hiding.
		searchPanel.animate().translationY(0);
		searchText.setVisibility(View.VISIBLE);
		showSoftKeyboard(getBaseActivity(), searchText);
	}

	private void hideSearchBox() {
		// Clears the query so the box opens empty next time.
		searchText.setText("");
		searchText.clearFocus();
		hideSoftKeyboard(getBaseActivity());
		searchPanel.animate().translationY(-150);
		searchPanel.setVisibility(View.GONE);
		searchText.setVisibility(View.GONE);
	}

	private void showSearchCancelButton() {
		searchCancelButton.setVisibility(View.VISIBLE);
		searchCancelButton.animate().translationX(0);
	}

	private void hideSearchCancelButton() {
		// The hide helpers move views 150 pixels off their side (menu button -150, to the left)
		// and the show helpers return them to 0.
		searchCancelButton.animate().translationX(150);
		searchCancelButton.setVisibility(View.GONE);
	}

	private void showExposeButton() {
		exposeButton.setVisibility(View.VISIBLE);
		exposeButton.animate().translationX(0);
	}

	private void hideExposeButton() {
		exposeButton.animate().translationX(150);
		exposeButton.setVisibility(View.GONE);
	}

	private void showMenuImageButton() {
		menuImageButton.setVisibility(View.VISIBLE);
		menuImageButton.animate().translationX(0);
	}

	private void hideMenuImageButton() {
		menuImageButton.animate().translationX(-150);
		menuImageButton.setVisibility(View.GONE);
	}

	public void changeModule(Menu parent, Menu menu) {
		// Defaults to no back stack and no animation.
		changeModule(parent, menu, false);
	}

	public void changeModule(Menu parent, Menu menu, boolean addToBackStack) {
		changeModule(parent, menu, addToBackStack, 0, 0);
	}

	/**
	 * The parent, when given, picks the tab list and the title, while menu is the tab to select;
	 * the title falls back to the name when it is null. Example: a shortcut with slug "news" and
	 * no parent gets the today-news tabs, while slug "exposed" has no tab list and falls through
	 * to the single-fragment branch.
	 */
	public void changeModule(Menu parent, Menu menu, boolean addToBackStack, @AnimRes int enter, @AnimRes int exit) {
		if (parent != null) {
			tabMenuList = getTabmenuForMenu(parent);
			mainTitleText.setText(parent.getTitle() == null ? parent.getName() : parent.getTitle());
		} else {
			tabMenuList = getTabmenuForMenu(menu);
			mainTitleText.setText(menu.getTitle() == null ? menu.getName() : menu.getTitle());
		}

		if (!tabMenuList.isEmpty()) {
			Bundle args = new Bundle();
			tabMenuFragment = new TabMenuFragment();
			args.putSerializable(TabMenuFragment.PARAM_TAB_MENU, (Serializable) tabMenuList);
			args.putSerializable(TabMenuFragment.PARAM_SELECTED_TAB, menu);
			// The favourite button flag is only left unset for the "home" action.
			if (!"home".equals(menu.getAction())) {
				args.putBoolean(TabMenuFragment.PARAM_SHOW_FAV_BUTTON, Boolean.FALSE);
			}
			// The lifemag action switches the title bar to its dark style and also tells the tab
			// fragment to use it.
			if ("lifemaglist".equals(menu.getAction())) {
				isLifemagStyle = true;
				applyLifemagStyle();
				args.putBoolean(TabMenuFragment.PARAM_LIFEMAG_STYLE, Boolean.TRUE);
			} else {
				isLifemagStyle = false;
				applyNormalStyle();
			}
			tabMenuFragment.setArguments(args);
			changeContentFragment(tabMenuFragment);
		} else {
			// With no tab list, the action picks one fragment; a web fragment gets its address
			// under "param_url".
			Fragment fragment = getFragmentForMenu(menu);
			if (fragment instanceof WebViewFragment) {
				String url = getApiForMenu(menu);
				Bundle args = new Bundle();
				args.putString("param_url", url);
				fragment.setArguments(args);
			}
			changeContentFragment(fragment);
		}
	}

	public void applyLifemagStyle() {
		mainTitleBar.setBackground(getResources().getDrawable(R.drawable.main_header_lifemag_background));
		menuImageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_hamburger_dark));
		searchImageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_dark));
		mainTitleText.setTextColor(getResources().getColor(R.color.white));
	}

	public void applyNormalStyle() {
		mainTitleBar.setBackground(getResources().getDrawable(R.drawable.main_header_background));
		menuImageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_hamburger));
		searchImageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_search));
		mainTitleText.setTextColor(getResources().getColor(R.color.tuatara));
	}

	/**
	 * Compares the constant to the action, so a null action is safe and, like any unknown action,
	 * yields a SuggestionPostLoadingFragment.
	 */
	public static Fragment getFragmentForMenu(Menu menu) {
		return "home".equals(menu.getAction()) ? new SuggestionPostLoadingFragment() : "newslist".equals(menu.getAction()) ? new NewsPostLoadingFragment() : "lifemaglist".equals(menu.getAction()) ? new LifemagPostLoadingFragment()
			: "web".equals(menu.getAction()) ? new WebViewFragment() : new SuggestionPostLoadingFragment();
	}

	/**
	 * A null or unknown slug gives an empty list, which sends changeModule to its single-fragment
	 * branch.
	 */
	private List<Menu> getTabmenuForMenu(Menu menu) {
		String slug = menu.getSlug();
		Log.i("Slug", String.valueOf(slug));
		return "home".equals(slug) ? MenuHelper.getSuggestionTabMenu(getBaseActivity()) : "news".equals(slug) ? MenuHelper.getTodayNewsMenu(getBaseActivity()) : "paper".equals(slug) ? MenuHelper.getNewsPaperMenu(getBaseActivity())
			: "lifemag".equals(slug) ? MenuHelper.getLifeMagMenu(getBaseActivity()) : new ArrayList<Menu>();
	}

	private String getApiForMenu(Menu menu) {
		// The "exposed" slug uses the fixed expose list address instead of the menu's own API.
		return "exposed".equals(menu.getSlug()) ? API.EXPOSE_LIST_API : menu.getApi();
	}

	/**
	 * 替換主畫面之內容.
	 * 
	 * @param targetFragment
	 *            目標內容
	 */
	public void changeContentFragment(Fragment targetFragment) {
		changeContentFragmentWithAnimate(targetFragment, NOT_ADD_TO_BACKSTACK, 0, 0);
	}

	/**
	 * 替換主畫面之內容(含動畫).
	 * 
	 * @param targetFragment
	 *            目標內容
	 */
	public void changeContentFragmentWithAnimate(Fragment targetFragment, @AnimRes int enter, @AnimRes int exit) {
		changeContentFragmentWithAnimate(targetFragment, NOT_ADD_TO_BACKSTACK, enter, exit);
	}

	/**
	 * 替換主畫面之內容,並將目標內容放入<code>Stack</code>中(含動畫).
	 * 
	 * @param targetFragment
	 *            目標內容
	 * @param addToBackStack
	 *            是否加入回退鍵
	 */
	public void changeContentFragmentWithAnimate(Fragment targetFragment, boolean addToBackStack, @AnimRes int enter, @AnimRes int exit) {
		// Pushed before the transaction, whether or not it joins the FragmentManager back stack,
		// so fragmentStack records every fragment shown.
		fragmentStack.push(targetFragment);

		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (addToBackStack) {
			ft.addToBackStack(null);
		} else {
			// popBackStack only queues a pop, so the count stays the same during the loop and each
			// existing entry gets one queued pop.
			for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
				fm.popBackStack();
			}
		}
		// Animation ids of 0 mean no animation; the fragment always replaces the single container
		// under the tag "fragment".
		ft.setCustomAnimations(enter, exit).replace(R.id.main_container, targetFragment, "fragment").commit();
	}

	/**
	 * 隱藏系統鍵盤.
	 */
	public static void hideSoftKeyboard(Activity activity) {
		// getCurrentFocus returns null when nothing has focus; the resulting exception is caught
		// and logged instead of crashing.
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(activity
					.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			Log.e("Hide Soft Keyboard", e.getMessage());
		}
	}

	/**
	 * 顯示系統鍵盤.
	 */
	public static void showSoftKeyboard(Activity activity, EditText editText) {
		// SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline to
		// show it.
		try {
			((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		} catch (Exception e) {
			Log.e("Show Soft Keyboard", e.getMessage());
		}
	}
}
