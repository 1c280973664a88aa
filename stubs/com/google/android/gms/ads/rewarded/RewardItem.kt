// Stand-in for the Google Mobile Ads SDK: the reward handed to OnUserEarnedRewardListener. The app
// does not read its fields, so it carries none.
package com.google.android.gms.ads.rewarded

class RewardItem internal constructor()
