/*
 * Builds a vertical stack of top-up option rows: a zone row, a server row under it, a SKU row, an
 * extra account input row when the game info carries an other-message, and a plain account input
 * row in account-only mode. setGameInfo throws away and rebuilds every row from a GameChargeInfo,
 * resets the shared selection indexes and sizes the view at 41 dip per row. The click and touch
 * listeners it creates are given this view. The refresh methods then redraw row text from the
 * selection and show or hide the server row, while fillRequest and the getters read the same
 * indexes back out. Rows tell the dialog listener what they are by tag: 0 for SKU, 1 for zone, 2
 * for server.
 */
package com.taobao.wireless.tbcharge.chargebiz.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.tbcharge.ChargeHelper;
import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.chargebiz.recharge.GameChargeInfo;
import com.taobao.wireless.tbcharge.chargebiz.recharge.GameSection;
import com.taobao.wireless.tbcharge.chargebiz.recharge.GameSku;
import com.taobao.wireless.tbcharge.chargebiz.recharge.SkuProperty;

import java.util.List;

/**
 * GameProduct相关 选择界面
 * 包含选择某个SKU，或者选择分区及分服，或者输入战网账号
 */
public class SelectGameOptionView extends LinearLayout 
{
	/**
	 * GameProduct相关 选择界面
	 * 包含选择某个SKU，或者选择分区及分服，或者输入战网账号
	 */
	public SelectGameOptionView(Context context, AttributeSet attrs) 
	{
		// This constructor builds no rows; nothing is shown until setGameInfo is called.
		super(context, attrs);
		this.context = context;
	}

	public SelectGameOptionView(Context context, String channel, boolean isAccountOnly)
	{
		super(context);
		// Builds the empty layout at once, which in account-only mode is just the account row;
		// channel must be set first because setGameInfo compares it to pick the account hint.
		this.context = context;
		this.accountOnly = isAccountOnly;
		this.channel = channel;
		
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGameInfo(null);
	}

	
	/**
	 * Decides whether the plain account row is added and whether the option rows get tracked
	 * separators with widened margins.
	 */
	private boolean accountOnly = true;
	private int mode = 1;
	
	/**
	 * Null means no option rows are built, only the account row when accountOnly is set.
	 */
	GameChargeInfo gameInfo;
	
	/**
	 * Called after the server row is shown or hidden and this view's height has changed, so the
	 * owner can re-lay out around it.
	 */
	ItemCallback listener;
	
	Context context = null;
	private String channel = null;
	
	/**
	 * Each row field is null when that row was not built; the null checks across the class use
	 * them as "row present" flags.
	 */
	RelativeLayout zoneRow;
	RelativeLayout serverRow;
	RelativeLayout skuRow;
	private RelativeLayout battleNetRow;
	private RelativeLayout accountRow;
	
	/**
	 * Holds indexes into the SKU list, the section list, and the sub-sections of the selected
	 * section; -1 means nothing is selected.
	 */
	SelectionState selection = new SelectionState();
	
	/**
	 * Only setGameInfo reads this flag, so setReadOnly has to be called before setGameInfo to
	 * change how the rows look.
	 */
	boolean readOnly;

	/**
	 * Shows the first property of the selected SKU, with a colon after its text, in the name cell
	 * and its value text in the value cell; a property text of "Amount" shows as "Amount:".
	 * Returns without change when there is no SKU row, no selection or no properties.
	 */
	final void refreshSkuRow()
	{
		if (gameInfo == null || gameInfo.getSkus() == null || skuRow == null || selection.skuIndex < 0)
		{
			return;
		}
	
		List<GameSku> skuList = gameInfo.getSkus();
		// An index past the end of the list leaves the row text as it is instead of throwing.
		if (skuList == null || skuList.size() < 0 || selection.skuIndex >= skuList.size())
		{
			return;
		}
		GameSku curSku = skuList.get(selection.skuIndex);
		if (curSku.getProperties() == null || curSku.getProperties().size() <= 0)
		{
			return;
		}
		TextView titleText = (TextView)skuRow.findViewById(R.id.name);
		titleText.setText(((SkuProperty)curSku.getProperties().get(0)).getPropertyText() + ":");
		TextView infoText = (TextView)skuRow.findViewById(R.id.value);
		infoText.setText(((SkuProperty)curSku.getProperties().get(0)).getValueText());
	}
	
