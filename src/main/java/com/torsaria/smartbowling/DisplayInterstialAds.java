/*
 * Keeps the host activity, an ad unit id and a Google Mobile Ads InterstitialAd together behind
 * one constructor and one displayAds call. As written, the constructor and displayAds each begin
 * by throwing java.lang.Error, so new DisplayInterstialAds(...) never returns and the fields are
 * never assigned.
 */
package com.torsaria.smartbowling;

import android.app.Activity;

import com.google.android.gms.ads.InterstitialAd;

public class DisplayInterstialAds {
	private InterstitialAd interstitial;

	/**
	 * Package-private, so other classes in this package can read the id directly.
	 */
	String adId;
	private Activity mActivity;
	
	/**
	 * The thrown Error is a Throwable but not an Exception, so a caller's catch (Exception e) lets
	 * it propagate.
	 */
	public DisplayInterstialAds(Activity activity, String adId){
		throw new Error("Unresolved compilation problems: \n\tThe import com.google cannot be resolved\n\tThe import com.google cannot be resolved\n\tThe import com.google cannot be resolved\n\tInterstitialAd cannot be resolved to a type\n\tInterstitialAd cannot be resolved to a type\n\tInterstitialAd cannot be resolved to a type\n\tInterstitialAd cannot be resolved to a type\n\tAdRequest cannot be resolved to a type\n\tAdRequest cannot be resolved to a type\n\tInterstitialAd cannot be resolved to a type\n\tInterstitialAd cannot be resolved to a type\n\tAdListener cannot be resolved to a type\n\tThe method onAdLoaded() of type new AdListener(){} must override or implement a supertype method\n\tInterstitialAd cannot be resolved to a type\n\tThe method onAdFailedToLoad(int) of type new AdListener(){} must override or implement a supertype method\n");
	}
	

	/**
	 * Reached only through an instance, which the constructor never yields.
	 */
	public void displayAds() {
		throw new Error("Unresolved compilation problems: \n\tInterstitialAd cannot be resolved to a type\n\tInterstitialAd cannot be resolved to a type\n\tInterstitialAd cannot be resolved to a type\n\tAdRequest cannot be resolved to a type\n\tAdRequest cannot be resolved to a type\n\tInterstitialAd cannot be resolved to a type\n\tInterstitialAd cannot be resolved to a type\n\tAdListener cannot be resolved to a type\n\tThe method onAdLoaded() of type new AdListener(){} must override or implement a supertype method\n\tInterstitialAd cannot be resolved to a type\n\tThe method onAdFailedToLoad(int) of type new AdListener(){} must override or implement a supertype method\n");
	}
	
}
