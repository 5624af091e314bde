/*
 * Builds a full-screen nickname entry dialog with a text field, a confirm button and a close
 * button, placed on an AbsoluteLayout and scaled by DeviceManager.SCALE_X/SCALE_Y. Confirm checks
 * the text locally, first against a character pattern and then against KeywordsDao's sensitive
 * words. It then disables touch, shows the app's progress dialog and schedules a delayed callback
 * that registers the name through GameHttpHelper and saves the returned UserTop. Both buttons end
 * in cancel(), which records which button finished the dialog in buttonTag and then runs the
 * callbacks given to setCancelCallBackSequence. Both buttons share a 1.5-second debounce and the
 * touchEnabled gate.
 */
package com.sydatro.game.dialog.system;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;

import com.cynos.jsrqdzz.R;
import com.sydatro.game.activity.GameActivityss;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.bean.UserTop;
import com.sydatro.game.database.dao.KeywordsDao;
import com.sydatro.game.http.GameHttpHelper;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.DeviceManager;
import com.sydatro.game.util.LogicalHandleCallBack;

import java.util.regex.Pattern;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.GLSurfaceView;

public class CCNickNameRegisterDialog extends Dialog{
	
	
	private AbsoluteLayout layout;
	private EditText nameEt;
	
	private Button confirm;
	private Button close;
	
	/**
	 * Set to BTN_TAG_CONFIRM or BTN_TAG_CLOSE just before cancel(), so the cancel callbacks can
	 * tell which button closed the dialog; it stays 0 until then.
	 */
	private int buttonTag ;
	public static final int  BTN_TAG_CONFIRM = 1;
	public static final int BTN_TAG_CLOSE = 2;
	
	public int getButtonTag() {
		return buttonTag;
	}
	public void setButtonTag(int buttonTag) {
		this.buttonTag = buttonTag;
	}
	
	/**
	 * Run in array order by onCancelCallBackSequence after the dialog is cancelled; null entries
	 * are skipped.
	 */
	private LogicalHandleCallBack[] cancelCallBackSequence;
	