	public final void setReadOnly()
	{
		readOnly = true;
	}

	/**
	 * 把当前的选择写入请求参数
	 * @param request
	 */
	public final void fillRequest(BizRequest request) 
	{
		// A null request is ignored, so nothing is written.
		if (request == null)
			return;
		
		// skuId is written only when a SKU row was built and a SKU is selected.
		if (gameInfo == null || gameInfo.getSkus() == null || skuRow == null || selection.skuIndex < 0)
		{
		}
		else
		{
			GameSku sku = (GameSku)gameInfo.getSkus().get(selection.skuIndex);
			request.putParam("skuId", sku.getSkuId()); //put "skuId" and long
		}
		
		// The zone id and name go in as firstSection and firstSectionName only when the region
		// index lies inside the section list.
		if (gameInfo == null || gameInfo.getGameSections() == null || zoneRow == null || selection.regionIndex < 0)
		{
		}
		else
		{
			List<GameSection> regionList = gameInfo.getGameSections();
			if (regionList == null || regionList.size() < 0 || selection.regionIndex >= regionList.size())
			{
			}
			else
			{
				GameSection region = regionList.get(selection.regionIndex);
			    request.putParam("firstSection", region.getSectionId()); //put region id
			    request.putParam("firstSectionName", region.getSectionName());
			}
		}
		
		// secondSection is written only when the selected region has sub-sections and the server
		// index lies inside them; when a region has no sub-sections its server index is -1, so
		// nothing is written.
		if (gameInfo == null || gameInfo.getGameSections() == null || serverRow == null || selection.regionIndex < 0)
		{
		}
		else
		{
			List<GameSection> regionList = gameInfo.getGameSections();
			if (regionList == null || regionList.size() < 0 || selection.regionIndex >= regionList.size())
			{
			}
			else
			{
				List<GameSection> serverList = regionList.get(selection.regionIndex).getSubSections();
				if (serverList == null || selection.serverIndex < 0 || selection.serverIndex >= serverList.size() || 
						serverList == null || serverList.size() < 0 || selection.serverIndex >= serverList.size()
						)
				{
				}
				else
				{
					GameSection server = serverList.get(selection.serverIndex);
					request.putParam("secondSection", server.getSectionId()); //put server id
					request.putParam("secondSectionName", server.getSectionName());
				}
			}
		}
		
		// The text from the extra account input row goes in as otherMsg, and only when it is not
		// empty.
		String otherMsg = null;
		if (battleNetRow != null)
			otherMsg = ((TextView)battleNetRow.findViewById(R.id.account_name_edittext)).getText().toString();
		
		if (otherMsg != null && !otherMsg.equals(""))
		{
			request.putParam("otherMsg", otherMsg);
		}
		
		
	}

