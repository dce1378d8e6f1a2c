/*
 * Builds a left-side sliding drawer for an activity, with a header (avatar, name, login button)
 * and a list of navigation entries, and routes clicks on them to other activities. initSlidingMenu
 * configures the SlidingMenu and inflates its layout, then initView finds the views, caches the
 * member from the application and installs an adapter over the list that getSlidingMenu builds.
 * The cached member is shared by both click handlers: while it is null, header clicks open login
 * and the first list entry only closes the drawer. The login-state setters and the first-entry
 * swappers all need initSlidingMenu to have run first.
 */
package com.evtelio.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.evtelio.R;
import com.evtelio.activity.brand.BrandActivity;
import com.evtelio.activity.building.ListBuildingActivity;
import com.evtelio.activity.login.LoginActivity;
import com.evtelio.activity.more.MoreActivity;
import com.evtelio.activity.profile.ProfileActivity;
import com.evtelio.activity.search.CategoryNewActivity;
import com.evtelio.activity.shop.JiaJuBaoJiaLiuCheng;
import com.evtelio.activity.shop.JiaJuDingZhiActivity;
import com.evtelio.adapter.SlidingMenuAdapter;
import com.evtelio.application.EvtelioApplication;
import com.evtelio.model.Member;
import com.evtelio.model.SlidingMenuItem;

import java.util.ArrayList;
import java.util.List;

public class DrawerView implements View.OnClickListener{

    /**
     * Owning activity, used as the Context for the SlidingMenu, string lookups and intents, and to
     * start activities.
     */
    private final Activity activity;
    private ListView mListView;
    /**
     * Same list object the adapter holds; setMyInfoMenu and setLoginMenu edit it in place and then
     * notify the adapter.
     */
    private List<SlidingMenuItem> mList;
    private SlidingMenuAdapter mAdapter;
    SlidingMenu mSlidingMenu;
    private ImageView user_header;
    private TextView user_name;
    /**
     * Snapshot of the application's member, where null means logged out; it is re-read only in
     * initView and the two setLoginButton methods.
     */
    private Member member;
    private Button bt_account_login;

    public DrawerView(Activity activity) {
        this.activity = activity;
    }

