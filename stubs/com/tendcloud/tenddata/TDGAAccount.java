// Stand-in for the TalkingData game analytics SDK (not served here): it writes the account to the
// log.
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {
    public static void setAccount(String accountId) {
        Log.i(TalkingDataGA.TAG, "setAccount " + accountId);
    }
}
