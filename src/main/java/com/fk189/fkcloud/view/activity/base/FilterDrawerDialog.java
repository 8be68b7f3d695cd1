/*
 * Drives a dialog screen made of a paged list inside a pull container, a row of four tabs and a
 * right-side drawer that holds a filter view. A subclass passes its inflated layout to bindViews
 * first, then calls initViews, initListeners and setAdapter, because each of these reads the
 * fields bindViews fills. Tab clicks go through onClick, which clears every tab's colors,
 * highlights the clicked tab and then calls a hook or opens the drawer. The filter view's
 * callbacks close the drawer and keep tab four highlighted. setItemCount and the scroll listener
 * share itemCount and pageCountHidden to keep the page counter's text and fade in step with the
 * list.
 */
package com.fk189.fkcloud.view.activity.base;

import androidx.core.view.ViewPropertyAnimatorListener;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.f.a.b.a_2;
import b.f.a.b.b_2;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.request.DeviceFilterRequest;
import com.fk189.fkcloud.utility.ViewAnimUtils;
import com.fk189.fkcloud.view.user.filterView.BaseFilterView;
import com.liaoinstan.springview.widget.SpringView;

public class FilterDrawerDialog extends UriBaseFragmentDialog implements View.OnClickListener {
    private DrawerLayout drawerLayout;
    private LinearLayout navView;
    private RecyclerView listView;
    private SpringView springView;
    private TextView pageCountView;
    protected LinearLayout tabOne;
    protected TextView tvOne;
    protected LinearLayout tabTwo;
    protected TextView tvTwo;
    protected LinearLayout tabThree;
    protected TextView tvThree;
    private LinearLayout tabFour;
    private TextView tvFour;
    private View mask;
    private ImageView imageOne;
    private ImageView imageTwo;
    private ImageView imageThree;
    private ImageView imageFour;

    /**
     * Passed to fadeIn; onAnimationEnd sets pageCountHidden and onAnimationStart clears it.
     */
    private ViewPropertyAnimatorListener pageCountListener;
    /**
     * Total number of rows last given to setItemCount. A value of 0 makes onScrolled show 1/1 and
     * skip the page math.
     */
    private int itemCount = 0;
    /**
     * Read by onScrollStateChanged: an idle list fades the counter out only while this is true, so
     * the counter stays shown until a fade-in has ended.
     */
    private boolean pageCountHidden = false;

