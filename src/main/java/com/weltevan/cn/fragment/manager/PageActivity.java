/*
 * Hosts a stack of PageFragment pages in one container, with PageManager deciding which page to
 * open, pop back to or go to. A fresh start opens the page named in the launching Intent; a
 * recreation hides covered pages and restores the top-page tag and back-stack count written by
 * onSaveInstanceState. Each back-stack change pauses the old top page, resumes the new one and, on
 * a pop, tells the popped page to deliver its result. Activity results either pass a multi-level
 * pop down through finishing activities or go to the top page, and results set by pages become
 * this activity's result.
 */
package com.weltevan.cn.fragment.manager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.alipay.sdk.util.LogUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.utils.DeviceUtils;
import com.weltevan.cn.utils.MD5Utils;
import com.weltevan.cn.utils.SharedPreferenceUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 容器Activity，通过PageManager进行Fragment处理
 * 
 */
public class PageActivity extends BaseActivity implements
		FragmentManager.OnBackStackChangedListener, OnFragmentResultListener
{
    /**
     * Top page as last seen by onBackStackChanged or found by the restored tag; the next
     * back-stack change compares it with the new top.
     */
    private PageFragment        currentFragment;
    /**
     * Back-stack depth at the last change with a top page; a drop below it marks a pop, and while
     * it is 0 no pause or resume calls are made.
     */
    private int                 savedBackStackCount;
    /**
     * True from onStop until the next onResume; onSaveInstanceState skips PageManager state while
     * it is true.
     */
    private boolean             stopped;
    /**
     * Runs once at the next onResume and is then cleared.
     */
    private Runnable            pendingAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called on both fresh start and recreation, so the bundle may be null here, and it runs
        // before any page is loaded.
        PageManager.getInstance().onRestoreInstanceState(savedInstanceState);
        RndApplication.isAppRunning=true;
        // Registers with RndApplication, whose top activity decides in onRestoreInstanceState
        // whether PageManager state is restored; onDestroy removes it.
        RndApplication.putActivity(this);
        setContentView(R.layout.page_activity);
        // Needs the content view first, because pages live in R.id.main_container, which
        // getTopFragment reads.
        loadPageFragment(savedInstanceState);
        // 使用设备的ID注册一个游客账号
        registerTouristUserId();
    }
    
    @Override
    public void OnActCreate(Bundle savedInstanceState){}        //父类的方法，不管

    @Override
    public void onResponsed(Request req){}                      //父类的方法，不管

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        stopped = false;
        // The pending action runs after stopped is cleared and before the top page resumes.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
        // Pages receive resume and pause only through these forwarded calls; null means the
        // container is empty.
        PageFragment topFragment = getTopFragment();
        if (topFragment != null) {
            topFragment.onPageResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageFragment topFragment = getTopFragment();
        if (topFragment != null) {
            topFragment.onPagePause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so RndApplication stops listing this activity as it goes
        // away.
        RndApplication.removeActivity(this);
        currentFragment = null;
        super.onDestroy();
    }

    /**
     * 加载参数指向的Fragment，如果是恢复状态，将恢复栈顶Fragment
     * 
     * @param savedInstanceState
     *            如果为null, 表示全新的启动，否则表示由系统现场恢复
     */
    private void loadPageFragment(Bundle savedInstanceState)
    {
        Intent intent = getIntent();
        Bundle args = intent.getBundleExtra("_page_args");
        String pageName = getPageName();
        String nickName = getPageNickName();
        Anims pageAnims = getPageAnims();
        // -1 when the launching Intent carries no request code.
        int requestCode = intent.getIntExtra("_page_request_code", -1);
        if (savedInstanceState == null)
        {
            // 全新创建
            PageManager.getInstance().openPageForResult(this, pageName,
                    nickName, args, pageAnims, requestCode);
        }
        else
        {
            // 现场恢复
            List<Fragment> fragments = getSupportFragmentManager()
                    .getFragments();
            if (fragments != null)
            {
                // Counts PageFragments examined; the loop ends when it reaches one less than the
                // back-stack depth, so with 3 entries only the first two PageFragments are
                // examined and the rest are left as they are.
                int checkCount = 0;
                int stackCount = getSupportFragmentManager()
                        .getBackStackEntryCount();
                FragmentTransaction ft = getSupportFragmentManager()
                        .beginTransaction();
                int size = fragments == null ? 0 : fragments.size();
                for (int j = 0; j < size && checkCount != stackCount - 1; j++)
                {
                    Fragment frg = fragments.get(j);
                    if (frg instanceof PageFragment)
                    {
                        if (frg != null)
                        {
                            // 使用默认动画的页面在恢复时隐藏
                            int[] animations = null;
                            // The first fragment is judged by its own saved animations; each later
                            // one by the array saved in the arguments of the fragment after it.
                            if (j == 0)
                            {
                                animations = frg.getArguments().getIntArray(
                                        "_page_animation");
                            }
                            else if (size > 1)
                            {
                                Fragment nextFrag = fragments.get(j + 1);
                                if (nextFrag != null)
                                {
                                    animations = nextFrag.getArguments()
                                            .getIntArray(
                                                    "_page_animation");
                                }
                                
                            }

                            if (animations != null)
                            {
                                // 默认动画
                                if (Arrays.equals(animations,
                                        Anims.DEFAULT.getAnimations()))
                                {
                                    ft.hide(frg);
                                }
                            }
                        }
                        checkCount++;
                    }
                }
                // commitAllowingStateLoss does not throw if the state has already been saved.
                ft.commitAllowingStateLoss();
            }

            // Both values are written only when a current page existed, so the tag may be absent
            // and the count then reads as 0.
            String lastTag = savedInstanceState
                    .getString("_activity_last_top_fragment_tag");
            savedBackStackCount = savedInstanceState
                    .getInt("_activity_last_backstack_count");
            currentFragment = (PageFragment) getSupportFragmentManager()
                    .findFragmentByTag(lastTag);
        }
        // Registered in both branches, so every later back-stack change reaches
        // onBackStackChanged.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentFragment != null) {
            outState.putString("_activity_last_top_fragment_tag",
                    currentFragment.getTag());
            outState.putInt("_activity_last_backstack_count",
                    savedBackStackCount);
        }
        if (!stopped) {
            // 仅在未stop时保存PageManager的状态
            PageManager.getInstance().onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        if (RndApplication.getTopActivity() == this)
        {
            // 仅由最上层的Activity恢复PageManager的状态
             PageManager.getInstance().onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onBackStackChanged() {
        // Example: a pop from depth 2 to 1 pauses the old top, resumes the new top, sets
        // savedBackStackCount to 1 and, since 2 > 1, asks the popped page for its result; a push
        // from 1 to 2 only pauses and resumes.
        int backStackCount = getSupportFragmentManager()
                .getBackStackEntryCount();
        PageFragment lastFragment = currentFragment;
        currentFragment = getTopFragment();
        int lastBackStackCount = savedBackStackCount;
        // Uses the previous depth, so the first page added, while the count is still 0, gets no
        // pause or resume from here.
        if (lastFragment != null && savedBackStackCount > 0)
        {
            lastFragment.onPagePause();
        }
        if (currentFragment != null && savedBackStackCount > 0)
        {
            currentFragment.onPageResume();
        }
        // 回退时，通知被弹出的fragment回传数据
        if (currentFragment != null)
        {
            // The stored depth changes only while a top page exists; an empty container keeps the
            // old count.
            savedBackStackCount = backStackCount;
            if (lastBackStackCount > backStackCount)
            {
                lastFragment.notifyDataResultListener();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 20
                || (resultCode == 21 && data != null))
        {
            // resultCode == 20，弹出页面直到指定的Page
            // resultCode == 21，跳转到指定的Page

            // 取出"_page_back_count"用于设置回退次数
            Bundle args = data.getBundleExtra("_page_args");
            // A positive count means this activity is not the target: it finishes with the count
            // lowered by one and the same result code. Example: 2 here finishes with 1, the next
            // activity finishes with 0, and the one after that handles the request.
            int pageBackCount = data.getIntExtra("_page_back_count", 0);
            if (pageBackCount > 0)
            {
                // 取出原来的extras
                Bundle extras = data.getExtras();
                // 设置新的回退次数
                extras.putInt("_page_back_count", pageBackCount - 1);

                // 重新设置到resultIntent中
                Intent intent = new Intent();
                intent.putExtras(extras);

                setResult(resultCode, intent);
                finish();
            }
            else
            {
                String pageName = data.getStringExtra("_page_name");
                String nickName = data.getStringExtra("_page_nick_name");
                // The animation travels as an ordinal indexing Anims.values(); DEFAULT's ordinal
                // is used when the extra is absent.
                Anims pageAnims = Anims.values()[data.getIntExtra(
                        "_page_anim", Anims.DEFAULT.ordinal())];

                if (resultCode == 20)
                {
                    PageManager.getInstance().popToBack(this, pageName,
                            nickName, args, pageAnims);
                }
                else if (resultCode == 21)
                {
                    PageManager.getInstance().gotoPage(this, pageName,
                            nickName, args, pageAnims);
                }
            }
        }
        else
        {
            // If PageManager no longer holds this activity, the result is forwarded unchanged and
            // the activity closes with no transition; otherwise the top page receives the extras,
            // which are null when data is null.
            if (!PageManager.getInstance().checkInStack(this))
            {
                // 不在栈中，将结果回传后关闭
                setResult(resultCode, data);
                finish();
                overridePendingTransition(0, 0);
            }
            else
            {
                Bundle bundle = data != null ? data.getExtras() : null;
                PageFragment fragment = getTopFragment();
                if (fragment != null)
                {
                    // 从栈顶取出Fragment，将数据回传
                    fragment.onFragmentResult(requestCode, resultCode, bundle);
                }
            }
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data)
    {
        // Every page result becomes this activity's result; an empty Intent is set when data is
        // null.
        Intent intent = new Intent();
        if (data != null)
        {
            intent.putExtras(data);
        }
        setResult(resultCode, intent);
    }

    /**
     * 处理back
     * 
     */
    @Override
    public void onBackPressed()
    {
        // With a page present this does nothing; the back key reaches the page through onKeyUp
        // instead.
        PageFragment pf = getTopFragment();
        if (pf == null)
        {
            PageManager.getInstance().popToBack(this);
        }
    }
    
    /**
     * 调用父类的方法
     */
    public void onBackPressedSuper() {
        // Gives callers the default Activity back handling that onBackPressed above replaces.
        super.onBackPressed();
    }

    public void finishActivity()
    {
        // 通知栈顶页面回传数据
        if (getTopFragment() != null)
        {
            // The top page is notified before finish is called.
            getTopFragment().notifyDataResultListener();
        }
        finish();

        // Slots 2 and 3 are the return animations, so closing plays the reverse of the opening
        // transition; overridePendingTransition takes effect when called right after finish.
        int[] anims = getPageAnims().getAnimations();
        overridePendingTransition(anims[2], anims[3]);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
                && !event.isCanceled()) {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                // The top back-stack entry's name is looked up as a fragment tag, so entries must
                // be named with their page's tag; if the page's onKeyUp returns true the key stops
                // there, otherwise super handles it.
                String name = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
                PageFragment frag = (PageFragment) fm.findFragmentByTag(name);
                if (frag != null) {
                    boolean hasConsumed = frag.onKeyUp(keyCode, event);
                    if (hasConsumed) {
                        return hasConsumed;
                    }
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }


    /**
     * 启动Activity，忽略启动时抛出的异常
     */
    @Override
    public void startActivity(Intent intent)
    {
        try
        {
            // A failed launch gives the caller no exception or other signal.
            super.startActivity(intent);
        }
        catch (Exception e)
        {
        }
    }
    
    /**
     * 启动Activity，忽略启动时抛出的异常
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        try
        {
            // Same as startActivity: a failure here leaves no result pending and raises nothing.
            super.startActivityForResult(intent, requestCode);
        }
        catch (Exception e)
        {
            
        }
    }

    /**
     * 获取最上层的界面
     * 
     * @return 最上层的界面
     */
    public PageFragment getTopFragment() {
        // The cast requires the container to hold only PageFragments; the result is null when it
        // is empty.
        return (PageFragment) getSupportFragmentManager().findFragmentById(
                R.id.main_container);
    }

    /**
     * 获取创建时设置的亲和名称
     * 
     * @return 创建时设置的亲和名称
     */
    public String getAffinityName() {
        // Like the getters below, this reads the launching Intent on every call, so it reflects
        // setIntent changes.
        return getIntent().getStringExtra("_page_affinity");
    }

    /**
     * 获取创建时设置的页面标示
     * 
     * @return 创建时设置的页面标示
     */
    public String getPageName() {
        return getIntent().getStringExtra("_page_name");
    }

    /**
     * 获取创建时设置的昵称
     * 
     * @return 创建时设置的昵称
     */
    public String getPageNickName() {
        return getIntent().getStringExtra("_page_nick_name");
    }

    /**
     * 获取创建时设置的动画
     * 
     * @return 创建时设置的动画
     */
    public Anims getPageAnims() {
        Intent intent = getIntent();
        // Same ordinal decoding as in onActivityResult, defaulting to DEFAULT.
        return Anims.values()[intent.getIntExtra("_page_anim",
                Anims.DEFAULT.ordinal())];
    }

    /**
     * 首次进入且未登录时，使用设备的ID在聊天服务器上注册游客账号
     */
    private void registerTouristUserId() {
        // Runs only while the first-enter flag is still true, which is its default, and no user is
        // cached.
        if (SharedPreferenceUtil.getBoolean("first_enter_register_deviceid", true) && (KvCache.getUser()== null)){
            // The server account call runs on a new thread, so onCreate does not wait on the
            // network.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        // The device id with hyphens removed is the chat username, and the
                        // password is a fixed string hashed with MD5Utils.
                        String usernameDevice = DeviceUtils.getDeviceId().replace("-", "");//去掉“-”
                        EMChatManager.getInstance().createAccountOnServer(usernameDevice,
                                MD5Utils.md5("123456"));// 第一个参数是即时聊天sdk中的用户名，这里设置为设备ID，第二个参数是密码，固定为123456
                        // The flag is cleared only after success, so a failed attempt runs again
                        // on the next onCreate.
                        SharedPreferenceUtil.putBoolean("first_enter_register_deviceid", false);
                    } catch (EaseMobException e) {
                        //注册失败
                        int errorCode=e.getErrorCode();
                        if(errorCode==-1001){
                            LogUtils.a("网络异常，请检查网络！");
                        }else if(errorCode==-1015){
                            LogUtils.a("用户已存在！");
                            // Handled like success: the flag is cleared so registration is not
                            // tried again, while the other error codes leave it set.
                            SharedPreferenceUtil.putBoolean("first_enter_register_deviceid", false);
                        }else if(errorCode==-1021){
                            LogUtils.a("注册失败，无权限");
                        }else{
                            LogUtils.a("注册失败: "+e.getMessage());
                        }
                    }
                }
            });
            thread.start();
        }
    }

}
