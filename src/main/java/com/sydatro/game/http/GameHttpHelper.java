/*
 * Singleton client that posts URL-encoded form data to a ranking server and turns the plain-text
 * replies into results: a UserTop for nickname registration, a boolean for score upload and a
 * JSONObject for ranking queries. All three go through response4Server, which appends an action
 * name to a base URL and returns the body only on HTTP 200. They also go through createParams,
 * which pairs up alternating name/value strings. Each request sends GID from RANK_GAME_ID, which
 * the constructor reads from the running GameActivityss when the class is loaded. Failures are
 * logged and returned as null or false instead of thrown.
 */
package com.sydatro.game.http;

import com.sydatro.game.activity.GameActivityss;
import com.sydatro.game.database.bean.UserTop;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.LogicalHandleCallBack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.utils.Base64;
import org.json.JSONObject;

public class GameHttpHelper {
	private static final String BASE_URL = "aHR0cDovLzIxOC4yNDUuMS4xOTg6ODAyMi9zeW5jaHJvbm91c0RhdGEvZ2FtZXMv";	
	private static final String ACTION_NAME_ADD = "add";
	private static final String ACTION_NAME_SCORE = "score";
	private static final String ACTION_NAME_RANKING = "ranking";
	
	public static final int RANK_STYPE_GOLD = 1;
	public static final int RANK_STYPE_KILL = 2;
	
	/**
	 * Stays -1 if reading the game id from the activity fails.
	 */
	public static int  RANK_GAME_ID = -1;
	
