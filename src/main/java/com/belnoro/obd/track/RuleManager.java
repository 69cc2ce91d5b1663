/*
 * Keeps the track display rules in a lazily created singleton and turns them into lookup tables.
 * autoAnalysisRuleInfo indexes each scheme by its label and builds a palette from its rule colours
 * plus its default colour; the getters throw until that has run. downLoadConfigFile installs the
 * built-in rule, then downloads a zipped config on a background thread only when the server copy
 * is newer than the stored time, unpacks it and replaces the rules from its config.json.
 * getMatchColor maps a reading to a palette index.
 */
package com.belnoro.obd.track;

import android.graphics.Color;

import com.belnoro.obd.OBDApplication;
import com.belnoro.obd.preferences.PreferencesConfig;
import com.belnoro.obd.track.RuleInfo.ShowSchemesEntity;
import com.belnoro.obd.track.RuleInfo.ShowSchemesEntity.LineColorEntity;
import com.belnoro.obd.track.RuleInfo.ShowSchemesEntity.LineColorEntity.ColorRuleEntity;
import com.belnoro.obd.util.DownloadFileThread;
import com.belnoro.obd.util.JsonUtils;
import com.belnoro.obd.util.OBDLogTag;
import com.ellaza.android.log.Log;
import com.ellaza.obd.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RuleManager {

	/** 轨迹规则文件的存储路径 */
	private static final String TRACK_RULE_ZIP_PATH = OBDApplication.getInstance().getApplicationContext().getFilesDir().getAbsolutePath() + "/trackRule.zip";
	private static final String TRACK_RULE_PATH = OBDApplication.getInstance().getApplicationContext().getFilesDir().getAbsolutePath() + "/trackRule";
	private static final String TRACK_RULE_URL = "http://data.example/project/obd/track-upload/trackRule.zip";
	/**
	 * Appended to TRACK_RULE_PATH to find the JSON inside the unpacked directory.
	 */
	private static final String TRACK_RULE = "/config.json";
	/**
	 * Becomes true only after autoAnalysisRuleInfo finishes its loop; an exception thrown inside
	 * the loop leaves it unchanged.
	 */
	private boolean isInit;

	private RuleInfo ruleInfo;

	private HashMap<String, RuleInfo.ShowSchemesEntity> showRuleMap = new HashMap<String, RuleInfo.ShowSchemesEntity>();
	private ArrayList<String> ruleLabels = new ArrayList<String>();
	private HashMap<String, int[]> palletteHelperMap = new HashMap<String, int[]>();

	/**
	 * The holder class is loaded on the first getInstance call, so the single instance is created
	 * then and not when RuleManager itself loads.
	 */
	private static final class InstanceHolder {
		private static final RuleManager INSTANCE = new RuleManager();
	}

	public static RuleManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private RuleManager() {}

	public RuleInfo getRuleInfo() {
		if(!isInit){
			throw new RuntimeException(RuleManager.class + " isn't excute RuleManager.autoAnalysisRuleInfo method");
		}
		return ruleInfo;
	}
	
	/**
	 * Built-in rule with one scheme labelled Default and four colour rules covering (0,30],
	 * (30,60], (60,90] and (90,120]; readings of 0 or below, or above 120, take the default
	 * colour. It declares no icon files.
	 */
	private static final String DEFAULT_TRACK_RULE = "{'showSchemes':["+
			 "{'lable':'Default','lineColor':{'field':'GPRMC>7','defaultColor':'#FF831FFE',"+
				"'colorRule':["+
				 "{'color':'#FFFE441F','rangeStart':0,'rangeEnd':30},"+
				 "{'color':'#FF1FB7FE','rangeStart':30,'rangeEnd':60},"+
				 "{'color':'#FF0FDA2C','rangeStart':60,'rangeEnd':90},"+
				 "{'color':'#FFFEAD1F','rangeStart':90,'rangeEnd':120}"+
				"]}}"+
				"]}";
	
	public void autoAnalysisRuleInfo(RuleInfo ruleInfo){
		this.ruleInfo = ruleInfo;
		if(ruleInfo == null){
			throw new RuntimeException("ruleInfo is Empty.please setValue");
		}
		List<ShowSchemesEntity> schemes = ruleInfo.getShowSchemes();
		// Only the label list is cleared; the two maps are overwritten label by label, so a label
		// from an earlier rule set that the new one lacks still resolves in the map lookups.
		ruleLabels.clear();
		for(ShowSchemesEntity s : schemes){
			List<LineColorEntity.ColorRuleEntity> colorRules = s.getLineColor().getColorRule();
			// One slot per colour rule plus a final slot for the default colour: the built-in
			// rule's four rules give a palette of five, with the default at index 4.
			int[] mColorPictures = new int[colorRules.size()+1];
			for(int j=0; j<colorRules.size(); j++)
				mColorPictures[j] = Color.parseColor(colorRules.get(j).getColor());
			mColorPictures[mColorPictures.length-1] = Color.parseColor(s.getLineColor().getDefaultColor());
			
			// A repeated label goes into the list twice, while the maps keep only the later
			// scheme.
			ruleLabels.add(s.getLable());
			showRuleMap.put(s.getLable(), s);
			palletteHelperMap.put(s.getLable(), mColorPictures);
		}
		
		isInit = true;
		
	}
	
	/**
	 * 根据名字获取规则
	 * @param name 规则名字
	 * @return 规定lable 对应的规则
	 */
	public RuleInfo.ShowSchemesEntity getShowRuleByName(String name){
		if(!isInit){
			throw new RuntimeException(RuleManager.class + " isn't excute autoAnalysisRuleInfo method");
		}
		return showRuleMap.get(name);
	}
	
	/**
	 * 根据名字获取调色板
	 * @param name 规则名字
	 * @return 规定lable 对应的调色板
	 */
	public int[] getPalletteByName(String name){
		if(!isInit){
			throw new RuntimeException(RuleManager.class + " isn't excute autoAnalysisRuleInfo method");
		}
		return palletteHelperMap.get(name);
	}
	
	/**
	 * 所有规则显示标示
	 * @return 规则标示符
	 */
	public ArrayList<String> getRuleLabels(){
		if(!isInit){
			throw new RuntimeException(RuleManager.class + " isn't excute autoAnalysisRuleInfo method");
		}
		return ruleLabels;
	}
	
	
	
	
	/**
	 * 根据调色板的名字获取到gps颜色
	 * @param name 调色板的名字 
	 * @param originalColor  原始的gps值
	 * @return 显示的图片的下标
	 */
	public byte getMatchColor(String name, float originalColor){

		int id = 0;
		// An unknown name makes getShowRuleByName return null on the next line, so the
		// getLineColor call throws NullPointerException.
		int[] mColorPictures = RuleManager.getInstance().getPalletteByName(name);
		LineColorEntity lineColorEntity = RuleManager.getInstance().getShowRuleByName(name).getLineColor();
		List<ColorRuleEntity> colorRuleEntities = lineColorEntity.getColorRule();
		if (colorRuleEntities != null && colorRuleEntities.size() >= 1) {
			// Starts from the default colour and takes the first rule whose range holds the value;
			// with the built-in rule, 45 falls in (30,60] and picks the second colour.
			int color = Color.parseColor(lineColorEntity.getDefaultColor());
			for (int j = 0; j < colorRuleEntities.size(); j++) {
				ColorRuleEntity colorRuleEntity = colorRuleEntities.get(j);
				if (originalColor > colorRuleEntity.getRangeStart()
						&& originalColor <= colorRuleEntity.getRangeEnd()) {
					color = Color.parseColor(colorRuleEntities.get(j).getColor());
					break;
				}
			}
			// last matching index in the palette, 0 when none matches
			int match = 0;
			// Compares colours, not positions, so if a rule colour equals the default the later
			// index wins; for 45 the match is index 1, and for 130 it is the default at index 4.
			for (int i = 0; i < mColorPictures.length; i++)
				if (color == mColorPictures[i])
					match = i;
			id = match;
		}
		// Returns 0 when the scheme has no colour rules; the byte cast would wrap indices above
		// 127.
		return (byte) id;
	}
	
	
	
	/**
	 * 下载轨迹配置文件
	 */
	public void downLoadConfigFile() {
		// Installs the built-in rule first, so the getters work even if the directory cannot be
		// created or the download fails.
		autoAnalysisTrackRule(DEFAULT_TRACK_RULE);
		File file = new File(TRACK_RULE_PATH);
		if (!file.exists()) {
			boolean success = file.mkdirs();
			if (!success) {
				if(Log.isLoggable(OBDLogTag.TRACK, 2))
					Log.d(OBDLogTag.TRACK, " 创建轨迹规则文件失败:" + TRACK_RULE_PATH);
				return;
			}
		}

		DownloadFileThread dd = new DownloadFileThread(TRACK_RULE_URL, new File(TRACK_RULE_ZIP_PATH));

		Thread thread = new Thread(dd);
		thread.start();
		if(Log.isLoggable(OBDLogTag.TRACK, 2))Log.e(OBDLogTag.TRACK, " 开始下载-->> ");

		dd.setDownLoadListener(new DownloadFileThread.DownLoadListener() {
			/** The server's time of the file being fetched, stored once it is unpacked and read. */
			private long serverLastModify;

			@Override
			public void progress(int localLastModify) {
			}

			@Override
			public void onSuccess() {
				if(Log.isLoggable(OBDLogTag.TRACK, 2))Log.e(OBDLogTag.TRACK, " 下载成功-->> ");
				try {
					// Unpacks with com.ellaza.obd.FileUtils, then reads the JSON text with the
					// app's own FileUtils class of the same name.
					FileUtils.upZipFile(new File(TRACK_RULE_ZIP_PATH), TRACK_RULE_PATH,false);
					if(Log.isLoggable(OBDLogTag.TRACK, 2))Log.e(OBDLogTag.TRACK, " 解压成功-->> ");
					
					String jasnString = com.belnoro.obd.util.FileUtils.toString(new File(TRACK_RULE_PATH + TRACK_RULE));
					FileUtils.deleteGeneralFile(TRACK_RULE_ZIP_PATH);
					autoAnalysisTrackRule(jasnString);
					// Stored only after unpacking and parsing succeed, so a failure leaves the old
					// time and the next call downloads again.
					PreferencesConfig.TRACK_LASTMODIFY.set(serverLastModify);
					if(Log.isLoggable(OBDLogTag.TRACK, 2))Log.e(OBDLogTag.TRACK, " json-->> " + jasnString);
				} catch (IOException e) {
					if(Log.isLoggable(OBDLogTag.TRACK, 2))Log.e(OBDLogTag.TRACK, " 解压失败-->> " + e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void onNetError(Exception e) {
				if(Log.isLoggable(OBDLogTag.TRACK, 2))Log.e(OBDLogTag.TRACK, " onNetError-->> :" + e.getMessage());
			}

			@Override
			public void onError() {
				if(Log.isLoggable(OBDLogTag.TRACK, 2))Log.e(OBDLogTag.TRACK, " onError()-->> ");
			}

			@Override
			public boolean isContinueDown(long lastModify) {
				// Continues only when the server time is strictly later than the stored one: a
				// stored 1000 and a server 1500 differ by 500, so the download goes ahead; equal
				// times stop it.
				boolean isTrue = true;
				long mLastModify = PreferencesConfig.TRACK_LASTMODIFY.get();
				serverLastModify = lastModify;
				if(Log.isLoggable(OBDLogTag.TRACK, 2))Log.e(OBDLogTag.TRACK, " lastModify-->> "+lastModify +"--mLastModify--->"+mLastModify +"---res-->"+ (lastModify - mLastModify > 0));
				if ((lastModify - mLastModify) <= 0) {
					isTrue = false;
				}
				return isTrue;
			}
		});
	}
	
	/**
	 * 自动分析轨迹规则 JSON文件
	 * @param jasnString JSON内容
	 */
	private void autoAnalysisTrackRule(String jasnString) {
		if(Log.isLoggable(OBDLogTag.TRACK, 2))Log.d(OBDLogTag.TRACK, "  自动分析TrackRule文件:"+jasnString);
		RuleInfo result = null;
		// A null parse result makes autoAnalysisRuleInfo throw RuntimeException.
		result = JsonUtils.getRules(jasnString, RuleInfo.class);
		RuleManager.getInstance().autoAnalysisRuleInfo(result);
	}
	
	
	
}
