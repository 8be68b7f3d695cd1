/*
 * Drives a fragment screen made of a paged list in a pull container, four tabs and a right-side
 * drawer that holds one of several filter views. A subclass calls bindViews on its inflated
 * layout, then initViews, initListeners and setAdapter, plus the bind method that matches the
 * filter view it adds with addNavView. Each filter view's OK callback casts its param to one
 * request type and passes it to the matching hook, whose default closes the drawer and highlights
 * tab four. While the drawer settles, a listener shows or hides the bottom bar of a parent
 * MainFragment. itemCount and pageCountHidden tie the page counter to scrolling.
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
import com.fk189.fkcloud.request.DeviceLogFilterRequest;
import com.fk189.fkcloud.request.MaterialFilterRequest;
import com.fk189.fkcloud.request.NoticeFilterRequest;
import com.fk189.fkcloud.request.NoticeListFilterRequest;
import com.fk189.fkcloud.request.PayOrderListFilterRequest;
import com.fk189.fkcloud.request.ProgramFilterRequest;
import com.fk189.fkcloud.request.ProgramListFilterRequest;
import com.fk189.fkcloud.request.PubListFilterRequest;
import com.fk189.fkcloud.request.UserLogFilterRequest;
import com.fk189.fkcloud.utility.ViewAnimUtils;
import com.fk189.fkcloud.view.activity.MainFragment;
import com.fk189.fkcloud.view.user.filterView.BaseFilterView;
import com.liaoinstan.springview.widget.SpringView;

public class FilterDrawerFragment extends CloudFragment implements View.OnClickListener {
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
     * This is passed to fadeIn for the page counter. Its onAnimationEnd sets pageCountHidden and its onAnimationStart clears
     * it, and the scroll listener reads that flag to decide whether to fade the counter out.
     */
    private ViewPropertyAnimatorListener pageCountListener;
    /**
     * Row total from setItemCount. onScrolled shows 1/1 while it is 0, and setItemCount compares
     * new counts against it.
     */
    private int itemCount = 0;
    /**
     * True once a fade-in of the counter has ended and false while one is starting. Only while it
     * is true does an idle list fade the counter out.
     */
    private boolean pageCountHidden = false;

    /**
     * Only the animation listener exists after construction. Every view field stays null until
     * bindViews runs.
     */
    public FilterDrawerFragment() {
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
     * Must precede every other setup call, because the methods that use these fields never test
     * them for null. The exception is pageCountView, which may be absent from the layout.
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
     * The LinearLayoutManager set here is what lets onScrolled compute pages. With another manager
     * the counter would not change.
     */
    protected void initViews(){
        b_2 header = new b_2(getContext(), true);
        springView.setHeader(header);

        a_2 footer = new a_2(getContext(), false);
        springView.setFooter(footer);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);

        // Locks the right-edge drawer closed so it cannot be swiped open. openDrawer still opens
        // it, and tab four uses that path.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    }

    private void doFinishLoadMore(){
        springView.B();
    }

    private void doFinishRefresh(){
        springView.B();
    }

    /**
     * Posts to the current thread's looper and finishes one second later. new Handler() without an
     * argument requires that looper to exist.
     */
    protected void delayFinishLoadMore(){
        new Handler().postDelayed(()->{
            doFinishLoadMore();
        }, 1000);
    }

    /**
     * Mirrors delayFinishLoadMore with the same one-second delay. Both end in the same springView
     * call.
     */
    protected void delayFinishRefresh(){
        new Handler().postDelayed(()->{
            doFinishRefresh();
        }, 1000);
    }

    /**
     * onClick calls this before selectTab, so exactly one of tabs one to three keeps its
     * highlighted icon and text.
     */
    protected void resetTabs(){
        resetTab(1);
        resetTab(2);
        resetTab(3);
        resetTab(4);
    }

    /**
     * Indexes other than 1 to 4 hit default and leave every tab unchanged.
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
            // Only the icon tint of tab four changes. Its drawable and tvFour are not touched.
            case 4:
                imageFour.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray1));
                break;
            default:
                break;
        }
    }

    /**
     * Same layout as resetTab, but with the selected icon and colorPrimary. Tab four gets only the
     * tint.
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
     * The adapter's size is not read here, so setItemCount has to be called for the counter to be
     * right.
     */
    protected void setAdapter(RecyclerView.Adapter adapter){
        listView.setAdapter(adapter);
    }

    /**
     * Connects a device-log filter view: close runs closeFilterDrawer, and OK passes its param on
     * to onDeviceLogFilterOk.
     */
    protected void bindDeviceLogFilter(BaseFilterView filterView){
        filterView.setCloseMenuCallBack(new BaseFilterView.CloseMenuCallBack() {
            @Override
            public void onCloseMenu() {
                closeFilterDrawer();
            }
        });

        filterView.setOkClickedCallBack(new BaseFilterView.OkClickedCallBack() {
            @Override
            public void onOkClicked(Object param) {
                // A param that is not a DeviceLogFilterRequest (and not null) makes this cast
                // throw ClassCastException.
                onDeviceLogFilterOk((DeviceLogFilterRequest)param);
            }
        });
    }

    /**
     * Same wiring as bindDeviceLogFilter, but OK goes to onDeviceFilterOk and requires a
     * DeviceFilterRequest.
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
                onDeviceFilterOk((DeviceFilterRequest)param);
            }
        });
    }

    protected void initListeners(){
        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);
        tabThree.setOnClickListener(this);
        tabFour.setOnClickListener(this);

        // The a callback schedules delayFinishRefresh and the b callback schedules
        // delayFinishLoadMore. Either way, springView.B() follows one second later and no data is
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

                // Fades out only when the list goes idle after a fade-in has ended. Otherwise the
                // counter fades in only if it is not already VISIBLE, which keeps a running
                // fade-in from restarting.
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
                // Any manager that fails this instanceof test leaves the counter text as it was.
                if(layoutManager instanceof LinearLayoutManager) {
                    int index = 0;
                    int pageCount = 0;
                    int currentPage = 0;

                    if(itemCount == 0){
                        pageCountView.setText("1/1");
                    } else {
                        // The position is made 1-based before dividing. Position 9 becomes 10, an
                        // exact multiple, which gives page 1. Position 10 becomes 11, which gives
                        // 11/10+1 = 2.
                        index = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        index++;
                        if (index % 10 != 0) {
                            currentPage = index / 10 + 1;
                        } else {
                            currentPage = index / 10;
                        }

                        // NO_POSITION (-1) becomes 0 after the increment. 0 is a multiple of 10,
                        // so 0/10 gives page 0, which is raised here to 1.
                        if(currentPage == 0){
                            currentPage = 1;
                        }

                        // itemCount is nonzero in this branch, so no floor of 1 is applied. For
                        // example, 1 item gives 1 page.
                        pageCount = (int) Math.ceil((itemCount+0.0f)/10);
                        pageCountView.setText(currentPage + "/" + pageCount);
                    }
                }
            }
        });
    }

    /**
     * Same close wiring as the other bind methods. OK casts to MaterialFilterRequest and calls
     * onMaterialFilterOk.
     */
    protected void bindMaterialFilter(BaseFilterView filterView){
        filterView.setCloseMenuCallBack(new BaseFilterView.CloseMenuCallBack() {
            @Override
            public void onCloseMenu() {
                closeFilterDrawer();
            }
        });

        filterView.setOkClickedCallBack(new BaseFilterView.OkClickedCallBack() {
            @Override
            public void onOkClicked(Object param) {
                onMaterialFilterOk((MaterialFilterRequest)param);
            }
        });
    }

    /**
     * OK requires a NoticeFilterRequest and routes it to onNoticeFilterOk. Close runs
     * closeFilterDrawer.
     */
    protected void bindNoticeFilter(BaseFilterView filterView){
        filterView.setCloseMenuCallBack(new BaseFilterView.CloseMenuCallBack() {
            @Override
            public void onCloseMenu() {
                closeFilterDrawer();
            }
        });

        filterView.setOkClickedCallBack(new BaseFilterView.OkClickedCallBack() {
            @Override
            public void onOkClicked(Object param) {
                onNoticeFilterOk((NoticeFilterRequest)param);
            }
        });
    }

    /**
     * OK requires a NoticeListFilterRequest, which is a different type from the one
     * bindNoticeFilter expects, and routes it to onNoticeListFilterOk.
     */
    protected void bindNoticeListFilter(BaseFilterView filterView){
        filterView.setCloseMenuCallBack(new BaseFilterView.CloseMenuCallBack() {
            @Override
            public void onCloseMenu() {
                closeFilterDrawer();
            }
        });

        filterView.setOkClickedCallBack(new BaseFilterView.OkClickedCallBack() {
            @Override
            public void onOkClicked(Object param) {
                onNoticeListFilterOk((NoticeListFilterRequest)param);
            }
        });
    }

    /**
     * OK casts to PayOrderListFilterRequest and calls onPayOrderFilterOk. Any other param type
     * makes the cast throw.
     */
    protected void bindPayOrderFilter(BaseFilterView filterView){
        filterView.setCloseMenuCallBack(new BaseFilterView.CloseMenuCallBack() {
            @Override
            public void onCloseMenu() {
                closeFilterDrawer();
            }
        });

        filterView.setOkClickedCallBack(new BaseFilterView.OkClickedCallBack() {
            @Override
            public void onOkClicked(Object param) {
                onPayOrderFilterOk((PayOrderListFilterRequest)param);
            }
        });
    }

    /**
     * OK requires a ProgramFilterRequest and hands it to onProgramFilterOk.
     */
    protected void bindProgramFilter(BaseFilterView filterView){
        filterView.setCloseMenuCallBack(new BaseFilterView.CloseMenuCallBack() {
            @Override
            public void onCloseMenu() {
                closeFilterDrawer();
            }
        });

        filterView.setOkClickedCallBack(new BaseFilterView.OkClickedCallBack() {
            @Override
            public void onOkClicked(Object param) {
                onProgramFilterOk((ProgramFilterRequest)param);
            }
        });
    }

    /**
     * OK requires a ProgramListFilterRequest and hands it to onProgramListFilterOk. Close behaves
     * as in the other bind methods.
     */
    protected void bindProgramListFilter(BaseFilterView filterView){
        filterView.setCloseMenuCallBack(new BaseFilterView.CloseMenuCallBack() {
            @Override
            public void onCloseMenu() {
                closeFilterDrawer();
            }
        });

        filterView.setOkClickedCallBack(new BaseFilterView.OkClickedCallBack() {
            @Override
            public void onOkClicked(Object param) {
                onProgramListFilterOk((ProgramListFilterRequest)param);
            }
        });
    }

    /**
     * OK casts to PubListFilterRequest and calls onPubListFilterOk.
     */
    protected void bindPubListFilter(BaseFilterView filterView){
        filterView.setCloseMenuCallBack(new BaseFilterView.CloseMenuCallBack() {
            @Override
            public void onCloseMenu() {
                closeFilterDrawer();
            }
        });

        filterView.setOkClickedCallBack(new BaseFilterView.OkClickedCallBack() {
            @Override
            public void onOkClicked(Object param) {
                onPubListFilterOk((PubListFilterRequest)param);
            }
        });
    }

    /**
     * Appends to the drawer panel. Views from earlier calls stay there.
     */
    protected void addNavView(View view){
        navView.addView(view);
    }

    /**
     * Every branch clears all tabs and then selects the clicked one. Only tabs one and two call an
     * overridable hook, and tab four opens the drawer.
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
     * changed must be computed before itemCount is overwritten, because it compares the old count
     * with the new one.
     */
    protected void setItemCount(int count){
        boolean changed = false;

        if(count != itemCount){
            changed = true;
        }

        itemCount = count;

        if(pageCountView != null){
            // Ten rows per page, rounded up, so 25 gives 3 pages and 30 gives 3.
            int pageCount = Math.max(1, (int)Math.ceil((count+0.0f)/10));
            // The text resets to page 1 only when the count changed or the current text equals "".
            // Setting the same count again therefore keeps a counter that scrolling moved to, for
            // example, 3/5.
            if(pageCountView.getText().equals("") || changed) {
                pageCountView.setText("1/" + pageCount);
            }
        }
    }

    protected void onTabOneClick(View view){
        // override it in subclass
    }

    protected void onTabTwoClick(View view){
        // override it in subclass
    }

    /**
     * GONE also frees the mask's layout space. Visible shows it above whatever it overlaps in the
     * layout.
     */
    protected void setMaskVisible(boolean visible){
        mask.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    /**
     * Makes the same springView call as the delayed finishers, without the one-second wait.
     */
    protected void finishRefresh(){
        springView.B();
    }

    /**
     * After closing, tab four is highlighted again. The other tabs keep their current colors.
     */
    protected void closeFilterDrawer(){
        drawerLayout.closeDrawer(Gravity.END);
        selectTab(4);
    }

    /**
     * Works even though initViews locked the drawer closed, because the lock applies only to user
     * gestures.
     */
    protected void openFilterDrawer(){
        drawerLayout.openDrawer(Gravity.END);
    }

    /**
     * Default hook for the device-log filter's OK. It closes the drawer and re-highlights tab four
     * but ignores the request, so an override that still wants the drawer closed must call super.
     */
    protected void onDeviceLogFilterOk(DeviceLogFilterRequest request){
        drawerLayout.closeDrawer(Gravity.END);
        selectTab(4);
    }

    /**
     * Same default as onDeviceLogFilterOk. It is reached through bindDeviceFilter.
     */
    protected void onDeviceFilterOk(DeviceFilterRequest request){
        drawerLayout.closeDrawer(Gravity.END);
        selectTab(4);
    }

    /**
     * Same default closing, reached through bindMaterialFilter. The request is not used.
     */
    protected void onMaterialFilterOk(MaterialFilterRequest request){
        drawerLayout.closeDrawer(Gravity.END);
        selectTab(4);
    }

    /**
     * Reached through bindNoticeFilter. It only closes the drawer and highlights tab four.
     */
    protected void onNoticeFilterOk(NoticeFilterRequest request){
        drawerLayout.closeDrawer(Gravity.END);
        selectTab(4);
    }

    /**
     * Reached through bindNoticeListFilter, with the same default closing.
     */
    protected void onNoticeListFilterOk(NoticeListFilterRequest request){
        drawerLayout.closeDrawer(Gravity.END);
        selectTab(4);
    }

    /**
     * Reached through bindPayOrderFilter. A subclass overrides this to act on the request.
     */
    protected void onPayOrderFilterOk(PayOrderListFilterRequest request){
        drawerLayout.closeDrawer(Gravity.END);
        selectTab(4);
    }

    /**
     * Reached through bindProgramFilter, with the same default closing.
     */
    protected void onProgramFilterOk(ProgramFilterRequest request){
        drawerLayout.closeDrawer(Gravity.END);
        selectTab(4);
    }

    /**
     * Reached through bindProgramListFilter. The request is ignored by default.
     */
    protected void onProgramListFilterOk(ProgramListFilterRequest request){
        drawerLayout.closeDrawer(Gravity.END);
        selectTab(4);
    }

    /**
     * Reached through bindPubListFilter, with the same default closing.
     */
    protected void onPubListFilterOk(PubListFilterRequest request){
        drawerLayout.closeDrawer(Gravity.END);
        selectTab(4);
    }

    /**
     * Built during construction, but it reads drawerLayout only when a callback fires, which
     * happens after initListeners registers it and so after bindViews. The closed and opened
     * events do nothing.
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
            // Show or hide the parent's bottom bar while the drawer is settling
            if(newState == DrawerLayout.STATE_SETTLING){
                // When the drawer is open the bottom bar is shown, otherwise it is hidden.
                // This happens only while the state is STATE_SETTLING.
                if(drawerLayout.isDrawerOpen(Gravity.END)){
                    // The fragment returned by v() is checked on every settle. If its parent is
                    // missing or is not a MainFragment, the bottom bar is left as it is.
                    me.yokeyword.fragmentation.SupportFragment fragment = v();
                    if(fragment.getParentFragment() != null && fragment.getParentFragment() instanceof MainFragment){
                        ((MainFragment)fragment.getParentFragment()).setBottomBarHidden(false);
                    }
                } else {
                    me.yokeyword.fragmentation.SupportFragment fragment = v();
                    if(fragment.getParentFragment() != null && fragment.getParentFragment() instanceof MainFragment){
                        ((MainFragment)fragment.getParentFragment()).setBottomBarHidden(true);
                    }
                }
            }
        }
    };

    /**
     * Close runs closeFilterDrawer. OK must carry a UserLogFilterRequest, which goes to
     * onUserLogFilterOk.
     */
    protected void bindUserLogFilter(BaseFilterView filterView){
        filterView.setCloseMenuCallBack(new BaseFilterView.CloseMenuCallBack() {
            @Override
            public void onCloseMenu() {
                closeFilterDrawer();
            }
        });

        filterView.setOkClickedCallBack(new BaseFilterView.OkClickedCallBack() {
            @Override
            public void onOkClicked(Object param) {
                onUserLogFilterOk((UserLogFilterRequest)param);
            }
        });
    }

    /**
     * Default for the user-log filter's OK: it closes the drawer and highlights tab four, without
     * using the request.
     */
    protected void onUserLogFilterOk(UserLogFilterRequest request){
        drawerLayout.closeDrawer(Gravity.END);
        selectTab(4);
    }
}
