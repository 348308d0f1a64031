/*
 * Opens GameGiftActivity from the account center: each click first reports "account-gamegift" to
 * StatsReporter, then starts the activity with that same string as its parent extra.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

//礼包按钮监听器
final class GameGiftClickListener
    implements android.view.View.OnClickListener
{
    final AccountCenterActivity host;

    GameGiftClickListener(AccountCenterActivity accountcenteractivity)
    {
        host = accountcenteractivity;
    }

    public final void onClick(View view)
    {
        String s = "";
        AccountCenterActivity accountcenteractivity = host;
        StatsReporter.reportClick("account-gamegift", s, "");
        Intent intent = new Intent(host, GameGiftActivity.class);
        intent.putExtra("parent", "account-gamegift");
        host.startActivity(intent);
    }
}