    /**
     * Only the animation listener is built here. Every view field stays null until bindViews runs.
     */
    public FilterDrawerDialog() {
        pageCountListener = new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationCancel(View view) {

            }

            @Override
            public void onAnimationEnd(View view) {
                pageCountHidden = true;
            }

            @Override
            public void onAnimationStart(View view) {
                pageCountHidden = false;
            }
        };
    }

    /**
     * Must run before every other setup call, because initViews, initListeners, setAdapter,
     * addNavView and the tab methods use these fields without null checks. Only pageCountView is
     * tested for null, so a layout may leave out page_count_view.
     */
    protected void bindViews(View view){
        drawerLayout = view.findViewById(R.id.drawer_layout);
        navView = view.findViewById(R.id.nav_view);
        listView = view.findViewById(R.id.list_view);
        springView = view.findViewById(R.id.spring_view);
        pageCountView = view.findViewById(R.id.page_count_view);
        tabOne = view.findViewById(R.id.tab_one);
        tabTwo = view.findViewById(R.id.tab_two);
        tabThree = view.findViewById(R.id.tab_three);
        tabFour = view.findViewById(R.id.tab_four);
        mask = view.findViewById(R.id.mask);
        imageOne = view.findViewById(R.id.image_one);
        imageTwo = view.findViewById(R.id.image_two);
        imageThree = view.findViewById(R.id.image_three);
        imageFour = view.findViewById(R.id.image_four);
        tvOne = view.findViewById(R.id.tv_one);
        tvTwo = view.findViewById(R.id.tv_two);
        tvThree = view.findViewById(R.id.tv_three);
        tvFour = view.findViewById(R.id.tv_four);
    }

    /**
     * Gives the pull container its header and footer, and gives the list a LinearLayoutManager,
     * which onScrolled needs before it will update the counter.
     */
    protected void initViews(){
        b_2 header = new b_2(getContext(), true);
        springView.setHeader(header);

        a_2 footer = new a_2(getContext(), false);
        springView.setFooter(footer);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);

        // Locked closed at the right edge, so a swipe cannot open the drawer. DrawerLayout still
        // obeys openDrawer, which is how tab four opens it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    }

    private void doFinishLoadMore(){
        springView.B();
    }

    private void doFinishRefresh(){
        springView.B();
    }

    /**
     * Waits one second on the calling thread's looper, then calls doFinishLoadMore. new Handler()
     * with no looper argument needs that thread to have a looper, as the UI thread does.
     */
    protected void delayFinishLoadMore(){
        new Handler().postDelayed(()->{
            doFinishLoadMore();
        }, 1000);
    }

    /**
     * Same one-second delay as delayFinishLoadMore, but it ends in doFinishRefresh. Both finishers
     * make the same springView call.
     */
    protected void delayFinishRefresh(){
        new Handler().postDelayed(()->{
            doFinishRefresh();
        }, 1000);
    }

    /**
     * Clears all four tabs. onClick calls this before selectTab so that only one tab keeps the
     * highlight.
     */
    protected void resetTabs(){
        resetTab(1);
        resetTab(2);
        resetTab(3);
        resetTab(4);
    }

    /**
     * Any index outside 1 to 4 falls to default and changes nothing.
     */
    protected void resetTab(int index){
        switch (index){
            case 1:
                imageOne.setImageDrawable(getResources().getDrawable(R.mipmap.filter_unselected_icon));
                imageOne.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray1));
                tvOne.setTextColor(ContextCompat.getColor(getContext(), R.color.gray1));
                break;
            case 2:
                imageTwo.setImageDrawable(getResources().getDrawable(R.mipmap.filter_unselected_icon));
                imageTwo.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray1));
                tvTwo.setTextColor(ContextCompat.getColor(getContext(), R.color.gray1));
                break;
            case 3:
                imageThree.setImageDrawable(getResources().getDrawable(R.mipmap.filter_unselected_icon));
                imageThree.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray1));
                tvThree.setTextColor(ContextCompat.getColor(getContext(), R.color.gray1));
                break;
            // Tab four only has its icon tint changed. Its drawable and tvFour keep whatever they
            // had.
            case 4:
                imageFour.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray1));
                break;
            default:
                break;
        }
    }

    /**
     * Mirror of resetTab, using the selected icon and colorPrimary. As in resetTab, tab four only
     * gets a tint and any other index does nothing.
     */
    protected void selectTab(int index){
        switch (index){
            case 1:
                imageOne.setImageDrawable(getResources().getDrawable(R.mipmap.filter_selected_icon));
                imageOne.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                tvOne.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                break;
            case 2:
                imageTwo.setImageDrawable(getResources().getDrawable(R.mipmap.filter_selected_icon));
                imageTwo.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                tvTwo.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                break;
            case 3:
                imageThree.setImageDrawable(getResources().getDrawable(R.mipmap.filter_selected_icon));
                imageThree.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                tvThree.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                break;
            case 4:
                imageFour.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                break;
            default:
                break;
        }
    }

    /**
     * Rows are not counted here. The page counter depends on a separate call to setItemCount.
     */
    protected void setAdapter(RecyclerView.Adapter adapter){
        listView.setAdapter(adapter);
    }

    /**
     * Wires the filter view in the drawer. Its close callback runs closeFilterDrawer, and its OK
     * callback hands the param to onDeviceFilterOk, which a subclass may override.
     */
    protected void bindDeviceFilter(BaseFilterView filterView){
        filterView.setCloseMenuCallBack(new BaseFilterView.CloseMenuCallBack() {
            @Override
            public void onCloseMenu() {
                closeFilterDrawer();
            }
        });

        filterView.setOkClickedCallBack(new BaseFilterView.OkClickedCallBack() {
            @Override
            public void onOkClicked(Object param) {
                // The param must be a DeviceFilterRequest or null. Any other type makes this cast
                // throw ClassCastException.
                onDeviceFilterOk((DeviceFilterRequest)param);
            }
        });
    }

    protected void initListeners(){
        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);
        tabThree.setOnClickListener(this);
        tabFour.setOnClickListener(this);

        // The listener's a callback ends in delayFinishRefresh and its b callback in
        // delayFinishLoadMore, so springView.B() runs one second after either one. No data is
        // loaded here.
        springView.setListener(new SpringView.g() {
            @Override
            public void a() {
                delayFinishRefresh();
            }

            @Override
            public void b() {
                delayFinishLoadMore();
            }

        });

        drawerLayout.addDrawerListener(drawerListener);

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if(pageCountView == null) return;

                // An idle list with the flag set fades the counter out. In every other case the
                // counter fades in only if it is not VISIBLE, so repeated state changes do not
                // restart the fade-in.
                if(newState == RecyclerView.SCROLL_STATE_IDLE && pageCountHidden){
                    ViewAnimUtils.fadeOut(pageCountView);
                } else if(pageCountView.getVisibility() != View.VISIBLE) {
                    ViewAnimUtils.fadeIn(pageCountView, pageCountListener);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(pageCountView == null) return;

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // If the list's manager is not a LinearLayoutManager, the counter text is left
                // unchanged.
                if(layoutManager instanceof LinearLayoutManager) {
                    int index = 0;
                    int pageCount = 0;
                    int currentPage = 0;

                    if(itemCount == 0){
                        pageCountView.setText("1/1");
                    } else {
                        // The 0-based position is used as is. Position 9 gives page 1 and
                        // position 10 gives page 2.
                        index = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        if (index >= 0) {
                            currentPage = index / 10 + 1;
                        } else {
                            currentPage = index / 10;
                        }

                        // NO_POSITION (-1) gives page 0, since -1 / 10 is 0 in Java, which is
                        // raised to 1.
                        if(currentPage == 0){
                            currentPage = 1;
                        }

                        // The count is rounded up: 25 items give 3 pages and 30 give 3.
                        pageCount = (int) Math.ceil(itemCount/10.0f);
                        pageCountView.setText(currentPage + "/" + pageCount);
                    }
                }
            }
        });
    }

    /**
     * Each call appends to the drawer panel, so adding two views shows both.
     */
    protected void addNavView(View view){
        navView.addView(view);
    }

    /**
     * Every branch resets all tabs before selecting one. Tab three has no hook, and tab four opens
     * the drawer instead of calling a hook.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tab_one:
                resetTabs();
                selectTab(1);
                onTabOneClick(view);
                break;
            case R.id.tab_two:
                resetTabs();
                selectTab(2);
                onTabTwoClick(view);
                break;
            case R.id.tab_three:
                resetTabs();
                selectTab(3);
                break;
            case R.id.tab_four:
                resetTabs();
                selectTab(4);
                openFilterDrawer();
                break;
            default:
                break;
        }
    }

    /**
     * Stores the count for onScrolled and always resets the counter to page 1. Because of the max
     * with 1, 0 items still show 1/1.
     */
    protected void setItemCount(int count){
        itemCount = count;

        if(pageCountView != null){
            // For example, 10 items give 1 page and 11 items give 2.
            int pageCount = Math.max(1, (int)Math.ceil(count/10.0f));
            pageCountView.setText("1/" + pageCount);
        }
    }

    protected void onTabOneClick(View view){
        // override it in subclass
    }

    protected void onTabTwoClick(View view){
        // override it in subclass
    }

    /**
     * GONE removes the mask from layout entirely rather than only hiding it.
     */
    protected void setMaskVisible(boolean visible){
        mask.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    /**
     * Makes the same springView call as the delayed finishers, but runs it at once.
     */
    protected void finishRefresh(){
        springView.B();
    }

    /**
     * Closes the drawer and then highlights tab four again. The other tabs are not reset here.
     */
    protected void closeFilterDrawer(){
        drawerLayout.closeDrawer(Gravity.END);
        selectTab(4);
    }

    protected void openFilterDrawer(){
        drawerLayout.openDrawer(Gravity.END);
    }

    /**
     * The default only closes the drawer and highlights tab four, and it ignores the request. An
     * override that still wants the drawer closed must call super or close it itself.
     */
    protected void onDeviceFilterOk(DeviceFilterRequest request){
        drawerLayout.closeDrawer(Gravity.END);
        selectTab(4);
    }

    /**
     * Registered by initListeners. All three overrides are empty, so drawer state changes trigger
     * nothing in this class.
     */
    private final DrawerLayout.SimpleDrawerListener drawerListener = new DrawerLayout.SimpleDrawerListener() {
        @Override
        public void onDrawerClosed(View drawerView) {
        }

        @Override
        public void onDrawerOpened(View drawerView) {
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    };
}
