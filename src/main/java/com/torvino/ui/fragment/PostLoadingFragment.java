/*
 * Shows a feed of posts in a RecyclerView: the first posts fill a swipeable slider row, and web ad
 * rows are mixed between the remaining posts when an ad check allows them. A refresh first runs
 * AdvCheckingTask, which sets isShowAD from the ad count and then starts the subclass's
 * PostLoaderTask. That task fetches the post JSON into the shared postList and passes the outcome
 * to the subclass through initDisplayList. The adapters map row positions to posts around the
 * slider and ad rows, and they send clicks to onPostClickListener.
 */
package com.torvino.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvino.R;
import com.torvino.app.API;
import com.torvino.model.Menu;
import com.torvino.model.Post;
import com.torvino.ui.activity.ExternalWebViewActivity;
import com.torvino.ui.activity.MainActivity;
import com.torvino.ui.activity.WebViewActivity;
import com.torvino.ui.adapter.SlidePostPagerAdapter;
import com.torvino.util.DialogHelper;
import com.torvino.util.picasso.NetworkHelper;
import com.torvino.util.picasso.RoundedTransformation;
import com.torvino.viewholder.AdPostViewHolder;
import com.torvino.viewholder.LifemagPostViewHolder;
import com.torvino.viewholder.NewsPostViewHolder;
import com.torvino.viewholder.SliderViewHolder;
import com.torvino.viewholder.SuggestionBottomPostViewHolder;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.lorrerex.library.base.BaseLoadingFragment;
import org.lorrerex.library.task.JSONTask;
import org.lorrerex.library.util.RequestMethod;
import org.lorrerex.library.util.RestClient;
import org.json.JSONObject;

/**
 * Subclasses supply the feed through getPostLoaderTask, and their loader decides the URL in
 * prepareUrl and how loaded posts reach the adapter in initDisplayList.
 */
public abstract class PostLoadingFragment extends BaseLoadingFragment {

    protected Menu selectedMenu;
    protected RecyclerView recyclerView;
    protected PostRecyclerViewAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Shared between the loader's background thread and the UI thread. The adapter constructor
     * reads it once in initView, when it may still be empty.
     */
    protected List<Post> postList = new Vector<>();
    /**
     * Set in initView from the PARAM_NO_SLIDER argument, and stays false when that argument is
     * absent.
     */
    protected boolean isNoSlider = false;
    /**
     * Starts true, so rows are laid out with ad positions until AdvCheckingTask finishes. After
     * that it holds that task's answer.
     */
    protected boolean isShowAD = true;

    public static final String PARAM_SELECTED_MENU = "selected_menu";
    /**
     * The slider takes the first 7 posts. A feed of 7 or fewer posts goes entirely to the slider.
     */
    public static final int SLIDER_PAGE_COUNT = 7;
    /**
     * Ad rows fall at adapter positions 7, 13, 19 and so on: position 1 is excluded, then every
     * sixth position after it qualifies.
     */
    public static final int AD_OFFSET = 6;

    public static final String PARAM_NO_SLIDER = "param_no_slider";

    /**
     * Row view types. Only the base adapter's position 0 uses the slider type, and NEWS_VIEW_TYPE
     * is also the fallback layout for any unmatched type.
     */
    public static final int LIFEMAG_VIEW_TYPE = 1;
    public static final int NEWS_VIEW_TYPE = 2;
    public static final int AD_VIEW_TYPE = 3;
    public static final int SLIDER_VIEW_TYPE = 0;
    public static final int SUGGESTION_BOTTOM_TYPE = 4;

