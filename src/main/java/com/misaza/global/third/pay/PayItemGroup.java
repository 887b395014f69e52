/*
 * Collapses visible pay items that share a parent channel into one group entry. A list then shows,
 * for example, a single MyCard entry holding all its visible sub-channels. groupItems filters by
 * the current network type and keeps the first-seen order of both items and groups.
 */
package com.misaza.global.third.pay;

import android.content.Context;

import com.misaza.global.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class PayItemGroup extends PayItem {
	private List<PayItem> items;
	private PayItem parent;
	
	public PayItemGroup(PayItem item, Context context) {
		super();
		// The group's channel is the first item's parent, and groupItems compares each later
		// item's parent against it.
		channel = item.channel.getParentChannel();
		items = new ArrayList<PayItem>(1);
		items.add(item);
	}

	// 过滤当前网络下可见的支付项，并按父渠道分组
	public static List<PayItem> groupItems(PayItem[] orig, Context context) {
		int net = NetworkUtil.getNetworkType(context);
		List<PayItem> result = new ArrayList<PayItem>();
		if (orig != null) {
			List<PayItemGroup> groups = new ArrayList<PayItemGroup>();
			for (PayItem item : orig) {
				if (item.isVisible(net)) {
					PayChannel parentChannel = item.channel.getParentChannel();
					if (parentChannel == null) {
						result.add(item);
						continue;
					}
					PayItemGroup group = null;
					for (PayItemGroup gp : groups) {
						if (gp.channel == parentChannel) {
							group = gp;
							break;
						}
					}
					if (group == null) {
						group = new PayItemGroup(item, context);
						groups.add(group);
						result.add(group);
					} else {
						group.addItem(item);
					}
				}
			}
		}
		return result;
	}
	
	private void addItem(PayItem item) {
		items.add(item);
	}
	
    @Override
    public PayItem getRoot() {
    	// While parent is unset, getRoot gives null and getPayChannel gives the group's parent
    	// channel, for example MY_CARD.
    	return parent == null ? null : parent.getRoot();
    }

    @Override
    public PayChannel getPayChannel() {
    	return parent == null ? channel : parent.getPayChannel();
    }

	public List<PayItem> getItems() {
		return items;
	}
}
