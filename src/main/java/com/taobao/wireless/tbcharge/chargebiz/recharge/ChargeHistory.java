/*
 * Process-wide singleton that keeps three most-recent-first charge lists. QQ and game ChargeRecord
 * lists are serialized through ObjectStore to files in the app's files directory. Recent
 * number/amount charges are kept as strings in the "charge_default_preference" SharedPreferences.
 * Each list is loaded on its first get or save, then cached in memory; each save moves a matching
 * entry to the front or inserts a new one, then rewrites the whole list. The file paths are built
 * during class initialization, so AppConfigure.appContext must be set before this class is first
 * touched.
 */
package com.taobao.wireless.tbcharge.chargebiz.recharge;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.wireless.android.util.ObjectStore;
import com.taobao.wireless.android.util.StoreResult;
import com.taobao.wireless.tbcharge.AppConfigure;

import java.util.ArrayList;

/**
 * 充值历史记录.
 */
public final class ChargeHistory {
	private static ChargeHistory instance = new ChargeHistory();
	private static String qqHistoryFile = AppConfigure.appContext.getFilesDir() + "/qq_charge_history.obj";
	private static String gameHistoryFile = AppConfigure.appContext.getFilesDir() + "/game_charge_history.obj";
	
	private ArrayList recentCharges;
	private ArrayList qqHistory;
	private ArrayList gameHistory;
	
	private ChargeHistory() {
		super();
		recentCharges = null;
		qqHistory = null;
		gameHistory = null;
	}

	public static ChargeHistory getInstance() {
		return instance;
	}
	
	/**
	 * Trace with [A,B,C,D,E]: saving a record equal to B removes B, leaving size 4, so nothing is
	 * trimmed and the result is [B',A,C,D,E]. Saving a new F finds size 5, drops E, and gives
	 * [F,A,B,C,D]. The in-memory list changes even when the store fails; only the return value
	 * reports the failure.
	 */
	public synchronized boolean saveQqRecord(ChargeRecord record) {
		if (qqHistory == null) {
			getQqHistory();
		}
		// The lazy load above guarantees qqHistory is non-null here, at worst an empty list.
		int size = qqHistory.size();
		
		for (int i=0; i<size; i++) {
			ChargeRecord rc = (ChargeRecord) qqHistory.get(i);
			if (rc.isSameRecord(record)) {
				qqHistory.remove(i);
				size--;
				break;
			}
		}
		
		// 最多支持5条
		if (size == 5) {
			qqHistory.remove(4);
		}
		
		qqHistory.add(0, record);
		StoreResult ret = ObjectStore.saveObject(qqHistory, qqHistoryFile);
		return ret == StoreResult.OK;
	}
	
	/**
	 * Matching uses RecentCharge.matches, so an entry with the same number and amount but another
	 * operator is replaced and moved to the front. Entries are written under keys suffixed 0 to
	 * size-1 in list order, which getRecentCharges reads back.
	 */
	public synchronized boolean saveRecentCharge(String account, String operator, String amount) {
		if (recentCharges == null) {
			getRecentCharges();
		}
		int size = recentCharges.size();
		
		RecentCharge charge = new RecentCharge(amount, account, operator);
		for (int i=0; i<size; i++) {
			RecentCharge rc = (RecentCharge) recentCharges.get(i);
			if (rc.matches(charge)) {
				recentCharges.remove(i);
				size--;
				break;
			}
		}
		
		// 最多支持5条
		if (size == 5) {
			recentCharges.remove(4);
		}
		
		recentCharges.add(0, charge);
		// Recomputed after the insert so the loop below also writes the new head entry.
		size = recentCharges.size();
		
		SharedPreferences pref = AppConfigure.appContext.getSharedPreferences("charge_default_preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =  pref.edit();
		for (int i=0; i<size; i++) {
			String key = "_recent_number_money_" + i;
			RecentCharge charged = (RecentCharge) recentCharges.get(i);
			String value = charged.toString();
			editor.putString(key, value);
		}
		// commit writes synchronously and returns whether the preferences were stored.
		return editor.commit();
	}
	
	public synchronized ArrayList getRecentCharges() {
		if (recentCharges == null) {
			recentCharges = new ArrayList<RecentCharge>();
			SharedPreferences pref = AppConfigure.appContext.getSharedPreferences("charge_default_preference", Context.MODE_PRIVATE);
			// Reads at most five keys and stops at the first missing or empty value.
			for (int i=0; i<5; i++) {
				String value = pref.getString("_recent_number_money_" + i, "");
				if (value.equals("")) {
					break;
				}
				recentCharges.add(RecentCharge.parse(value));
			}
		}
		return recentCharges;
	}
	
	/**
	 * Same front-insert and five-entry rule as saveQqRecord, applied to the game list and its
	 * file.
	 */
	public synchronized boolean saveGameRecord(ChargeRecord record) {
		if (gameHistory == null) {
			getGameHistory();
		}
		int size = gameHistory.size();
		
		for (int i=0; i<size; i++) {
			ChargeRecord rc = (ChargeRecord) gameHistory.get(i);
			if (rc.isSameRecord(record)) {
				gameHistory.remove(i);
				size--;
				break;
			}
		}
		
		// 最多支持5条
		if (size == 5) {
			gameHistory.remove(4);
		}
		
		gameHistory.add(0, record);
		StoreResult ret = ObjectStore.saveObject(gameHistory, gameHistoryFile);
		return ret == StoreResult.OK;
	}

	public synchronized ArrayList getQqHistory() {
		if (qqHistory == null) {
			// A null result from loadObject, for example when the file does not exist yet, is
			// replaced by an empty list so callers never get null.
			qqHistory = (ArrayList<ChargeRecord>) ObjectStore.loadObject(qqHistoryFile);
			if (qqHistory == null) {
				qqHistory = new ArrayList();
			}
		}
		return qqHistory;
	}
	
	public synchronized ArrayList getGameHistory() {
		if (gameHistory == null) {
			gameHistory = (ArrayList<ChargeRecord>) ObjectStore.loadObject(gameHistoryFile);
			if (gameHistory == null) {
				gameHistory = new ArrayList();
			}
		}
		return gameHistory;
	}
}
