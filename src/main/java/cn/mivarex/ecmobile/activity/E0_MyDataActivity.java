/*
 * Shows the signed-in user's profile and lets them change the avatar and sex, or open separate
 * screens for nickname, password and address. Name, sex and the uid-keyed avatar file are read
 * from the "userInfo" preferences on every resume and again whenever the ChangDataMode instance
 * reports a response. Changing the avatar runs popup choice, then camera or gallery, then a square
 * crop, then getImageToView, with each step coming back through onActivityResult under its own
 * request code. The popup and the camera file Uri are kept in fields because one callback creates
 * them and a later callback uses them.
 */
package cn.mivarex.ecmobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivarex.BeeFramework.Utils.Utils;
import cn.mivarex.BeeFramework.model.BusinessResponse;
import cn.mivarex.ecmobile.EcmobileApp;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.goods.mode.ChangDataMode;
import cn.mivarex.icmall.activity.UpdatePasswordActivity;

import com.external.androidquery.callback.AjaxStatus;
import com.external.eventbus.util.SelectPicPopupWindow;
import com.external.eventbus.util.SelectSexPopupWindow;
import com.external.eventbus.util.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class E0_MyDataActivity extends Activity implements OnClickListener,BusinessResponse{
	
	private Bitmap head;// 头像Bitmap 
	private ImageView changnickname;
	private ImageView changsex;
	private ImageView changadress;
	private ImageView back;
	private ImageView changphoto;
	private ImageView headphoto;
	private TextView nickname;
	private TextView changesex;
	LinearLayout iconlayout;
	LinearLayout nicknamelayout;
	LinearLayout sexlayout;
	LinearLayout passwordlayout;
	LinearLayout adresslayout;
	SharedPreferences sp;
    /**
     * Holds whichever popup, picture or sex, was opened last, so itemsOnClick can dismiss it after
     * any choice.
     */
    PopupWindow menuWindow; //弹出窗口
    
    DisplayImageOptions options = EcmobileApp.options;
    /**
     * Created in onCreate with this activity as response listener; the sex choice and the new
     * avatar path are sent through it.
     */
    ChangDataMode change;
    
    /* 头像名称 */   
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	
	
	//请求码
	private static final int IMAGE_REQUEST_CODE = 0; 
	/**
	 * The three request codes must stay distinct, because onActivityResult tells the gallery,
	 * camera and crop results apart only by them.
	 */
	private static final int CAMERA_REQUEST_CODE = 1; 
	private static final int RESULT_REQUEST_CODE = 2; 
	 
	 /**
	  * Avatar cache folder, set in onCreate; the avatar file is path + uid + "-head.jpg", so uid
	  * "42" gives <cacheDir>/ECMobile/cache/42-head.jpg, and a missing uid gives a bare -head.jpg
	  * in that folder.
	  */
	 public String path = ""; 
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        path = this.getCacheDir() + "/ECMobile/cache/";
	        
	        setContentView(R.layout.e0_userinfo);
	        
	        iconlayout = (LinearLayout) findViewById(R.id.profile_head);
	        nicknamelayout = (LinearLayout) findViewById(R.id.profile_nickname);
	        sexlayout = (LinearLayout) findViewById(R.id.profile_sex);
	        passwordlayout = (LinearLayout) findViewById(R.id.profile_password);
	        adresslayout = (LinearLayout) findViewById(R.id.profile_adress);
	        back = (ImageView)findViewById(R.id.userinfo_back);
	        changphoto = (ImageView)findViewById(R.id.userchangphoto);
	        headphoto = (ImageView)findViewById(R.id.profile_head_photo);
	        changnickname = (ImageView)findViewById(R.id.changnickname);
	        changsex = (ImageView)findViewById(R.id.changsex);
	        changadress = (ImageView)findViewById(R.id.changadress);
	        nickname = (TextView)findViewById(R.id.nickname);
	        changesex = (TextView)findViewById(R.id.changsex_sex);
	        
	        back.setOnClickListener(this);
	        iconlayout.setOnClickListener(this);
	        nicknamelayout.setOnClickListener(this);
	        sexlayout.setOnClickListener(this);
	        passwordlayout.setOnClickListener(this);
	        adresslayout.setOnClickListener(this);
	        
	        change = new ChangDataMode(this);
	        // The listener must be registered so that OnMessageResponse fires and refreshes the
	        // screen after a change request.
	        change.addResponseListener(this);
	    }
	 
	 @Override
		protected void onResume() {
			super.onResume();		
	
			// Refreshing here rather than in onCreate picks up values that changed while another
			// screen, such as NicknameActivity, was in front.
			initInfo();

		}
	
	 /**
	  * Fills the name and sex from the stored values, defaulting to an empty name and the default
	  * sex value, and loads the avatar from the cache file; if decodeFile returns null, for
	  * example before any avatar is saved, the current image is left as it is.
	  */
	 public void initInfo() {

		 // sp is assigned here and reused later by getImageToView, so the avatar path there
		 // depends on onResume having run first.
		 sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		
		 sp.getString("sex", "男");
		 sp.getString("name", "");
		 sp.getString("picture", "");
				
			 nickname.setText(sp.getString("name", ""));
			 changesex.setText(sp.getString("sex", "男"));
			
			 //从缓存目录加载头像图片，填充头像。
			Bitmap bt = BitmapFactory.decodeFile(path + sp.getString("uid", "") + "-head.jpg");
			 if(bt!=null){
				@SuppressWarnings("deprecation")
				Drawable drawable = new BitmapDrawable(bt);
				headphoto.setImageDrawable(drawable);
			}
	 }
	 
	 @Override
		public void onClick(View v) {
			// Each row opens its own screen or popup; both popups share itemsOnClick, which tells
			// their items apart by view id.
			switch (v.getId()) {
			
			case R.id.userinfo_back:
				this.finish();
				CloseKeyBoard();
				// Called after finish() so that it sets the exit animation for this screen.
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				break;
			case R.id.profile_head:
				menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
				//显示窗口
				menuWindow.showAtLocation((View) this.findViewById(R.id.profile_head_photo), 
						Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
				break;
			case R.id.profile_nickname:
				Intent intent = new Intent(this,NicknameActivity.class);
				startActivity(intent);
				break;
			case R.id.profile_sex:
				menuWindow = new SelectSexPopupWindow(this, itemsOnClick);
				//显示窗口
				menuWindow.showAtLocation((View) this.findViewById(R.id.profile_sex), 
						Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
				break;
			case R.id.profile_password:
				Intent intent_password = new Intent(this,UpdatePasswordActivity.class);
				startActivity(intent_password);
				break;
			case R.id.profile_adress:
				Intent intent_adress = new Intent(this,E0_MyOrderadressActivity.class);
				startActivity(intent_adress);
				break;
	
			default:
				break;
			}
		}
	
	 
	 	/**
	 	 * Handles any result other than cancel; on cancel nothing is done and the super call is
	 	 * skipped as well. Gallery and camera results go on to cropping, and the crop result
	 	 * becomes the avatar.
	 	 */
	 	@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			//结果码不等于取消时候
			if (resultCode != RESULT_CANCELED) { 
				
				switch (requestCode) 
				{ 
				case IMAGE_REQUEST_CODE: 
					Log.i("tang","---------------------------》");
					// The gallery returns the picked image as the result intent's data Uri.
					startPhotoZoom(data.getData()); 
				break; 
				case CAMERA_REQUEST_CODE: 
					if (Tools.hasSdcard())
					{ 
						// The camera wrote its picture to the uri field set in itemsOnClick, so
						// the returned intent is not read here.
						startPhotoZoom(uri); 
					} else 
					{ 
						Toast.makeText(E0_MyDataActivity.this, "未找到存储卡，无法存储图片", Toast.LENGTH_LONG).show(); 
					} 

				break; 
				case RESULT_REQUEST_CODE: 
				// The crop result carries the bitmap in its extras; a null intent is ignored.
				if (data != null)
				{ 
					getImageToView(data); 
				} 
				break; 
				}
				super.onActivityResult(requestCode, resultCode, data);
			}

		}
	 	
	 	
		//这里是照相的一些辅助，关于裁剪部分请百度吧
		private void startPhotoZoom(Uri uri)
		{
			// Asks a crop activity for a square 320 by 320 image; with return-data set to true it
			// returns the bitmap in the result extras under "data", which is where getImageToView
			// reads it.
			Intent intent = new Intent("com.android.camera.action.CROP"); 
			intent.setDataAndType(uri, "image/*"); 
			intent.putExtra("crop", "true"); 
			 
			intent.putExtra("aspectX", 1);//截剪之后图片的横行比例
			intent.putExtra("aspectY", 1);//截剪之后图片的纵列比例
			intent.putExtra("outputX", 320);//截剪之后图片的横行大小
			intent.putExtra("outputY", 320);//截剪之后图片的纵列大小
			intent.putExtra("return-data", true); 
			
			startActivityForResult(intent, RESULT_REQUEST_CODE); 
		}
		 
		/**
		 * Takes the cropped bitmap, passes the cache path to change.changPic, writes the bitmap to
		 * that same path and shows it at once; later resumes load this saved file in initInfo.
		 */
		private void getImageToView(Intent data) 
		{ 
			 
			Bundle extras = data.getExtras(); 
					 
			if (extras != null) 
			{  
				Bitmap photo = extras.getParcelable("data"); 
				
				@SuppressWarnings("deprecation")
				Drawable drawable = new BitmapDrawable(photo);
				
				change.changPic(path + sp.getString("uid", "") + "-head.jpg");
				
				//将图片（photo）保存到缓存目录中
				Utils.saveBitmapToFile(photo, path + sp.getString("uid", "") + "-head.jpg");

				
				headphoto.setImageDrawable(drawable);
			}
		}
	
	 public void CloseKeyBoard()
	    {
	    }
	 
	 /**
	  * Set when the camera is launched and read in onActivityResult once the camera result
	  * arrives.
	  */
	 Uri uri = null;
		
		//为弹出窗口实现监听类
		protected OnClickListener itemsOnClick = new OnClickListener() {
			
				// Handles the items of both popups: the two photo sources start activities for
				// result, the two sex rows send the chosen value through change, and every branch,
				// unknown ids included, ends by dismissing menuWindow.
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.take_photo_layout:

						Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
						// 判断存储卡是否可以用，可用进行存储
						if (Tools.hasSdcard())
						{ 
							// The camera is told to write its full image to faceImage.jpg on
							// external storage; with no card present, no output Uri is given.
							uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME));
							
							intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,uri); 
						} 

						startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE); 
							
						break;
					case R.id.pick_photo_layout:

						Intent intentFromGallery = new Intent(); 
						intentFromGallery.setType("image/*"); // 设置文件类型 
						intentFromGallery.setAction(Intent.ACTION_GET_CONTENT); 
						startActivityForResult(intentFromGallery,IMAGE_REQUEST_CODE); 
						break;
						
					case R.id.sexboy_layout:
						change.chanesex("男");
						break;
					case R.id.sexgirl_layout:
						change.chanesex("女");
						break;
					 
					default:
						break;
					}
					//销毁弹出框
					menuWindow.dismiss();
				}

			
		};

		/**
		 * Called back by change when a request completes; the response is not read, and the screen
		 * just re-reads the stored values.
		 */
		@Override
		public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
				throws JSONException {
			
			initInfo();
			
		}

	
}