    public PostLoadingFragment() {
        // Sets the inherited mStickinessColor field before any view is built.
        mStickinessColor = Color.parseColor("#1270EF");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setContentView(R.layout.custom_loading_recycler_layout);

        // The menu argument is optional. When it is present, its name is sent as the analytics
        // screen name.
        selectedMenu = (Menu) optArgument(PARAM_SELECTED_MENU);
        if (selectedMenu != null) {
            getBaseActivity().sendScreenAnalytics(selectedMenu.getName());
        }


        recyclerView = getViewById(R.id.recycler_view);

        layoutManager = new LinearLayoutManager(getBaseActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Stores the optional PARAM_NO_SLIDER argument into isNoSlider inside the condition. Only
        // an explicit true picks the adapter without slider or ad rows, and the cast assumes a
        // present argument is a Boolean.
        if (optArgument(PARAM_NO_SLIDER) != null && Boolean.TRUE.equals(isNoSlider = (Boolean) optArgument(PARAM_NO_SLIDER))) {
            adapter = new NoSliderPostRecyclerViewAdapter(postList);
        } else {
            adapter = new PostRecyclerViewAdapter(postList);
        }

        recyclerView.setAdapter(adapter);

        // Default click handler. A post whose extended type is suggestion_view_more opens the
        // menu, which needs the host activity to be MainActivity. Any other post opens
        // WebViewActivity with the post as an extra.
        onPostClickListener = new OnPostClickListener() {
            @Override
            public void onPostClick(int position, Post post, View view) {
                if ("suggestion_view_more".equals(post.getExtendedPostType())) {
                    MainActivity mainActivity = (MainActivity) getBaseActivity();
                    mainActivity.getMainFragment().openMenu();
                }else{
                    Intent webViewIntent = new Intent(getBaseActivity(), WebViewActivity.class);
                    webViewIntent.putExtra(WebViewActivity.PARAM_POST, post);
                    startActivity(webViewIntent);
                }


            }
        };
        Log.i("In Fragment Adapter", adapter.toString());
    }

    @Override
    protected void onRefresh() {
        // Every refresh checks the ad zone before loading posts, so isShowAD is updated before the
        // list is rebuilt.
        super.onRefresh();

         new AdvCheckingTask().execute();


    }

    /**
     * Returns a loader for the subclass's feed. A null return skips the load after the ad check.
     */
    protected abstract PostLoaderTask getPostLoaderTask(boolean isRefresh);

    /**
     * Sends a GET to the ad check URL, turns the E-AD2 count into the ad flag, and then chains the
     * post load.
     */
    public class AdvCheckingTask extends JSONTask{


    /**
     * Stays false if the request or parsing throws, which turns ads off for this refresh.
     */
    private boolean isAdvShow = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Object... params) {

            String reqUrl = API.AD_CHECK_ZONE_2_API;
            Log.i("Req Url", reqUrl);
            RestClient restClient = new RestClient(reqUrl);
            Boolean result;
            try {
                restClient.execute(RequestMethod.GET);

                String json = restClient.getResponse();
                Log.i("E-AD2", json);
                JSONObject jsonObj = new JSONObject(json);
                // getInt throws when the key is missing or not a number, which sends control to
                // the catch below.
                int adZoneCount = jsonObj.getInt("E-AD2");



                // Any positive count, such as 1 or 3, shows ad rows. Zero or a negative count
                // hides them.
                isAdvShow = adZoneCount > 0;

                result = true;
            } catch (Exception e) {
                e.printStackTrace();

                // On failure the result only reports whether older posts exist. onPostExecute
                // passes it to the superclass but does not branch on it.
                result = postList.size() > 0;
            }

            return result;


        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            // Applied on the UI thread before the post load starts, so the adapter's row positions
            // use the new flag.
            isShowAD = isAdvShow;

            // The chained load is always a refresh, whether or not the ad check succeeded.
            PostLoaderTask postLoaderTask = PostLoadingFragment.this.getPostLoaderTask(PostLoaderTask.LOADING_IS_REFRESH);
            if (postLoaderTask != null) {
                postLoaderTask.execute();
            }

        }
    }



    /**
     * Base for feed loaders. prepareUrl must set reqUrl during onPreExecute, doInBackground fills
     * postList, and initDisplayList receives the outcome on the UI thread.
     */
    public abstract class PostLoaderTask extends BaseLoaderTask {

        /**
         * Passed to the constructor. A refresh keeps its result true on failure when old posts
         * remain, and it scrolls to the top afterwards.
         */
        public static final boolean LOADING_IS_REFRESH = true;
        public static final boolean LOADING_NOT_REFRESH = false;

        /**
         * Set by prepareUrl; doInBackground requests it exactly as given.
         */
        protected String reqUrl;

        public PostLoaderTask(boolean isRefresh) {
            super(isRefresh);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // prepareUrl runs after the network check. If either throws, the error is logged and
            // the task is cancelled.
            try {

                // A missing connection only shows a dialog; the load still goes ahead.
                boolean isConnected = NetworkHelper.isNetworkConnected(getBaseActivity());
                if (!isConnected) {
                    DialogHelper.showMessageDialog(getBaseActivity(), R.string.please_connect_network, R.string.confirm, null);
                }

                prepareUrl();

            } catch (Exception e) {
                Log.e(PostLoaderTask.class.getName(), e.getMessage());
                cancel(true);
            }


        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            initDisplayList(success);

            // Only a refresh with rows to show jumps back to the top. Non-refresh loads keep the
            // scroll position.
            if (isRefresh && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
                recyclerView.scrollToPosition(0);
            }

        }

