// Stand-in for the Google Mobile Ads SDK's reward, handed to onRewarded; the app reads nothing of it.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
