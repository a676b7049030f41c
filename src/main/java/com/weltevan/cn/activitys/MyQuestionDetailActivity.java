/*
 * Loads one question's detail, using the question_id passed in the intent extras. It shows the
 * related video's title and preview image, the question and the answer. OnActCreate reads the id,
 * initView binds the views, loadData sends QUESTION_DETAIL, and onResponsed fills the views from
 * the reply.
 */
package com.weltevan.cn.activitys;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.utils.SmileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.beans.mine.MyQuestionDetail;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.utils.ToastUtil;

import java.util.Calendar;

/**
 * 提问详情界面
 */
public class MyQuestionDetailActivity extends BaseActivity {
	private Context context;
	private TextView questionView;//提问
	private TextView answerView;//答案
	private TextView titleView;//视频的标题
	private ImageView photoView;//视频的预览图片
	private String questionId;
	
	/**关于界面的布局**/
	@Override
	public int getLayout() {
		return R.layout.activity_my_question_detail;
	}

	/**初始化控件、数据**/
	@Override
	public void OnActCreate(Bundle saveInstanceState) {
		context = this;
		setTitle("提问");
		// Without extras questionId stays null and is still sent as questionid.
		Bundle bundle = getIntent().getExtras();
		if(null != bundle){
			//得到提问详情的问题id
			 questionId = bundle.getString("question_id");
		}
		initView();
		loadData();
	}
	
	private void initView() {
		
		titleView = (TextView) findViewById(R.id.textView_my_question_detail_title);
		questionView = (TextView) findViewById(R.id.textView_my_question_detail_question);
		answerView = (TextView) findViewById(R.id.textView_my_question_detail_answer);
		photoView = (ImageView) findViewById(R.id.imageView_my_question_detail_photo);
		
	}

	private void loadData() {

		showProgressDialog("提问详情加载中...");
		RequestParams params = new RequestParams(context);
		// The current time in milliseconds goes with the request as a string.
		params.put("datetime", Calendar.getInstance().getTimeInMillis()+"");
		params.put("questionid", questionId);
		execApi(ApiType.QUESTION_DETAIL, params);
		
	}

	/**控件的点击事件**/
	@Override
	public void OnViewClick(View view) {
		
	}

	/**响应服务器的数据**/
	@Override
	public void onResponsed(Request req) {
		if (req.getApi().equals(ApiType.QUESTION_DETAIL)) {
			if (req.isSuccess()) {
				MyQuestionDetail questionDetail = (MyQuestionDetail) req.getData();
				// videoVo is read without a null check, so a successful reply must include the
				// video.
				String title = questionDetail.datas.videoVo.videoname;
				String imageURL = questionDetail.datas.videoVo.videoimg;
				String qestion = questionDetail.datas.question;
				String anwser = questionDetail.datas.answer;
				
				// Empty fields leave the layout's default text or image in place rather than
				// clearing it.
				if(!TextUtils.isEmpty(title)){
					titleView.setText(title);
				}
				if(!TextUtils.isEmpty(imageURL)){
					// The image value is appended to ApiType.URL_SERVER to form the address loaded
					// into the preview.
					ImageLoader.getInstance().displayImage(ApiType.URL_SERVER+imageURL, photoView);
				}
				
				// Both texts are turned into Spannables by SmileUtils.getSmiledText; the question
				// is set with a SPANNABLE buffer, the answer with the default buffer type.
				Spannable span = SmileUtils.getSmiledText(context,qestion);
				Spannable anw = SmileUtils.getSmiledText(context,anwser);
				
				if(!TextUtils.isEmpty(span)){
					questionView.setText(span, TextView.BufferType.SPANNABLE);
				}
				if(!TextUtils.isEmpty(anw)){
					answerView.setText(anw);
				}
				
				
			}else {
				// A failed reply only shows a toast; the views keep their layout defaults.
				ToastUtil.showShort(context, "详情获取失败");
			}
		}
	}
	
}
