/*
 * Shows the settings screen: the app version, the size of the local cache, a confirmed cache wipe,
 * and links to reminder settings and the about page. Tapping the version row sends a VERSION_CHECK
 * request, and onResponsed handles the reply. When a newer version exists, showVersionDialog
 * offers an update, and loaderApk starts a downFileThread that streams the APK into the folder
 * given by getPath. The worker thread reports progress to the UI only through handler messages (0
 * sets the maximum, 1 updates progress, 2 means done, -1 means failed). It shares totalLength,
 * downloadedLength and the downloading flag with the UI side. Finishing a download posts down(),
 * which closes the dialog and opens the system installer on the saved file.
 */
package com.weltevan.cn.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.beans.mine.VersionCheck;
import com.weltevan.cn.beans.mine.VersionCheckList;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.utils.CleanDataUtil;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.widget.DialogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 设置页 
 *
 */
public class SettingsActivity extends BaseActivity{
	private LinearLayout  reminderSettingsLayout,cleanCacheLayout,versionLayout;
	private TextView  cacheSizeText,versionText;
	private Context context;
	private String cacheSize = "";//缓存大小
	private ProgressBar progressBar;
	private TextView percentageText;
	private TextView downloadedSizeText,totalSizeText;
	public AlertDialog.Builder progressDialogBuilder;
	private Button cancelButton;
	private AlertDialog progressDialog;
	downFileThread downloadThread;
	/**
	 * Cleared by the cancel button and by onDestroy; the download loop checks it before writing
	 * each chunk.
	 */
	private boolean downloading = true;
	/**
	 * Written by the download thread and read by the handler on the UI thread to draw progress.
	 */
	private float  downloadedLength, totalLength;// 文件总大小和已下载的大小
	/**
	 * The same file name is used for the download target, the cancel-time delete and the installer
	 * intent, so all three point at one file.
	 */
	private String apkFileName = "a1.apk";
	private DialogUtil cleanCacheDialog;
    private Dialog versionDialog;
     private View aboutLayout;
	@Override
	public int getLayout() {
		return R.layout.activity_settings;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("设置");
	    context = this;
		initView();
		setListener();
		loadData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the flag makes a running download leave its loop at the next chunk, and
		// removing queued messages drops pending progress updates.
		downloading = false;
		handler.removeCallbacksAndMessages(null);
		reminderSettingsLayout = null;
		cleanCacheLayout = null;
		versionLayout = null;
		cacheSizeText = null;
		versionText = null;
		context = null;
		cacheSize = null;
		// With progressBar null, handleMessage ignores any message that still arrives after
		// destruction.
		progressBar = null;
		percentageText = null;
		downloadedSizeText = null;
		totalSizeText = null;
		progressBar = null;
		progressDialogBuilder = null;
		cancelButton = null;
		progressDialog = null;
		downloadThread = null;
		apkFileName = null;
		cleanCacheDialog = null;
	}

	 /**
     * 初始化控件
     */
	private void initView() {
		reminderSettingsLayout = (LinearLayout)findViewById(R.id.layout_settings_reminder_settings);
	    cleanCacheLayout = (LinearLayout)findViewById(R.id.layout_settings_clean_cache);
	    versionLayout = (LinearLayout)findViewById(R.id.layout_settings_version);
	    cacheSizeText = (TextView)findViewById(R.id.textView_settings_cache_size);
	    versionText = (TextView)findViewById(R.id.textView_settings_version);
	    aboutLayout =findViewById(R.id.layout_about_weltevan);
	}

	/**
     * 设置监听
     */
	private void setListener(){
		reminderSettingsLayout.setOnClickListener(this);
	    cleanCacheLayout.setOnClickListener(this);
	    versionLayout.setOnClickListener(this);
	    setViewClick(R.id.layout_about_weltevan);
	}
	
