/*
 * Tracks navigation between pages that are PageFragment instances hosted in PageActivity screens
 * grouped by an affinity name. A single shared object keeps a stack of PageAffinity records, one
 * per affinity pushed, each listing the back-stack tags of the fragments it holds in opening
 * order. The open calls filter repeated taps by time and page name, then use the top record to
 * decide whether to add a fragment to the current activity or start a new PageActivity with the
 * page details in intent extras. The goto and back calls pop records and either rewind the
 * fragment back stack or finish the activity with a result code and a remaining back count. The
 * stack is written to and read back from a Bundle so it survives activity recreation.
 */
package com.weltevan.cn.fragment.manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Shared navigation state with no synchronization; callers reach it through getInstance, and every
 * method reads or changes affinityStack, lastPageName or lastFastClickTime.
 */
public class PageManager {
    /**
     * Created lazily by getInstance on the first call that finds it null.
     */
    public static PageManager instance;
    /**
     * Starting at -1 makes the first gap far above 1000 ms, so the first tap is never counted as
     * fast.
     */
    private static long lastFastClickTime = -1;
    /**
     * Top record describes the activity currently in front; records are pushed in opening order,
     * so iteration runs from oldest to newest.
     */
    private Stack<PageAffinity> affinityStack;
    /**
     * Last accepted page name, stored with the " _act" suffix for activity opens and compared
     * ignoring case.
     */
    private String lastPageName = "";

    private PageManager() {
        affinityStack = new Stack<>();
    }

    /**
     * 此方法仅仅DEBUG使用
     */
    @Deprecated
    public void toStringStack(){
        for (PageAffinity affinity : affinityStack){
        }
    }


    /**
     * Returns the same object on every call after the first one.
     */
    public static PageManager getInstance() {
        if (instance == null) {
            instance = new PageManager();
        }
        return instance;
    }

    /**
     * 判断是否是重复点击，防止重复进入某一个页面
     *
     * @param pageName
     * @param act      是否是切换Activity，主要使用在onResume的前后判断上
     * @return
     */
    public boolean isDoubleClick(String pageName, boolean act) {
        // A tap counts as a repeat only when it is fast and also names the same page as the last
        // accepted tap. For example, opening "detail" at 1000 ms and again at 1500 ms returns
        // true, while opening "list" at 1500 ms returns false and records "list".
        boolean fastClick = isFastDoubleClick();
        boolean result = false;
        if (act) {
            // The suffix keeps activity opens and fragment opens of the same page apart. When
            // openPageForResult hands off to the activity path within the same tap, "x" and "x
            // _act" differ, so the second check does not drop it.
            pageName += " _act";
        }
        if (fastClick && lastPageName != null && lastPageName.equalsIgnoreCase(pageName)) {
            result = true;
        } else {
            lastPageName = pageName;
            result = false;
        }

        return result;
    }

    /**
     * 预留的快速触发距离判断，当前始终返回false
     *
     * @return
     */
    public boolean isFastClickDistance() {
        // Always returns false, so the checks that callers make on it never stop navigation.
        return false;
    }

    /**
     * 判断两次点击之间的间隔
     *
     * @return
     */
    public static boolean isFastDoubleClick() {
        // The reference time only advances on taps that are not fast, so the window runs from the
        // last accepted tap. With taps at 5000, 5500 and 6000 ms, the tap at 5500 is fast (500
        // ms), and the tap at 6000 is not (1000 ms) and becomes the new reference.
        long time = System.currentTimeMillis();
        long timeD = time - lastFastClickTime;
        // A gap of zero or a negative gap, for example when the clock goes backwards, is not
        // treated as fast.
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastFastClickTime = time;
        return false;
    }

    /**
     * 通过新建Activity的方式进入新页面
     *
     * @param activity
     * @param pageName
     * @param nickName
     * @param args
     * @param anims
     */
    public void openPageWithNewActivity(PageActivity activity, String pageName, String nickName, Bundle args, Anims anims) {
        // Uses request code 0 and no explicit affinity, so the affinity comes from the page
        // definition or the current stack.
        openPageWithNewActivityForResult(activity, pageName, nickName, args, anims, 0, null);
    }

