/*
 * Shows a profile page for the Masterlist passed as the "unitInfo" extra: a header with
 * background, photo, name and signature, plus tabs that swap fragments in one container. initView
 * fills the header, hides the quotation tab, its view and the add button, and puts the development
 * fragment in the container. OnViewClick creates each other fragment on first use with data copied
 * from master, hides the others and shows the chosen one, while setTabTextColor marks the active
 * tab. master and tabs are set in initView and read by the click handler, so initView must run
 * first.
 */
package com.weltevan.cn.activitys;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.fragment.demand.CompanyDevelopmentFragment;
import com.weltevan.cn.fragment.demand.CompanyIntroductionFragment;
import com.weltevan.cn.fragment.demand.CompanyPicturesFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.beans.Masterlist;
import com.weltevan.cn.utils.ConstantUtils;
import com.weltevan.cn.widget.MyAddDialog;

public class CompanyHomePageActivity extends BaseActivity {
	private TextView developmentTab;
	private TextView picturesTab;
	private TextView quotationTab;
	private TextView introductionTab;
	private TextView addButton;

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	/**
	 * Indexed 0 development, 1 pictures, 2 quotation, 3 introduction; setTabTextColor relies on
	 * this order.
	 */
	private TextView[] tabs;

	private CompanyDevelopmentFragment developmentFragment;
	private CompanyPicturesFragment picturesFragment;
	private CompanyIntroductionFragment introductionFragment;

	private View quotationView;

	private ImageView backgroundImage;
	private ImageView photoImage;
	private TextView nameText;
	private TextView signatureText;

	/**
	 * Read from the intent once in initView; every fragment created later takes its id, name or
	 * text from here.
	 */
	private Masterlist master;
	private LinearLayout backLayout;

    /**
     * Found in initView and handed out only through getMasterPicsViewPager.
     */
    private ViewPager picsViewPager;
    private View boxAnimView;

	@Override
	public int getLayout() {
		return R.layout.activity_master_homepage;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}

	private void initView() {
        picsViewPager=(ViewPager)findViewById(R.id.vp_big_pic);
        boxAnimView=findViewById(R.id.rl_box_anim);
		backLayout = (LinearLayout) findViewById(R.id.linear_back);
		developmentTab = (TextView) findViewById(R.id.textView_master_homepage_development);
		picturesTab = (TextView) findViewById(R.id.textView_master_homepage_pictures);
		quotationTab = (TextView) findViewById(R.id.textView_master_homepage_quotation);
		introductionTab = (TextView) findViewById(R.id.textView_master_homepage_introduction);
		backgroundImage = (ImageView) findViewById(R.id.iv_master_homepage_blackground);
		photoImage = (ImageView) findViewById(R.id.imageView_master_homepage_photo);
		nameText = (TextView) findViewById(R.id.textView_master_homepage_name);
		signatureText = (TextView) findViewById(R.id.textView_master_homepage_word);
		quotationView = findViewById(R.id.view_master_homepage_quotation);

		addButton = (TextView) findViewById(R.id.textView_master_homepage_add);
		addButton.setVisibility(View.GONE);
		quotationTab.setVisibility(View.GONE);
		quotationView.setVisibility(View.GONE);

		master = (Masterlist) this.getIntent().getExtras().get("unitInfo");
        // The header is filled only when fashiFlag is non-null; otherwise the views keep the
        // layout's own content.
        if(master.fashiFlag!=null) {
			// Image addresses are built by prefixing master's stored path with ApiType.URL_SERVER.
			ImageLoader.getInstance().displayImage(ApiType.URL_SERVER + master.masterinletspaceimg, backgroundImage,
					ConstantUtils.imageOptions);
			ImageLoader.getInstance().displayImage(ApiType.URL_SERVER + master.masterphoto, photoImage,
					ConstantUtils.photoOptions);
			nameText.setText(master.masterfahao);
			signatureText.setText(master.mastersignature);
		}
		tabs = new TextView[4];
		tabs[0] = developmentTab;
		tabs[1] = picturesTab;
		tabs[2] = quotationTab;
		tabs[3] = introductionTab;

		fragmentManager = getSupportFragmentManager();
		// replace removes whatever is already in the container before adding the development
		// fragment, so it starts as the only child.
		fragmentTransaction = fragmentManager.beginTransaction();
		developmentFragment = new CompanyDevelopmentFragment();
		developmentFragment.unitId = master.masterid;
		fragmentTransaction.replace(R.id.fragment_master_homepage, developmentFragment);
		fragmentTransaction.show(developmentFragment);
		fragmentTransaction.commit(); // devlopmentFragment加载了

		setOnClick();
	}