	/**
	 * 初始加载数据 
	 */
	private void loadData(){
		// The version name is shown as "(V1.2)" when versionName is "1.2".
		String version = getVersion();
	    versionText.setText("(V"+version+")");
	    try {
            // A failure while measuring the cache is only logged, and the text view keeps its
            // layout default.
            cacheSize =  CleanDataUtil.getCacheSize(new File(RndApplication.appDataPath));
            if(cacheSize != null){
            	cacheSizeText.setText(""+cacheSize);
            }
	    } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		//消息提醒设置
		case R.id.layout_settings_reminder_settings:
		{
			Intent intent = new Intent(context, ReminderSettingActivity.class);
			startActivity(intent);
			break;
		}
		//清除缓存
		case R.id.layout_settings_clean_cache:
		{
			// The dialog is built once and reused; its prompt keeps the cacheSize captured when it
			// was built until a confirm resets it to null.
			if(cleanCacheDialog == null){
				cleanCacheDialog     = new DialogUtil(context, true, true, "确定要清除本地缓存 "+cacheSize+" 吗？", "取消", "确定",
						new DialogUtil.SureInterfance() {
							@Override
							public void sureTodo() {
								// Wipes both the external cache and the app data directory, then
								// reports the size measured before the wipe.
								CleanDataUtil.cleanExternalCache(context); //删除根目录cache文件夹
						     	CleanDataUtil.deleteFilesByDirectory(new File(RndApplication.appDataPath));
						     	cacheSizeText.setText("0.0字节");
							    Toast.makeText(context, "成功清除"+cacheSize+" 的缓存", Toast.LENGTH_SHORT).show();
							    cacheSize = "0.0字节";
							    // Dropping the dialog forces the next tap to build a new prompt
							    // with the updated size.
							    cleanCacheDialog = null;
							}
						});
			}
			cleanCacheDialog.showCustomDialog();
		     
			break;
		}
		//更新版本
		case R.id.layout_settings_version:
		{
			showProgressDialog("检查版本中...");
			RequestParams params = new RequestParams();
			// The current version name is sent so the server can decide whether a newer build
			// exists.
			params.put("systemVersion", getVersion());
			execApi(ApiType.VERSION_CHECK, params);
			break;
		}
		//关于我们
		case R.id.layout_about_weltevan:
		{
			Intent aboutIntent = new Intent(getApplicationContext(), AboutWeActivity.class);
			startActivity(aboutIntent);
			break;
		}
	
		default:
			break;
		}
	}

	/**
	 * 回调数据的接口 , 包含成功和失败
	*/
	@Override
	public void onResponsed(Request req) {
		// Only the version-check reply is handled, and a failed request produces no message here.
		if ( req.getApi().equals(ApiType.VERSION_CHECK) ) {
			if (req.isSuccess() ) {
				VersionCheckList list = (VersionCheckList)req.getData();
				VersionCheck item = list.datas.versioncheck;
				
				// An isnew of "0" means up to date; any other value offers the update with the
				// returned download URL.
				if ("0".equals(item.isnew)) {
					ToastUtil.showShort(context, "已是最新版本");
				} else {
					showVersionDialog(1, item.getversionurl);
				}
			}
		}
	}


    /**
     * 获取版本名称
     */
    public String getVersion()  {
	    // This fallback text is returned if the package lookup throws.
	    String versionName = "无版本信息";
	    try
	    {
	        PackageManager manager = getPackageManager();
	        PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
	        versionName = info.versionName;
	    }
	    catch (Exception e)
	    {
	       e.printStackTrace();
	    }
	    return versionName;
    }
    
    /**
     * State 0 is a plain notice, state 1 offers an app update and state 2 offers a download; only
     * states 1 and 2 show the second button and start a download.
     */
    private void showVersionDialog(final int state, final String url) {
        View v = LayoutInflater.from(this).inflate(
                R.layout.dialoglayout_dati, null);
        versionDialog = new Dialog(this);
        versionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        versionDialog.setContentView(v);

        TextView title= (TextView) v.findViewById(R.id.dialog_text);
        Button leftBt = (Button) v.findViewById(R.id.dialog_okBtn);
        Button rightBtn = (Button) v.findViewById(R.id.dialog_cancelBtn); 
        if (state == 0) {
            title.setText("目前已经是最新的版本。");
            leftBt.setText("确定");
        } else if (state == 1) {
            title.setText("发现新版本，是否需要更新?");
            leftBt.setText("立即更新");
            rightBtn.setVisibility(View.VISIBLE); 
            rightBtn.setText("暂不更新");
        } else if (state == 2) {
            title.setText("确定要下载示例应用?");
            leftBt.setText("立即下载");
            rightBtn.setVisibility(View.VISIBLE); 
            rightBtn.setText("暂不下载");
        }
        leftBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	if(versionDialog != null && versionDialog.isShowing()){
            		versionDialog.dismiss();
            	}
                if (state == 1) {
                    // The download starts only for a non-empty URL beginning with "http:";
                    // anything else just closes the dialog.
                    if (!TextUtils.isEmpty(url)
                            && url.startsWith("http:")) {
                    	loaderApk(url,1); 
                    }
                } else if (state == 2) {
                    if (!TextUtils.isEmpty(url)
                            && url.startsWith("http:")) {
                    	loaderApk(url,2); 
                    }
                }
            	
            }
        });
        
        rightBtn.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
        		   if(versionDialog != null && versionDialog.isShowing()){
       				   versionDialog.dismiss();
       			   }
			}
		});

        versionDialog.show();
    }
    
    
    /**
     * Builds a progress dialog that cannot be dismissed by the user, then starts the worker
     * thread. The state argument is not read here.
     */
    private void loaderApk(String apkurl,int state){
    	 View updateView = LayoutInflater.from(this).inflate(
                 R.layout.update_view, null);
    	 progressBar = (ProgressBar) updateView.findViewById(R.id.update_bar);
    	 percentageText = (TextView)updateView.findViewById(R.id.update_percentage);
    	 downloadedSizeText =  (TextView)updateView.findViewById(R.id.update_data);
    	 totalSizeText =  (TextView)updateView.findViewById(R.id.update_data2);
    	 cancelButton = (Button)updateView.findViewById(R.id.update_cancelBt);
    	 progressDialogBuilder = new AlertDialog.Builder(this);
    	 progressBar.setIndeterminate(false);     
    	 progressDialogBuilder.setView(updateView);
    	 progressDialogBuilder.setCancelable(false);
    	 progressDialog = progressDialogBuilder.create();
    	 progressDialog.show();
    	 downloadThread = new downFileThread(apkurl); // 新建一个下载文件的线程
    	 // The flag is reset so an earlier cancel does not stop this new download.
    	 downloading = true;
    	 downloadThread.start(); // 启动更新线程
    	 cancelButton.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				// Cancelling stops the worker, deletes the partial file and resets the progress
 				// widgets to zero.
 				progressDialogBuilder.setCancelable(true);
 				progressDialog.cancel();
 				progressDialog.dismiss();
 				downloading = false;
 				File file = new File(getPath(), apkFileName);
 				if (file.exists()) {
 					file.delete();
 				}
 				progressBar.setProgress(0);
 				percentageText.setText("0%");
 				downloadedSizeText.setText("0kb/");
 				totalSizeText.setText("0kb");
 			}
 		});
    }
    
	/**
	 * Downloads the URL over HTTP GET into getPath()/apkFileName, overwriting any earlier file,
	 * and reports progress through the handler.
	 */
	class downFileThread extends Thread {
		String url;

		downFileThread(String url) {
			this.url = url;
		}

		@Override
		public void run() {

			// 获取httpclient对象
			HttpClient httpClient = new DefaultHttpClient();
			// 获取httpget对象
			HttpGet httpGet = new HttpGet(url);
			FileOutputStream fos = null;
			InputStream is = null;
			try {
				// 获取httpresponse
				HttpResponse httpResponse = httpClient.execute(httpGet);
				// 获取响应代码
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				// Any status other than 200 is reported as a failed download (message -1) and
				// nothing is written.
				if (HttpStatus.SC_OK != statusCode) {
					handler.sendEmptyMessage(-1);
					return;
				}

				// 获取httpentity，用于获取返回内容
				HttpEntity httpEntity = httpResponse.getEntity();
				// The content length is negative when the server does not send it, so progress
				// updates below are skipped in that case.
				totalLength = httpEntity.getContentLength();
				is = httpEntity.getContent();

				if (is != null) {
					// 创建文件输出流
					File f1 = new File(getPath());
					if (!f1.exists()) {
						f1.mkdirs();
					}
					File file = new File(getPath(), apkFileName);
					fos = new FileOutputStream(file, false);
					byte[] b = new byte[1024];
					int ch = -1;
					// Message 0 sets the progress bar maximum from totalLength before any bytes
					// are counted.
					sendMsg(0);
					downloadedLength = 0;
					while ((ch = is.read(b)) != -1) {
						if (!downloading) {
							// 取消下载后不再安装
							fos.close();
							// Setting fos to null on cancel skips the completion step below, so
							// the installer is not launched.
							fos = null;
							break;
						}
						fos.write(b, 0, ch);
						downloadedLength += ch;

						// Guarding on a positive total keeps the percentage from dividing by zero
						// or a negative length.
						if (totalLength > 0)
							sendMsg(1);
					}
				}
				// 下载完成后,清空缓存
				if (fos != null) {
					fos.flush();
					fos.close();
					fos = null;
					// Reached only after the stream ends without a cancel.
					down();
				}

			}

			catch (ClientProtocolException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(-1);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(-1);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

	}

	
	
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Messages are ignored once progressBar is null, that is, before loaderApk has run or
			// after onDestroy.
			if (!Thread.currentThread().isInterrupted() && progressBar != null) {
				switch (msg.what) {
				case 0:
					progressBar.setMax((int) totalLength);
					// Sizes are shown in thousands of bytes: a totalLength of 2500000 shows as
					// "2500kb".
					totalSizeText.setText((int)totalLength/1000 + "kb");
					break;
				case 1:
					progressBar.setProgress((int) downloadedLength);
					downloadedSizeText.setText((int)downloadedLength/1000 + "kb/");
					// For example, 1000000 of 4000000 bytes gives 0.25, which is formatted as
					// "25%".
					float result = downloadedLength / totalLength;
					percentageText.setText(format(result));
					break;
				case 2:
					// The dialog is made cancelable again on completion and on failure.
					progressDialogBuilder.setCancelable(true);
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(), "文件下载完成",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case -1:
					Toast.makeText(getApplicationContext(), "文件下载失败，请重新下载",
							Toast.LENGTH_SHORT).show();

					progressDialogBuilder.setCancelable(true);
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		}
	};

	
	private void down(){
		// Posting to the handler runs the completion message and the installer launch on the UI
		// thread.
		handler.post(new Runnable() {
			public void run() {
				sendMsg(2);
				update();
			}
		});
	}
	
	private void update() {
		// FLAG_ACTIVITY_NEW_TASK together with ACTION_VIEW and the package-archive MIME type hands
		// the saved APK to the system installer.
		Intent intent = new Intent();
		// 执行动作
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(new File(getPath(), apkFileName)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	/**
	 * Uses the app data folder when external storage is mounted and the internal files directory
	 * otherwise; both end in an "apk" folder.
	 */
	protected String getPath() {
		String path;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			path = RndApplication.appDataPath + "/apk";
		} else {
			path = getFilesDir().getAbsolutePath() + "/apk/";
		}
		return path;
	}
	
	/**
	 * Formats a fraction as a whole-number percentage in the default locale, for example 0.5 as
	 * "50%".
	 */
	private String format(double d) {
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMaximumIntegerDigits(5);
		nf.setMinimumFractionDigits(0);
		return nf.format(d);
	}
   
	private void sendMsg(int flag) {
		android.os.Message msg = new android.os.Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}


}