    /**
     * 通过新建Activity的方式进入新页面
     *
     * @param activity
     * @param pageName
     * @param args
     * @param anims
     */
    public void openPageWithNewActivity(PageActivity activity, String pageName, Bundle args, Anims anims) {
        openPageWithNewActivityForResult(activity, pageName, null, args, anims, 0, null);
    }


    /**
     * 通过新建Activity的方式进入新页面
     *
     * @param activity
     * @param pageName
     * @param nickName
     * @param args
     * @param anims
     * @param requestCode
     */
    public void openPageWithNewActivityForResult(PageActivity activity, String pageName, String nickName, Bundle args, Anims anims, int requestCode) {
        openPageWithNewActivityForResult(activity, pageName, nickName, args, anims, requestCode, null);
    }

    /**
     * 通过新建Activity的方式进入新页面
     *
     * @param activity
     * @param pageName
     * @param nickName
     * @param args
     * @param anims
     * @param requestCode
     * @param affinity
     */
    public void openPageWithNewActivityForResult(PageActivity activity, String pageName, String nickName, Bundle args,
                                                 Anims anims, int requestCode, String affinity) {
        // Passes fromGoto false, so this tap goes through the repeat-tap filter.
        openPageWithNewActivityForResult(activity, pageName, nickName, args, anims, requestCode, affinity, false);
    }