	private void setOnClick() {
		setViewClick(R.id.textView_master_homepage_development);
		setViewClick(R.id.textView_master_homepage_pictures);
		setViewClick(R.id.textView_master_homepage_quotation);
		setViewClick(R.id.textView_master_homepage_introduction);
		setViewClick(R.id.textView_master_homepage_add);
		setViewClick(R.id.linear_back);
	}

	@Override
	public void OnViewClick(View v) {
		// A new transaction is begun on every click because a FragmentTransaction can be committed
		// only once.
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		switch (v.getId()) {
		case R.id.textView_master_homepage_development: // 动态菜单
			setTabTextColor(0);
			// Fragments are added once and afterwards only hidden or shown, so each keeps its
			// state while another tab is active.
			if (developmentFragment == null) {
				developmentFragment = new CompanyDevelopmentFragment();
				fragmentTransaction.add(R.id.fragment_master_homepage, developmentFragment);
			}
			if (picturesFragment != null) {
				fragmentTransaction.hide(picturesFragment);
			}
			if (introductionFragment != null) {
				fragmentTransaction.hide(introductionFragment);
			}
			fragmentTransaction.show(developmentFragment);
			fragmentTransaction.commit();
			break;
		case R.id.textView_master_homepage_pictures: // 现场照片
			setTabTextColor(1);
			if (picturesFragment == null) {
				picturesFragment = new CompanyPicturesFragment();
				picturesFragment.unitId = master.masterid;
				picturesFragment.masterFahao = master.masterfahao;
				fragmentTransaction.add(R.id.fragment_master_homepage, picturesFragment);
			}
			if (developmentFragment != null) {
				fragmentTransaction.hide(developmentFragment);
			}
			if (introductionFragment != null) {
				fragmentTransaction.hide(introductionFragment);
			}
			fragmentTransaction.show(picturesFragment);
			fragmentTransaction.commit();
			break;
		case R.id.textView_master_homepage_quotation: // 我的报价
			// Nothing happens here; the tab is hidden in initView.
			break;
		case R.id.textView_master_homepage_introduction: // 自我介绍
			setTabTextColor(3);
			if (introductionFragment == null) {
				introductionFragment = new CompanyIntroductionFragment();
				// A missing introduction becomes an empty string, so the fragment always gets
				// non-null text.
				introductionFragment.introduction = master.mastercontent == null ? "" : master.mastercontent;
				fragmentTransaction.add(R.id.fragment_master_homepage, introductionFragment);
			}
			if (developmentFragment != null) {
				fragmentTransaction.hide(developmentFragment);
			}
			if (picturesFragment != null) {
				fragmentTransaction.hide(picturesFragment);
			}
			fragmentTransaction.show(introductionFragment);
			fragmentTransaction.commit();
			break;
		case R.id.textView_master_homepage_add: // 添加
			MyAddDialog addDialog = new MyAddDialog(CompanyHomePageActivity.this, "添加对方为佛友",
					new MyAddDialog.OnCustomDialogListener() {
						@Override
						public void back(String telNum) {
						}
					});
			addDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			addDialog.show();
			// Sizing is applied after show, updating the attributes of the window already
			// displayed.
			setDialogSize(addDialog);
			break;
		case R.id.linear_back: // 返回上一界面
			finish();
			break;

		}
	}

	/**
	 * Grays all four tabs, then turns the chosen one red; for example, which=1 leaves only the
	 * 现场照片 tab red. which must be 0 to 3.
	 */
	private void setTabTextColor(int which) {
		for (int i = 0; i < 4; i++) {
			tabs[i].setTextColor(Color.GRAY);
		}
		tabs[which].setTextColor(Color.RED);
	}

	@Override
	public void onResponsed(Request req) {

	}

	@SuppressWarnings("deprecation")
	private void setDialogSize(Dialog addDialog) {
		Window dialogWindow = addDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Display display = getWindowManager().getDefaultDisplay();
		dialogWindow.setGravity(Gravity.BOTTOM);
		// The dialog spans the full display width along the bottom edge, and clearing the decor
		// view's padding lets it reach both sides.
		lp.width = display.getWidth(); // 设置宽度
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		dialogWindow.setAttributes(lp);
	}

    /**
     * Returns the pager found in initView, or null before initView has run.
     */
    public ViewPager getMasterPicsViewPager(){
        return picsViewPager;
    }
}