	/**
	 * Created eagerly at class load, so if the cocos2d app is not yet a GameActivityss,
	 * RANK_GAME_ID ends up -1.
	 */
	private static GameHttpHelper helper = new GameHttpHelper();
	public static GameHttpHelper gHelper(){
		return helper;
	}
	private GameHttpHelper(){	//获取每款游戏id, 每款游戏上传服务器数据
		RANK_GAME_ID =getRankWithGameID();
	}
	/**
	 * 这个方法只是注册昵称								                      <br/>
	 * 							UName:玩家昵称		   <br/>
	 * 							GID:游戏ID							         <br/>
	 * 							服务器回复注册成功时,返回带有服务器ID的UserTop,<br/>
	 * 							否则返回null.                                  <br/>
	 * @param nickName
	 * @return
	 */
	public UserTop doRegisterNickNameWithResponse(String nickName){ 
		try {
			String resultData = response4Server(  ACTION_NAME_ADD,
					 					  		  "UName",nickName,
					 					  		  "GID",RANK_GAME_ID+""); 
			if (resultData==null){
				return null;		//请检查网络或重新连接
			} 
			// A reply of 0 means refused, and any other integer becomes the server id; a
			// non-numeric reply throws NumberFormatException, which is caught and also returns
			// null.
			if (Integer.parseInt(resultData)==0){  
				return null; 
			}
			int serverId = Integer.parseInt(resultData);	
			UserTop uTop = new UserTop();	//注册（with UName）昵称时,获得服务器接口 ID
			uTop.setServerId(serverId);
			uTop.setNickName(nickName);
			// The gold and kill totals come from the local UserDataDao.userdata, not from the
			// server.
			uTop.setGoldNum(UserDataDao.userdata.getGold());
			uTop.setKillNum(UserDataDao.userdata.getKill_total_zombie());
			return uTop; 
		} catch (Exception e) {
			CCGameLog.printStackTrace(e); 
			return null; 
		} 
	}
	/**
	 * 这个方法只是:更新 游戏的信息			到服务器的数据库中去!                       <br/>
	 * 					        SType:得分类型  UID:用户ID	                   <br/>
	 * 							Score:当前分数  GID:游戏ID							 <br/>
	 * 							IsM:仅在isM不为-1时上传							 <br/>
	 * @param UGID
	 * @return
	 */
	public boolean doUpLoadScoreWithResponse(int UGID,int SType , int Score,int isM){ //上传游戏数据 更新本地数据到服务器数据库
		try {
			String resultData = response4Server(  ACTION_NAME_SCORE, 
												  "UID",UGID+"", 
												  "GID",RANK_GAME_ID+"",
												  "SType",SType+"",
												  "Score",Score+"",
												  isM!=-1?"IsM":null,
												  isM!=-1?isM+"":null
												  );
			if (resultData==null){
				return false;		//请检查网络或重新连接
			}
			// Only a reply of exactly 1 counts as success; any other integer returns false.
			if (Integer.parseInt(resultData)==1){				//上传成功
				return true; 
			}
			return false;		 
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			return false; 
		} 
	}
	/**
	 * 	更新 金币、杀敌排行榜.                                  <br/>
	 * 
	
	 * @param UGID   用户id
	 * @param SType : 请求的数据类型(1:拥有金币/2:怪物击杀数)	
	 * @return
	 */
	public JSONObject doUpdateRankingWithResponse(int UGID ,int SType){
		try{
			String resultData = response4Server(  ACTION_NAME_RANKING, 
												  "UID",UGID+"", 
												  "GID",RANK_GAME_ID+"", 
												  "SType",SType+"" ); 
			if (resultData==null){
				return null;		//请检查网络或重新连接
			}
			// If the body is not a JSON object this throws, is logged and the method returns null.
			JSONObject jObject = new JSONObject(resultData);
			return jObject;
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);  
		}
		return null; 
	}
	/**
	 * 断开与服务器通信，弹出dialog
	 * @param conrfimCallBack
	 * @param retryCallBack
	 * @return
	 */
	public LogicalHandleCallBack asu2cnDialogWithCallBack(final LogicalHandleCallBack conrfimCallBack,final LogicalHandleCallBack retryCallBack){
		// Wraps the alert in a callback so it can be handed on and run later; each call creates a
		// new wrapper.
		return new LogicalHandleCallBack(){	
			@Override
			public void updateHandle() {
				activateShowUnable2ConnectNetDialog(conrfimCallBack ,retryCallBack);  
			}
		};
	}
	public void activateShowUnable2ConnectNetDialog(LogicalHandleCallBack conrfimCallBack,LogicalHandleCallBack retryCallBack){   //弹出网络连接异常dialog
		try{
			GameActivityss app = (GameActivityss) CCDirector.theApp;
			// The exit button is bound to conrfimCallBack and the retry button to retryCallBack.
			app.activateGameAlertDialog( true,
									    "","连接异常,请检查网络或重新连接.",
									    "退出","重试",
									    conrfimCallBack , retryCallBack);
		}catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	private String response4Server(String actionName,String... params ){
		HttpClient httpclient = null;
		try {
			
			// The rank.base.url system property overrides the built-in Base64-encoded base; the
			// action name is appended directly, so the base has to end with a slash.
			String rankBaseUrl = System.getProperty("rank.base.url");
			String deocdeBaseUrl = rankBaseUrl != null ? rankBaseUrl : new String(Base64.decode(BASE_URL));	
			HttpPost httpRequest =new HttpPost(deocdeBaseUrl+actionName);
			HttpEntity httpentity = new UrlEncodedFormEntity(createParams(params), "utf-8" );
			httpRequest.setEntity(httpentity);
			// A new client is made for each request and is shut down in finally, whether the call
			// succeeds or throws.
			httpclient = new DefaultHttpClient(); 
			HttpResponse httpResponse = httpclient.execute(httpRequest);
				// Any status other than 200 falls through to return null.
				if(httpResponse.getStatusLine().getStatusCode()==200){
				return EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return null;
	}
	private List<NameValuePair> createParams(String... params ){						//post数据键值对
		List<NameValuePair> pList = null;
		try{
			pList = new ArrayList<NameValuePair>();
			// An odd count of strings yields an empty list, so the request is sent with no form
			// fields; a pair with a null name or value is skipped, e.g. ("UID","5",null,null)
			// yields one pair.
			if (params.length%2==0){
				int index = 0;
				int len = params.length/2;
				for (int i = 0; i < len; i++) {
					String name = params[index++];
					String value = params[index++];
					if (name!=null&&value!=null){
						BasicNameValuePair nvObject = new BasicNameValuePair(name, value);
						pList.add(nvObject);
					}
				}
			}
		}catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return pList;
	}
	/**
	 * Returns -1 when CCDirector.theApp is missing or is not a GameActivityss, or when the lookup
	 * throws.
	 */
	public int getRankWithGameID(){			//获取游戏id
		try{
			GameActivityss app = (GameActivityss) CCDirector.theApp;
			int rank = app.getRankWithGameID();
			
			return rank;
		}catch (Exception e) {
			CCGameLog.printStackTrace(e);
			return -1;
		}
	}

}