    /**
     * 通过新建Activity的方式进入新页面
     *
     * @param activity
     * @param pageName
     * @param nickName
     * @param args
     * @param anims
     * @param requestCode
     * @param affinity
     * @param fromGoto     true : 从move2Page流转进入来的
     */
    public void openPageWithNewActivityForResult(PageActivity activity, String pageName, String nickName, Bundle args,
                                                 Anims anims, int requestCode, String affinity, boolean fromGoto) {
        // Calls made by move2Page skip the repeat-tap filter, so a reopen issued right after the
        // user's tap is not dropped.
        if (!fromGoto && isDoubleClick(pageName, true)) return;
        if (isFastClickDistance()) return;
        // The video page is not opened again while the application-wide flag says it is already
        // open.
        if ("video".equals(pageName) && RndApplication.videoPageOpen) return;
        // Unknown page names are ignored without any feedback.
        PageDefine.PageInfo pageInfo = PageDefine.findPage(pageName);
        if (pageInfo == null) {
            return;
        } else {
            // The five home tab names are not opened as pages of their own once any activity is
            // tracked. Their page params are merged into args, and control goes to "feed/home"
            // through gotoPage.
            if ("feedList/home".equals(pageName) || "studioList/home".equals(pageName)
                    || "neighbor/home".equals(pageName) || "around/home".equals(pageName)
                    || "person/home".equals(pageName)) {
                if (args == null) {
                    args = new Bundle();
                }
                // Page params are added after the caller's values, so they override caller keys
                // with the same name here, which is the opposite order from openPageForResult.
                args.putAll(pageInfo.getParams());

                if (!affinityStack.isEmpty()) {
                    gotoPage(activity, "feed/home", args, anims);
                    return;
                }
            } else if ("feed/home".equals(pageName) && !fromGoto && !affinityStack.isEmpty()) {
                gotoPage(activity, pageName, args, anims);
                return;
            }
        }

        // The parameter is already typed PageActivity, so this test only rejects null. An already
        // open page is brought forward instead of being opened twice.
        if (activity instanceof PageActivity && openPageInHistoryStack(activity, pageName, nickName, args, anims)) {
            return;
        }

        // Affinity resolution: the caller's value first, then the page's value, then the top
        // record's name, then "default". For example, with an empty stack and no affinity
        // anywhere, the result is "default".
        if (TextUtils.isEmpty(affinity)) {
            affinity = pageInfo.getAffinity();
            if(TextUtils.isEmpty(affinity)){
                affinity = formatAffinityName(affinity);
            }
        }

        // The page details travel to the new activity as extras under the "_page_*" keys; args is
        // nested as a Bundle under "_page_args".
        Intent i = new Intent(activity, PageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBundle("_page_args", args);
        bundle.putString("_page_name", pageName);
        bundle.putString("_page_nick_name", nickName);
        // Without anims, the "_page_anim" key is left out entirely instead of being set to a
        // default ordinal.
        if (anims != null) bundle.putInt("_page_anim", anims.ordinal());
        bundle.putInt("_page_request_code", requestCode);
        bundle.putString("_page_affinity", affinity);
        i.putExtras(bundle);

        // The record is pushed before the activity starts and begins with an empty fragment list.
        // addAffinity ignores its activity and page-name arguments.
        addAffinity(null, affinity, pageName);

        activity.startActivityForResult(i, requestCode);
        // A zero resource id means no animation. Slots 0 and 1 serve the opening transition, and
        // slots 2 and 3 are used when move2Page finishes an activity.
        int[] animations = anims == null ? new int[]{0, 0, 0, 0} : anims.getAnimations();
        activity.overridePendingTransition(animations[0], animations[1]);

    }

    /**
     * 打开一个Activity内的Fragment
     *
     * @param activity
     * @param pageName
     * @param args
     * @param anims
     */
    public void openPage(PageActivity activity, String pageName, Bundle args, Anims anims) {
        openPage(activity, pageName, null, args, anims, null);
    }

    /**
     * 打开一个Activity内的Fragment
     *
     * @param activity
     * @param pageName
     * @param nickName
     * @param args
     * @param anims
     */
    public void openPage(PageActivity activity, String pageName, String nickName, Bundle args, Anims anims) {
        openPage(activity, pageName, nickName, args, anims, null);
    }


    /**
     * 打开一个Activity内的Fragment
     *
     * @param activity
     * @param pageName
     * @param nickName
     * @param args
     * @param anims
     * @param affinity
     */
    public void openPage(PageActivity activity, String pageName, String nickName, Bundle args, Anims anims, String affinity) {
        // Fragment opens without a result use request code 0.
        openPageForResult(activity, pageName, nickName, args, anims, 0, affinity);
    }

    /**
     * 打开一个Activity内的Fragment
     *
     * @param activity
     * @param pageName
     * @param nickName
     * @param args
     * @param anims
     * @param requestCode
     */
    public void openPageForResult(PageActivity activity, String pageName, String nickName, Bundle args, Anims anims, int requestCode) {
        openPageForResult(activity, pageName, nickName, args, anims, requestCode, null);
    }


    /**
     * 打开一个Activity内的Fragment
     *
     * @param activity
     * @param pageName
     * @param nickName
     * @param args
     * @param anims
     * @param requestCode
     * @param affinity
     */
    public void openPageForResult(PageActivity activity, String pageName, String nickName, Bundle args, Anims anims,
                                  int requestCode, String affinity) {
        // No " _act" suffix here, so a fragment open and an activity open of the same page are
        // told apart.
        if (isDoubleClick(pageName, false)) return;
        if (isFastClickDistance()) return;
        PageDefine.PageInfo pageInfo = PageDefine.findPage(pageName);
        // 页面不存在
        if (pageInfo == null) return;
        // The tag is computed here but used only if the page is added to this activity below.
        String nPageName = createPageName(pageName, nickName, pageInfo);

        if (openPageInHistoryStack(activity, pageName, nickName, args, anims)) {
            return;
        }

        if (TextUtils.isEmpty(affinity)) {
            affinity = pageInfo.getAffinity();
            if(TextUtils.isEmpty(affinity)){
                affinity = formatAffinityName(affinity);
            }
        }

        // This holds when the stack is empty or the resolved affinity differs from the top record.
        // In that case the page gets its own PageActivity, and the activity path runs its own
        // checks again.
        if (isNeedNewActivity(affinity)) {
            openPageWithNewActivityForResult(activity, pageName, nickName, args, anims, requestCode, affinity);
            return;
        }

        // When no new activity is needed, the resolved name is not empty and already equals the
        // top record's name, so the top record is returned and nothing is pushed.
        PageAffinity pageAffinity = setAffinity(activity, formatAffinityName(affinity), nPageName);

        try {
            FragmentManager fm = activity.getSupportFragmentManager();
            // The fragment is built by reflection, so the page class needs a public no-argument
            // constructor. Any failure, including a cast to PageFragment that fails, is caught
            // below and the page is simply not shown.
            PageFragment frg = (PageFragment) Class.forName(pageInfo.getPageClass().getName()).newInstance();
            FragmentTransaction ft = fm.beginTransaction();
            Bundle bundle = new Bundle();
            // Page params go in first and caller args second, so caller values win when keys
            // collide.
            if (pageInfo.getParams() != null) {
                bundle.putAll(pageInfo.getParams());
            }

            if (args != null) {
                bundle.putAll(args);
            }

            int[] animations;
            if (anims == null) {
                animations = new int[]{0, 0, 0, 0};
            } else {
                animations = anims.getAnimations();
            }
            // Slots 0 and 3 are zeroed for the first fragment of an activity, so it gets no
            // animation from those two slots.
            boolean isFirstStack = fm.getBackStackEntryCount() == 0;
            if (isFirstStack) {
                animations[0] = 0;
                animations[3] = 0;
            }

            bundle.putIntArray("_page_animation", animations);
            bundle.putString("_page_name", pageName);
            bundle.putString("_page_nick_name", nickName);
            frg.setArguments(bundle);

            // The fragment currently in the container receives the result. When there is none,
            // results are routed to the activity through the "_activity" marker.
            PageFragment fragmentContainer = (PageFragment) fm.findFragmentById(R.id.main_container);
            if (fragmentContainer == null) {
                frg.setOnFragmentResultListener(requestCode, "_activity");
            } else {
                frg.setOnFragmentResultListener(requestCode, fragmentContainer.getTag());
            }

            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.add(R.id.main_container, frg, nPageName);
            // The back-stack entry uses the same name as the tag, which lets move2Page rewind to
            // it with popBackStackImmediate.
            ft.addToBackStack(nPageName);

            // 隐藏当前页面
            if (!isFirstStack && anims == Anims.DEFAULT && fragmentContainer != null) {
                ft.hide(fragmentContainer);
            }
            // Allows the commit even after the activity state has been saved, at the cost of
            // possibly losing the transaction.
            ft.commitAllowingStateLoss();
            // Tags are appended in commit order, so the list mirrors the back stack, and popToBack
            // and move2Page remove tags from its end.
            pageAffinity.fragments.add(nPageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A single page always uses its bare name, so only one instance can be tracked. Other pages
     * get a suffix, such as "detail" with nick "42" giving "detail_42". Without a nick, the
     * current millis are used, which makes every open a distinct tag.
     */
    private String createPageName(String pageName, String nickName, PageDefine.PageInfo pageInfo) {
        String nPageName;
        if (pageInfo.isSingle()) {
            nPageName = pageName;
        } else {
            nPageName = pageName + "_" + (TextUtils.isEmpty(nickName) ? String.valueOf(System.currentTimeMillis()) : nickName);
        }
        return nPageName;
    }

    /**
     * 如果页面已经打开，则将该页面提升到栈顶
     *
     * @param activity
     * @param pageName
     * @param nickName
     * @param args
     * @param anims
     * @return
     */
    private boolean openPageInHistoryStack(PageActivity activity, String pageName, String nickName, Bundle args, Anims anims) {
        // On a match the page is brought forward through gotoPage, which may rewind fragments or
        // finish activities.
        if (findPageInHistoryStack(pageName, nickName)) {
            gotoPage(activity, pageName, nickName, args, anims);
            return true;
        }
        return false;
    }

    /**
     * 在Activity栈内查找当前Activity聚合fragment中是否已经存在正在打开的目标页面
     */
    public boolean findPageInHistoryStack(String pageName, String nickName) {
        // Every record is searched, not just the top one, so a match can lie in an activity
        // further down the stack.
        if (affinityStack.isEmpty()) {
            return false;
        }

        Iterator<PageAffinity> iterator = affinityStack.iterator();
        // Single pages are looked up by the bare name. Otherwise concatenation turns a null
        // nickName into the text "null", and only tags of the form pageName_nickName can match.
        PageDefine.PageInfo pageInfo = PageDefine.findPage(pageName);
        String name = pageInfo != null && pageInfo.isSingle() ? pageName : String.valueOf(pageName + "_" + nickName);
        while (iterator.hasNext()) {
            PageAffinity pageAffinity = iterator.next();


            List<String> fragments = pageAffinity.fragments;
            if (fragments.contains(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 关闭当前Activity以下Affinity相同的Activity
     *
     * @param activity
     */
    public void finishAffinity(PageActivity activity) {
        // Closes every consecutive top record whose name matches this activity's affinity.
        finishAffinity(activity, false);
    }

    /**
     * 关闭当前Activity以下Affinity相同的Activity
     *
     * @param activity
     * @param one:是否只关闭一个页面
     */
    public void finishAffinity(PageActivity activity, boolean one) {
        // Each pass calls finishActivity on the same activity and pops one record. For a "shop"
        // activity, the stack [default, shop, shop] becomes [default], or [default, shop] when one
        // is true. The loop stops at the first record with another name.
        do {
            if (affinityStack.isEmpty()) {
                break;
            }
            PageAffinity affinity = affinityStack.peek();
            if (affinity.affinityName.equals(activity.getAffinityName())) {
                activity.finishActivity();
                activity.overridePendingTransition(0, 0);
                affinityStack.pop();
                if (one) {
                    break;
                }
            } else {
                break;
            }
        } while (true);
    }

    /**
     * 判断是否需要新建立Activity来展示页面
     *
     * @param affinityName
     * @return
     */
    private boolean isNeedNewActivity(String affinityName) {
        // An empty affinity never forces a new activity; otherwise one is needed when the stack is
        // empty or the top record carries a different name.
        if (!TextUtils.isEmpty(affinityName)) {
            if (affinityStack.isEmpty()) {
                return true;
            }
            PageAffinity affinity = affinityStack.peek();
            if (!affinity.affinityName.equals(affinityName)) {
                return true;
            }
        }

        return false;
    }


    // 格式化聚合性的名称，如果传入的为空，则返回当前的affinity名称，如果当前的affinity名称都为空，则返回默认名称
    private String formatAffinityName(String affinityName) {
        if (TextUtils.isEmpty(affinityName)) {
            if (!affinityStack.isEmpty()) {
                PageAffinity affinity = affinityStack.peek();
                affinityName = affinity.affinityName;
            }

            if (TextUtils.isEmpty(affinityName)) {
                affinityName = "default";
            }
        }

        return affinityName;
    }

    /**
     * 添加一个新的PageAffinity到栈顶
     *
     * @param affinityName
     * @param activity
     * @return
     */
    public PageAffinity addAffinity(PageActivity activity, String affinityName, String nPageName) {
        // Always pushes, even when the top record has the same name, so two consecutive records
        // can share one affinity.
        PageAffinity pageAffinity = new PageAffinity();
        pageAffinity.affinityName = affinityName;
        affinityStack.push(pageAffinity);
        return pageAffinity;
    }

    /**
     * 设置Activity为当前的聚合性
     *
     * @param affinityName
     * @param activity
     * @return
     */
    private PageAffinity setAffinity(PageActivity activity, String affinityName, String nPageName) {
        // The do-while(false) acts as a block that can be left early; the top record is reused
        // only when its name matches.
        PageAffinity pageAffinity = null;
        do {
            if (affinityStack.isEmpty()) {
                break;
            }
            PageAffinity first = affinityStack.peek();
            if (first == null) {
                break;
            }

            if (first.affinityName.equals(affinityName)) {
                pageAffinity = first;
            }
        } while (false);


        if (pageAffinity == null) {
            pageAffinity = new PageAffinity();
            pageAffinity.affinityName = affinityName;
            affinityStack.push(pageAffinity);
        } else {
            pageAffinity.affinityName = affinityName;
        }

        return pageAffinity;
    }

    /**
     * 回到之前页面，即使只是一个页面
     *
     * @param activity
     */
    public void popToBack(PageActivity activity) {
        // With at most one back-stack entry, the page is the activity's last one. The top record
        // is then popped if it matches, and the activity is finished.
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() <= 1) {
            finishAffinity(activity, true);
            activity.finishActivity();
        } else {
            try {
                // A real back press removes the top fragment, and the last tag of the matching top
                // record is dropped to keep the list in step. Exceptions are only printed.
                activity.onBackPressedSuper();
                String affinityName = activity.getAffinityName();
                if (!affinityStack.isEmpty()) {
                    PageAffinity affinity = affinityStack.peek();
                    if (affinity.affinityName.equals(affinityName)) {
                        affinity.fragments.remove(affinity.fragments.size() - 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 回到最近的一个页面
     *
     * @param activity
     * @param pageName
     * @param nickName
     * @param args
     * @param anims
     */
    public void popToBack(PageActivity activity, String pageName, String nickName, Bundle args, Anims anims) {
        // Because needOpen is false, a target page that is no longer present is not reopened.
        move2Page(activity, pageName, nickName, args, anims, false);
    }

    /**
     * 切换到指定页面
     *
     * @param activity
     * @param pageName
     * @param nickName
     * @param args
     * @param anims
     */
    public void gotoPage(PageActivity activity, String pageName, String nickName, Bundle args, Anims anims) {
        move2Page(activity, pageName, nickName, args, anims, true);
    }

    /**
     * 切换到指定页面
     *
     * @param activity
     * @param pageName
     * @param args
     * @param anims
     */
    public void gotoPage(PageActivity activity, String pageName, Bundle args, Anims anims) {
        move2Page(activity, pageName, null, args, anims, true);
    }

    /**
     * 切换或回退到指定页面
     *
     * @param activity
     * @param pageName
     * @param nickName
     * @param args
     * @param anims
     * @param needOpen
     */
    private void move2Page(PageActivity activity, String pageName, String nickName, Bundle args, Anims anims, boolean needOpen) {
        // The first phase pops records from the top until one holds the target tag, stopping at
        // the bottom record, and counts the pops in i. For example, with [A{home}, B{list},
        // C{detail}], going to the single page "home" pops C and B, which gives i = 2.
        PageDefine.PageInfo pageInfo = PageDefine.findPage(pageName);
        if (pageInfo == null) return;
        String nPageName = createPageName(pageName, nickName, pageInfo);
        int i = 0;
        do {
            if (affinityStack.isEmpty()) {
                break;
            }
            PageAffinity affinity = affinityStack.peek();
            if (affinity.fragments.contains(nPageName) || affinityStack.size() == 1) {
                break;
            }
            i++;
            affinityStack.pop();
        } while (true);

        // When i is 0, the tag is in the top record, or the stack holds at most one record.
        if (i == 0) {
            if (affinityStack.isEmpty()) {
                // An empty stack means nothing is tracked, so the page starts in a new activity.
                // The empty affinity lets the open path resolve one.
                openPageWithNewActivityForResult(activity, pageName, nickName, args, anims, 0, "", true);
                return;
            }

            FragmentManager mFragmentManager = activity.getSupportFragmentManager();

            PageFragment fragment = (PageFragment) mFragmentManager.findFragmentByTag(nPageName);
            boolean bFind = fragment != null;
            if (bFind) {// 如果当前fragment存在
                // 将当前fragment移到栈顶
                int backCount = mFragmentManager.getBackStackEntryCount();
                // The back stack is rewound to the target entry and that entry is kept. The number
                // of entries removed is also taken off the end of the tag list. For example, five
                // entries with the target third leaves three, so two tags are removed.
                if (backCount > 0) {
                    String backName = mFragmentManager.getBackStackEntryAt(backCount - 1).getName();
                    if (!backName.equals(nPageName)) {
                        boolean result = mFragmentManager.popBackStackImmediate(nPageName, 0);
                        if (result) {
                            int popCount = backCount - mFragmentManager.getBackStackEntryCount();
                            PageAffinity affinity = affinityStack.peek();
                            for (int j = popCount; j > 0; j--) {
                                affinity.fragments.remove(affinity.fragments.size() - 1);
                            }
                        }
                    }
                }
                // The existing fragment receives the new args instead of being recreated.
                Fragment frg = mFragmentManager.findFragmentByTag(nPageName);
                ((PageFragment) frg).onFragmentDataReset(args);
            } else {// 如果已经失效
                // The tag is tracked but its fragment is gone. The back stack is rewound to the
                // record's first page, and the list is cut to that tag only if the pop succeeded.
                PageAffinity affinity = affinityStack.peek();
                String first = affinity.fragments.get(0);
                if (mFragmentManager.popBackStackImmediate(first, 0)) {
                    affinity.fragments.subList(1, affinity.fragments.size()).clear();
                }
                if (needOpen) {
                    openPageWithNewActivityForResult(activity, pageName, nickName, args, anims, 0, "", true);
                }
            }
        } else {
            // The extras mirror the open extras. "_page_back_count" is i - 1, and result code 21
            // (goto) or 20 (back) tells the receiving side which action was requested.
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBundle("_page_args", args);
            bundle.putString("_page_name", pageName);
            bundle.putString("_page_nick_name", nickName);
            if (anims != null) bundle.putInt("_page_anim", anims.ordinal());
            bundle.putInt("_page_back_count", i - 1);
            data.putExtras(bundle);

            activity.setResult(needOpen ? 21 : 20, data);
            activity.finish();
            int[] animations = anims == null ? new int[]{0, 0, 0, 0} : anims.getAnimations();
            // Slots 2 and 3 are used for the closing transition.
            activity.overridePendingTransition(animations[2], animations[3]);
        }

    }

    /**
     * Saves a copy of the stack as a list ordered from oldest to newest.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null)
            outState.putParcelableArrayList("_page_affinity_stack", new ArrayList<>(affinityStack));
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restoring happens only into an empty stack, and records are pushed in saved order so the
        // oldest stays at the bottom. If records already exist in memory, the saved copy is
        // ignored.
        if (savedInstanceState != null && savedInstanceState.containsKey("_page_affinity_stack")) {
            if(!affinityStack.isEmpty()){
                return;
            }
            ArrayList<PageAffinity> list = savedInstanceState.getParcelableArrayList("_page_affinity_stack");
            for(PageAffinity pa : list){
                affinityStack.push(pa);
            }
        }
        toStringStack();
    }

    /**
     * 检查当前的Activity是否属于栈顶的聚合
     *
     * @param activity
     * @return
     */
    public boolean checkInStack(PageActivity activity) {
        // Only the top record is compared, by affinity name.
        if (!affinityStack.isEmpty()) {
            PageAffinity pa = affinityStack.peek();
            String affinity = activity.getAffinityName();
            if (pa.affinityName.equals(affinity)) {
                return true;
            }

        }
        return false;
    }

    /**
     * One tracked affinity: its name plus the fragment tags it holds, oldest first. It is
     * Parcelable so the stack can go into a Bundle.
     */
    static class PageAffinity implements Parcelable {
        private String affinityName;
        private ArrayList<String> fragments = new ArrayList<>();

        private PageAffinity() {
        }

        /**
         * The read order must match writeToParcel: the name first, then the tag list.
         */
        private PageAffinity(Parcel source) {
            affinityName = source.readString();
            source.readStringList(fragments);
        }

        @Override
        public String toString() {
            return "PageAffinity{" +
                    "name='" + affinityName + '\'' +
                    ", fragments=" + fragments +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(affinityName);
            dest.writeStringList(fragments);
        }

        /**
         * Parcelable lists need this CREATOR for getParcelableArrayList to rebuild the records on
         * restore.
         */
        public static final Creator<PageAffinity> CREATOR = new Creator<PageAffinity>() {
            @Override
            public PageAffinity createFromParcel(Parcel source) {
                return new PageAffinity(source);
            }

            @Override
            public PageAffinity[] newArray(int size) {
                return new PageAffinity[0];
            }
        };
    }
}
