/*
 * Keeps a bounded list of non-empty strings and joins the newest of them into one string. When the
 * list is full, add drops the oldest entry. The size setters shape the list that joinRecent reads,
 * and a maxTextSize of -1 means no text limit.
 */
package com.taobao.statistic.library;

import com.taobao.statistic.util.StringUtils;

import java.util.ArrayList;

/**
 * 操作记录队列
 * 
 * 
 */
public class ActionList {

	private ArrayList<String> actions = new ArrayList<String>();
	private int maxTextSize = -1;
	private int maxListSize = 50;

	
	public String joinRecent(int amount, String separator) {
		boolean isFirst = true;
		String ret = "";
		if (StringUtils.isEmpty(separator)) {
			separator = ",";
		}

		if (amount <= 0)
			ret = "";
		else if (amount < actions.size()) {
			for (int i = actions.size() - amount; i < actions
					.size(); i++) {
				String ele = actions.get(i);
				// When a text limit is set, the loop stops at the first entry whose length plus
				// the text built so far exceeds it, so every later and newer entry is skipped too.
				if (maxTextSize >= 0 && ele.length() + ret.length() > maxTextSize)
					break;

				if (!StringUtils.isEmpty(ele)) {
					if (!isFirst) {
						ret += separator;
					}
					ret += ele;
					isFirst = false;
				}
			}
		}

		else {
			for (String ele : actions) {
				if (!isFirst) {
					ret += separator;
				}
				ret += ele;
				isFirst = false;
			}
		}
		return ret;
	}

	
	public void add(String ele) {
		if (!StringUtils.isEmpty(ele)) {
			// Evicts from the front, so with the default size of 50 the 51st add removes the
			// oldest entry.
			if(actions.size() >= maxListSize){
				actions.remove(0);
			}
			actions.add(ele);
		}	
	}


	public void clear() {
		if (actions != null) {
			actions.clear();
		}
	}

	
	public void setMaxTextSize(int max) {
		maxTextSize = max;
	}
	
	public void setMaxListSize(int max){
		if(max>0){
			maxListSize = max;
		}
	}
}
