/*
 * Lists the user's recent QQ or game charge records as checkable price rows so one can be
 * recharged again, with a button to start a new charge. onResume reads the matching history and
 * compares it row by row with the views already shown; only when they differ does it rebuild the
 * rows and select the first. After a rebuild it calls resetEcardPrices, and on every resume it
 * calls queryAllPrices. The inherited items, ecardPrices and priceViews lists are indexed by the
 * same row number. refreshPriceItems copies each row's game section into its price entry when a
 * price is chosen.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.wireless.tbcharge.ChargeHelper;
import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.chargebiz.recharge.ChargeAccount;
import com.taobao.wireless.tbcharge.chargebiz.recharge.ChargeDetail;
import com.taobao.wireless.tbcharge.chargebiz.recharge.ChargeHistory;
import com.taobao.wireless.tbcharge.chargebiz.recharge.ChargeRecord;
import com.taobao.wireless.tbcharge.chargebiz.recharge.GameChargeInfo;
import com.taobao.wireless.tbcharge.chargebiz.recharge.GameSection;
import com.taobao.wireless.tbcharge.chargebiz.view.GameChargePriceItemView;
import com.taobao.wireless.tbcharge.chargebiz.view.GameOptionMode;
import com.taobao.wireless.tbcharge.chargebiz.view.PriceItemListener;
import com.taobao.wireless.tbcharge.chargebiz.view.SelectGameOptionView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameSelectChargeActivity extends GameChargeBaseActivity {

	/**
	 * One listener instance is set on every row's check view.
	 */
	private PriceItemListener priceCheckListener;
	
	/**
	 * canSelectPrice returns this flag, and onCreate sets it to false.
	 */
	private boolean ready = true;
	
	public GameSelectChargeActivity() {
		priceCheckListener = new GamePriceItemSelector(this);
	}
	
	/**
	 * Wraps the row's GameSection in a one-element list on the matching ecardPrices entry, or sets
	 * null when the row has none. This relies on items and ecardPrices sharing row indexes.
	 */
	private void refreshPriceItems(int row) {
		ChargeDetail detail = (ChargeDetail) items.get(row);
		GameSection section = detail.getSection();
		if (section != null) {
			List<GameSection> sectionList = new ArrayList<GameSection>();
			sectionList.add(section);
			((GameChargeInfo) ecardPrices.get(row)).setGameSections(sectionList);
		} else {
			((GameChargeInfo) ecardPrices.get(row)).setGameSections((List<GameSection>) null);
		}
	}
	
	@Override
	public final String getPageName() {
		String chargeType = this.getIntent().getStringExtra("charge_type");
		
		// The page name carries the charge type, e.g. "GameSelectCharge" followed by the game type
		// constant's value.
		return "GameSelectCharge" + chargeType;
	}
	
	@Override
	protected final void onPriceSelected(int selectedIndex) {
		// A negative index means no single row, so every price entry is refreshed.
		if (selectedIndex < 0) {
			for (int i = 0; i < ecardPrices.size(); i++) {
				refreshPriceItems(i);
			}
		} else {
			refreshPriceItems(selectedIndex);
		}
	}
	
	@Override
	protected final void updatePriceViews(boolean focusUpdate, int focusIndex) {
		super.updatePriceViews(focusUpdate, focusIndex);
		// The total text is redrawn after the base class has updated the price views.
		updateTotalPriceText();
	}
	
	@Override
	protected final boolean canSelectPrice() {
		return ready;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.select_charge_game_layout);
		
		ready = false;
		
		String chargeType = this.getIntent().getStringExtra("charge_type");
		
		Button newButton = (Button) findViewById(R.id.add_new_number);
		TextView hintText = (TextView) findViewById(R.id.text_charge_hint);

		// Only the QQ type gets QQ labels; any other type gets the game labels.
		if (chargeType.equals(ChargeHelper.TYPE_QQ)) {
			setupTitleBar("QQ充值");

			newButton.setText("新业务充值");
			hintText.setText("给最近充值的QQ业务再次充值");
		} else {

			setupTitleBar("游戏充值");

			newButton.setText("新游戏充值");
			hintText.setText("给最近充值的游戏再次充值");
		}
		
		((TextView)findViewById(R.id.select_money_sum)).setText("总价:0.00元");
		
		((Button )findViewById(R.id.btn_charge_now)).setOnClickListener(new HistoryChargeClickListener(this)); 
		

		((Button) findViewById(R.id.add_new_number)).setOnClickListener(new ChargeNewClickListener(this));
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
		// This local list of history records shadows the inherited items field, which holds
		// ChargeDetail objects.
		ArrayList<ChargeRecord> items = null;
		
		String chargeType = this.getIntent().getStringExtra("charge_type");
		
		if (ChargeHelper.TYPE_QQ.equals(chargeType)) {
			items = ChargeHistory.getInstance().getQqHistory();
		} else {
			items = ChargeHistory.getInstance().getGameHistory();
		}
		
		
		int len = items.size();
		// Rows need rebuilding when the count differs or when any row's game name or account no
		// longer matches its record.
		boolean diff = len != priceViews.size();
		
		if (!diff) {
			for (int i = 0; i < len; i++) {
				GameChargePriceItemView itemView = (GameChargePriceItemView) priceViews.get(i);
			
				ChargeRecord item = items.get(i);
				
				// The game name is compared with the detail's price field and the account with its
				// message, the same fields setGameName and setAccount fill below.
				if (itemView.getGameName().equals(item.getDetail().getPrice())
						&& itemView.getAccount().equals(item.getDetail().getMessage())) {
					
				} else {
					diff = true;
					break;
				}
			}
		} 
		
		if(diff) {
			LinearLayout parent = (LinearLayout) findViewById(R.id.select_charge_item_parent);
			parent.removeAllViews();
			priceViews.clear();
			
			// A rebuild always selects the first row again.
			selectedIndex = 0;
			
			int recordCount = items.size();
			
			this.items = new ArrayList<ChargeDetail>();
			
			for (int i = 0; i < recordCount; i++) {
				ChargeRecord item = items.get(i);
				
					ChargeDetail chargeDetail = item.getDetail();
					GameChargePriceItemView checkView = (GameChargePriceItemView) View.inflate(this,R.layout.game_charge_price_item_check, null);
					HashMap tag = new HashMap();
					
					checkView.setMode(GameOptionMode.Checkable);
					
					// The tag stores the row index and the record's type; that type also picks the
					// face-price option below.
					tag.put("row", i);
					tag.put("whichFacePrice", item.getType());

					checkView.setTag(tag);
					
					checkView.setListener(priceCheckListener);
					
					SelectGameOptionView optionView = new SelectGameOptionView(this, getIntent().getStringExtra("charge_type"), false);
					
					// The selected row is checked and gets its option view with false; every other
					// row is unchecked and gets it with true.
					if (i == selectedIndex) {
						checkView.setChecked(true);
						checkView.setOptionView(optionView, false); 
					} else {
						checkView.setChecked(false);
						checkView.setOptionView(optionView, true);
					}
					
					checkView.setOnItemClickListener(clickListener);
					
					// The record's type is used as an index into the detail's options list to find
					// the face-price name.
					checkView.setFacePrice(((ChargeAccount) chargeDetail.getOptions().get(item.getType())).name);
					// A loading text stands in until queryAllPrices returns the real price.
					checkView.setTaobaoPrice("读取中。。。");
					checkView.setGameName(chargeDetail.getPrice());
					checkView.setAccount(item.getDetail().getMessage());
					
					parent.addView(checkView);
					
					priceViews.add(checkView);
					
					this.items.add(chargeDetail);
					
			}
			
			((GameChargePriceItemView) priceViews.get(selectedIndex)).setChecked(true);
			currentSelectView = (GameChargePriceItemView) priceViews.get(selectedIndex);
			// Price entries are rebuilt only after the item and view lists are complete, so their
			// rows line up.
			resetEcardPrices(); 
		}
		
		// Runs on every resume, even when no rows were rebuilt.
		queryAllPrices(getIntent().getStringExtra("charge_type"));
	}
}