	/**
	 * Checked by both click listeners; it is cleared while a registration request is pending and
	 * by recycleSelf once the dialog is cancelled.
	 */
	private boolean touchEnabled = true;
	/**
	 * Private: instances come from sharedDialog, which builds a new dialog on each call rather
	 * than reusing one.
	 */
	private CCNickNameRegisterDialog(Context context) {
		super(context,R.style.Dialog_Fullscreen1);
	}
	public boolean isTouchEnabled() {
		return touchEnabled;
	}
	public void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}
	
	public static CCNickNameRegisterDialog sharedDialog(Context context){
		CCNickNameRegisterDialog dialog = new CCNickNameRegisterDialog(context);
		return dialog;
	}	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The back key cannot dismiss the dialog, so it closes through the buttons' cancel()
		// calls.
		setCancelable(false);	//点击返回键无法关闭
		createSelf();
	}		

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the search key so it never reaches the default dialog handling.
		if(keyCode == KeyEvent.KEYCODE_SEARCH){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void show() {
		// Sets the cocos2d surface's noPause flag before showing; the isShowing check keeps a
		// second show() from calling super.show() again.
		GLSurfaceView.noPause = true;
		if(!isShowing()){
			super.show();
		}
	}
	@Override
	public void cancel() {
		// This guard makes a repeated cancel a no-op, so the callbacks run once per showing.
		if(isShowing()){
			super.cancel();
			recycleSelf();
			onCancelCallBackSequence();
		}
	}
	/**
	 * Starts at 0, so the first press after creation always passes the debounce.
	 */
	private long btnPressStartTime= 0;
	private float btnPressSafeTime = 1.5f;
	/**
	 * Accepts a press, and restarts the timer, only when at least 1500 ms have passed since the
	 * last accepted press; e.g. accepted at t=10000, a press at 11200 is rejected (delay 1200) and
	 * one at 11500 is accepted. Rejected presses leave the timer unchanged.
	 */
	public boolean isSafePressBtn( ){
		boolean safe = false;
		long safeResponseTime = (long) (btnPressSafeTime*1000);
		long delay = System.currentTimeMillis()-btnPressStartTime;
		if (delay>=safeResponseTime){
			btnPressStartTime = System.currentTimeMillis() ;
			safe = true;
		}
		return safe;
	}
	public void createSelf() {
		// The widgets are created before addView attaches them to layout, and the window is sized
		// after setContentView.
		setLayout();
		setNameEditText();
		setConfirmButton();
		setCloseButton();
		
		addView(layout, nameEt);
		addView(layout, confirm);
		addView(layout, close);
		
		setContentView(layout);
		updateWindow();
	}
	public void recycleSelf() {
		touchEnabled = false;
	}
	/**
	 * //更新对话框Window窗口自身显示数据
	 */
	public void updateWindow(){
		try {
			Window window = getWindow();
			WindowManager.LayoutParams wlp = window.getAttributes();
			// The window is a 435x261 design box scaled per axis; e.g. with SCALE_X 1.5 the width
			// is round(652.5)=653.
			wlp.width = Math.round(435 * DeviceManager.SCALE_X);
			wlp.height =Math.round( 261 * DeviceManager.SCALE_Y);
			window.setBackgroundDrawableResource(R.drawable.nickname_register_dialog_bg);
			window.setAttributes(wlp);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}	
	
	private void setLayout(){
		layout = new AbsoluteLayout(getContext());
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
	}
	/**
	 * 设置EditText
	 */
	private void setNameEditText(){
		nameEt = new EditText(getContext());
		nameEt.setHint("请输入昵称");
		nameEt.setSingleLine(true);
		nameEt.setTextSize(18);
		nameEt.setTypeface(Typeface.DEFAULT_BOLD);
		nameEt.setGravity(Gravity.LEFT);		//设置左对齐
		// Caps typing at 6 characters, the limit named in checkNickName's toast; the regex itself
		// has no length bound.
		nameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});  //限制Edittext字数
		setViewPos(nameEt, 38, 101, 360, 60);
	}	
	/**
	 * 昵称只能由中文,0-9,a-z,A-Z,_组成
	 */
	private boolean isMathcesNickName(){
		// The + requires at least one character, so an empty field fails here and shows the format
		// toast.
		String regex = "^[\u4e00-\u9fa5a-zA-Z0-9_]+$";
        String input = nameEt.getText().toString();
        return Pattern.matches(regex, input);
	}	
	/**
	 * 检查昵称是否合乎规范
	 */
	private boolean checkNickName(){
		boolean valid = false;
		if (!isMathcesNickName()){
			String tip = "昵称可以由英文字母,中文,数字,下划线组成,长度不超过6个字符.!!!";
			CCUtil.showSytemToast(tip);
		}else{
			// The sensitive-word lookup runs only after the pattern passes; a hit clears the
			// field.
			boolean isHasSensitiveWord = KeywordsDao.dao().checkWord( nameEt.getText().toString()); 
			if (isHasSensitiveWord){
				nameEt.setText("");
				String tip = "不能注册此昵称!!!";
				CCUtil.showSytemToast(tip);
			}else{
				valid = true;
			}
		}	
		return valid;
	}	
	/**
	 * 设置关闭按钮
	 */
	private void setCloseButton(){
		close = new Button(getContext());		
		close.setBackgroundResource(R.drawable.nickname_register_dialog_btn_close_onclick_status);
		setViewPos(close, 368, 4, 64, 64);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isTouchEnabled()){
					// A tap ignored by the debounce does not close the dialog.
					if (isSafePressBtn() ){
						setButtonTag(BTN_TAG_CLOSE );
						cancel();						
					}
				}
			}
		});
	}
	/**
	 * 设置确认按钮
	 */
	private void setConfirmButton(){
		confirm = new Button(getContext());
		confirm.setBackgroundResource(R.drawable.nickname_register_dialog_btn_confrim_onclick_status);
		setViewPos(confirm, 147, 179, 144, 58);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isTouchEnabled()){
					if (isSafePressBtn() ){
						registerLogical();
					}
				}
			}
		});
	}
	private void registerLogical(){
		if(checkNickName()){
			// Disabled before the request so neither button reacts until the callback re-enables
			// it on failure or cancels the dialog on success.
			setTouchEnabled(false);
			GameActivityss app = (GameActivityss) CCDirector.theApp;
			LogicalHandleCallBack progressMsgCallBack = app.showProgressDialogWithCallBack();
			app.activateCallBackToMsg(progressMsgCallBack);		//显示进度条
			// The server call runs as a callback 1000 ms later through the app;
			// result4ServerCallBack does the actual registration.
			app.activateCallBackToThreadDelayed(result4ServerCallBack() , 1000);//延时操作,与服务器交互
		}
	}
	private LogicalHandleCallBack result4ServerCallBack(){
		LogicalHandleCallBack callBack = new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				try {
					String nickName = nameEt.getText().toString();
					// Null here covers a network failure, a non-200 status, a non-numeric reply or
					// a reply of 0; only a non-null UserTop counts as registered.
					UserTop uTop = GameHttpHelper.gHelper().doRegisterNickNameWithResponse(nickName);	//注册排行榜
					if (uTop==null){
						// On failure the progress dialog is closed and touch is re-enabled so the
						// player can retry with the text still in the field.
						CCUtil.showSytemToast("连接异常,请检查网络或重新连接."); 
						((GameActivityss) CCDirector.theApp).closeProgressDialog();
						setTouchEnabled(true);
					}else{
						UserState uState = UserState.sharedState();		//设置服务器向本地数据库咏唱者信息
						uState.setSelfUserTop(uTop);
						uState.saveSelfUserTop();	//保存到本地数据库
						GameActivityss app = (GameActivityss) CCDirector.theApp;
						app.closeProgressDialog();			//关闭进度条
						
						// Set before cancel() so the cancel callbacks see BTN_TAG_CONFIRM.
						setButtonTag(BTN_TAG_CONFIRM );
						cancel();
					}
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
					((GameActivityss) CCDirector.theApp).closeProgressDialog();
					setTouchEnabled(true);
				}	
			}
		};
		return callBack;
	}
	public void onCancelCallBackSequence(){
		if (cancelCallBackSequence!=null){
			int len = cancelCallBackSequence.length;
			for (int i = 0; i < len; i++) {
				LogicalHandleCallBack lglCallBack = cancelCallBackSequence[i];
				if (lglCallBack!=null){
					lglCallBack.updateHandle();
					// Each callback gets its no-argument handler, then the object handler with
					// this dialog and the tag.
					lglCallBack.updateHandleObject(this, getButtonTag() );
				}
			}
		}
	}
	/**
	 * 设置对话框销毁回调顺序
	 * @param cancelCallBackS
	 */
	public void setCancelCallBackSequence(LogicalHandleCallBack ...cancelCallBackS) {
		this.cancelCallBackSequence = cancelCallBackS;
	}	
		
	/**
	 * Skips a null parent, a null view and views already attached to that parent, so calling it
	 * twice adds the view only once.
	 */
	public void addView(ViewGroup parent , View av){
		if (parent!=null){
			if(av!=null){
				if(!parent.equals(av.getParent())){
					parent.addView(av);
				}
			}
		}
	}
	/**
	 * Converts design units to pixels by scaling x and width by SCALE_X and y and height by
	 * SCALE_Y, truncating to int; e.g. confirm at 147,179 sized 144x58 with both scales 2.0 gives
	 * x 294, y 358, 288x116.
	 */
	private void setViewPos(View av , float uix , float uiy , float sizew , float sizeh){
		if (av!=null){
			float converX = uix* DeviceManager.SCALE_X;
			float converY = uiy* DeviceManager.SCALE_Y;
			float converW = sizew* DeviceManager.SCALE_X;
			float converH = sizeh* DeviceManager.SCALE_Y;
			//对于AbsoluteLayout，登记自己的寬高和坐标点x,y
			av.setLayoutParams(new AbsoluteLayout.LayoutParams( (int) converW , (int) (converH), (int)converX, (int)converY));  
			// Also lays the view out at once with right = x+width and bottom = y+height.
			av.layout( (int)(converX), (int)(converY) , (int)(converX+converW), (int)(converY+converH));
		}
	}	
	/**
	 * 创建位图
	 * @param resId
	 * @return
	 */
	private Bitmap createBitmap(int resId){
		// Stays null if decoding throws.
		Bitmap bitmap=null;
		try {
			bitmap=BitmapFactory.decodeResource(getContext().getResources(), resId);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return bitmap;
	}
}
