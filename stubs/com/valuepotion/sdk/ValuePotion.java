// Stand-in for the ValuePotion SDK, which no registry here serves: no interstitial is ever
// cached, so none is ever opened.
package com.valuepotion.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

public class ValuePotion
{
	private static ValuePotion instance;

	public interface ValuePotionListener
	{
		void onCompleteConversion(ValuePotion p, String pid);
		void onRequestedOpen(ValuePotion p, String pid, String url);
		void onRequestedReward(ValuePotion p, String pid, ArrayList<VPReward> rewards);
		void onRequestedPurchase(ValuePotion p, String pid, VPPurchase purchase);
		void onReadyToOpenInterstitial(ValuePotion p, String pid);
		void onCachedInterstitial(ValuePotion p, String pid);
		void onFailedToCacheInterstitial(ValuePotion p, String pid, String error);
		void onFailedToOpenInterstitial(ValuePotion p, String pid, String error);
		void onClosedInterstitial(ValuePotion p, String pid);
	}

	public static void init(Context context, String clientId, String secretKey)
	{
		instance = new ValuePotion();
	}

	public static ValuePotion getInstance()
	{
		return instance;
	}

	public void setListener(ValuePotionListener listener)
	{
	}

	public void cacheInterstitial(Activity activity, String placement)
	{
	}

	/**
	 * Always false here, unlike the SDK, which reports whether an interstitial for this placement
	 * has been cached.
	 */
	public boolean hasCachedInterstitial(String placement)
	{
		return false;
	}

	public void openInterstitial(Activity activity, String placement)
	{
	}
}
