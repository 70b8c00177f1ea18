/*
 * Loads the QQ and game card catalogs and shows the one matching the intent's charge type, with an
 * alphabetical index only for games. The catalogs live in static lists shared by every instance.
 * onCreate installs this page's CardCatalogHandler as the static refreshHandler, then reads the
 * cached JSON file. If the cache yields a non-empty list for the current type, the adapter is
 * built at once; otherwise the page shows loading and calls loadCardCatalog. That call sends the
 * cached queryVersion to the server, and CardCatalogCallback runs the request. parseCardCatalog
 * turns the JSON into ChargeDetail lists, adds a pinyin tip to each game card and sorts the game
 * list.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.wireless.android.cache.CacheManager;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.HttpHelper;
import com.taobao.wireless.android.util.ImageLoader;
import com.taobao.wireless.android.util.ObjectStore;
import com.taobao.wireless.tbcharge.ChargeHelper;
import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.chargebiz.recharge.ChargeAccount;
import com.taobao.wireless.tbcharge.chargebiz.recharge.ChargeDetail;
import com.taobao.wireless.tbcharge.chargebiz.view.IndexView;
import com.taobao.wireless.tbcharge.common.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameFirstChargeActivity extends BaseActivity {
	
	ListView listView = null;
	IndexView indexView = null;
	BaseAdapter adapter = null;
	TextView indicatorView = null;
	
	static HashMap<String, Integer> cardNameIndex = new HashMap<String, Integer>();
	/**
	 * Static, so every instance and the static loaders share these lists; parseCardCatalog
	 * replaces them, and onCreate and loadCardCatalog clear them.
	 */
	static ArrayList gameCardCatalog = new ArrayList();
	static ArrayList qqCardCatalog = new ArrayList();
	ImageLoader cardCacheLoader = null;
	/**
	 * The static handler is replaced by the newest instance on each onCreate and cleared when that
	 * instance is destroyed.
	 */
	static Handler refreshHandler = null;
	String chargeType;
	View.OnClickListener itemClickListener = new ItemClickListener(this);

	/**
	 * loadCardCatalog sets this to 1; onCreate starts no second request while it is 1.
	 */
	static int loadState = 0;
	
	public GameFirstChargeActivity() {
		this.cardCacheLoader = new ImageLoader(CacheManager.instance, HttpHelper.instance, true);
	}
	
	/**
	 * Each JSON card becomes a ChargeDetail, with fields stored exactly as mapped here: "name"
	 * goes to price (which parseCardCatalog later reads as the card name), "firstLetter" to image
	 * url, "cid" to code, "pid" to name and "imgUrl" to tip. Each "cardPVList" entry becomes a
	 * ChargeAccount whose number is the entry's "vid".
	 */
	private static ArrayList parseCardList(JSONArray cards){
		int length = cards.length();
		ArrayList details = new ArrayList();
		for(int i = 0; i < length; i++) {	
			ChargeDetail chargeDetail = new ChargeDetail();
			JSONObject card = cards.optJSONObject(i);
			chargeDetail.setPrice(card.optString("name"));
			chargeDetail.setImageUrl(card.optString("firstLetter"));
			chargeDetail.setCode(card.optString("cid"));
			chargeDetail.setName(card.optString("pid"));
			chargeDetail.setTip(card.optString("imgUrl"));
			
			JSONArray faceValues = card.optJSONArray("cardPVList");
			int len = faceValues.length();
			
			ArrayList chargeAccountList = new ArrayList();
			for(int j = 0; j < len; j++) {
				JSONObject faceValue = faceValues.optJSONObject(j);
				
				ChargeAccount chargeAccount = new ChargeAccount();
				chargeAccount.name = faceValue.optString("name");
				chargeAccount.number = faceValue.optString("vid");
				
				chargeAccountList.add(chargeAccount);
			}
			
			chargeDetail.setOptions(chargeAccountList);
			
			details.add(chargeDetail);
		}
		return details;
	}
	
	/**
	 * A list is replaced only when its key is present, so a response missing "qqCardCatList" keeps
	 * the previous QQ list.
	 */
	static void parseCardCatalog(JSONObject data) {
		JSONArray array = data.optJSONArray("qqCardCatList");
		if(array != null) {
			qqCardCatalog = parseCardList(array);
		}
		
		array = data.optJSONArray("gameCardCatList");
		if(array != null) {
			gameCardCatalog = parseCardList(array);
		}
		
		
		// Tips come from the first three characters at most. A character with a pinyin reading
		// adds its first reading; any other adds itself lowercased, so "Abcd" yields "abc".
		int len = gameCardCatalog.size();
		
		for(int i = 0; i < len; i++) {
			ChargeDetail chargeDetail = (ChargeDetail)gameCardCatalog.get(i);
			String cardName = chargeDetail.getPrice();
			
			if(cardName != null && !cardName.equals("")) {
				int max = cardName.length();
				if(max > 3)max = 3;
				String tip = "";
				
				for(int j = 0; j < max; j++) {
				
					String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(cardName.charAt(j));
					if(pinyins != null && pinyins.length > 0) {
						tip = tip + pinyins[0];
					}else{
						tip = tip + cardName.toLowerCase().charAt(j);
					}
				}
				
				chargeDetail.setDescription(tip);
			}else{
				// An empty or missing name gets an empty tip, so no game card's description is
				// left unset.
				chargeDetail.setDescription("");
			}
		}
		
		NameComparator nc = new NameComparator();
		Collections.sort(gameCardCatalog ,  nc );
	}

	/**
	 * The QQ type gets AllItemsAdapter; any other type gets IndexAdapter, which serves the index
	 * view.
	 */
	void updateAdapter(){
		
		if(chargeType.equals(ChargeHelper.TYPE_QQ)) {
			
			adapter = new AllItemsAdapter(this);
		}else{
			adapter = new IndexAdapter(this);
		}
		listView.setAdapter(adapter);
	}
	
	@Override
	public final String getPageName() {
		// Falls back to this error page name when the charge type is neither QQ nor game.
		String root = "ERRORGameQqFirstChage";
		
		if(chargeType.equals(ChargeHelper.TYPE_QQ)) {
			root = "QQFirstChage";
		}else if(chargeType.equals(ChargeHelper.TYPE_GAME)){
			root = "GameFirstChage";
		}
		
		return root;
	}

	@Override
	protected void onLeave() {
		super.onLeave();
		finish();
	}

	@Override
	protected void onDestroy() {
		// A finished page lets go of the static handler, unless a newer page holds it now.
		if (refreshHandler != null && ((CardCatalogHandler) refreshHandler).activity == this) {
			refreshHandler = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInst) {
		chargeType = getIntent().getStringExtra("charge_type");
		super.onCreate(savedInst);
		setContentView(R.layout.qq_game_first_charge_activity_layout);

		indexView = ((IndexView)findViewById(R.id.index_view));
		
		listView = (ListView)findViewById(R.id.list_view_main);
		indicatorView = (TextView)findViewById(R.id.index_view_indicator);
		// QQ hides the index and clears the list's margins; game shows the index and gives the
		// list a right margin of -13dp. Any other type keeps the layout's defaults.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)listView.getLayoutParams();
		
		if(ChargeHelper.TYPE_QQ.equals(chargeType)) {
			setupTitleBar("QQ充值");
			indexView.setVisibility(View.GONE);
			params.setMargins(0, 0, 0, 0);
		}else if(ChargeHelper.TYPE_GAME.equals(chargeType)){
			setupTitleBar("游戏充值");
			indexView.setVisibility(View.VISIBLE);
			params.setMargins(0, 0, ChargeHelper.dipToPx(this, -13), 0);
		}
		
		listView.setLayoutParams(params);
		
		
		indexView.setDarkMode(1);
		
		// The handler is replaced before any load starts, so a reply that arrives later reaches
		// this instance.
		refreshHandler = new CardCatalogHandler(this);
		JSONObject cachedData = readCachedInfo();
		
		if(cachedData != null) {
			gameCardCatalog.clear();
			qqCardCatalog.clear();
			parseCardCatalog(cachedData);
			// A cache can be valid but still lack entries for this type; in that case the page
			// falls back to a fresh load.
			if(chargeType.equals(ChargeHelper.TYPE_QQ) && qqCardCatalog.size() > 0) {
				updateAdapter();
			}else if(chargeType.equals(ChargeHelper.TYPE_GAME) && gameCardCatalog.size() > 0){
				updateAdapter();	
			}else{
				showLoading();
				if(loadState != 1)loadCardCatalog(this);
			}
		}else{
			showLoading();
			if(loadState != 1)loadCardCatalog(this);
		}
		indexView.setOnIndexListener(new IndexListener(this));
	}
	
	/**
	 * Returns the cache only when its "queryVersion" is non-empty and not "-1"; a cache holding
	 * {"queryVersion":"-1"}, unparsable JSON or no file gives null.
	 */
	private JSONObject readCachedInfo() {
		String cachedFile = getFilesDir() + "/game_qq_list_basic_info";
		try {
			
			String cachedStr = (String)ObjectStore.loadObject(cachedFile);
			
			if(cachedStr != null) {
				JSONObject cachedData = new JSONObject(cachedStr);
				String version = cachedData.optString("queryVersion");
				if(version != null && !version.equals("") && !version.equals("-1")) {
					return cachedData;
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Static and Context-based, so it can run without a page instance. It clears both lists before
	 * sending the request. It rereads the cache without the version check, so whatever version is
	 * stored, "-1" included, is sent. When no cache parses, no version is sent.
	 */
	public static void loadCardCatalog(Context context) {
		
		loadState = 1;
		gameCardCatalog.clear();
		qqCardCatalog.clear();
		JSONObject data = null;
		
		String cachedFile = context.getFilesDir() + "/game_qq_list_basic_info";
		try {
			
			String cachedStr = (String)ObjectStore.loadObject(cachedFile);
			
			if(cachedStr != null) {
				data = new JSONObject(cachedStr);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		BizRequest r = new BizRequest();
		// queryVersion is only sent when the cached file parsed.
		if(data != null)r.putParam("queryVersion", data.optString("queryVersion"));
		
		r.putParam("type","all");
		r.setApiName("/api/recharge/query_card_cat");
		
		CardCatalogCallback callback = new CardCatalogCallback();
		// The callback receives the cached JSON and the context along with the request.
		callback.cachedData = data;
		callback.context = context;
		callback.execute(r);
	}
	
}