    public SlidingMenu initSlidingMenu() {
        // configure the SlidingMenu
        mSlidingMenu = new SlidingMenu(activity);
        // LEFT mode makes the menu slide in from the left edge.
        mSlidingMenu.setMode(SlidingMenu.LEFT);
        // 设置触摸屏幕的模式
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        mSlidingMenu.setShadowDrawable(R.drawable.shadow);
        // 设置滑动菜单视图的宽度
        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // 设置渐入渐出效果的值
        mSlidingMenu.setFadeDegree(0.35f);
        // SLIDING_CONTENT attaches the menu behind the activity's content view instead of the
        // whole window.
        mSlidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
        // The menu layout must be set before initView runs, because initView finds its views
        // through mSlidingMenu.findViewById.
        mSlidingMenu.setMenu(R.layout.lk_sliding_menu);
        mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
            }
        });
        initView();
        return mSlidingMenu;
    }

    /**
     * 设置用户名显示
     */
    public void setLoginButtonNotClickable(String accountName) {
        // 页面初始显示
        user_name.setText(accountName);
        // Re-reads the member so that later header and first-entry clicks follow the current login
        // state; the shown name comes from the argument, not from the member.
        this.member = EvtelioApplication.getInstance().getMember();
    }
    public void setLoginButtonClickable() {
        // 页面初始显示
        user_name.setText("请登录");
        // Click routing follows the member read here, not this label text.
        this.member = EvtelioApplication.getInstance().getMember();
    }

    /**
     * 设置抽屉菜单项
     */
    public void setMyInfoMenu() {
        //设置个人信息抽屉菜单
        SlidingMenuItem menu = new SlidingMenuItem(activity.getString(R.string.glk_menu1),
                R.drawable.sliding_menu_firstpage, new Intent(activity, ProfileActivity.class));
        // indexOf uses SlidingMenuItem.equals to match this freshly built entry with the one
        // already in the list. Removing it and re-adding at the same index swaps in the profile
        // intent and keeps the order the click handler relies on.
        int index = mList.indexOf(menu);
        mList.remove(index);
        mList.add(index, menu);
        // Without this the ListView keeps drawing the old rows from mList.
        mAdapter.notifyDataSetChanged();
    }
    public void setLoginMenu() {

        //恢复首页抽屉菜单
        SlidingMenuItem menu = new SlidingMenuItem(activity.getString(R.string.glk_menu1),
                R.drawable.sliding_menu_firstpage, new Intent(activity, MainActivity.class));
        // Reverses setMyInfoMenu by putting the home entry back at the matched index, so position
        // 0 again targets MainActivity.
        int index = mList.indexOf(menu);
        mList.remove(index);
        mList.add(index, menu);
        mAdapter.notifyDataSetChanged();
    }

    
    /**
     * 初始化抽屉视图类型
     */
    private void initView() {
        // Read before the listeners are installed, because both click paths test it.
        this.member =  EvtelioApplication.getInstance().getMember();
        Log.e("log",""+member);
        //登录图像
        user_header = (ImageView) mSlidingMenu.findViewById(R.id.user_header);
        // The avatar and the login button share this class's onClick.
        user_header.setOnClickListener(this);

        user_name = (TextView) mSlidingMenu.findViewById(R.id.user_name);
        // When logged out, the name view keeps the layout's own text until setLoginButtonClickable
        // runs.
        if(member!=null){
            user_name.setText(member.memberName);
        }
        
        bt_account_login = (Button) mSlidingMenu.findViewById(R.id.bt_account_login);
        bt_account_login.setOnClickListener(this);
        
        //抽屉菜单
        mListView = (ListView) mSlidingMenu.findViewById(R.id.lv_sliding_menu);
        mList = getSlidingMenu();
        mAdapter = new SlidingMenuAdapter(activity, mList);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 未登录时首项（首页）直接返回主内容
                if (position == 0 && member == null) {
                    mSlidingMenu.showContent();
                } else {
                    // Every other position, and position 0 once setMyInfoMenu has put the profile
                    // entry there, starts the intent stored on its item. Positions follow the order
                    // built in getSlidingMenu.
                    SlidingMenuItem item = (SlidingMenuItem) parent.getItemAtPosition(position);
                    activity.startActivity(item.intent);
                }
                // Marks the row selected in both branches, including the branch that only closes
                // the drawer.
                view.setSelected(true);
            }
        });
    }

    /**
     * The home entry must stay first. While logged out the click handler treats position 0 as
     * "close the menu" and never starts that entry's intent.
     */
    private List<SlidingMenuItem> getSlidingMenu() {
        // Builds a fresh list of seven entries in fixed order, targeting MainActivity,
        // CategoryNewActivity, BrandActivity, ListBuildingActivity, JiaJuDingZhiActivity,
        // JiaJuBaoJiaLiuCheng and MoreActivity.
        List<SlidingMenuItem> items = new ArrayList<SlidingMenuItem>();
        SlidingMenuItem slidingMenuItem1 = new SlidingMenuItem(activity.getString(R.string.glk_menu1),
                R.drawable.sliding_menu_firstpage, new Intent(activity, MainActivity.class));
        items.add(slidingMenuItem1);
        SlidingMenuItem slidingMenuItem_bar = new SlidingMenuItem(activity.getString(R.string.glk_menu11),
                R.drawable.search_bg, new Intent(activity, CategoryNewActivity.class));
        items.add(slidingMenuItem_bar);

        SlidingMenuItem slidingMenuItem2 = new SlidingMenuItem(activity.getString(R.string.glk_menu2),
                R.drawable.icon_2, new Intent(activity, BrandActivity.class));
        items.add(slidingMenuItem2);


        SlidingMenuItem slidingMenuItem3 = new SlidingMenuItem(activity.getString(R.string.glk_menu3),
                R.drawable.icon_3, new Intent(activity, ListBuildingActivity.class));
        items.add(slidingMenuItem3);
        
        
        SlidingMenuItem slidingMenuItem4 = new SlidingMenuItem(activity.getString(R.string.glk_menujiajudingzhi),
                R.drawable.jiajudingzhi, new Intent(activity, JiaJuDingZhiActivity.class));
        items.add(slidingMenuItem4);

        SlidingMenuItem slidingMenuItem5 = new SlidingMenuItem(activity.getString(R.string.glk_menujiaju),
                R.drawable.jiajubaojia, new Intent(activity, JiaJuBaoJiaLiuCheng.class));
        items.add(slidingMenuItem5);

        SlidingMenuItem slidingMenuItem9 = new SlidingMenuItem(activity.getString(R.string.glk_menu9),
                R.drawable.icon_9, new Intent(activity, MoreActivity.class));
        items.add(slidingMenuItem9);
        // The caller keeps this list as mList, so the setters can later edit it in place.
        return items;
    }

    @Override
    public void onClick(View v) {

        // Only the two header views register this listener, so the default case is not reached
        // from this class.
        switch (v.getId()){
            
            //用户头像、登录按钮
            case R.id.bt_account_login:
            // Falls through, so the avatar and the login button behave the same.
            case R.id.user_header:
                Log.e("log","user_header");
                // Uses the cached member without re-reading it. For example, with member null a
                // tap opens LoginActivity, and after setLoginButtonNotClickable has stored a
                // member it opens ProfileActivity.
                if(member==null){
                    Intent intent =new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                }else{
                    Intent intent =new Intent(activity, ProfileActivity.class);
                    activity.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