        @Override
        protected Boolean doInBackground(Object... params) {
            super.doInBackground(params);

            Log.i("Req Url", reqUrl);
            RestClient restClient = new RestClient(reqUrl);
            Boolean result;
            try {
                restClient.execute(RequestMethod.GET);

                String json = restClient.getResponse();
                Gson gson = new Gson();
                // The response body must be a JSON array of posts. Any other shape throws into the
                // catch.
                Post[] postArray = gson.fromJson(json, Post[].class);
                // The shared list is replaced only after the response parses (an empty body gives
                // null, which Arrays.asList rejects). On failure it keeps the previous posts; a
                // refresh then reports true if any remain, a load-more false. postList is a
                // Vector, so these calls are synchronized.
                List<Post> posts = Arrays.asList(postArray);
                postList.clear();
                postList.addAll(posts);
                Log.i("Post List", postList.toString());

                result = true;
            } catch (Exception e) {
                e.printStackTrace();

                result = isRefresh && postList.size() > 0;
            }

            return result;
        }

        /**
         * Called on the UI thread before the request. It must set reqUrl.
         */
        protected abstract void prepareUrl();

        /**
         * Receives doInBackground's result. Moving postList into the adapter, for example through
         * setPostData or appendPostData, is left to the subclass.
         */
        protected abstract void initDisplayList(Boolean success);
    }

    /**
     * Position 0 is the slider holding the first SLIDER_PAGE_COUNT posts, followed by the
     * remaining posts, with ad rows inserted when isShowAD is set. It keeps its own lists of the
     * two parts, so changes to postList show only after setPostData.
     */
    public class PostRecyclerViewAdapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {

        protected List<Post> sliderPost = new ArrayList<>();
        protected List<Post> listPostlist = new ArrayList<>();

        /**
         * Layout for ordinary post rows. It stays LIFEMAG_VIEW_TYPE unless setPostType changes it.
         */
        private int postType = LIFEMAG_VIEW_TYPE;

        public PostRecyclerViewAdapter(List<Post> postList) {
            setPostData(postList);
        }

        @Override
        public int getItemViewType(int position) {



            // Checked in order: slider, then ad, then the last row of a
            // SuggestionPostLoadingFragment, else postType. With ads on and 20 list posts (24
            // rows), position 7 is an ad and position 23 is the suggestion bottom row.
            return (position == 0) ? SLIDER_VIEW_TYPE
                    : (isShowAD && ((((position - 1) % AD_OFFSET) == 0) && (position-1 != 0))) ?  AD_VIEW_TYPE
                    : ((PostLoadingFragment.this instanceof SuggestionPostLoadingFragment) && (position == getItemCount()-1))  ? SUGGESTION_BOTTOM_TYPE : this.postType;
        }

        public Post getPost(int index) {
            Log.i("Index", String.valueOf(index));



            // Translate the adapter position into a listPostlist index: the slider row and, with
            // ads on, the ad rows before this position are subtracted. For example, position 8
            // gives 7 - 7/6 = 6, and position 6 gives 5 - 0 = 5.
            index = index - 1;
            return listPostlist.get(isShowAD ? index - index / AD_OFFSET : index);




        }

        public int getPostType() {
            return this.postType;
        }