	/**
	 * Rebuilds the whole view from the given info: rows are made in the order zone, server, SKU,
	 * extra account, then plain account, and each one adds 41 dip to the total height. Passing
	 * null leaves only the account row, and only in account-only mode.
	 */
	public final void setGameInfo(GameChargeInfo info)
	{
		// Old rows and selection are cleared first, so no stale row reference or index from
		// earlier info stays behind.
		this.removeAllViews();
		zoneRow = null;
		serverRow = null;
		skuRow = null;
		battleNetRow = null;
		accountRow = null;
		selection.skuIndex = -1;
		selection.regionIndex = -1;
		selection.serverIndex = -1;
		
		gameInfo = info;
		View lastSeperator = null;
		// Adds up each built row's height; the view's own layout height is set from this total
		// further down.
		int height = 0;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		// One text listener and one number listener are shared by all input rows in this build.
		TextInputTouchListener textInputClickListener = new TextInputTouchListener(this);
		NumberInputTouchListener numberInputClickListener = new NumberInputTouchListener(this);

		
		if (gameInfo != null)
		{
			OptionChoiceListener choiceListener = new OptionChoiceListener(this);
			OptionDialogClickListener dialogClickListener = new OptionDialogClickListener(this, choiceListener);
			List<GameSection> sectionList = gameInfo.getGameSections();
			if (sectionList != null && sectionList.size() > 0)
			{
				zoneRow = (RelativeLayout)inflater.inflate(R.layout.game_select_item, null);
				LayoutParams layoutParams = new LayoutParams(
						LayoutParams.FILL_PARENT, ChargeHelper.dipToPx(context, 41));
				zoneRow.setLayoutParams(layoutParams);
				height += ChargeHelper.dipToPx(context, 41);
				// The first region starts out selected, and the server row below uses this index
				// to decide whether it is shown.
				selection.regionIndex = 0;
				zoneRow.setTag(1);
				zoneRow.setOnClickListener(dialogClickListener);   
				this.addView(zoneRow);
				// Outside account-only mode each built row's separator becomes the current last
				// one and is inset 16 pixels on both sides; in read-only mode it gets a dotted
				// background and the row's indicator is hidden.
				if (!accountOnly)
				{
					lastSeperator = zoneRow.findViewById(R.id.seperator);
				
					if (readOnly)
					{
						lastSeperator.setBackgroundResource(R.drawable.virtual_dot);
						View img = zoneRow.findViewById(R.id.show_indicator);
						img.setVisibility(View.INVISIBLE);
					}
					((RelativeLayout.LayoutParams)zoneRow.findViewById(R.id.seperator).getLayoutParams()).leftMargin += 16;
					((RelativeLayout.LayoutParams)zoneRow.findViewById(R.id.seperator).getLayoutParams()).rightMargin += 16;
				}
				else
				{
					lastSeperator = null;
				}
					
			}
			else
			{
				lastSeperator = null;
			}
			System.out.println("before sectionTwoLayout inflater.inflate");
			if (zoneRow != null)
			{
				// The server row is always built together with the zone row, so wherever zoneRow
				// is non-null, serverRow is non-null too.
				serverRow = (RelativeLayout)inflater.inflate(R.layout.game_select_item, null);
				LayoutParams layoutParams = new LayoutParams(
						LayoutParams.FILL_PARENT, ChargeHelper.dipToPx(context, 41));
				serverRow.setLayoutParams(layoutParams);
				height += ChargeHelper.dipToPx(context, 41);
				addView(serverRow);
				if (sectionList != null && sectionList.size() > 0)
				{
					// 没有子分区时隐藏服务器一行
					if (sectionList.get(selection.regionIndex).isEmpty())
					{
						selection.serverIndex = -1;
						serverRow.setVisibility(GONE);
					}
					else
					{
						selection.serverIndex = 0;
						serverRow.setVisibility(VISIBLE);
					}
				}
				serverRow.setTag(2);
				serverRow.setOnClickListener(dialogClickListener);	
				if (!accountOnly)
				{
					// A hidden server row must not take the last-separator slot, or the separator
					// hidden at the end would sit on a row that is not shown.
					if (serverRow.getVisibility() == VISIBLE)
					{
						lastSeperator = serverRow.findViewById(R.id.seperator);
					}
					
					if (readOnly)
					{
						serverRow.findViewById(R.id.seperator).setBackgroundResource(R.drawable.virtual_dot);
						View img = serverRow.findViewById(R.id.show_indicator);
						img.setVisibility(View.INVISIBLE);
					}
					((RelativeLayout.LayoutParams)serverRow.findViewById(R.id.seperator).getLayoutParams()).leftMargin += 16;
					((RelativeLayout.LayoutParams)serverRow.findViewById(R.id.seperator).getLayoutParams()).rightMargin += 16;
				}
			}
			
			List<GameSku> skuList = gameInfo.getSkus();
			if (skuList != null && skuList.size() > 0)
			{
				skuRow = (RelativeLayout)inflater.inflate(R.layout.game_select_item, null);
				LayoutParams layoutParams = new LayoutParams(
						LayoutParams.FILL_PARENT, ChargeHelper.dipToPx(context, 41));
				skuRow.setLayoutParams(layoutParams);
				// The first SKU starts out selected and the row is tagged 0, so the dialog
				// listener can tell it apart from the zone (1) and server (2) rows.
				selection.skuIndex = 0;
				height += ChargeHelper.dipToPx(context, 41);
				skuRow.setTag(0);
				skuRow.setOnClickListener(dialogClickListener);   
				if (!accountOnly)
				{
					
					lastSeperator = skuRow.findViewById(R.id.seperator);
				
					if (readOnly)
					{
						skuRow.findViewById(R.id.seperator).setBackgroundResource(R.drawable.virtual_dot);
					}
					((RelativeLayout.LayoutParams)skuRow.findViewById(R.id.seperator).getLayoutParams()).leftMargin += 16;
					((RelativeLayout.LayoutParams)skuRow.findViewById(R.id.seperator).getLayoutParams()).rightMargin += 16;
				}
				addView(skuRow);
				}
			
			if (gameInfo.getOtherMsg() != null && !gameInfo.getOtherMsg().equals(""))
			{
				// Built only when the game info carries a non-empty other-message; its text is
				// read back by fillRequest and getBattleNetAccount.
				battleNetRow = (RelativeLayout)inflater.inflate(R.layout.input_account_name_layout, null);
				((TextView)battleNetRow.findViewById(R.id.input_account_name_hint_textview)).setText("\u6218\u7f51\u901a\u884c\u8bc1:");
				LayoutParams layoutParams = new LayoutParams(
						LayoutParams.FILL_PARENT, ChargeHelper.dipToPx(context, 41));
				battleNetRow.setLayoutParams(layoutParams);
				EditText accountNumber = ((EditText)battleNetRow.findViewById(R.id.account_name_edittext));
				accountNumber.setHint("\u8bf7\u8f93\u5165\u6218\u7f51\u901a\u884c\u5e10\u53f7");
				
				// TYPE_NULL keeps the system keyboard from opening, so text is entered through the
				// touch listener attached next.
				accountNumber.setInputType(InputType.TYPE_NULL);
				
				accountNumber.setOnTouchListener(textInputClickListener);
				if (readOnly)
				{
					// In read-only mode the field is disabled, its hint is removed and its text is
					// greyed, so the value can be seen but not edited.
					accountNumber.setEnabled(false);
					accountNumber.setHint(null);
					accountNumber.setTextColor(Color.rgb(81, 81, 81));					
				}
				
				height += ChargeHelper.dipToPx(context, 41);
				if (!accountOnly)
				{
					lastSeperator = battleNetRow.findViewById(R.id.seperator);
					((RelativeLayout.LayoutParams)battleNetRow.findViewById(R.id.seperator).getLayoutParams()).leftMargin += 16;
					((RelativeLayout.LayoutParams)battleNetRow.findViewById(R.id.seperator).getLayoutParams()).rightMargin += 16;
				}
				
				addView(battleNetRow);
			}
		}
		
		if (accountOnly)
		{
			accountRow = (RelativeLayout)inflater.inflate(R.layout.input_account_name_layout, null);
			lastSeperator = accountRow.findViewById(R.id.seperator);
			// The account row is the bottom row, so its separator is hidden at once.
			lastSeperator.setVisibility(View.INVISIBLE);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.FILL_PARENT, ChargeHelper.dipToPx(context, 41));
			accountRow.setLayoutParams(layoutParams);
			((TextView)accountRow.findViewById(R.id.input_account_name_hint_textview)).setText("\u8f93\u5165\u5e10\u53f7:");
			
			EditText accountNumber = ((EditText)accountRow.findViewById(R.id.account_name_edittext));
			accountNumber.setInputType(InputType.TYPE_NULL);
			accountNumber.setOnTouchListener(textInputClickListener);
			
			if (channel.equals(ChargeHelper.TYPE_QQ))
			{
				accountNumber.setHint("\u8bf7\u8f93\u5165QQ\u53f7\u7801");
				// setOnTouchListener replaces the listener set above, so the QQ channel ends up
				// with the number listener and every other channel with the text listener.
				accountNumber.setOnTouchListener(numberInputClickListener);
			}
			else
			{
				accountNumber.setHint("\u8bf7\u8f93\u5165\u5145\u503c\u8d26\u53f7");
				accountNumber.setOnTouchListener(textInputClickListener);
			}
			
			height += ChargeHelper.dipToPx(context, 41);
			
			addView(accountRow);
		}
		
		
		// The layout params are of RelativeLayout type, which suits a RelativeLayout parent, with
		// the height added up from the rows built above.
		RelativeLayout.LayoutParams totalParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, height);
		setLayoutParams(totalParams);
		
		
		
		if (!accountOnly)
		{
			if (lastSeperator != null)
			{
				// Hides the separator under the bottom row, so no line is drawn after the last
				// row.
				lastSeperator.setVisibility(View.INVISIBLE);
			}
		}
		
		if (gameInfo != null)
		{
			// 隐藏的服务器一行不计入总高度
			if (serverRow != null && serverRow.getVisibility() == GONE)
			{
				// A hidden server row still counted 41 dip in the total, so its height is taken
				// off here; zone, server and SKU rows give 123 dip, which becomes 82 dip when the
				// server row is gone.
				this.getLayoutParams().height -= serverRow.getLayoutParams().height;
			}
			
			// Fills the row text only after every row exists and the height is final, because
			// refreshServerText can change the height again.
			refreshSkuRow();
			refreshZoneText();
			refreshServerText();
		}
	}

	public final void setListener(ItemCallback listener) {
		this.listener = listener;
	}

	public final void setAccountNumber(String curTopupAccount) 
	{
		if (accountRow != null)
		{
			((EditText)accountRow.findViewById(R.id.account_name_edittext)).setText(curTopupAccount);
		}
	}

	public final void setAccountOnly(boolean isAccountOnly) {
		this.accountOnly = isAccountOnly;
	}

	public final GameChargeInfo getGameInfo() {
		return gameInfo;
	}

	public final void setBattleNetAccount(String curTopupAccount) 
	{
		if (battleNetRow != null)
		{
			((TextView)battleNetRow.findViewById(R.id.account_name_edittext)).setText(curTopupAccount);
		}
	}

	public final void refreshZoneText() 
	{
		// Leaves the zone text as it is when there is no zone row or the region index is out of
		// range.
		if (gameInfo == null || gameInfo.getGameSections() == null || zoneRow == null || selection.regionIndex < 0)
		{
		}
		else
		{
			List<GameSection> regionList = gameInfo.getGameSections();
			if (regionList == null || regionList.size() < 0 || selection.regionIndex >= regionList.size())
			{
			}
			else
			{
				GameSection region = regionList.get(selection.regionIndex);
			    ((TextView)zoneRow.findViewById(R.id.name)).setText("\u6e38\u620f\u5206\u533a:");//$NON-NLS-1$
			    ((TextView)zoneRow.findViewById(R.id.value)).setText(region.getSectionName());//$NON-NLS-1$
			}
		}
	}

	/**
	 * 刷新服务器一行，按是否有选中的服务器显示或隐藏并通知监听者
	 */
	public final void refreshServerText() 
	{
		// No zone row means no server row either, because the two are only ever built together.
		if (zoneRow == null)
			return;
		if (selection.serverIndex == -1)
		{
			if (serverRow.getVisibility() == VISIBLE)
			{
				serverRow.setVisibility(GONE);
				// The height is adjusted only when a listener is set, so a view with no listener
				// keeps its old height while the row is hidden.
				if (this.listener != null)
				{
					this.getLayoutParams().height -= serverRow.getLayoutParams().height;
					this.listener.onItemClick(SelectGameOptionView.this);
				}
			}
		}
		else if (gameInfo == null || gameInfo.getGameSections() == null || serverRow == null || selection.regionIndex < 0)
		{
		}
		else
		{
			List<GameSection> regionList = gameInfo.getGameSections();
			if (regionList == null || regionList.size() < 0 || selection.regionIndex >= regionList.size())
			{
			}
			else
			{
				List<GameSection> serverList = regionList.get(selection.regionIndex).getSubSections();
				if (serverList == null || selection.serverIndex < 0 || selection.serverIndex >= serverList.size() || 
						serverList == null || serverList.size() < 0 || selection.serverIndex >= serverList.size()
						)
				{
				}
				else
				{
					GameSection server = serverList.get(selection.serverIndex);
				    ((TextView)serverRow.findViewById(R.id.name)).setText("\u670d\u52a1\u5668:");//$NON-NLS-1$
				    ((TextView)serverRow.findViewById(R.id.value)).setText(server.getSectionName());//$NON-NLS-1$
				    // Showing the row again adds back the height taken off when it was hidden,
				    // keeping the view sized to its visible rows.
				    if (serverRow.getVisibility() == GONE)
				    {
				    	serverRow.setVisibility(VISIBLE);
						if (this.listener != null)
						{
							this.getLayoutParams().height += serverRow.getLayoutParams().height;
							this.listener.onItemClick(SelectGameOptionView.this);
						}
				    }
				}
			}
		}
	}

	public final void hideSeparators() {
		// Does nothing in account-only mode or when a SKU row sits at the bottom; otherwise it
		// expects the zone and server rows to exist.
		if (accountOnly || skuRow != null)
		{
		}
		else
		{
			View lastSeperator;
			lastSeperator = zoneRow.findViewById(R.id.seperator);
			// With the server row visible the zone separator is shown and the server separator is
			// hidden; with it hidden, the zone separator is the bottom one and is hidden.
			if (serverRow.getVisibility() == VISIBLE)
			{
				lastSeperator.setVisibility(View.VISIBLE);
				lastSeperator = serverRow.findViewById(R.id.seperator);
			}
			lastSeperator.setVisibility(View.INVISIBLE);
		}
	}

	public final GameSection getSelectedZone() 
	{
		// Returns null when no zone row was built, nothing is selected, or the index is past the
		// end of the section list.
		if (gameInfo == null || gameInfo.getGameSections() == null || zoneRow == null || selection.regionIndex < 0)
		{
			return null;
		}
		
		List<GameSection> regionList = gameInfo.getGameSections();
		if (regionList == null || regionList.size() < 0 || selection.regionIndex >= regionList.size())
		{
			return null;
		}
		
		return regionList.get(selection.regionIndex);
	}

	public final GameSection getSelectedServer() 
	{
		// Returns null unless the selected region has a sub-section at the server index; a region
		// with no sub-sections gives -1 and so null.
		if (gameInfo == null || gameInfo.getGameSections() == null || serverRow == null || selection.regionIndex < 0)
		{
			return null;
		}
		
		List<GameSection> regionList = gameInfo.getGameSections();
		if (regionList == null || regionList.size() < 0 || selection.regionIndex >= regionList.size())
		{
			return null;
		}
		
		List<GameSection> serverList = regionList.get(selection.regionIndex).getSubSections();
		if (serverList == null || selection.serverIndex < 0 || selection.serverIndex >= serverList.size() ||
				serverList == null || serverList.size() < 0 || selection.serverIndex >= serverList.size()
				)
		{
			return null;
		}
		
		return serverList.get(selection.serverIndex);
	}

	public final String getAccountNumber() 
	{
		// Returns null outside account-only mode, since only that mode builds the account row.
		if (accountRow != null)
			return ((EditText)accountRow.findViewById(R.id.account_name_edittext)).getText().toString();
		return null;
	}

	public final String getBattleNetAccount() 
	{
		if (battleNetRow != null)
			return ((TextView)battleNetRow.findViewById(R.id.account_name_edittext)).getText().toString();
		return null;
	}

	/**
	 * 没有战网帐号一行，或已填写战网帐号时返回 true
	 * @return
	 */
	public final boolean isBattleNetAccountValid() 
	{
		if (battleNetRow == null)
		{
			return true;
		}
		else
		{
			// An empty field counts as not filled in, so the check fails until some text is
			// entered.
			String battleNetAccount = battleNetRow != null ? ((TextView)battleNetRow.findViewById(R.id.account_name_edittext)).getText().toString() : null;
			if (battleNetAccount == null || battleNetAccount.equals(""))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断是否是纯输入帐号模式
	 * @return
	 */
	public final boolean isPlainAccountMode()
	{
		// True only when account-only mode is off and no option row was built, which is the case
		// after setGameInfo(null) with accountOnly false.
		return !accountOnly && (zoneRow == null) && (serverRow == null) && (skuRow == null) && (battleNetRow == null);
	}

}