        /**
         * Rows already on screen keep their layout until the adapter is notified of a change.
         */
        public void setPostType(int postType) {
            this.postType = postType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = null;

            // NEWS_VIEW_TYPE and any unmatched type share the news layout.
            switch (viewType) {

                case LIFEMAG_VIEW_TYPE :
                    itemView = inflater.inflate(R.layout.list_item_post_lifemag, parent, false);
                    viewHolder = new LifemagPostViewHolder(itemView);
                    break;

                case SLIDER_VIEW_TYPE :
                    itemView = inflater.inflate(R.layout.slide_pager_lifemag, parent, false);
                    viewHolder = new SliderViewHolder(itemView);
                    break;
                case AD_VIEW_TYPE :
                    itemView = inflater.inflate(R.layout.list_item_ad_post, parent, false);
                    viewHolder = new AdPostViewHolder(itemView);
                    break;
                case SUGGESTION_BOTTOM_TYPE:
                    itemView = inflater.inflate(R.layout.list_item_post_suggestion_bottom, parent, false);
                    viewHolder = new SuggestionBottomPostViewHolder(itemView);
                    break;
                case NEWS_VIEW_TYPE :
                default :
                    itemView = inflater.inflate(R.layout.list_item_post_news, parent, false);
                    viewHolder = new NewsPostViewHolder(itemView);
                    break;
            }



            // Final copy so the click listener can ask the holder for its position at click time
            // rather than at creation.
            final RecyclerView.ViewHolder holder = viewHolder;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("Adapter Postion", String.valueOf(holder.getAdapterPosition()));
                    Log.i("Layout Postion", String.valueOf(holder.getLayoutPosition()));
                    if (onPostClickListener != null) {
                        // Clicks on the slider row (position 0 of the slider adapter) are
                        // ignored. Other positions go through getPost to find the post.
                        int index = holder.getLayoutPosition();
                        // getLayoutPosition gives -1 while the holder has no position, and the
                        // index check ignores that case.
                        if (index >= 0 && getItemViewType(index) != SLIDER_VIEW_TYPE) {
                            Log.i("Post Title",getPost(index).getTitle_zh_TW_t());
                            onPostClickListener.onPostClick(index, getPost(index), view);
                        }
                    }
                }
            });

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
            // Each case casts to the holder that onCreateViewHolder made for the same type. The
            // type for a position must therefore not change between creating and binding a row.
            int viewType = getItemViewType(position);
            switch (viewType) {
                case SLIDER_VIEW_TYPE: {
                    SliderViewHolder sliderViewHolder = (SliderViewHolder) baseHolder;
                    bindSliderView(sliderViewHolder, sliderPost);
                }
                break;
                case LIFEMAG_VIEW_TYPE: {
                    LifemagPostViewHolder postViewHolder = (LifemagPostViewHolder) baseHolder;
                    bindLifeMagPostView(postViewHolder, getPost(position));
                }
                break;
                case NEWS_VIEW_TYPE: {
                    NewsPostViewHolder postViewHolder = (NewsPostViewHolder) baseHolder;
                    bindNewsPostView(postViewHolder, getPost(position));
                }
                break;
                case AD_VIEW_TYPE: {
                    AdPostViewHolder adPostViewHolder = (AdPostViewHolder) baseHolder;
                    // Ad rows take no post, and each bind reloads the ad page.
                    bindAdPostView(adPostViewHolder);
                }
                break;
                case SUGGESTION_BOTTOM_TYPE: {
                    SuggestionBottomPostViewHolder postViewHolder = (SuggestionBottomPostViewHolder) baseHolder;
                    bindSuggestionBottomPostView(postViewHolder, getPost(position));
                }
                break;

                default : break;
            }
        }


        @Override
        public int getItemCount() {
            // List rows are only counted once the slider holds posts, plus one for the slider row.
            // With ads on, an ad row stands between posts after the first 6 and then after every
            // 5: 20 list posts give 21 + 18/5 = 24 rows, and no ad row ends the list.
            int rowCount = (sliderPost.size() > 0) ? (listPostlist.size() + 1) : 0;
            return isShowAD ? (rowCount + (listPostlist.size() - 2) / (AD_OFFSET - 1)) : rowCount;
        }

        public void setPostData(List<Post> postList) {
            // A null or empty list leaves the current slider and list parts untouched.
            if (postList != null && postList.size() > 0) {
                sliderPost.clear();
                listPostlist.clear();

                // For example, 10 posts give 7 slider posts and 3 list posts. With 5 posts, all go
                // to the slider, the list is cleared, and getItemCount gives 1 + (0 - 2) / 5 = 1
                // row.
                if (postList.size() > SLIDER_PAGE_COUNT) {
                    sliderPost.addAll(postList.subList(0, SLIDER_PAGE_COUNT));
                    listPostlist.addAll(postList.subList(SLIDER_PAGE_COUNT, postList.size()));
                } else {
                    sliderPost = new ArrayList<>();
                    sliderPost.addAll(postList);

                }

            }
        }

        /**
         * Adds to the list part only, after the existing rows, and leaves the slider as it was.
         * postList must not be null, because addAll rejects null.
         */
        public void appendPostData(List<Post> postList) {
            if (listPostlist == null) {
                listPostlist = new ArrayList<>();
            }
            listPostlist.addAll(postList);
        }



        protected void bindSuggestionBottomPostView(SuggestionBottomPostViewHolder viewHolder, Post post) {
            viewHolder.textView.setText(post.getTitle_zh_TW_t());
        }



        protected void bindAdPostView(AdPostViewHolder adPostViewHolder){
            // Every link the ad page opens goes to ExternalWebViewActivity with a slide-in from
            // the bottom. Returning true stops the ad's own WebView from loading that link.
            adPostViewHolder.webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.i("External Link", url);

                    Intent externalWebViewIntent = new Intent(getBaseActivity(),ExternalWebViewActivity.class);
                    externalWebViewIntent.putExtra(ExternalWebViewActivity.PARAM_URL, url);
                    PostLoadingFragment.this.startActivity(externalWebViewIntent);
                    PostLoadingFragment.this.getBaseActivity().overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out);



                    return true;
                }
            });

            adPostViewHolder.webView.getSettings().setBuiltInZoomControls(false);
            adPostViewHolder.webView.getSettings().setSupportZoom(false);
            adPostViewHolder.webView.getSettings().setAllowContentAccess(true);
            // JavaScript is on for the ad page. On Lollipop and later, compatibility mixed content
            // mode lets a secure page load some insecure resources.
            adPostViewHolder.webView.getSettings().setJavaScriptEnabled(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                adPostViewHolder.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            adPostViewHolder.webView.loadUrl(API.AD_ZONE_2_API);




        }

        protected void bindLifeMagPostView(LifemagPostViewHolder viewHolder, Post post) {
            Calendar cal = Calendar.getInstance() ;
            // Both values are in seconds: the current time from the clock, and the publish time
            // parsed from the post's field.
            long todayTimeStamp = cal.getTimeInMillis() / DateUtils.SECOND_IN_MILLIS ;

            Log.i("todayTimeStamp", String.valueOf(todayTimeStamp));

            long publishDateTimeStamp = Long.valueOf(post.getPublishedAt_dt());

            Log.i("publishDateTimeStamp", String.valueOf(publishDateTimeStamp));








            long timestampDifference = todayTimeStamp - publishDateTimeStamp  ;

            // An age over 86400 seconds, one day, shows the short date in the default locale,
            // multiplying by 1000 to get milliseconds. Otherwise the age is shown in whole hours
            // above 3600 seconds, minutes above 60, and seconds below that: 7300 gives 2 hours and
            // 150 gives 2 minutes.
            if ( timestampDifference > 86400 ) {
                DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
                viewHolder.publishTimeText.setText(format.format(new Date(publishDateTimeStamp * 1000)));
            } else {
                if(timestampDifference > 3600 )
                    viewHolder.publishTimeText.setText(String.format("約%d小時前", timestampDifference / 3600));
                else if(timestampDifference> 60 )
                    viewHolder.publishTimeText.setText(String.format("約%d分鐘前", timestampDifference / 60));
                else
                    viewHolder.publishTimeText.setText(String.format("約%d秒前", timestampDifference));


            }

            if (post.getCategoryTitle_zh_TW_t() != null) {
                // The category title is split into its first character and the rest; an empty
                // title leaves both empty.
                int prefixLength = Math.min(1, post.getCategoryTitle_zh_TW_t().length());
                viewHolder.categoryNamePrefixText.setText(post.getCategoryTitle_zh_TW_t().substring(0, prefixLength));
                viewHolder.categoryNameRootText.setText(post.getCategoryTitle_zh_TW_t().substring(prefixLength));
            }
            viewHolder.postTitleText.setText(post.getTitle_zh_TW_t());
            viewHolder.postPreviewText.setText(post.getContent_zh_TW_t());
            // The logo is decoded to fit within 750 by 750 and only ever shrunk. The default logo
            // shows while loading and on error.
            Picasso.with(getBaseActivity())
                    .load(post.getLogo_s())
                    .placeholder(R.drawable.post_logo_default)
                    .error(R.drawable.post_logo_default)
                    .resize(750, 750)
                    .centerInside()
                    .onlyScaleDown()
                    .into(viewHolder.postImageView);


            // The author icon is fitted within 100 by 100 and drawn through RoundedTransformation,
            // with the default photo while loading and on error.
            Picasso.with(getBaseActivity())
                    .load(post.getIcon_s())
                    .resize(100, 100)
                    .placeholder(R.drawable.default_author_photo)

                    .error(R.drawable.default_author_photo)
                    .centerInside()
                    .onlyScaleDown()
                    .transform(new RoundedTransformation(100, 0))
                    .into(viewHolder.authorPhotoView);

            viewHolder.authorNameText.setText(post.getName_s());
        }

        protected void bindNewsPostView(NewsPostViewHolder viewHolder, Post post) {
            viewHolder.authorNameText.setText(post.getName_s());
            Picasso.with(getBaseActivity())
                    .load(post.getLogo_s())
                    .placeholder(R.drawable.post_logo_default)
                    .error(R.drawable.post_logo_default)
                    .resize(750, 750)
                    .centerInside()
                    .onlyScaleDown()
                    .into(viewHolder.postImageView);
            viewHolder.postTitleText.setText(post.getTitle_zh_TW_t());
            viewHolder.postPreviewText.setText(post.getContent_zh_TW_t());






            Calendar cal = Calendar.getInstance() ;
            long todayTimeStamp = cal.getTimeInMillis() / DateUtils.SECOND_IN_MILLIS ;

            Log.i("todayTimeStamp", String.valueOf(todayTimeStamp));

            long publishDateTimeStamp = Long.valueOf(post.getPublishedAt_dt());

            Log.i("publishDateTimeStamp", String.valueOf(publishDateTimeStamp));








            long timestampDifference = todayTimeStamp - publishDateTimeStamp  ;

            // Unlike the lifemag row, any age within a day is shown in whole hours, so an age of
            // 1800 seconds shows 0 hours.
            if ( timestampDifference > 86400 ) {
                DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
                viewHolder.publishTimeText.setText(format.format(new Date(publishDateTimeStamp * 1000)));
            } else {
                viewHolder.publishTimeText.setText(String.format("約%d小時前", timestampDifference / 3600));


            }




            // The category text is cut to at most two characters.
            if (post.getCategoryTitle_zh_TW_t() != null)
                viewHolder.categoryNameText.setText(post.getCategoryTitle_zh_TW_t().substring(0, Math.min(2, post.getCategoryTitle_zh_TW_t().length())));
        }

        /**
         * Builds a new pager adapter on every bind, using the child fragment manager. It returns
         * the pager to its first page before attaching the indicator.
         */
        private void bindSliderView(SliderViewHolder viewHolder, List<Post> item) {
            Log.i("item size()", String.valueOf(item.size()));
            viewHolder.viewPager.setAdapter(new SlidePostPagerAdapter(getChildFragmentManager(), item));
            viewHolder.viewPager.setCurrentItem(0, false);
            viewHolder.circlePageIndicator.setViewPager(viewHolder.viewPager);
        }
    }

    /**
     * Shows every list post as a plain row, with no slider, ad or suggestion bottom rows, whatever
     * isShowAD says.
     */
    public class NoSliderPostRecyclerViewAdapter extends PostRecyclerViewAdapter {

        public NoSliderPostRecyclerViewAdapter(List<Post> postList) {
            super(postList);
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses postType. It must be LIFEMAG_VIEW_TYPE or NEWS_VIEW_TYPE, because
            // onBindViewHolder binds only those two.
            return getPostType();
        }

        @Override
        public void setPostData(List<Post> postList) {
            // Unlike the base version, an empty list clears the rows. The super constructor
            // already calls this override, and the base list fields are initialised by then.
            listPostlist.clear();
            listPostlist.addAll(postList);
        }

        @Override
        public int getItemCount() {
            return listPostlist.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case LIFEMAG_VIEW_TYPE: {
                    LifemagPostViewHolder postViewHolder = (LifemagPostViewHolder) baseHolder;
                    bindLifeMagPostView(postViewHolder, listPostlist.get(position));
                }
                break;
                case NEWS_VIEW_TYPE: {
                    NewsPostViewHolder postViewHolder = (NewsPostViewHolder) baseHolder;
                    bindNewsPostView(postViewHolder, listPostlist.get(position));
                }
                break;
                default : break;
            }
        }

        @Override
        public Post getPost(int index) {
            // Positions map one to one onto listPostlist, so click positions need no adjustment.
            return listPostlist.get(index);
        }
    }

    /**
     * Callback for clicks on post rows. For the base adapter, position counts the slider and ad
     * rows.
     */
    public interface OnPostClickListener {
        public void onPostClick(int position, Post post, View view);
    }

    /**
     * Read at click time, so a listener set after the rows exist still takes effect.
     */
    protected OnPostClickListener onPostClickListener;

    /**
     * Replaces the click handler. A call made before initView is overwritten by the default
     * handler there.
     */
    public void setOnPostClickListener(OnPostClickListener onPostClickListener) {
        this.onPostClickListener = onPostClickListener;
    }
}
